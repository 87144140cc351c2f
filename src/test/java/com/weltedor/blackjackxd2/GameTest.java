/*
 * Plays scripted rounds through the real activity. Each test overwrites the top of the deck with
 * known handles, clicks buttons or sends keys, and lets the looper run so the tokens land. The
 * asserts then check hands, scores, labels, stakes, button states and the bank. Every test starts
 * with a bank of 100000 and a bet of 100.
 */
package com.weltedor.blackjackxd2;

import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import p1.Game;

/**
 * Cards are handles: suit * 13 + rank, rank 0 the ace, so 0 is an ace, 9 a ten, 12 a king. They
 * are dealt player, dealer, player, dealer, then in the order of play.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest
{
	/**
	 * Each test gets a fresh activity, and game is the instance built by its GameView.
	 */
	ZBlackjack activity = ScreenTest.start();
	GameScreenView screen = activity.screen;
	Game game = activity.gameView.game;

	void stack(int... cards) {
		// Overwrites deck.cards from next onward so these handles are drawn next. The faces they
		// replace are lost, so the same face may also remain further down the deck.
		System.arraycopy(cards, 0, game.deck.cards, game.deck.next, cards.length);
	}

	void press(View button) {
		button.performClick();
		// Waits for the landings. A plain performClick leaves the tokens queued, as the first test
		// checks.
		ScreenTest.idle();
	}

	void key(int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		ScreenTest.idle();
	}

	@Test
	public void dealGivesTwoCardsEachWithTheHoleCardHidden() {
		stack(9, 5, 6, 9);
		// No idle yet: the four tokens are still in flight and every button is disabled.
		screen.dealButton.performClick();
		assertEquals(99900, screen.moneyDisplay.amount);
		assertEquals(4, game.tokens.size());
		assertFalse(screen.hitButton.isEnabled() || screen.dealButton.isEnabled());
		ScreenTest.idle();
		assertEquals(0, game.tokens.size());
		// 52 minus the four cards dealt.
		assertEquals(48, game.deck.getCount());
		// Ten and seven for the player. The dealer shows only the up card, a six, while the hole
		// ten stays uncounted.
		assertEquals(17, game.playerHand.score);
		assertEquals(6, game.dealerHand.score);
		assertEquals(100, game.playerBet);
		// Double is allowed on two cards, and split is not because the ranks differ.
		assertTrue(screen.hitButton.isEnabled() && screen.standButton.isEnabled() && screen.doubleButton.isEnabled());
		assertFalse(screen.splitButton.isEnabled() || screen.dealButton.isEnabled());
	}

	@Test
	public void hitToABust() {
		// The player's ten and seven hit a king to reach 27. With every hand bust the dealer draws
		// nothing, so the dealer still holds two cards and the stake is lost.
		stack(9, 5, 6, 9, 12);
		press(screen.dealButton);
		press(screen.hitButton);
		assertEquals("BUST", game.playerHand.label);
		assertEquals(3, game.playerHand.count);
		assertEquals(2, game.dealerHand.count);
		assertTrue(game.roundOver && screen.dealButton.isEnabled());
		assertFalse(screen.hitButton.isEnabled());
		assertEquals(99900, screen.moneyDisplay.amount);
	}

	@Test
	public void standLetsTheDealerDrawAndPaysTheWin() {
		// The player has 19. The dealer's six and ten make 16, so the dealer draws the two and
		// reaches 18. The win returns 200 on top of 99900.
		stack(9, 5, 8, 9, 1);
		press(screen.dealButton);
		press(screen.standButton);
		assertEquals(3, game.dealerHand.count);
		assertEquals(18, game.dealerHand.score);
		assertEquals("WIN", game.playerHand.label);
		assertEquals(100100, screen.moneyDisplay.amount);
		assertEquals(100100, screen.bankAmount);
	}

	@Test
	public void doubleTakesOneHiddenCardAndDoublesTheStake() {
		// The player's five and six make 11, and the dealer's ten and seven make 17. The double
		// card is a ten, giving 21 against 17, so 400 comes back to 99800.
		stack(4, 9, 5, 6, 9);
		press(screen.dealButton);
		screen.doubleButton.performClick();
		assertEquals(99800, screen.moneyDisplay.amount);
		assertEquals(200, game.playerBet);
		// The double card flies face down and is only counted after it lands and the dealer plays.
		assertFalse(game.tokens.get(0).faceUp);
		ScreenTest.idle();
		assertEquals(9, game.doubleCard);
		assertTrue(game.doubleCardsRevealed);
		assertEquals(21, game.playerHand.score);
		assertEquals(2, game.dealerHand.count);
		assertEquals("WIN", game.playerHand.label);
		assertEquals(100200, screen.moneyDisplay.amount);
	}

	@Test
	public void splitPlaysAndSettlesBothHands() {
		// a pair of aces; the main hand's two-card 21 after the split wins 1 to 1
		stack(0, 9, 13, 5, 12, 8, 22);
		// Handles 0 and 13 are both aces, and the dealer's ten and six make 16. After the split,
		// the main hand gets a king for 21 and the split hand a nine for 20. The dealer then draws
		// handle 22, a ten, and busts at 26.
		press(screen.dealButton);
		assertTrue(screen.splitButton.isEnabled());
		press(screen.splitButton);
		assertEquals(99800, screen.moneyDisplay.amount);
		assertEquals(2, game.playerHand.count);
		assertEquals(2, game.splitHand.count);
		assertEquals(100, game.splitBet);
		// There is no BLACKJACK label, because after a split the landing leads to offer rather
		// than dealt.
		assertEquals("", game.playerHand.label);
		assertFalse(screen.splitButton.isEnabled());
		press(screen.standButton);
		// The first stand only moves play to the split hand.
		assertFalse(game.dealerPlaying);
		press(screen.standButton);
		assertEquals(26, game.dealerHand.score);
		assertEquals("WIN", game.playerHand.label);
		assertEquals("WIN", game.splitHand.label);
		// Two wins each return 200 on top of 99800.
		assertEquals(100200, screen.moneyDisplay.amount);
	}

	@Test
	public void dpadKeysPlay() {
		// Round one: the player holds a two and a three against the dealer's ten and seven, hits a
		// four to 9, and loses on standing. Round two: two eights (7 and 20) split, each takes a
		// ten, and the main hand doubles on the next ten.
		stack(1, 9, 2, 6, 3, 7, 9, 20, 5, 9, 9, 9);
		// As these checks use them: center deals, left hits, right stands, down splits and up
		// doubles.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(2, game.playerHand.count);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(3, game.playerHand.count);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(game.roundOver);
		// right stands only: it deals no new round
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(game.roundOver);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(2, game.splitHand.count);
		key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(9, game.doubleCard);
	}

	@Test
	public void anAceCountsOneOrEleven() {
		// Ace and six make a soft 17. A ten forces the ace to count 1, still 17, and another ace
		// adds 1 to reach 18.
		stack(0, 9, 5, 9, 9, 0);
		press(screen.dealButton);
		assertEquals(17, game.playerHand.score);
		press(screen.hitButton);
		assertEquals(17, game.playerHand.score);
		press(screen.hitButton);
		assertEquals(18, game.playerHand.score);
	}

	@Test
	public void dealerStandsOnASoft17() {
		// The dealer's ace and six already total 17, so the dealer stands with two cards and the
		// player's 19 wins.
		stack(9, 0, 8, 5);
		press(screen.dealButton);
		press(screen.standButton);
		assertEquals(2, game.dealerHand.count);
		assertEquals(17, game.dealerHand.score);
		assertEquals("WIN", game.playerHand.label);
	}

	@Test
	public void blackjackPaysThreeToTwoAndPushesAgainstBlackjack() {
		// Ace and king against the dealer's ten and seven: the 100 stake comes back plus 150, so
		// 99900 + 250.
		stack(0, 9, 12, 6);
		press(screen.dealButton);
		assertEquals("BLACKJACK", game.playerHand.label);
		assertTrue(game.roundOver && screen.dealButton.isEnabled());
		assertEquals(100150, screen.moneyDisplay.amount);

		// Handles 13 and 25 are another ace and king, so both sides hold blackjack and only the
		// 100 stake comes back. The bank is unchanged.
		stack(0, 13, 12, 25);
		press(screen.dealButton);
		assertEquals("PUSH", game.playerHand.label);
		assertEquals(100150, screen.moneyDisplay.amount);
	}

	@Test
	public void aStakeTheBankCannotCoverDealsNothing() {
		// 50 is below the default bet of 100.
		screen.bankAmount = 50;
		screen.dealButton.performClick();
		assertTrue(game.tokens.isEmpty());
		assertEquals(50, screen.bankAmount);
		assertEquals(0, game.playerBet);
	}
}
