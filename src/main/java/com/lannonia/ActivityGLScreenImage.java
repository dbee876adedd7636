/*
 * Reads the pixels of the framebuffer bound on the GL thread into an Android Bitmap, then either
 * saves it to the gallery, hands it back, or writes it to a temporary file and shares it. The
 * three public capture methods repeat the same read, channel-swap and vertical-flip steps before
 * they branch. getFormat reads the image format from the default shared preferences, where 1
 * selects JPEG and any other value PNG. Each method issues GL calls, so it only works on a thread
 * whose GL context is current.
 */
package com.lannonia;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.preference.PreferenceManager;

import com.gamesdepot.paper.sketch.EffectActivity;
import com.gamesdepot.paper.sketch.R;
import com.utils.Debug;
import com.utils.SaveImage;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ActivityGLScreenImage {

	public static boolean saveBitmap(EffectActivity context, int width, int height){

		int screenshotSize = width * height;
		// glReadPixels with GL_RGBA and GL_UNSIGNED_BYTE writes 4 bytes per pixel, so the image
		// fills the first width*height*4 bytes of this buffer.
		ByteBuffer bb = ByteBuffer.allocateDirect(screenshotSize * 16);
		// Native order makes asIntBuffer pack each pixel's R,G,B,A bytes into one int. On a
		// little-endian device that int is 0xAABBGGRR.
		bb.order(ByteOrder.nativeOrder());
		GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, bb);
		int pixelsBuffer[] = new int [screenshotSize];
		bb.asIntBuffer().get(pixelsBuffer);

		// Swap red and blue channels (RGBA -> ARGB int layout)
		for (int i=0; i<screenshotSize; ++i) {
			// Worked example: R=0x11, G=0x22, B=0x33, A=0xFF reads as 0xFF332211. The alpha and
			// green mask keeps 0xFF002200, red moves up to 0x00110000, and blue moves down to
			// 0x33, giving ARGB 0xFF112233. The >> cannot sign-extend because the masked value has
			// a zero top byte.
			pixelsBuffer[i] = ((pixelsBuffer[i] & 0xff00ff00)) | ((pixelsBuffer[i] & 0x000000ff) << 16) | ((pixelsBuffer[i] & 0x00ff0000) >> 16);
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// GL rows start at the bottom, so the offset begins at the last row and the negative
		// stride walks upward. For width 4 and height 3, the offset is 8 and bitmap row 0 takes
		// pixels 8..11.
		bitmap.setPixels(pixelsBuffer, (screenshotSize-width), -width, 0, 0, width, height);
		
		// An IOException is printed, and false tells the caller that nothing was saved.
		try {
			if (bitmap != null) {

				// The "imgformat" preference defaults to 1, so JPEG is used unless another value
				// is stored. Both formats are written at quality 100.
				if (getFormat(context, "imgformat", 1) == 1) {
					SaveImage.saveInGalleryImage(context, bitmap, context.getString(R.string.file_name), context.getString(com.gun0912.tedpermission.R.string.app_name), "jpg", Bitmap.CompressFormat.JPEG, 100, true);
					Debug.showLogWithCustomTag("SaveBitmap", "in jpg");
				} else {
					SaveImage.saveInGalleryImage(context, bitmap, context.getString(R.string.file_name), context.getString(com.gun0912.tedpermission.R.string.app_name), "png", Bitmap.CompressFormat.PNG, 100, true);
					Debug.showLogWithCustomTag("SaveBitmap", "in png");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}


	/**
	 * Same capture as saveBitmap with nothing written. The caller receives the new bitmap and owns
	 * it.
	 */
	public static Bitmap getBitmap(EffectActivity context, int width, int height){
		
		int screenshotSize = width * height;
		ByteBuffer bb = ByteBuffer.allocateDirect(screenshotSize * 16);
		bb.order(ByteOrder.nativeOrder());
		GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, bb);
		int pixelsBuffer[] = new int [screenshotSize];
		bb.asIntBuffer().get(pixelsBuffer);
		
		for (int i=0; i<screenshotSize; ++i) {
			pixelsBuffer[i] = ((pixelsBuffer[i] & 0xff00ff00)) | ((pixelsBuffer[i] & 0x000000ff) << 16) | ((pixelsBuffer[i] & 0x00ff0000) >> 16);
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixelsBuffer, (screenshotSize-width), -width, 0, 0, width, height);
		
		return bitmap;
	}

	
	public static void shareBitmap(EffectActivity context, int width, int height){

		int screenshotSize = width * height;
		ByteBuffer bb = ByteBuffer.allocateDirect(screenshotSize * 16);
		bb.order(ByteOrder.nativeOrder());
		GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, bb);
		int pixelsBuffer[] = new int [screenshotSize];
		bb.asIntBuffer().get(pixelsBuffer);

		for (int i=0; i<screenshotSize; ++i) {
			pixelsBuffer[i] = ((pixelsBuffer[i] & 0xff00ff00)) | ((pixelsBuffer[i] & 0x000000ff) << 16) | ((pixelsBuffer[i] & 0x00ff0000) >> 16);
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixelsBuffer, (screenshotSize-width), -width, 0, 0, width, height);
		
		try {
			if (bitmap != null) {
				
				if(getFormat(context, "shareformat", 1)==1){
					SaveImage.saveTemporaryImage(context, bitmap, context.getString(R.string.file_name),  "temp", "jpg", Bitmap.CompressFormat.JPEG, 100, true);
					Debug.showLogWithCustomTag("ShareBitmap", "in jpg");
				} else {
					SaveImage.saveTemporaryImage(context, bitmap, context.getString(R.string.file_name), "temp", "png", Bitmap.CompressFormat.PNG, 100, true);
					Debug.showLogWithCustomTag("ShareBitmap", "in png");
				}
				// Shares the path held in SaveImage.imagePath, read after the temporary save
				// above.
				SaveImage.shareImage(context, SaveImage.imagePath, context.getString(R.string.mail_subject));
			}
		} catch (IOException e) {
			// The failure is only printed, so nothing is shared and the caller gets no signal.
			e.printStackTrace();
		}
	}

	
	/**
	 * Returns defValue when the key is absent.
	 */
	public static int getFormat(Context context, String key, int defValue){
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
	}
}
