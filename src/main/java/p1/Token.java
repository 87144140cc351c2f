/*
 * Carries a card handle to a destination. advance adds to progress, capped at 1, and getPosition
 * interpolates in a straight line between from and to.
 */
package p1;

import android.graphics.Point;

/**
 * A card in flight from the deck to its place: a slot of hand, or hand's double card.
 */
public class Token
{
	public int cardIndex;
	public boolean faceUp;
	public Hand hand;
	public boolean isDouble;
	Point from;
	Point to;
	double progress;

	public Token(int cardIndex, boolean faceUp, Hand hand, boolean isDouble, Point from, Point to)
	{
		this.cardIndex = cardIndex;
		this.faceUp = faceUp;
		this.hand = hand;
		this.isDouble = isDouble;
		this.from = from;
		this.to = to;
	}

	/**
	 * Moves the token by step, a fraction of its way; returns true once it has landed.
	 */
	public boolean advance(double step) {
		// The cap makes the last step land exactly on to, even if step overshoots.
		progress = Math.min(1, progress + step);
		return progress >= 1;
	}

	public Point getPosition() {
		// For example, from (2190, 240) to (1050, 700) at progress 0.4 gives (1734, 424).
		return new Point(from.x + (int) ((to.x - from.x) * progress),
				from.y + (int) ((to.y - from.y) * progress));
	}
}
