/*
 * Shows the chosen photo in an OpenGL view under an overlay texture and handles the editor
 * buttons. The constructor hands a FragmentImageRender to the base class. The base class attaches
 * it to the surface view in onViewCreated and only then calls create. create reads the image path
 * and overlay index from the arguments, then on a posted runnable loads the overlay, scales the
 * photo to the window width and requests a frame. Buttons set flags on the renderer and request a
 * redraw; saving makes the UI thread wait on this fragment's monitor until it is notified.
 */
package com.quarevex;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.gamesdepot.paper.sketch.PaperBlendActivity;
import com.gamesdepot.paper.sketch.R;
import com.lannonia.FragmentImageRender;
import com.utility.utils.BitmapUtils;
import com.utils.Alert;
import com.utils.DrawableList;
import com.utils.LayoutUtils;

public class EditorFragment extends OrthoGLFragment implements View.OnClickListener {

	public PaperBlendActivity activity;
	EditorFragment editorFragment;
	int[] imgList;
	String imagePath;
	int gridCounter = 0;
	int[] btnIds = { R.id.black_pencil, R.id.color_pencil, R.id.new_btn, R.id.save_btn, R.id.share_btn };
	/**
	 * Set once a save succeeds; New and Back only ask the user first while it is false.
	 */
	boolean isSave = false;
	
	/**
	 * setRenderMode only stores the mode, and the base class applies it when it builds the surface
	 * view, so it must be set here, before onViewCreated runs.
	 */
	public EditorFragment() {
		renderer = new FragmentImageRender(this);
		setRenderer(renderer);
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}
	public void renderContinuously() {
		// Reposts the draw runnable so a new frame is requested each time
		drawHandler.removeCallbacks(drawRunnable);
		drawHandler.postDelayed(drawRunnable, 0);
		requestRender();
	}
	public final Handler drawHandler = new Handler();
	public final Runnable drawRunnable = new Runnable() {
		public void run() {
			renderContinuously();
		}
	};
	
	@Override
	public void create() {
		editorFragment = this;
		renderer.createBg();

		Bundle bundle = getArguments();
		if (bundle != null) {
			imagePath = bundle.getString("imagePath");
			gridCounter = bundle.getInt("gridCounter");
		}
		activity = (PaperBlendActivity) getActivity();
		// imgList is indexed with gridCounter below, so the index passed in the arguments must lie
		// within the returned array.
		imgList = DrawableList.getImgListFromDrawble(activity, 21, "p", false);
		
		Handler handler = new Handler();
		// Runs on a later pass of the main looper, after create has returned.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				renderer.createOverlayTexture(imgList[gridCounter]);
				// The file is decoded as a sample sized toward 600 by 600, then rescaled to the
				// window width with its aspect ratio kept.
				Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFile(imagePath, 600, 600);
				renderer.setBmp(scaleBitmapWidth(bitmap, LayoutUtils.getWindowWidth()));
				renderer.runOnDraw(new Runnable() {
					
					@Override
					public void run() {
						renderer.initTexture();
					}
				});
				// Asks for the frame in which the renderer can pick up the texture setup handed to
				// runOnDraw.
				requestRender();
			}
		});

		for (int id : btnIds) {
			activity.findViewById(id).setOnClickListener(this);
		}

	}

	/**
	 * Height follows the width ratio and is truncated, e.g. 1200x800 to width 600 gives ratio
	 * 0.6667 and height 400; scaling is unfiltered.
	 */
	public static Bitmap scaleBitmapWidth(Bitmap bitmap, int newWidth) {
		float ratio = (float) bitmap.getHeight() / bitmap.getWidth();
		int newHeight = (int) (newWidth * ratio);
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.black_pencil:
			renderer.setColorPencil(false);
			requestRender();
			break;
		case R.id.color_pencil:
			renderer.setColorPencil(true);
			requestRender();
			break;
		case R.id.new_btn:
			if (!isSave) {
				Alert.newImageAlert(editorFragment, activity);
			} else {
				activity.setMainFragment();
			}
			break;
		case R.id.save_btn:
			saveMethod();
			break;
		case R.id.share_btn:
			renderer.setShareImage(true);
			requestRender();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Saves until one save succeeds: isSave stays set once the renderer has saved the image, so
	 * later calls only show the already-saved toast.
	 */
	public void saveMethod(){
		if (!isSave) {
			isSave = true;
			// editorFragment is this fragment once create has run, so the renderer has to notify
			// on the same object.
			synchronized (editorFragment) {
				// Asked for while holding the lock, so the renderer's notify comes only once this
				// thread waits.
				renderer.setSaveImage(true);
				requestRender();
				try {
					/* This blocks the execution until 'notify()' is called
					 * from synchronized closure.*/
					editorFragment.wait();
				} catch (InterruptedException e) {
					// An interrupt only prints the trace, and the code then reads imageSaveFlag as
					// usual.
					e.printStackTrace();
				}
			}

			// A flag other than 1 clears isSave, so the next Save click tries again; a 1 is reset
			// to 0 after the toast is shown.
			isSave = renderer.imageSaveFlag == 1;
			if (renderer.imageSaveFlag == 1) {
				Toast.makeText(activity, getString(R.string.save_toast), Toast.LENGTH_SHORT).show();
				renderer.imageSaveFlag = 0;
			}
		}
		else {
			Toast.makeText(activity, getString(R.string.already_save_toast), Toast.LENGTH_SHORT).show();
		}
	}
	

	@Override
	public void onResume() {
		super.onResume();
	}
	public void onBack() {
		if (isSave) {
			setSelectFragment();
		} else {
			Alert.saveAlertOnBack(editorFragment);
		}
	}
	
	/**
	 * Passes the same imagePath back, so effect selection reopens the same photo.
	 */
	public void setSelectFragment(){
		Bundle bundle = new Bundle();
		bundle.putString("imagePath", imagePath);
		SelectEffectFragment frag = new SelectEffectFragment();
		frag.setArguments(bundle);
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave);
		activity.changeScreen(frag, transaction, "mainfragment");
	}
}
