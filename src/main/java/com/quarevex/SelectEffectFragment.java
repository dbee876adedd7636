/*
 * Screen where the user picks one of the effect thumbnails for the photo named in the arguments,
 * then moves on to EffectActivity. init first checks the photo. A missing bundle, a null path or a
 * file that will not decode each shows a toast and sends the activity back to the main fragment.
 * Tapping a thumbnail records its index as gridCounter, highlights it and slides the next button
 * up if it is hidden. Scrolling clears the highlight and slides the button back down. Next passes
 * the path and index on.
 */
package com.quarevex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.gamesdepot.paper.sketch.EffectActivity;
import com.gamesdepot.paper.sketch.PaperBlendActivity;
import com.gamesdepot.paper.sketch.R;
import com.utility.utils.BitmapUtils;
import com.utils.Debug;
import com.utils.DrawableList;
import com.utils.ImageAdapter;
import com.utils.LayoutUtils;

public class SelectEffectFragment extends Fragment implements View.OnClickListener {

	String TAG = "SelectEffectFragment";
	PaperBlendActivity activity;
	ImageView topImgView;
	GridView effectGrid;
	String imagePath;

	Fragment fragment;

	int[] btnIds = { R.id.next_btn };
	/**
	 * Index of the chosen thumbnail; it stays 0 until a thumbnail is tapped.
	 */
	int gridCounter = 0;
	int[] thumbList;

	ImageAdapter imageAdapter;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		activity = (PaperBlendActivity) getActivity();
		fragment = this;
		init();
	}

	private void init() {	
		Bundle bundle = getArguments();
		if (bundle == null) {
			blankImageToast();
			activity.setMainFragmentWithOutAnim();
		} else {
			imagePath = bundle.getString("imagePath");
			if (imagePath == null) {
				blankImageToast();
				activity.setMainFragmentWithOutAnim();
			} else {
				// Decoded only as a tiny sample to check that the file is readable; the bitmap
				// itself is not kept.
				Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFile(imagePath, 10, 10);
				if (bitmap == null) {
					blankImageToast();
					activity.setMainFragmentWithOutAnim();
				}
			}
		}

		for (int id : btnIds) {
			activity.findViewById(id).setOnClickListener(this);
		}

		topImgView = activity.findViewById(R.id.top_image_view);
		effectGrid = activity.findViewById(R.id.effect_grid);

		thumbList = DrawableList.getImgListFromDrawble(activity, 21, "ef", false);
		// A selected position of -1 means no thumbnail is highlighted; the scroll listener sets it
		// back to -1.
		imageAdapter = new ImageAdapter(activity, thumbList,-1);
		effectGrid.setAdapter(imageAdapter);

		effectGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				gridCounter = position;
				// Slides the button in only when it is hidden, so tapping another thumbnail does
				// not replay the animation.
				if (activity.findViewById(R.id.next_btn).getVisibility() != View.VISIBLE) {
					Debug.showLogWithCustomTag(TAG, "called grid in not visibility");
					slideAnimationBottomToPosition(activity.findViewById(R.id.next_btn), 250);
				}
				imageAdapter.setSelectedPosition(position);
				imageAdapter.notifyDataSetChanged();
			}
		});

		effectGrid.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The scroll listener is called on every scroll state change, so once the button
				// shows, any scroll clears the choice and slides it away.
				if (activity.findViewById(R.id.next_btn).getVisibility() == View.VISIBLE) {
					imageAdapter.setSelectedPosition(-1);
					imageAdapter.notifyDataSetChanged();
					slideAnimationPositionToBottom(activity.findViewById(R.id.next_btn), 270);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		setXY();
	}

	private void setXY() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topImgView.getLayoutParams();
		layoutParams.height = (int) LayoutUtils.getPercentHeight(9);

		RelativeLayout.LayoutParams gridParams = (RelativeLayout.LayoutParams) effectGrid.getLayoutParams();
		// The grid width is set from getPercentWidth(80), truncated to an int.
		gridParams.width = (int) LayoutUtils.getPercentWidth(80);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.select_effect_fragment, container, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_btn:
			nextButton();
			break;

		default:
			break;
		}
	}
	
	private void nextButton(){
		Intent intent = new Intent(activity, EffectActivity.class);
		intent.putExtra("imagePath", imagePath);
		// gridCounter travels with the path, so the next screen knows which of the thumbnails was
		// chosen.
		intent.putExtra("gridCounter", gridCounter);
		startActivity(intent);
	}
	
	private void blankImageToast(){
		Toast.makeText(activity, getString(R.string.blank_image_toast), Toast.LENGTH_SHORT).show();
	}
	
	public void slideAnimationBottomToPosition(final View view, int duration) {
		// Starts one parent height below the view's place and moves up to it, with no sideways
		// motion.
		TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);

		slide.setDuration(duration);
		// An overshoot tension of 0.5 lets the button pass its place slightly before it settles.
		slide.setInterpolator(new OvershootInterpolator(0.5f));
		
		view.startAnimation(slide);
		// Made visible right as the animation starts, so the button first appears below its place
		// and rises into view.
		view.setVisibility(View.VISIBLE);
	}
	
	public void slideAnimationPositionToBottom(final View view, int duration) {
		// Moves the view from its place down by one parent height.
		TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
		
		slide.setDuration(duration);
		
		view.startAnimation(slide);
		view.setVisibility(View.GONE);
	}
}
