/*
 * An abstract activity hosts the GLSurfaceView from the activity_effect layout and forwards
 * Android lifecycle and touch-down events to abstract hooks. initGLSurfaceView attaches the
 * renderer stored by setRenderer and calls setContext on it, so setRenderer must run before
 * onCreate reaches that step. After the view is set up, create runs and only then super.onCreate.
 */
package com.soldebex.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.gamesdepot.paper.sketch.R;
import com.lannonia.GLRenderer;
import com.utility.utils.Vector3;

public abstract class GlActivity1 extends Activity {

	public GLSurfaceView mGLSurfaceView;
	Vector3 touch = new Vector3(), initialTouch = new Vector3();
	private int renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY;

	GLRenderer renderer;

	public abstract void resume();

	public abstract void create();
	
	public abstract void dispose();

	public abstract void pause();

	public abstract void touchDown(Vector3 touch);
	
	public void setRenderer(GLRenderer renderer){
		this.renderer = renderer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			// The theme is set before setContentView because a theme applies only to views
			// inflated after it. The first branch is taken on API levels above HONEYCOMB_MR2.
			this.setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
		} else {
			this.setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		}
		setContentView(R.layout.activity_effect);
		initGLSurfaceView();
		create();
		super.onCreate(savedInstanceState);
	}

	private void initGLSurfaceView() {
		mGLSurfaceView = findViewById(R.id.glsurfaceView);

		final ActivityManager activityManager = (ActivityManager)
				getSystemService(Context.ACTIVITY_SERVICE);

		final ConfigurationInfo configurationInfo = activityManager
				.getDeviceConfigurationInfo();

		final boolean supportsEs2 =
				configurationInfo.reqGlEsVersion >= 0x20000;

		if (supportsEs2) {
			// Request an OpenGL ES 2.0 compatible context.
			mGLSurfaceView.setEGLContextClientVersion(2);

			// Set the Renderer for drawing on the GLSurfaceView
			mGLSurfaceView.setRenderer(renderer);
			// renderMode is read only here, so setRenderMode has effect only if called before
			// onCreate. The default RENDERMODE_WHEN_DIRTY draws frames only on requestRender.
			mGLSurfaceView.setRenderMode(renderMode);
			// Requests keeping the EGL context across pause so that textures and framebuffers can
			// survive it. The platform may still discard the context.
			preserveEGLcontext(true);
			renderer.setContext(this);

		}

	}

	private void preserveEGLcontext(boolean preserve){
		mGLSurfaceView.setPreserveEGLContextOnPause(preserve);
	}
	
	public void setOnGLtouchListener(View.OnTouchListener listener){
		mGLSurfaceView.setOnTouchListener(listener);
	}
	
	public void requestRender(){
		mGLSurfaceView.requestRender();
	}
	
	@Override
	protected void onDestroy() {
		// The subclass releases its resources before the activity is torn down.
		dispose();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// The GL thread resumes before the subclass hook runs.
		mGLSurfaceView.onResume();
		resume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGLSurfaceView.onPause();
		pause();
	}

	public void setRenderMode(int renderMode) {
		this.renderMode = renderMode;
	}

	public Context getContext() {
		return this;
	}

	public GLSurfaceView getGlsurfaceView() {
		return mGLSurfaceView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touch.set(event.getX(), event.getY(), 0);

		// Masking strips the pointer index, so only the first finger's ACTION_DOWN reaches
		// touchDown. The same touch vector is reused for every event, so a handler must copy it to
		// keep it.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			touchDown(touch);
		}

		return super.onTouchEvent(event);
	}
	
	
}
