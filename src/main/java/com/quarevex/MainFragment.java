/*
 * Home screen that takes a photo from the camera or gallery and moves on to effect selection.
 * Clicks start the camera or gallery request. onActivityResult turns the result into a file path
 * in imagePath and decodes a tiny sample into activity.thePic. openNextFragment switches to
 * SelectEffectFragment with that path only when thePic is non-null. The class also sizes and
 * places its header views from screen percentages, and it offers staggered slide animations for
 * lists of views.
 */
package com.quarevex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.gamesdepot.paper.sketch.PaperBlendActivity;
import com.gamesdepot.paper.sketch.R;
import com.imagepick.utils.FragmentGalleryCamera;
import com.imagepick.utils.GetUriPath;
import com.utility.utils.BitmapUtils;
import com.utils.Debug;
import com.utils.LayoutUtils;
import com.utils.SaveImage;
import com.utils.StaticUtils;

import java.io.InputStream;
import java.util.ArrayList;

public class MainFragment extends Fragment implements View.OnClickListener {

	String TAG = "MainFragment";
	PaperBlendActivity activity;
	ImageView topImgView, imageView, tapeImgView, textLogoImage;
	View shareAppLayout, animShareAppLayout;
	/**
	 * Holds this fragment for the gallery and camera helpers, which take a Fragment to deliver the
	 * result back to onActivityResult.
	 */
	Fragment fragment;

	int[] btnIds = { R.id.camera_btn, R.id.gallery_btn, R.id.share_app_btn, R.id.rate_btn, R.id.more_btn };
	String imagePath = null;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		activity = (PaperBlendActivity) getActivity();
		activity.initAd();
		fragment = this;
		init();
		activity.setTedPermission();
	}

	private void init() {
		for (int id : btnIds) {
			activity.findViewById(id).setOnClickListener(this);
		}
		topImgView = activity.findViewById(R.id.top_image_view);
		tapeImgView = activity.findViewById(R.id.main_tap);
		textLogoImage = activity.findViewById(R.id.text_logo_img);
		imageView = activity.findViewById(R.id.image_view);

		shareAppLayout = activity.findViewById(R.id.share_app_layout);
		animShareAppLayout = activity.findViewById(R.id.anim_share_app_layout);

		setXY();
	}

	private void setXY() {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topImgView.getLayoutParams();
		// The header height comes from getPercentHeight(9), truncated to an int.
		layoutParams.height = (int) LayoutUtils.getPercentHeight(9);

		LayoutUtils.setXY(tapeImgView, 0, LayoutUtils.getPercentHeight(6));
		LayoutUtils.setXY(textLogoImage, 0, LayoutUtils.getPercentHeight(1));

		// Measured by hand because no layout pass has run yet in onViewCreated, so the view has no
		// laid-out height to read.
		imageView.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int imageViewHeight = imageView.getMeasuredHeight();

		// The share layout sits just below the image view, offset by its measured height plus one
		// percent of screen height.
		LayoutUtils.setXY(shareAppLayout, 0, imageViewHeight + LayoutUtils.getPercentHeight(1));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_fragment, container, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_btn:
			// Device manufacturer and model are passed along here and checked again when the
			// result comes back.
			FragmentGalleryCamera.clickCameraAccept(fragment, activity.manufacturer, activity.model, StaticUtils.FROM_CAMERA);
			break;
		case R.id.gallery_btn:
			FragmentGalleryCamera.pickFromGallery(fragment, StaticUtils.FROM_GALLERY);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == StaticUtils.FROM_CAMERA) {
				// For this one device the photo is read through the URI in the result; on every
				// other device it is read from the temporary file path built by
				// SaveImage.getFilePath.
				if (activity.manufacturer.equals("LGE") && activity.model.equals("LG-P970")) {
					Uri selectedImage = data.getData();
					imagePath = GetUriPath.getRealPathFromURI(activity, selectedImage);
				} else {
					imagePath = SaveImage.getFilePath(activity, "temp", "jpg", "temp");
				}
				// The 10x10 request gives only a tiny sample, used to check that the file decodes;
				// openNextFragment goes on only if it is non-null.
				activity.thePic = BitmapUtils.decodeSampledBitmapFromFile(imagePath, 10, 10);
				openNextFragment();

			} else if (requestCode == StaticUtils.FROM_GALLERY) {
				Debug.showLogWithCustomTag(TAG, "in gallery");
				Uri selectedImage = data.getData();
				try {
					// An exception here switches to the fallback below, which decodes the content
					// stream instead of resolving a file path.
					imagePath = GetUriPath.getRealPathFromURI(activity, selectedImage);
				} catch (Exception e) {
					// Fall back to decoding the stream and saving a temporary copy
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();

						InputStream input = activity.getContentResolver().openInputStream(selectedImage);

						Bitmap unRotatedBitmap = BitmapFactory.decodeStream(input, null, options);
						input.close();
                        
                        // The decoded bitmap is written as PNG at quality 100, and its path is
                        // then read back from the static SaveImage.imagePath.
                        SaveImage.saveTemporaryImage1(activity, unRotatedBitmap, "temp", "temp", "bin", Bitmap.CompressFormat.PNG, 100, true);
                        imagePath = SaveImage.imagePath;
					} catch (Exception e1) {
						e1.printStackTrace();
						// Nothing was picked, so an earlier pick must not open in its place.
						imagePath = null;
						activity.thePic = null;
					}
				}
				// When both ways fail, imagePath is null and only the toast is shown.
				if (imagePath != null) {
					activity.thePic = BitmapUtils.decodeSampledBitmapFromFile(imagePath, 10, 10);
				} else {
					Toast.makeText(activity, getString(R.string.blank_image_toast), Toast.LENGTH_SHORT).show();
				}
				Debug.showLogWithCustomTag(TAG, "in gallery", imagePath);
				
				// Called on failure too; openNextFragment does nothing when thePic is null.
				openNextFragment();
			}
		}
	}
	
	/**
	 * The screen switch is posted, so it runs on a later main-looper pass after onActivityResult
	 * has returned.
	 */
	private void openNextFragment(){
		if (activity.thePic != null) {
			Handler handler = new Handler();
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					Debug.showLogWithCustomTag(TAG, "in handler", imagePath);

					SelectEffectFragment frag = new SelectEffectFragment();
					Bundle bundle = new Bundle();
					bundle.putString("imagePath", imagePath);
					frag.setArguments(bundle);
					FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
					activity.changeScreen(frag, transaction, "orthoEditorFragment");
				}
			});
		}
		
	}

	/**
	 * Counter shared by both sequence methods; each resets it to 1 and advances it once per view.
	 */
	int i;

	/**
	 * View n (from 1) starts after n * staggerDelay, e.g. with a delay of 100 the views start at
	 * 100, 200 and 300 ms. Each slides in from one own width to the left. Each listener keeps its
	 * view's number, so only the last view's end is logged.
	 */
	public void sequenceLeftToPositionAnim(final ArrayList<View> viewList, int duration, int staggerDelay) {
		this.i = 1;
		for (final View v : viewList) {
			// The listener runs after the loop has moved i on, so it keeps its own copy of this
			// view's number.
			final int n = i;
			TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			slide.setStartOffset(i * staggerDelay);
			slide.setDuration(duration);
			slide.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (n >= viewList.size()) {
						Debug.showLogWithCustomTag(TAG, "at end");
					}
				}
			});
			v.startAnimation(slide);
			i++;
		}
	}

	/**
	 * Reverse of the method above: view n slides left by its own width starting at n *
	 * staggerDelay, e.g. 100, 200, 300 ms for a delay of 100.
	 */
	public void sequencePositionToLeftAnim(final ArrayList<View> viewList, int duration, int staggerDelay) {
		this.i = 1;
		for (final View v : viewList) {
			TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			slide.setStartOffset(i * staggerDelay);
			slide.setDuration(duration);
			slide.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Hidden at the end because the translation is not kept once the animation
					// finishes, and without this the view would jump back to its old place.
					v.setVisibility(View.GONE);

					if (i >= viewList.size()) {
					}
				}
			});
			v.startAnimation(slide);
			i++;
		}
	}
}
