/*
 * Runs a round as a chain of steps. Each action checks its enabled flag, adjusts the stakes,
 * queues tokens with send and points afterLanding at the next step, which land runs once the last
 * token has arrived. enable sets the flags and the screen's buttons together, and every money
 * change goes through pay, keeping bankAmount and the money display equal. Stakes leave the bank
 * when placed, so a payout returns the stake plus any winnings. Scores are recomputed after every
 * landing, and the dealer's hole card and both double cards stay uncounted until the dealer plays.
 */
package p1;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;

import com.weltedor.blackjackxd2.GameScreenView;
import com.weltedor.blackjackxd2.GameView;

/**
 * One blackjack table: the dealer stands on all 17s, blackjack pays 3 to 2, one split. Every card
 * dealt flies from the deck as a token and joins its hand when it lands; when the last token has
 * landed, afterLanding goes on with the round.
 */
public class Game
{
	/**
	 * Copied from the screen's bet when the game is constructed.
	 */
	public int bet;
	public Deck deck = new Deck();
	public Hand playerHand;
	public Hand splitHand;
	public Hand dealerHand;
	/**
	 * Each hand's current stake, already taken from the bank. splitBet is 0 unless the round was
	 * split.
	 */
	public int playerBet;
	public int splitBet;
	/**
	 * Stays -1 until a double-down card lands for that hand.
	 */
	public int doubleCard = -1;
	public int splitDoubleCard = -1;
	/**
	 * These three flags decide in updateScores which cards count. deal resets all of them.
	 */
	public boolean doubleCardsRevealed;
	public boolean dealerPlaying;
	public boolean roundOver;
	public Rect deckRect;
	public Rect doubleCardRect;
	public Rect splitDoubleCardRect;
	/**
	 * Cards in flight, in the order they were sent. Only the first one moves, and a card joins its
	 * hand only when it lands.
	 */
	public ArrayList<Token> tokens = new ArrayList<Token>();

	// primary = deal, secondary = stand, left = hit, up = double, down = split
	public boolean primaryActionEnabled;
	public boolean secondaryActionEnabled;
	public boolean leftActionEnabled;
	public boolean upActionEnabled;
	public boolean downActionEnabled;

	GameScreenView main;
	double scale;
	/**
	 * The hand that hit, stand and double act on. It starts as playerHand and moves to splitHand
	 * in nextHand.
	 */
	Hand handInPlay;
	/**
	 * The step to run once tokens is empty. Each action sets it right after queuing its tokens,
	 * which is early enough because tokens land only on later frames.
	 */
	Runnable afterLanding;

	public Game(GameView view, double scale)
	{
		main = view.main;
		this.scale = scale;
		bet = main.betAmount;
		// Base-layout places: the deck at the top right, the dealer above the player, the split
		// hand left of the player, each double card beside its two-card hand.
		deckRect = cardRect(2190, 240, 2370);
		dealerHand = new Hand(cardRect(1050, 260, 1900), scale);
		playerHand = new Hand(cardRect(1050, 700, 1900), scale);
		doubleCardRect = cardRect(1440, 700, 1620);
		splitHand = new Hand(cardRect(540, 700, 1000), scale);
		splitDoubleCardRect = cardRect(870, 700, 1050);
		// pay(0) only copies the current bank into the money display.
		pay(0);
		enable(true, false, false, false, false);
	}

	Rect cardRect(int left, int top, int right) {
		// For example, at scale 0.5, cardRect(1050, 700, 1900) gives left 525, top 350, right 950
		// and bottom (700 + 252) * 0.5 = 476.
		return new Rect((int) (left * scale), (int) (top * scale), (int) (right * scale),
				(int) ((top + Hand.cardHeight) * scale));
	}

	void pay(int amount) {
		main.bankAmount += amount;
		main.moneyDisplay.setValue(main.bankAmount);
	}

	void enable(boolean deal, boolean stand, boolean hit, boolean doubleDown, boolean split) {
		primaryActionEnabled = deal;
		secondaryActionEnabled = stand;
		leftActionEnabled = hit;
		upActionEnabled = doubleDown;
		downActionEnabled = split;
		main.dealButton.setState(deal);
		main.standButton.setState(stand);
		main.hitButton.setState(hit);
		main.doubleButton.setState(doubleDown);
		main.splitButton.setState(split);
	}

	/**
	 * Sends the next card of the deck to hand, or to hand's double card.
	 */
	void send(Hand hand, boolean faceUp, boolean isDouble) {
		Point to;
		if (isDouble) {
			Rect rect = hand == playerHand ? doubleCardRect : splitDoubleCardRect;
			to = new Point(rect.left, rect.top);
		} else {
			// The slot counts cards already in the hand plus those still flying to it, so cards
			// queued at the same time get different places. For example, an empty hand with one
			// token pending gets slot 1.
			int slot = hand.count;
			for (Token token : tokens) {
				if (token.hand == hand && !token.isDouble) slot++;
			}
			// Spacing is computed for slot + 1 cards so the new card still fits inside rect.
			// Earlier cards keep the places they were sent to.
			to = new Point(hand.rect.left + slot * hand.getSpacing(slot + 1), hand.rect.top);
		}
		tokens.add(new Token(deck.draw(), faceUp, hand, isDouble,
				new Point(deckRect.left, deckRect.top), to));
	}

	/**
	 * Called by the Animator when token has reached its place.
	 */
	public void land(Token token) {
		if (!token.isDouble) {
			// A card joins the hand only here, so scores never count a card still in flight.
			token.hand.add(token.cardIndex);
		} else if (token.hand == playerHand) {
			doubleCard = token.cardIndex;
		} else {
			splitDoubleCard = token.cardIndex;
		}
		updateScores();
		if (tokens.isEmpty()) {
			afterLanding.run();
		}
	}

	void updateScores() {
		// A double card counts only after it is revealed. Until then the hand shows its two-card
		// total.
		playerHand.score = playerHand.total(playerHand.count, doubleCardsRevealed ? doubleCard : -1);
		splitHand.score = splitHand.total(splitHand.count, doubleCardsRevealed ? splitDoubleCard : -1);
		// Until the dealer plays, only the face-up card counts.
		dealerHand.score = dealerHand.total(dealerPlaying || roundOver ? dealerHand.count : 1, -1);
	}

	public void deal() {
		// When the bank is below the bet, nothing changes, just as when deal is disabled.
		if (!primaryActionEnabled || main.bankAmount < bet) return;
		pay(-bet);
		playerBet = bet;
		splitBet = 0;
		playerHand.clear();
		splitHand.clear();
		dealerHand.clear();
		doubleCard = -1;
		splitDoubleCard = -1;
		doubleCardsRevealed = false;
		dealerPlaying = false;
		roundOver = false;
		// Scores are zeroed before the new cards fly, because every hand is now empty.
		updateScores();
		handInPlay = playerHand;
		enable(false, false, false, false, false);
		send(playerHand, true, false);
		send(dealerHand, true, false);
		send(playerHand, true, false);
		// This completes the order player, dealer, player, dealer. The fourth card is face down
		// and uncounted until dealerPlaying is set.
		send(dealerHand, false, false);
		afterLanding = this::dealt;
	}

	void dealt() {
		// Two cards cannot total more than 21, so a score that is not below 21 is a blackjack.
		// Anything lower goes on to the player's choices.
		if (playerHand.score < 21) {
			offer();
			return;
		}
		// A blackjack is settled at once, a push against a dealer blackjack.
		if (dealerHand.total(2, -1) == 21) {
			playerHand.label = "PUSH";
			pay(playerBet);
		} else {
			playerHand.label = "BLACKJACK";
			// Integer arithmetic: a stake of 100 returns 100 + 150, and an odd stake such as 5
			// returns 5 + 7.
			pay(playerBet + playerBet * 3 / 2);
		}
		endRound();
	}

	/**
	 * Enables what the hand in play allows: double on two cards, split on the first two cards of
	 * the same rank, each when the bank covers another stake.
	 */
	void offer() {
		boolean twoCards = handInPlay.count == 2;
		// The amount that another double or split would take from the bank.
		int stake = handInPlay == playerHand ? playerBet : splitBet;
		boolean covered = main.bankAmount >= stake;
		// Ranks are compared with % 13, so handles 0 and 13 pair but a king and a ten do not. The
		// splitHand check allows only one split per round.
		boolean pair = splitHand.count == 0 && playerHand.cards[0] % 13 == playerHand.cards[1] % 13;
		enable(false, true, true, twoCards && covered, twoCards && pair && covered);
	}

	public void hit() {
		if (!leftActionEnabled) return;
		enable(false, false, false, false, false);
		send(handInPlay, true, false);
		afterLanding = this::hitLanded;
	}

	void hitLanded() {
		if (handInPlay.score > 21) {
			handInPlay.label = "BUST";
			nextHand();
		} else {
			offer();
		}
	}

	public void stand() {
		if (!secondaryActionEnabled) return;
		nextHand();
	}

	public void doubleDown() {
		if (!upActionEnabled) return;
		if (handInPlay == playerHand) {
			pay(-playerBet);
			playerBet *= 2;
		} else {
			pay(-splitBet);
			splitBet *= 2;
		}
		enable(false, false, false, false, false);
		// Face down and flagged as a double, the card goes to the side slot and stays out of the
		// score until nextHand reveals it.
		send(handInPlay, false, true);
		// A doubled hand takes no further action, so its landing moves straight on.
		afterLanding = this::nextHand;
	}

	public void split() {
		if (!downActionEnabled) return;
		pay(-playerBet);
		splitBet = playerBet;
		// Moves the second card across: count drops to 1 and the slot is cleared, so totals and
		// the pair check see a single card.
		playerHand.count = 1;
		splitHand.add(playerHand.cards[1]);
		playerHand.cards[1] = -1;
		updateScores();
		enable(false, false, false, false, false);
		send(playerHand, true, false);
		send(splitHand, true, false);
		// handInPlay is still playerHand, and offer's pair check now fails because splitHand holds
		// cards. A split round never reaches dealt, so it gets no BLACKJACK label.
		afterLanding = this::offer;
	}

	/**
	 * The main hand is done: the split hand is played next, if there is one, else the dealer.
	 */
	void nextHand() {
		if (handInPlay == playerHand && splitHand.count > 0) {
			handInPlay = splitHand;
			offer();
			return;
		}
		dealerPlaying = true;
		// Revealing happens before dealerDraws calls updateScores, so the double cards count at
		// settlement.
		doubleCardsRevealed = true;
		enable(false, false, false, false, false);
		dealerDraws();
	}

	void dealerDraws() {
		updateScores();
		// When every hand the player holds is bust, the dealer draws nothing more.
		boolean allBust = playerHand.score > 21 && (splitHand.count == 0 || splitHand.score > 21);
		// The dealer stands on any 17, soft ones included, because total already counts an ace as
		// 11 whenever that does not bust.
		if (!allBust && dealerHand.score < 17) {
			send(dealerHand, true, false);
			// Each drawn card lands before the next decision, so this loop advances one card per
			// landing.
			afterLanding = this::dealerDraws;
			return;
		}
		settle(playerHand, playerBet);
		if (splitHand.count > 0) {
			settle(splitHand, splitBet);
		}
		endRound();
	}

	/**
	 * A win pays 1 to 1, a push returns the stake.
	 */
	void settle(Hand hand, int stake) {
		// For example, a hand of 19 against a dealer's 18 with a stake of 100 pays 200: the stake
		// plus even money.
		int dealer = dealerHand.score;
		if (hand.score > 21) {
			hand.label = "BUST";
		} else if (dealer > 21 || hand.score > dealer) {
			hand.label = "WIN";
			pay(2 * stake);
		} else if (hand.score == dealer) {
			hand.label = "PUSH";
			pay(stake);
		} else {
			hand.label = "LOSE";
		}
	}

	void endRound() {
		// roundOver is set before updateScores so the dealer's full hand shows. This includes a
		// blackjack settled without the dealer playing.
		roundOver = true;
		updateScores();
		enable(true, false, false, false, false);
	}

	/**
	 * Named by screen role. Each one does nothing while its action is disabled, because the guard
	 * sits in the method it calls.
	 */
	public void primaryAction() {
		deal();
	}

	public void secondaryAction() {
		stand();
	}

	public void leftAction() {
		hit();
	}

	public void upAction() {
		doubleDown();
	}

	public void downAction() {
		split();
	}
}
