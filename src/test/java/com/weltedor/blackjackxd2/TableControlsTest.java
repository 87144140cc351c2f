/*
 * Robolectric tests that click the game screen's table controls and check the resulting selection,
 * visibility, view parents and saved preferences. Each test starts a fresh activity through
 * ScreenTest.start() and reads stored values back through the preferences helper.
 * ScreenTest.idle() runs pending work so that a panel's slide-out can finish before the test
 * checks whether it was removed. Settings panel children are reached by index: 0 closes the panel,
 * 1 toggles sound, 2 toggles vibration and 3 opens the tile chooser.
 */
package com.weltedor.blackjackxd2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import components.ToggleButton;
import resources.Constants;

@RunWith(RobolectricTestRunner.class)
public class TableControlsTest
{
	/**
	 * Opens the same preferences file the activity writes, in private mode (0), so tests can check
	 * what was persisted.
	 */
	static SharedPreferences preferences(ZBlackjack activity) {
		return activity.getSharedPreferences(Constants.PREFS_NAME, 0);
	}

	@Test
	public void eachChipLightsAloneAndSetsTheStake() {
		ZBlackjack activity = ScreenTest.start();
		GameScreenView screen = activity.screen;
		ToggleButton[] chips = { screen.bet1Button, screen.bet5Button, screen.bet10Button,
				screen.bet50Button, screen.bet100Button };
		int[] stakes = { 1, 5, 10, 50, 100 };
		for (int i = 0; i < chips.length; i++) {
			chips[i].performClick();
			for (int j = 0; j < chips.length; j++) {
				// Only the chip just clicked may be lit, so clicking one must clear the others;
				// after clicking index 2, only bet10Button reports selected.
				assertEquals(i == j, chips[j].isSelected());
			}
			assertEquals(stakes[i], screen.boardView.game.bet);
			assertEquals(stakes[i], preferences(activity).getInt("BET_MONEY", 0));
		}
	}

	@Test
	public void settingsPanelHidesTheActionRowUntilClosed() {
		GameScreenView screen = ScreenTest.start().screen;
		screen.settingsButton.performClick();
		assertSame(screen.tableLayout, screen.settingsPanel.getParent());
		assertEquals(View.INVISIBLE, screen.dealButton.getVisibility());
		assertEquals(View.INVISIBLE, screen.hitButton.getVisibility());
		screen.settingsPanel.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, screen.dealButton.getVisibility());
		assertEquals(View.VISIBLE, screen.settingsButton.getVisibility());
		ScreenTest.idle();
		// The panel stays attached while it slides out and is detached only after idle() lets the
		// animation finish.
		assertNull(screen.settingsPanel.getParent());
		// opened again while it slides out, it stays
		screen.settingsButton.performClick();
		screen.settingsPanel.getChildAt(0).performClick();
		// Reopening before idle() must cancel the pending removal, so the panel is still in the
		// table layout afterwards.
		screen.settingsButton.performClick();
		ScreenTest.idle();
		assertSame(screen.tableLayout, screen.settingsPanel.getParent());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tileChoicesChangeTheTable() {
		ZBlackjack activity = ScreenTest.start();
		GameScreenView screen = activity.screen;
		// NATIVE graphics mode gives bitmaps real pixels, so the top-left pixel shows whether the
		// tile texture changed.
		int first = screen.boardView.background.getPixel(0, 0);
		screen.settingsButton.performClick();
		screen.settingsPanel.getChildAt(3).performClick();
		assertSame(screen.tableLayout, screen.tilePanel.getParent());
		screen.tilePanel.getChildAt(2).performClick();
		assertNotEquals(first, screen.boardView.background.getPixel(0, 0));
		assertEquals(2, preferences(activity).getInt("TILE_MODE", 0));
		ScreenTest.idle();
		assertNull(screen.tilePanel.getParent());
		screen.settingsPanel.getChildAt(3).performClick();
		screen.tilePanel.getChildAt(1).performClick();
		// The starting pixel comes back with tile 1.
		assertEquals(first, screen.boardView.background.getPixel(0, 0));
		assertEquals(1, preferences(activity).getInt("TILE_MODE", 0));
		// As with the settings panel, reopening during the slide-out keeps the tile panel
		// attached.
		screen.settingsPanel.getChildAt(3).performClick();
		ScreenTest.idle();
		assertSame(screen.tableLayout, screen.tilePanel.getParent());
	}

	@Test
	public void soundAndVibrationToggle() {
		ZBlackjack activity = ScreenTest.start();
		GameScreenView screen = activity.screen;
		// Sound starts on in a fresh activity.
		assertTrue(screen.soundToggle.isSelected());
		screen.settingsPanel.getChildAt(1).performClick();
		assertFalse(screen.soundOn || screen.soundToggle.isSelected());
		assertFalse(preferences(activity).getBoolean("SOUND", true));

		screen.settingsPanel.getChildAt(2).performClick();
		assertFalse(screen.vibrationOn || screen.vibrationToggle.isSelected());
		assertFalse(preferences(activity).getBoolean("VIBRATION", true));
		// Turning vibration off must not vibrate, while turning it back on gives a 50 ms pulse,
		// read from the shadow of the shared static vibrator.
		assertFalse(shadowOf(GameScreenView.vibrator).isVibrating());
		screen.settingsPanel.getChildAt(2).performClick();
		assertTrue(screen.vibrationOn && screen.vibrationToggle.isSelected());
		assertTrue(preferences(activity).getBoolean("VIBRATION", false));
		assertEquals(50, shadowOf(GameScreenView.vibrator).getMilliseconds());
	}
}
