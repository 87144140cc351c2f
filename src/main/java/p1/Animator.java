/*
 * Starts itself in the constructor and reposts on the main looper every frame, without end. Only
 * the head of game.tokens moves, so cards queued together fly one after another in the order they
 * were sent.
 */
package p1;

import android.os.Handler;
import android.os.Looper;

import com.weltedor.blackjackxd2.GameView;

/**
 * The frame loop: at view.frameRate frames a second it moves the first token in flight, hands a
 * landed card to the game and renders.
 */
public class Animator implements Runnable
{
	GameView view;
	int speed;
	Handler handler = new Handler(Looper.getMainLooper());

	public Animator(GameView view, int speed)
	{
		this.view = view;
		this.speed = speed;
		handler.postDelayed(this, 1000 / view.frameRate);
	}

	@Override
	public void run() {
		Game game = view.game;
		// At speed 1 a card takes five frames, a quarter of a second at 20 frames a second.
		if (!game.tokens.isEmpty() && game.tokens.get(0).advance(0.2 * speed)) {
			// The token is removed before land is called, and this order matters: land runs the
			// next round step only when the list is already empty.
			game.land(game.tokens.remove(0));
		}
		view.render();
		handler.postDelayed(this, 1000 / view.frameRate);
	}
}
