package com.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes images to the gallery or to temporary files, and shares them. Temporary files that other
 * apps read (the camera's photo, a shared image) go through the app's FileProvider.
 */
public class SaveImage {

	/** The file that the last save wrote. */
	public static String imagePath;

	/**
	 * Into the pictures folder folderName, where the gallery shows it.
	 */
	public static void saveInGalleryImage(Context context, Bitmap bitmap, String fileName, String folderName,
			String extension, Bitmap.CompressFormat format, int quality, boolean addTime) throws IOException {
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		save(new File(pictures, folderName), bitmap, fileName, extension, format, quality, addTime);
		MediaScannerConnection.scanFile(context, new String[] { imagePath }, null, null);
	}

	/**
	 * Into the shared cache folder, for sharing.
	 */
	public static void saveTemporaryImage(Context context, Bitmap bitmap, String fileName, String folderName,
			String extension, Bitmap.CompressFormat format, int quality, boolean addTime) throws IOException {
		save(new File(context.getExternalCacheDir(), folderName), bitmap, fileName, extension, format, quality, addTime);
	}

	/**
	 * Into the app's private cache, for a copy that only this app reads.
	 */
	public static void saveTemporaryImage1(Context context, Bitmap bitmap, String fileName, String folderName,
			String extension, Bitmap.CompressFormat format, int quality, boolean addTime) throws IOException {
		save(new File(context.getCacheDir(), folderName), bitmap, fileName, extension, format, quality, addTime);
	}

	/**
	 * The path of fileName.extension in the shared cache folder folderName, which is made.
	 */
	public static String getFilePath(Context context, String fileName, String extension, String folderName) {
		File folder = new File(context.getExternalCacheDir(), folderName);
		folder.mkdirs();
		return new File(folder, fileName + "." + extension).getPath();
	}

	public static Uri getUri(Context context, File file) {
		return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
	}

	public static void shareImage(Context context, String path, String subject) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, getUri(context, new File(path)));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(Intent.createChooser(intent, subject));
	}

	/**
	 * addTime puts the time in the name, so that a save keeps the earlier ones.
	 */
	private static void save(File folder, Bitmap bitmap, String fileName, String extension,
			Bitmap.CompressFormat format, int quality, boolean addTime) throws IOException {
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new IOException("Cannot make " + folder);
		}
		String name = addTime ? fileName + "_" + System.currentTimeMillis() : fileName;
		File file = new File(folder, name + "." + extension);
		try (OutputStream output = new FileOutputStream(file)) {
			if (!bitmap.compress(format, quality, output)) {
				throw new IOException("Cannot write " + file);
			}
		}
		imagePath = file.getPath();
	}
}
