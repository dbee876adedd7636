package com.gamesdepot.paper.sketch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.gun0912.tedpermission.provider.TedPermissionProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as Android does and makes pictures for it to open.
 */
public class TestSupport {

	public static PaperBlendActivity launch() {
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

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
