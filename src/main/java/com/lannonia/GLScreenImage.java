package com.lannonia;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.preference.PreferenceManager;

import com.gamesdepot.paper.sketch.PaperBlendActivity;
import com.gamesdepot.paper.sketch.R;
import com.utils.Debug;
import com.utils.SaveImage;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class GLScreenImage {

	/**
	 * Reads the currently bound framebuffer from (0, 0), so it must be called on the GL thread
	 * with the target buffer bound. Format preference 1, which is also the default, means JPEG;
	 * any other value means PNG. An IOException is logged and false returned: nothing was saved.
	 */
	public static boolean saveBitmap(PaperBlendActivity activity, int w, int h) {
		int pixels[] = new int[w * h];
		IntBuffer ib = ByteBuffer.allocateDirect(pixels.length * 16).
         order(ByteOrder.nativeOrder()).asIntBuffer();
		GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);
		int bitmapPixels[] = new int[w * h];
		ib.get(pixels);
		for (int i = 0; i < h; i++) {
			// OpenGL pixels are RGBA, Android bitmaps expect the red and
			// blue channels swapped
			for (int j = 0; j < w; j++) {
				int pix = pixels[i * w + j];
				// On a little-endian device an RGBA pixel reads as 0xAABBGGRR. Opaque red
				// 0xFF0000FF becomes ARGB 0xFFFF0000.
				int pb = (pix >> 16) & 0xff;
				int pr = (pix << 16) & 0x00ff0000;
				bitmapPixels[i * w + j] = (pix & 0xff00ff00) | pr | pb;
			}
		}
		

		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		if (bitmap != null) {
			try {
				// negative stride flips the image vertically
				bitmap.setPixels(bitmapPixels, w * (h - 1), -w, 0, 0, w, h);
				if (getFormat(activity, "imgformat", 1) == 1) {
					SaveImage.saveInGalleryImage(activity, bitmap,
							activity.getString(R.string.file_name),
							activity.getString(com.gun0912.tedpermission.R.string.app_name), "jpg",
							Bitmap.CompressFormat.JPEG, 100, true);

					Debug.showLogWithCustomTag("SaveBitmap", "in jpg");

				} else {
					// PNG
					SaveImage.saveInGalleryImage(activity, bitmap,
							activity.getString(R.string.file_name),
							activity.getString(com.gun0912.tedpermission.R.string.app_name), "png",
							Bitmap.CompressFormat.PNG, 100, true);

					Debug.showLogWithCustomTag("SaveBitmap", "in png");
				}

			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}

		}
		return true;
	}
	

	/**
	 * Reads the current framebuffer into a Bitmap.
	 * 
	 * @param activity
	 * @param w
	 * @param h
	 * @return
	 */
	public static Bitmap getBitmap(PaperBlendActivity activity, int w, int h) {
		int pixels[] = new int[w * h];
		IntBuffer ib = ByteBuffer.allocateDirect(pixels.length * 16).
         order(ByteOrder.nativeOrder()).asIntBuffer();
		GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);
		int bitmapPixels[] = new int[w * h];
		ib.get(pixels);
		for (int i = 0; i < h; i++) {
			// OpenGL pixels are RGBA, Android bitmaps expect the red and
			// blue channels swapped
			for (int j = 0; j < w; j++) {
				int pix = pixels[i * w + j];
				int pb = (pix >> 16) & 0xff;
				int pr = (pix << 16) & 0x00ff0000;
				bitmapPixels[i * w + j] = (pix & 0xff00ff00) | pr | pb;
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

		bitmap.setPixels(bitmapPixels, w * (h - 1), -w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Shares the current framebuffer as an image in the format set in
	 * preferences.
	 * 
	 * @param activity
	 * @param w
	 * @param h
	 */
	public static void shareBitmap(PaperBlendActivity activity, int w, int h) {
		int pixels[] = new int[w * h];
		IntBuffer ib = ByteBuffer.allocateDirect(pixels.length * 16).
         order(ByteOrder.nativeOrder()).asIntBuffer();
		GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);
		int bitmapPixels[] = new int[w * h];
		ib.get(pixels);
		for (int i = 0; i < h; i++) {
			// OpenGL pixels are RGBA, Android bitmaps expect the red and
			// blue channels swapped
			for (int j = 0; j < w; j++) {
				int pix = pixels[i * w + j];
				int pb = (pix >> 16) & 0xff;
				int pr = (pix << 16) & 0x00ff0000;
				bitmapPixels[i * w + j] = (pix & 0xff00ff00) | pr | pb;
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		if (bitmap != null) {
			try {

				// glReadPixels returns the bottom row first. Starting at the last row with stride
				// -w flips the image: with h = 3 and w = 4, the offset is 8.
				bitmap.setPixels(bitmapPixels, w * (h - 1), -w, 0, 0, w, h);
				// Uses the separate "shareformat" preference, with JPEG when it is unset.
				if (getFormat(activity, "shareformat", 1) == 1) {
					
					SaveImage.saveTemporaryImage(activity, bitmap,
							activity.getString(R.string.file_name), "temp", "jpg",
							Bitmap.CompressFormat.JPEG, 100, true);
					Debug.showLogWithCustomTag("ShareBitmap", "in jpg");
				} else {
				
					// PNG
					SaveImage.saveTemporaryImage(activity, bitmap,
							activity.getString(R.string.file_name), "temp", "png",
							Bitmap.CompressFormat.PNG, 100, true);
					Debug.showLogWithCustomTag("ShareBitmap", "in png");

				}

				SaveImage.shareImage(activity, SaveImage.imagePath,
						activity.getString(R.string.mail_subject));

			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	public static int getFormat(Context context, String key, int def) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(
				key, def);
	}

}
