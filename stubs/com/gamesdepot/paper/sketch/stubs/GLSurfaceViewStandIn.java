/*
 * Stand-in for the device's GL thread and surface, for Robolectric (tests and the start); it is
 * named in robolectric.properties and applies everywhere. Under Robolectric a GLSurfaceView never
 * gets a surface, so its renderer never runs. Here a thread of the view's own runs the renderer as
 * the device does: onSurfaceCreated once, onSurfaceChanged with the view's size, then onDrawFrame,
 * whenever the view is resumed or a render is requested. The device reports OpenGL ES 2.0.
 * Robolectric's GLES20 answers stand in for the GPU.
 */
package com.gamesdepot.paper.sketch.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

@Implements(GLSurfaceView.class)
public class GLSurfaceViewStandIn extends ShadowSurfaceView {

	@RealObject
	private GLSurfaceView view;
	private final ExecutorService glThread = Executors.newSingleThreadExecutor(new ThreadFactory() {

		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "GLThread");
			thread.setDaemon(true);
			return thread;
		}
	});
	private GLSurfaceView.Renderer renderer;
	private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
	private boolean created;
	private int width, height;

	@Implementation
	protected void __constructor__(Context context, AttributeSet attrs) {
		ConfigurationInfo info = new ConfigurationInfo();
		info.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
	}

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
	}

	@Implementation
	protected void setRenderMode(int renderMode) {
		this.renderMode = renderMode;
	}

	@Implementation
	protected int getRenderMode() {
		return renderMode;
	}

	@Implementation
	protected void queueEvent(Runnable event) {
		glThread.execute(event);
	}

	@Implementation
	protected void onPause() {
	}

	@Implementation
	protected void onResume() {
		requestRender();
	}

	/**
	 * The frame waits, as on the device, until the view has been laid out and so has a surface.
	 */
	@Implementation
	protected void requestRender() {
		glThread.execute(new Runnable() {

			@Override
			public void run() {
				for (int waited = 0; view.getWidth() == 0 || view.getHeight() == 0; waited += 10) {
					if (waited > 10000 || renderer == null) {
						return;
					}
					sleep();
				}
				if (!created) {
					renderer.onSurfaceCreated(null, null);
					created = true;
				}
				if (width != view.getWidth() || height != view.getHeight()) {
					width = view.getWidth();
					height = view.getHeight();
					renderer.onSurfaceChanged(null, width, height);
				}
				renderer.onDrawFrame(null);
			}
		});
	}

	private static void sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
