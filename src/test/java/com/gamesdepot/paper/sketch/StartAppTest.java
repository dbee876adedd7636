/*
 * Launches the app from the launcher intent, checks that the camera and gallery buttons show, and
 * saves a PNG of the window's decor view to a file under target.
 */
package com.gamesdepot.paper.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does, from the manifest's launcher intent, and writes a screenshot of
 * what it shows to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

	@Test
	public void startsOnTheHomeScreen() throws Exception {
		Activity activity = TestSupport.launch();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.camera_btn).getVisibility());
		// isShown also requires every ancestor to be visible, which a visibility check on the
		// button alone does not.
		assertTrue(activity.findViewById(R.id.gallery_btn).isShown());

		View decor = activity.getWindow().getDecorView();
		// The decor view's size comes from the window after setup, so the bitmap matches the whole
		// screen.
		Bitmap screenshot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screenshot));
		// Relative to the working directory in which the tests run.
		File file = new File("target/screenshot.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file);
	}
}
