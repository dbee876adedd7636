/*
 * Creates a GL framebuffer whose colour attachment is an OrthoTexture of the same size, with an
 * optional 16-bit depth renderbuffer. Draws made between begin and end land in that texture, which
 * getColorBufferTexture hands out for drawing later. The constructor and each method make GL
 * calls, so they need a current GL context on the calling thread.
 */
package com.utility.utils;

import android.opengl.GLES20;

/**
 * An offscreen target with a colour texture of its own size, and a depth buffer when asked.
 */
public class FrameBuffer {

	public enum Format {
		RGBA
	}

	private final int width, height;
	private final int framebuffer;
	private int depthbuffer;
	private final OrthoTexture colorTexture;

	public FrameBuffer(Format format, int width, int height, boolean hasDepth) {
		this.width = width;
		this.height = height;
		colorTexture = new OrthoTexture(width, height);
		int[] ids = new int[1];
		GLES20.glGenFramebuffers(1, ids, 0);
		framebuffer = ids[0];
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
				colorTexture.getHandle(), 0);
		// Without depth, depthbuffer stays 0, which dispose uses to skip deleting it.
		if (hasDepth) {
			GLES20.glGenRenderbuffers(1, ids, 0);
			depthbuffer = ids[0];
			GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, depthbuffer);
			GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
			GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
					GLES20.GL_RENDERBUFFER, depthbuffer);
		}
		int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
		// The default framebuffer is bound again before the status is acted on, so a failure
		// leaves screen drawing bound and frees the partial objects before throwing.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
			dispose();
			throw new IllegalStateException("Framebuffer incomplete: 0x" + Integer.toHexString(status));
		}
	}

	/**
	 * Draws go into this buffer, over its whole size.
	 */
	public void begin() {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
		GLES20.glViewport(0, 0, width, height);
	}

	/**
	 * Draws go to the screen again, into the given viewport.
	 */
	public void end(int x, int y, int width, int height) {
		// The caller passes the screen viewport back, since begin replaced it with this buffer's
		// size.
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GLES20.glViewport(x, y, width, height);
	}

	public OrthoTexture getColorBufferTexture() {
		return colorTexture;
	}

	public void dispose() {
		colorTexture.dispose();
		GLES20.glDeleteFramebuffers(1, new int[] { framebuffer }, 0);
		if (depthbuffer != 0) {
			GLES20.glDeleteRenderbuffers(1, new int[] { depthbuffer }, 0);
		}
	}
}
