/*
 * Builds a StateListDrawable background from three drawable ids, so Android swaps the image as the
 * view's state changes. The public setters differ only in which state shows the third image.
 */
package components;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

/**
 * A button drawn from drawable ids: the pressed image while pressed, and a third image while the
 * view is in the given state (disabled for the action buttons, selected for the toggles).
 */
public class IconButton extends ImageView
{
	public IconButton(Context context)
	{
		super(context);
		setClickable(true);
	}

	protected void setImages(int normal, int pressed, int state, int stateImage) {
		StateListDrawable images = new StateListDrawable();
		// Order matters here: StateListDrawable uses the first entry that matches. The special
		// state therefore wins over pressed, and the empty set goes last to match everything else.
		images.addState(new int[] { state }, getResources().getDrawable(stateImage, null));
		images.addState(new int[] { android.R.attr.state_pressed }, getResources().getDrawable(pressed, null));
		images.addState(new int[0], getResources().getDrawable(normal, null));
		setBackground(images);
	}

	public void setImages(int normal, int pressed) {
		// -state_enabled matches when the view is not enabled. Because the third image here is
		// normal, a disabled button looks like an enabled one.
		setImages(normal, pressed, -android.R.attr.state_enabled, normal);
	}

	public void setStateImages(int normal, int pressed, int disabled) {
		setImages(normal, pressed, -android.R.attr.state_enabled, disabled);
	}
}
