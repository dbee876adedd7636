/*
 * Checks BitmapUtils.decodeSampledBitmapFromFile: the power-of-two sample size it picks for a
 * requested size, and the null it returns when there is no readable image.
 */
package com.utility.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.gamesdepot.paper.sketch.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

	@Test
	public void decodesAtThePowerOfTwoThatKeepsTheRequestedSize() throws Exception {
		File picture = TestSupport.picture("big.png", 1000, 800);
		Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFile(picture.getPath(), 300, 300);
		// 1000x800 halved once gives 500x400, which is still at least 300x300; halving again would
		// give 250x200, which is too small, so the factor is 2.
		assertEquals(500, bitmap.getWidth());
		assertEquals(400, bitmap.getHeight());
		// Halving would give a width of 500, less than 600, so the picture decodes at full size.
		assertEquals(1000, BitmapUtils.decodeSampledBitmapFromFile(picture.getPath(), 600, 300).getWidth());
	}

	@Test
	public void missingOrNonImageFileDecodesToNull() throws Exception {
		File text = new File(TestSupport.picture("a.png", 2, 2).getParentFile(), "a.txt");
		Files.write(text.toPath(), "text".getBytes());
		// A text file, a missing path and a null path must all give null and not throw.
		assertNull(BitmapUtils.decodeSampledBitmapFromFile(text.getPath(), 10, 10));
		assertNull(BitmapUtils.decodeSampledBitmapFromFile(text.getPath() + ".missing", 10, 10));
		assertNull(BitmapUtils.decodeSampledBitmapFromFile(null, 10, 10));
	}
}
