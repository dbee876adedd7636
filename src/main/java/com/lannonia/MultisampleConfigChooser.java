/*
 * Picks the EGL config for a GLSurfaceView. It first asks for 8-bit RGB, a 16-bit depth buffer, ES
 * 2.0 rendering and 4 samples, then for the same without the sample attributes, and throws when
 * neither matches.
 */
package com.lannonia;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses an OpenGL ES 2.0 config with 4x multisampling, or one without it where the device has
 * none.
 */
public class MultisampleConfigChooser implements GLSurfaceView.EGLConfigChooser {

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		// The first try needs one sample buffer with 4 samples; null here only means that no
		// config has them.
		EGLConfig config = choose(egl, display, EGL10.EGL_SAMPLE_BUFFERS, 1, EGL10.EGL_SAMPLES, 4);
		if (config == null) {
			config = choose(egl, display);
		}
		if (config == null) {
			throw new IllegalArgumentException("No OpenGL ES 2.0 config");
		}
		return config;
	}

	private EGLConfig choose(EGL10 egl, EGLDisplay display, int... extra) {
		int[] base = { EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
				EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT };
		// The 10 base ints, the extra pairs and one EGL_NONE terminator: 10 + 4 + 1 = 15 ints for
		// the multisample try, 11 for the plain one.
		int[] attribs = new int[base.length + extra.length + 1];
		System.arraycopy(base, 0, attribs, 0, base.length);
		System.arraycopy(extra, 0, attribs, base.length, extra.length);
		attribs[attribs.length - 1] = EGL10.EGL_NONE;
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		// Only the first match is asked for; a false return or a zero count both mean none
		// matched.
		if (!egl.eglChooseConfig(display, attribs, configs, 1, count) || count[0] == 0) {
			return null;
		}
		return configs[0];
	}
}
