/*
 * Static GL helpers that check the device's OpenGL ES support, compile and link shader programs,
 * record the display size and report GL errors. The string overload of createProgramHandle
 * compiles the vertex shader and then the fragment shader, then links them. A failure at either
 * step is logged, the failed GL object is deleted, and a RuntimeException is thrown, so callers
 * never receive a zero handle.
 */
package com.lannonia;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.utility.utils.BufferUtils;

import java.nio.IntBuffer;

public class GlUtils {

	private static Context context;
	private static boolean isDebug = true;

	public static int getGLSupport(Context context) {

		final ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		final ConfigurationInfo configurationInfo = activityManager
				.getDeviceConfigurationInfo();

		// reqGlEsVersion keeps the major version in the high 16 bits, so ES 2.0 or later compares
		// at or above 0x20000.
		final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;

		if (supportsEs2) {
			return 2;
		} else {
			return 1;
		}
	}

	
	/**
	 * Returns a compiled shader handle; creation or compile failure logs the info log and throws
	 * instead of returning 0.
	 */
	public static int loadShader(String shaderString, int shaderType) {
		String shaderName = GLES20.GL_VERTEX_SHADER == shaderType
				? "GL_VERTEX_SHADER"
				: "GL_FRAGMENT_SHADER";

		int shader = GLES20.glCreateShader(shaderType);
		if (shader != 0) {
			GLES20.glShaderSource(shader, shaderString);
			GLES20.glCompileShader(shader);

			int[] compileStatus = new int[1];
			GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

			if (compileStatus[0] == 0) {
				Log.e("Shader Info Log", GLES20.glGetShaderInfoLog(shader));
				IntBuffer logLen = BufferUtils.allocIntBuffer(64);
				GLES20.glGetShaderiv(shader, GLES20.GL_INFO_LOG_LENGTH, logLen);
				Log.e("Error compiling shader", shaderName + "-->" + logLen.get(0));
				GLES20.glDeleteShader(shader);
				shader = 0;
			}
		}
		if (shader == 0) {
			throw new RuntimeException("Error creating " + shaderName);
		}
		return shader;
	}

	/**
	 * Attribute i in boundAttribs gets location i; the bindings must be made before glLinkProgram
	 * because they only take effect at link time.
	 */
	public static int createProgramHandle(int vsId, int fsId, String[] boundAttribs) {

		int progId = GLES20.glCreateProgram();
		if (progId != 0) {

			GLES20.glAttachShader(progId, vsId);
			GLES20.glAttachShader(progId, fsId);

			if (boundAttribs != null) {
				int size = boundAttribs.length;
				for (int i = 0; i < size; i++) {
					GLES20.glBindAttribLocation(progId, i, boundAttribs[i]);
				}
			}

			GLES20.glLinkProgram(progId);

			int[] linkStatus = new int[1];
			GLES20.glGetProgramiv(progId, GLES20.GL_LINK_STATUS, linkStatus, 0);

			if (linkStatus[0] == 0) {
				IntBuffer logLen = BufferUtils.allocIntBuffer(16);
				GLES20.glGetProgramiv(progId, GLES20.GL_INFO_LOG_LENGTH, logLen);

				Log.e("Error in program linking ", GLES20
						.glGetProgramInfoLog(progId));
				Log.e("Error linking program-->", "error-->"
						+ logLen.get(0));

				// The failed program is deleted so its handle is released before the exception is
				// thrown.
				GLES20.glDeleteProgram(progId);
				progId = 0;
			}
		}

		if (progId == 0) {
			throw new RuntimeException("Error creating program.");
		}

		return progId;
	}

	public static float SCREEN_WDTH, SCREEN_HGT;

	/**
	 * Stores the default display's size in the static fields, in pixels as floats.
	 */
	public static void setScreenDimensions(Activity activity) {
		WindowManager w = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Display d = w.getDefaultDisplay();
		SCREEN_WDTH = d.getWidth();
		SCREEN_HGT = d.getHeight();

	}

	public static void setContext(Context context) {
		GlUtils.context = context;
	}

	public static int createProgramHandle(String vsh, String fsh, String[] boundAttribs){
		int vsId = loadShader(vsh, GLES20.GL_VERTEX_SHADER);
		int fsId = loadShader(fsh, GLES20.GL_FRAGMENT_SHADER);

		int progId = createProgramHandle(vsId, fsId, boundAttribs);

		if (isDebug)
			Log.d("Shader", "Created Program Successfully with pId-->" + progId);

		return progId;
	}

	public static void checkGlError(String op) {
		// glGetError returns one pending error per call, so this reports at most one error and
		// only prints it without throwing.
		int error = GLES20.glGetError();
		if (error != GLES20.GL_NO_ERROR) {
			System.out.printf("after %s() glError (0x%x)\n", op, error);
		}
	}
	
}
