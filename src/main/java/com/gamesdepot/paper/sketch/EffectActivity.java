/*
 * Runs the sketch editor as an activity of its own. myCreate loads the picture named by the
 * imagePath extra, and the overlay drawable picked by gridCounter, into EffectActivityRender. The
 * buttons then switch the pencil mode, save, share or go home. A save blocks until the renderer
 * has drawn the save frame and notified this activity.
 */
package com.gamesdepot.paper.sketch;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lannonia.EffectActivityRender;
import com.quarevex.EditorFragment;
import com.soldebex.activity.CameraActivity;
import com.utility.utils.BitmapUtils;
import com.utils.Alert;
import com.utils.DrawableList;
import com.utils.LayoutUtils;

/**
 * Editor screen as an activity: the same jobs as EditorFragment, drawn by EffectActivityRender.
 */
public class EffectActivity extends CameraActivity {

	EffectActivityRender renderer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// GlActivity1.onCreate hands the renderer to the surface, so it is set first.
		renderer = new EffectActivityRender(this);
		setRenderer(renderer);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void myCreate() {
		renderer.createBg();
		imagePath = getIntent().getStringExtra("imagePath");
		gridCounter = getIntent().getIntExtra("gridCounter", 0);
		// The ids of drawables p1 to p21, 21 in all; gridCounter indexes this array (0 when the
		// extra is absent), so it must lie in 0..20.
		imgList = DrawableList.getImgListFromDrawble(this, 21, "p", false);
		renderer.createOverlayTexture(imgList[gridCounter]);
		// Decoded at a power-of-two sample size that keeps both sides at 600 or more, then scaled
		// to the screen width; a 3000x2000 photo decodes at sample 2 as 1500x1000, since sample 4
		// would give 500 rows.
		Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFile(imagePath, 600, 600);
		renderer.setBmp(EditorFragment.scaleBitmapWidth(bitmap, LayoutUtils.getWindowWidth()));
		// initTexture is handed to the renderer through runOnDraw rather than called here;
		// requestRender below asks for a frame.
		renderer.runOnDraw(new Runnable() {

			@Override
			public void run() {
				renderer.initTexture();
			}
		});
		requestRender();

		// Every id in btnIds goes to onClick below, and an id that onClick does not list falls to
		// default and does nothing.
		for (int id : btnIds) {
			findViewById(id).setOnClickListener(this);
		}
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
			// Unsaved work asks first and goes home only on yes; once saved, home is reached with
			// no prompt.
			if (!isSave) {
				Alert.newImageAlert(this, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						goHome();
					}
				});
			} else {
				goHome();
			}
			break;
		case R.id.save_btn:
			saveMethod();
			break;
		case R.id.share_btn:
			// Only sets the renderer's flag and asks for a frame; this method does nothing more
			// for the share.
			renderer.setShareImage(true);
			requestRender();
			break;
		default:
			break;
		}
	}

	/**
	 * Waits for the renderer's notify after the save frame, as EditorFragment.saveMethod does.
	 */
	public void saveMethod() {
		if (!isSave) {
			isSave = true;
			// Locked on this activity, which the renderer must notify once its save frame is done,
			// or wait() does not return.
			synchronized (this) {
				renderer.setSaveImage(true);
				requestRender();
				try {
					wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// isSave stays true only when the renderer reports success (imageSaveFlag 1), so a
			// failed save can be tried again; on success the flag goes back to 0 for the next
			// save.
			isSave = renderer.imageSaveFlag == 1;
			if (renderer.imageSaveFlag == 1) {
				Toast.makeText(this, getString(R.string.save_toast), Toast.LENGTH_SHORT).show();
				renderer.imageSaveFlag = 0;
			}
		} else {
			Toast.makeText(this, getString(R.string.already_save_toast), Toast.LENGTH_SHORT).show();
		}
	}

	private void goHome() {
		Intent intent = new Intent(this, PaperBlendActivity.class);
		// CLEAR_TOP brings back a PaperBlendActivity already in the task and closes the activities
		// above it; finish() ends this one in any case.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
