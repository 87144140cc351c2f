/*
 * Maps the on/off state onto View selected. The IconButton state list checks selected before
 * pressed, so the on image wins while on.
 */
package components;

import android.content.Context;

/**
 * Shows its on image while its state is on (a lit chip, sound or vibration on).
 */
public class ToggleButton extends IconButton
{
	public ToggleButton(Context context)
	{
		super(context);
	}

	public void setImages(int off, int pressed, int on) {
		setImages(off, pressed, android.R.attr.state_selected, on);
	}

	public void setState(boolean on) {
		setSelected(on);
	}
}
