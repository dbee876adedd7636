package com.utility.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * A 2D texture. A bitmap is uploaded bottom row first, as GL stores images and framebuffers, so
 * bitmaps and framebuffer textures draw the same way up.
 */
public class OrthoTexture {

	private final int handle;
	private final int width, height;

	/**
	 * recycle frees the bitmap once it is uploaded; pass false to upload the same bitmap again.
	 */
	public OrthoTexture(Bitmap bitmap, boolean recycle) {
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		handle = generate();
		Matrix flip = new Matrix();
		flip.preScale(1, -1);
		Bitmap bottomUp = Bitmap.createBitmap(bitmap, 0, 0, width, height, flip, false);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bottomUp, 0);
		bottomUp.recycle();
		if (recycle) {
			bitmap.recycle();
		}
	}

	/**
	 * An empty RGBA texture, the colour buffer of a FrameBuffer.
	 */
	OrthoTexture(int width, int height) {
		this.width = width;
		this.height = height;
		handle = generate();
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
				GLES20.GL_UNSIGNED_BYTE, null);
	}

	/**
	 * A new texture bound to unit 0, linear and clamped, as ES 2.0 needs for any size.
	 */
	private static int generate() {
		int[] ids = new int[1];
		GLES20.glGenTextures(1, ids, 0);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		return ids[0];
	}

	int getHandle() {
		return handle;
	}

	public void bind() {
		bind(0);
	}

	public void bind(int unit) {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void dispose() {
		GLES20.glDeleteTextures(1, new int[] { handle }, 0);
	}
}
