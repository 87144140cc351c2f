/*
 * Only stores the digit count and value set on it. The constructor ignores its context and scale.
 */
package components;

import android.content.Context;

/**
 * A number shown with a fixed count of digits. GameView draws the amount of the money display.
 */
public class NumberDisplay
{
	public int digits;
	public int amount;

	public NumberDisplay(Context context, double scale)
	{
	}

	public void setDigit(int count) {
		digits = count;
	}

	public void setValue(int value) {
		amount = value;
	}
}
