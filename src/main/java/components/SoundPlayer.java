/*
 * Constructing an instance loads both sounds into a static pool, so play works only after some
 * instance has been built. A later instance replaces the pool and both ids.
 */
package components;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.weltedor.blackjackxd2.R;

/**
 * The game's two sounds in one SoundPool. clickSound and newGameSound are their sound ids.
 */
public class SoundPlayer
{
	static SoundPool pool;
	public static int clickSound;
	public static int newGameSound;

	public SoundPlayer(Context context)
	{
		pool = new SoundPool.Builder().setMaxStreams(2).setAudioAttributes(new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME).build()).build();
		clickSound = pool.load(context, R.raw.click, 1);
		newGameSound = pool.load(context, R.raw.newgame, 1);
	}

	public static void play(int sound) {
		// Plays at full volume on both channels, priority 1, no loop, normal rate.
		pool.play(sound, 1, 1, 1, 0, 1);
	}
}
