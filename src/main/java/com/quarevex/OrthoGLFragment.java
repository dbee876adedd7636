/*
 * Base fragment that owns the GLSurfaceView from the editor layout and drives a
 * FragmentImageRender through the fragment's lifecycle. Subclasses supply the renderer with
 * setRenderer, and a render mode if they want one, in their constructor. onViewCreated then finds
 * the view, sets up an ES 2.0 context with a multisample config and attaches the renderer. Only
 * after that does it call the subclass's create. Resume and pause go to the surface view before
 * the subclass hooks, and onDestroy calls dispose.
 */
package com.quarevex;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.gamesdepot.paper.sketch.R;
import com.lannonia.FragmentImageRender;
import com.lannonia.GlUtils;
import com.lannonia.MultisampleConfigChooser;
import com.utility.utils.Vector3;

public abstract class OrthoGLFragment extends Fragment{
	private final float SCROLL_THRESHOLD = 15.0f;
	protected FragmentImageRender renderer;
	long downtime;
	long timediff;
	float mDownX;
	float mDownY;
	
	public OrthoGLFragment() {}
	@Override
	public Context getContext() {
		return getActivity();
	}
	/**
	 * Read only in initGLSurfaceView, so a change after the view is set up does not reach the
	 * view.
	 */
	private int renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY;
	public GLSurfaceView mGLSurfaceView;
	private String TAG = "OrthoGLFragment";
	Vector3 touch = new Vector3();
	Vector3 initialTouch = new Vector3();
	boolean isOnClick = false;
	public void setRenderer(FragmentImageRender renderer){
		this.renderer = renderer;
	}

	public abstract void create();
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initGLSurfaceView();
		create();
	}
	private MultisampleConfigChooser mConfigChooser;

	private void initGLSurfaceView() {
		// Looked up through the activity, so the inflated editor layout must already be attached
		// when onViewCreated runs.
		mGLSurfaceView = getActivity().findViewById(R.id.glsurfaceView);

		// Check if the system supports OpenGL ES 2.0.
		final ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
		final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
		// reqGlEsVersion packs the major version in the upper 16 bits, so 0x20000 is version 2.0.
		final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;

		if (supportsEs2) {
			// Request an OpenGL ES 2.0 compatible context.
			mGLSurfaceView.setEGLContextClientVersion(2);

			// Use a multisample config and attach the renderer.
			mConfigChooser = new MultisampleConfigChooser();
			mGLSurfaceView.setEGLConfigChooser(mConfigChooser);
			mGLSurfaceView.setRenderer(renderer);
			mGLSurfaceView.setRenderMode(renderMode);
			// Keeps the EGL context across pause where the device allows it, so the renderer's
			// textures need not be rebuilt on resume.
			preserveEGLcontext(true);
			renderer.setContext(getActivity());
		}
		// Screen dimensions are recorded even when ES 2.0 is unsupported.
		GlUtils.setScreenDimensions(getActivity());
	}
	private void preserveEGLcontext(boolean status) {
		mGLSurfaceView.setPreserveEGLContextOnPause(status);
	}
	public void setOnGLtouchListener(View.OnTouchListener listener){
		mGLSurfaceView.setOnTouchListener(listener);
	}
	public void requestRender() {
		mGLSurfaceView.requestRender();
	}
	public abstract void pause();
	
	public abstract void resume();
	
	public abstract void dispose();
	@Override
	public void onDestroy() {
		dispose();
		super.onDestroy();
	}
	@Override
	public void onResume() {
		// GLSurfaceView must be told of resume and pause so that its render thread restarts or
		// stops with the fragment.
		mGLSurfaceView.onResume();
		resume();
		super.onResume();
	}
	@Override
	public void onPause() {
		mGLSurfaceView.onPause();
		pause();
		super.onPause();
	}
	public void setRenderMode(int renderMode){
		this.renderMode = renderMode;
	}
	public GLSurfaceView getGlsurfaceView() {
		return mGLSurfaceView;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.editor_layout, container,false);
	}
}
