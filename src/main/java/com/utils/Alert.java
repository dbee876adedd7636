package com.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.gamesdepot.paper.sketch.PaperBlendActivity;
import com.gamesdepot.paper.sketch.R;
import com.quarevex.EditorFragment;

/**
 * The editor's questions about unsaved work.
 */
public class Alert {

	/**
	 * Unsaved work: yes drops it and goes to the home screen.
	 */
	public static void newImageAlert(EditorFragment fragment, final PaperBlendActivity activity) {
		newImageAlert(activity, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.setMainFragment();
			}
		});
	}

	public static void newImageAlert(Context context, DialogInterface.OnClickListener onYes) {
		new AlertDialog.Builder(context).setMessage(R.string.new_image_alert)
				.setPositiveButton(R.string.yes, onYes).setNegativeButton(R.string.no, null).show();
	}

	/**
	 * Unsaved work on back: yes saves it first; either answer goes to the effect screen.
	 */
	public static void saveAlertOnBack(final EditorFragment fragment) {
		new AlertDialog.Builder(fragment.activity).setMessage(R.string.save_alert)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						fragment.saveMethod();
						fragment.setSelectFragment();
					}
				}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						fragment.setSelectFragment();
					}
				}).show();
	}
}
