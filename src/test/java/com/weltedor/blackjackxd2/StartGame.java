/*
 * Renders one frame of the started game to a PNG for viewing. It delivers surfaceCreated by hand,
 * then draws the game surface and then the table's other visible children into a bitmap the size
 * of the window. The result shows the layout that a landscape xhdpi phone would get.
 */
package com.weltedor.blackjackxd2;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game in Robolectric as Android would on a landscape phone, and writes what the screen
 * shows to target/screen.png. Not a test: run it with mvn -B test -Dtest=StartGame.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame
{
	@Test
	public void start() throws Exception {
		ZBlackjack activity = Robolectric.buildActivity(ZBlackjack.class).setup().get();
		GameView view = activity.gameView;
		// Calls every callback registered on the fake holder, so the view behaves as if its
		// surface had been created.
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(view.holder);
		}

		// The window composes the game's surface under the other views of the table.
		View window = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		canvas.drawColor(Color.BLACK);
		ViewGroup table = (ViewGroup) view.getParent();
		int[] origin = new int[2];
		table.getLocationInWindow(origin);
		// Moves the origin to the table's place in the window so each child can be drawn at its
		// own left and top.
		canvas.translate(origin[0], origin[1]);
		// The game frame is drawn first so the other views cover it.
		view.drawFrame(canvas);
		for (int i = 0; i < table.getChildCount(); i++) {
			View child = table.getChildAt(i);
			// Skips the game view, which is already drawn, and any view that is not visible.
			if (child == view || child.getVisibility() != View.VISIBLE) continue;
			canvas.save();
			canvas.translate(child.getLeft(), child.getTop());
			child.draw(canvas);
			canvas.restore();
		}
		// The path is relative to the working directory. The quality value of 100 has no effect on
		// PNG output.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
