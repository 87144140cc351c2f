/*
 * Lets the game set an action's three images and switch it on or off with a single boolean.
 * setState maps directly onto the View enabled state that the image list reacts to.
 */
package components;

import android.content.Context;

/**
 * An action of the table (hit, stand, double, split, deal). A disabled one shows its disabled
 * image and takes no click.
 */
public class ActionButton extends IconButton
{
	public ActionButton(Context context)
	{
		super(context);
	}

	public void setImages(int normal, int pressed, int disabled) {
		setStateImages(normal, pressed, disabled);
	}

	public void setState(boolean enabled) {
		setEnabled(enabled);
	}
}
