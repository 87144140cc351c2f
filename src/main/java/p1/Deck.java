/*
 * shuffle refills the handles 0 to 51 and applies a Fisher–Yates pass. draw returns the next
 * handle and reshuffles a complete deck once all 52 have been used.
 */
package p1;

import java.util.Random;

/**
 * The 52 faces (handles 0 to 51), shuffled. Cards are drawn from cards[next] on; an empty deck is
 * refilled and shuffled.
 */
public class Deck
{
	public int[] cards = new int[52];
	public int next;
	Random random = new Random();

	public Deck()
	{
		shuffle();
	}

	public void shuffle() {
		for (int i = 0; i < cards.length; i++) {
			cards[i] = i;
		}
		for (int i = cards.length - 1; i > 0; i--) {
			// j is picked from 0 to i inclusive, so a card may stay where it is.
			int j = random.nextInt(i + 1);
			int card = cards[i];
			cards[i] = cards[j];
			cards[j] = card;
		}
		next = 0;
	}

	public int getCount() {
		return cards.length - next;
	}

	public int draw() {
		if (getCount() == 0) {
			shuffle();
		}
		return cards[next++];
	}
}
