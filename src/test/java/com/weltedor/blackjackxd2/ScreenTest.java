/*
 * Checks the activity's screen-level behaviour in Robolectric: restored settings and bank, splash
 * and ad, quitting, the rules panel on MENU, and the web page chosen by locale. start and idle are
 * also used by GameTest.
 */
package com.weltedor.blackjackxd2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.FileWriter;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import resources.Constants;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest
{
	static ZBlackjack start() {
		// setup drives create, start and resume, so onCreate has already built the screen.
		return Robolectric.buildActivity(ZBlackjack.class).setup().get();
	}

	static void idle() {
		// Advances the main looper by five seconds of fake time and runs every frame the Animator
		// posts within it. Queued tokens therefore land before the asserts, while the endless
		// reposting stops at the time limit.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	@Test
	public void startShowsTheTable() {
		// Written with commit before start so that the new screen finds bet 10 when it is created.
		RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PREFS_NAME, 0).edit()
				.putInt("BET_MONEY", 10).commit();
		GameScreenView screen = start().screen;
		assertTrue(screen.bet10Button.isSelected());
		assertFalse(screen.bet100Button.isSelected() || screen.bet1Button.isSelected());
		assertEquals(10, screen.boardView.game.bet);
		assertTrue(screen.dealButton.isEnabled());
		assertFalse(screen.hitButton.isEnabled() || screen.standButton.isEnabled()
				|| screen.doubleButton.isEnabled() || screen.splitButton.isEnabled());
		// The starting bank when no bank has been saved.
		assertEquals(100000, screen.moneyDisplay.amount);
		assertNotNull(screen.boardView.background);
	}

	@Test
	public void theSplashStaysUntilAnAdLoads() {
		GameScreenView screen = start().screen;
		// The ad view sits in its container from the start, and the splash hides only after
		// onAdLoaded.
		assertSame(screen.adContainer, screen.adView.getParent());
		assertEquals(View.VISIBLE, screen.splashImage.getVisibility());
		screen.adListener.onAdLoaded();
		assertEquals(View.INVISIBLE, screen.splashImage.getVisibility());
	}

	@Test
	public void settingsAndBankComeBack() throws Exception {
		ActivityController<ZBlackjack> controller = Robolectric.buildActivity(ZBlackjack.class).setup();
		GameScreenView screen = controller.get().screen;
		// Bet 5, then a deal takes 5 from 100000. pause runs saveBank, so the next start reads
		// back bet 5 and a bank of 99995.
		screen.bet5Button.performClick();
		screen.dealButton.performClick();
		controller.pause();
		screen = start().screen;
		assertEquals(5, screen.betAmount);
		assertEquals(99995, screen.bankAmount);

		// the option file's bank wins over the preference
		ZBlackjack activity = controller.get();
		// controller.get() is used only for its files directory and preferences, which every
		// activity in the app shares. The preference says 500 and the file says 700.
		activity.getSharedPreferences(Constants.PREFS_NAME, 0).edit().putInt("BANK_MOMEY", 500).commit();
		// This is the same path string that saveBank writes to.
		try (FileWriter file = new FileWriter(activity.getFilesDir().getAbsolutePath() + "option.txt")) {
			file.write("700\n");
		}
		assertEquals(700, start().screen.bankAmount);
		// a first line that is no number leaves the preference
		try (FileWriter file = new FileWriter(activity.getFilesDir().getAbsolutePath() + "option.txt")) {
			file.write("none\n");
		}
		assertEquals(500, start().screen.bankAmount);
	}

	@Test
	public void quitFinishesAndStoresTheBank() {
		ZBlackjack activity = start();
		activity.screen.bankAmount = 1234;
		// The bank is set directly and then the settings panel child is clicked. The next start
		// reading 1234 shows the bank was saved before the activity finished.
		activity.screen.settingsPanel.getChildAt(5).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(1234, start().screen.bankAmount);
	}

	@Test
	public void menuOpensTheRules() {
		ZBlackjack activity = start();
		ViewGroup rules = activity.screen.rulesPanel;
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// MENU attaches the rules panel to tableLayout. Clicking its first child detaches it again
		// once the looper has run.
		assertSame(activity.screen.tableLayout, rules.getParent());
		rules.getChildAt(0).performClick();
		idle();
		assertNull(rules.getParent());
	}

	static String openWebPage() throws Exception {
		ZBlackjack activity = start();
		activity.screen.settingsPanel.getChildAt(4).performClick();
		// The click starts an activity by intent. Robolectric records it instead of launching it,
		// so the test builds that activity itself from the intent's class name.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		Activity page = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		ViewGroup content = page.findViewById(android.R.id.content);
		// The WebView is the content's only child, added by setContentView.
		return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void webButtonOpensTheEnglishPage() throws Exception {
		assertEquals("file:///android_asset/web_e.html", openWebPage());
	}

	@Test
	@Config(qualifiers = "ko")
	public void webButtonOpensTheKoreanPageForKorean() throws Exception {
		assertEquals("file:///android_asset/web_k.html", openWebPage());
	}
}
