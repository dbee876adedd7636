package com.imagepick.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file behind a content Uri.
 */
public class GetUriPath {

	/**
	 * Throws when the provider gives no file path for the Uri.
	 */
	public static String getRealPathFromURI(Activity activity, Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		try (Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null)) {
			int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			String path = cursor.getString(column);
			if (path == null) {
				throw new IllegalArgumentException("No file path for " + uri);
			}
			return path;
		}
	}
}
