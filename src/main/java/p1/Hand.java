/*
 * Stores up to maxHandCards handles, with -1 in unused slots. It computes layout spacing and the
 * best total for Game, which drives add and clear.
 */
package p1;

import android.graphics.Rect;

import resources.Constants;

/**
 * The cards of one hand, -1 after the last, drawn in rect. score and label are set by Game.
 */
public class Hand
{
	// Base-layout size of a card and the widest step between two cards of a hand.
	public static final int cardWidth = 180;
	public static final int cardHeight = 252;
	static final int cardStep = 120;

	public int[] cards = new int[Constants.maxHandCards];
	public int count;
	public Rect rect;
	public String label = "";
	public int score;
	double scale;

	public Hand(Rect rect, double scale)
	{
		this.rect = rect;
		this.scale = scale;
		clear();
	}

	public void clear() {
		java.util.Arrays.fill(cards, -1);
		count = 0;
		label = "";
	}

	public void add(int card) {
		cards[count++] = card;
	}

	public int getSpacing() {
		return getSpacing(count);
	}

	/**
	 * The step for a hand of n cards: cardStep, narrower once n cards would leave the rect.
	 */
	public int getSpacing(int n) {
		int step = (int) (cardStep * scale);
		if (n > 1) {
			// For example, at scale 1 the rect spans 850 and a card is 180 wide. Five cards get
			// min(120, 670 / 4 = 167) = 120, and eight get min(120, 670 / 7 = 95) = 95.
			step = Math.min(step, (rect.width() - (int) (cardWidth * scale)) / (n - 1));
		}
		return step;
	}

	/**
	 * The best total of the first n cards and extra (-1 for none): an ace counts 11 unless that
	 * busts; 0 when there is no card.
	 */
	public int total(int n, int extra) {
		int sum = 0;
		boolean ace = false;
		// The loop runs one step past n so that extra is checked as one more card. Negative values
		// are skipped.
		for (int i = 0; i <= n; i++) {
			int card = i < n ? cards[i] : extra;
			if (card < 0) continue;
			int rank = card % 13;
			// Ranks 9 and up all count 10 here, and the ace counts 1.
			sum += Math.min(rank + 1, 10);
			ace |= rank == 0;
		}
		// At most one ace can count 11. For example, ace and six sum to 7, which is at most 11,
		// giving 17. Ace, six and ten sum to 17, which is over 11, so the total stays 17.
		return ace && sum <= 11 ? sum + 10 : sum;
	}
}
