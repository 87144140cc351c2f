/*
 * Hosts the GameScreenView and writes its state back. Each on...Changed method stores one field of
 * screen under its own preference key with apply. saveBank stores the bank in two places, both on
 * every pause and when the player quits. The keys, including BANK_MOMEY as spelled, are the ones
 * the reader looks up, so renaming any of them loses the stored value.
 */
package com.weltedor.blackjackxd2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import resources.Constants;

/**
 * The start activity: shows the game screen and keeps its settings and the bank in the
 * preferences that GameScreenView.getOption reads.
 */
public class ZBlackjack extends Activity
{
	public GameView gameView = null;
	public boolean rulesImageEnabled = true;
	GameScreenView screen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screen = new GameScreenView(this);
		screen.setActivity(this);
		setContentView(screen);
		// Nothing in this class assigns gameView. It must already be non-null here, after the
		// screen has been built and attached, or this line throws.
		gameView.setMode(1);
	}

	/**
	 * Each call opens a new editor on the same private preferences file, and apply queues the
	 * write without waiting for it.
	 */
	SharedPreferences.Editor editor() {
		return getSharedPreferences(Constants.PREFS_NAME, MODE_PRIVATE).edit();
	}

	public void onBetChanged() {
		editor().putInt("BET_MONEY", screen.betAmount).apply();
	}

	public void onSoundChanged() {
		editor().putBoolean("SOUND", screen.soundOn).apply();
	}

	public void onVibrationChanged() {
		editor().putBoolean("VIBRATION", screen.vibrationOn).apply();
	}

	public void onTileModeChanged() {
		editor().putInt("TILE_MODE", screen.tileMode).apply();
	}

	/**
	 * Stores the bank in the preferences and as the first line of the option file, which
	 * getOption reads at the same path.
	 */
	void saveBank() {
		editor().putInt("BANK_MOMEY", screen.bankAmount).apply();
		String fname = getFilesDir().getAbsolutePath() + "option.txt";
		// The file is overwritten on every save and holds one line: the bank as a decimal number.
		try (Writer output = new OutputStreamWriter(new FileOutputStream(fname), "UTF8")) {
			output.write(screen.bankAmount + "\n");
		} catch (IOException e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		saveBank();
	}

	public void onQuitPressed() {
		saveBank();
		finish();
	}

	/**
	 * MENU opens the rules panel while it isn't showing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The parent check stops a second MENU press from attaching the open panel again. Every
		// other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU && screen.rulesPanel.getParent() == null) {
			screen.openRulesListener.onClick(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
