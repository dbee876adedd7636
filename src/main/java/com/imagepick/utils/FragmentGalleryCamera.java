package com.imagepick.utils;

import android.content.Intent;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.utils.SaveImage;

import java.io.File;

/**
 * Starts the camera or the gallery for a result that the fragment receives.
 */
public class FragmentGalleryCamera {

	/**
	 * The photo goes to the temp file of SaveImage.getFilePath, except on the LG-P970, whose
	 * camera returns its Uri instead.
	 */
	public static void clickCameraAccept(Fragment fragment, String manufacturer, String model, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (!(manufacturer.equals("LGE") && model.equals("LG-P970"))) {
			File file = new File(SaveImage.getFilePath(fragment.getActivity(), "temp", "jpg", "temp"));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, SaveImage.getUri(fragment.getActivity(), file));
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		fragment.startActivityForResult(intent, requestCode);
	}

	public static void pickFromGallery(Fragment fragment, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		fragment.startActivityForResult(intent, requestCode);
	}
}
