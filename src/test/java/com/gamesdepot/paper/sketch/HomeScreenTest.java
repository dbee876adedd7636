/*
 * Checks how the home screen turns a camera photo or a gallery pick into the path that the effect
 * screen gets, and what happens on a cancelled or unreadable pick. start registers PathProvider
 * and launches the activity before each test. Gallery picks go through pickFromGallery or
 * TestSupport.openEffectScreen, and both feed the pick back as an activity result and then run the
 * main looper.
 */
package com.gamesdepot.paper.sketch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.quarevex.MainFragment;
import com.quarevex.SelectEffectFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {

	/** A gallery whose Uris give the file path: content://pictures/<path>. */
	public static class PathProvider extends ContentProvider {

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// A single DATA column with a single row, so a lookup of the picture's file path gets
			// the Uri's own path.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { uri.getPath() });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Returns true so the provider counts as loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	PaperBlendActivity activity;

	@Before
	public void start() throws Exception {
		Robolectric.setupContentProvider(PathProvider.class, "pictures");
		activity = TestSupport.launch();
	}

	@Test
	public void asksForTheCameraAndStoragePermissions() {
		// Launching starts the permission request at once, so it is the first started activity.
		Intent request = shadowOf(activity).getNextStartedActivity();
		assertEquals(TedPermissionActivity.class.getName(), request.getComponent().getClassName());
		assertArrayEquals(new String[] { "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
				"android.permission.WRITE_EXTERNAL_STORAGE" }, request.getStringArrayExtra("permissions"));
		assertTrue(TestSupport.shown(activity) instanceof MainFragment);
	}

	@Test
	public void galleryPictureWithAPathOpensTheEffectScreen() throws Exception {
		File picture = TestSupport.picture("path.png", 40, 30);
		// A file path starts with "/", so the Uri's path is exactly the file's path.
		pickFromGallery(Uri.parse("content://pictures" + picture.getPath()));
		// With a readable path, the effect screen gets the original file and no copy.
		assertEquals(picture.getPath(), TestSupport.shown(activity).getArguments().getString("imagePath"));
	}

	@Test
	public void galleryPictureWithOnlyAStreamIsCopiedAndOpened() throws Exception {
		File picture = TestSupport.picture("stream.png", 40, 30);
		String path = TestSupport.openEffectScreen(activity, picture);
		assertNotEquals(picture.getPath(), path);
		Bitmap copy = BitmapFactory.decodeFile(path);
		assertEquals(40, copy.getWidth());
		assertEquals(30, copy.getHeight());
	}

	@Test
	public void unreadableGalleryPickShowsTheToastAndStays() {
		Uri uri = Uri.parse("content://stream/2");
		// The stream holds text bytes, which do not decode as a picture.
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("text".getBytes()));
		pickFromGallery(uri);
		assertEquals(activity.getString(R.string.blank_image_toast), ShadowToast.getTextOfLatestToast());
		assertTrue(TestSupport.shown(activity) instanceof MainFragment);
	}

	@Test
	public void cancelledPickChangesNothing() {
		activity.findViewById(R.id.gallery_btn).performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		TestSupport.idle();
		assertTrue(TestSupport.shown(activity) instanceof MainFragment);
		assertNull(activity.thePic);
	}

	@Test
	public void cameraPhotoOpensTheEffectScreen() throws Exception {
		// The FileProvider is made from the manifest's entry, so the camera's output Uri can be
		// opened for writing below.
		Robolectric.buildContentProvider(FileProvider.class).create(activity.getPackageManager()
				.resolveContentProvider("com.gamesdepot.paper.sketch.fileprovider", PackageManager.GET_META_DATA));
		activity.findViewById(R.id.camera_btn).performClick();
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The camera app writes the photo to the Uri it was given.
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
			out.write(Files.readAllBytes(TestSupport.picture("photo.png", 40, 30).toPath()));
		}
		// The result data is null, as with a camera that writes only to EXTRA_OUTPUT, so the
		// activity must find the photo through the Uri it handed out.
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		TestSupport.idle();

		String path = TestSupport.shown(activity).getArguments().getString("imagePath");
		assertEquals(40, BitmapFactory.decodeFile(path).getWidth());
	}

	/**
	 * Presses the gallery button, checks that a pick intent was sent, and answers it with
	 * RESULT_OK and the given Uri.
	 */
	private void pickFromGallery(Uri picked) {
		activity.findViewById(R.id.gallery_btn).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		TestSupport.idle();
	}
}
