/*
 * Static helpers that decode drawables and scale them by the screen's scale factor. They either
 * keep each image's own proportions or stretch it to the whole base table size.
 */
package components;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import resources.Constants;

public class BitmapLoader
{
	/**
	 * Decodes a drawable at its base-layout size and scales it by scale.
	 */
	public static Bitmap loadBitmap(Resources res, int id, double scale) {
		Bitmap bitmap = BitmapFactory.decodeResource(res, id);
		// For example, a 180 x 252 image at scale 0.5 becomes 90 x 126. The int casts truncate, so
		// fractional pixels are dropped.
		return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale),
				(int) (bitmap.getHeight() * scale), true);
	}

	/**
	 * Decodes a background and scales it to the whole table.
	 */
	public static Bitmap loadBackgroundBitmap(Resources res, int id, double scale) {
		return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, id),
				(int) (Constants.BASE_WIDTH * scale), (int) (Constants.BASE_HEIGHT * scale), true);
	}

	public static Bitmap loadScaled(Resources res, int id, double scale) {
		return loadBackgroundBitmap(res, id, scale);
	}
}
