package com.gamesdepot.paper.sketch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.quarevex.EditorFragment;
import com.gun0912.tedpermission.provider.TedPermissionProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android does and makes pictures for it to open.
 */
public class TestSupport {

	public static PaperBlendActivity launch() throws ReflectiveOperationException {
		// FileProvider keeps each authority's folders for the process, and each test has new ones.
		((Map<?, ?>) field(new FileProvider(), "sCache")).clear();
		// Android makes the manifest's providers at start; Robolectric leaves that to the caller.
		Robolectric.setupContentProvider(TedPermissionProvider.class, "com.gamesdepot.paper.sketch.tedpermissionprovider");
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return Robolectric.buildActivity(PaperBlendActivity.class, launch).setup().get();
	}

	/** A PNG picture of the given size, half red and half blue. */
	public static File picture(String name, int width, int height) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.RED);
		canvas.clipRect(0, height / 2, width, height);
		canvas.drawColor(Color.BLUE);
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The fragment that PaperBlendActivity shows. */
	public static Fragment shown(PaperBlendActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** Picks the picture from the gallery as a stream; returns the path that the effect screen got. */
	public static String openEffectScreen(PaperBlendActivity activity, File picture) throws IOException {
		Uri uri = Uri.parse("content://stream/" + picture.getName());
		shadowOf(activity.getContentResolver()).registerInputStream(uri, new FileInputStream(picture));
		activity.findViewById(R.id.gallery_btn).performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(uri));
		idle();
		return shown(activity).getArguments().getString("imagePath");
	}

	/** EditorFragment shown for the picture with the last effect, its first frames drawn. */
	public static EditorFragment showEditor(PaperBlendActivity activity, String path) throws InterruptedException {
		Bundle arguments = new Bundle();
		arguments.putString("imagePath", path);
		arguments.putInt("gridCounter", 20);
		EditorFragment editor = new EditorFragment();
		editor.setArguments(arguments);
		activity.changeScreen(editor, activity.getSupportFragmentManager().beginTransaction(), "editor");
		idle();
		finishFrames(editor.getGlsurfaceView());
		return editor;
	}

	/** Waits until the GL thread has drawn every frame asked for so far. */
	public static void finishFrames(GLSurfaceView view) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		view.queueEvent(done::countDown);
		done.await(20, TimeUnit.SECONDS);
	}

	/** Where saves land: the pictures folder named after the app. */
	public static File galleryFolder(Context context) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				context.getString(R.string.app_name));
	}

	public static Object field(Object owner, String name) throws ReflectiveOperationException {
		for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch (NoSuchFieldException e) {
				if (type.getSuperclass() == null) {
					throw e;
				}
			}
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
