/*
 * Drives the editor screen from the home screen onward and checks what its save, share, pencil and
 * new buttons do. Each test first calls openEditor, which picks a 40x30 gallery picture, chooses
 * an effect by grid position, presses Next and builds the activity that Next started. Because the
 * renderer draws on its own GL thread, openEditor and the share test wait on that thread before
 * they look at files or intents that a frame produces.
 */
package com.gamesdepot.paper.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.quarevex.MainFragment;
import com.utils.SaveImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectActivityTest {

	PaperBlendActivity home;

	/** Home, a 40x30 picture from the gallery, the given effect, Next: the editor opens. */
	EffectActivity openEditor(int effect) throws Exception {
		home = TestSupport.launch();
		TestSupport.openEffectScreen(home, TestSupport.picture("a.png", 40, 30));
		// Grid positions run from 0 to 20, so 0 is the first effect and 20 is the last.
		shadowOf((android.widget.GridView) home.findViewById(R.id.effect_grid)).performItemClick(effect);
		home.findViewById(R.id.next_btn).performClick();
		// Robolectric only records the intent that Next sent, so the editor is built from that
		// intent here.
		EffectActivity editor = Robolectric.buildActivity(EffectActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		// Waits for the GL thread to draw the first frames, so the renderer has the picture before
		// any button is pressed.
		TestSupport.finishFrames(editor.getGlsurfaceView());
		return editor;
	}

	@Test(timeout = 60000)
	public void lastEffectSavesAJpegOfThePicturesScaledSizeOnce() throws Exception {
		EffectActivity editor = openEditor(20);
		// Only one file may exist after two presses, so the second press must show a different
		// toast instead of writing again.
		editor.findViewById(R.id.save_btn).performClick();
		assertEquals(editor.getString(R.string.save_toast), ShadowToast.getTextOfLatestToast());
		editor.findViewById(R.id.save_btn).performClick();
		assertEquals(editor.getString(R.string.already_save_toast), ShadowToast.getTextOfLatestToast());

		File[] saved = TestSupport.galleryFolder(editor).listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".jpg"));
		// 40x30 scaled to the window's width of 320
		assertEquals(320, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
		// The height follows the same factor as the width: 320 / 40 = 8, and 30 × 8 = 240, which
		// keeps the 4:3 shape.
		assertEquals(240, BitmapFactory.decodeFile(saved[0].getPath()).getHeight());
	}

	@Test(timeout = 60000)
	public void firstEffectSavesAPngWhenTheFormatIsNotOne() throws Exception {
		EffectActivity editor = openEditor(0);
		// The value is written after the editor is open, so the expected .png holds only if the
		// save reads imgformat when the button is pressed.
		PreferenceManager.getDefaultSharedPreferences(editor).edit().putInt("imgformat", 2).commit();
		editor.findViewById(R.id.save_btn).performClick();
		File[] saved = TestSupport.galleryFolder(editor).listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".png"));
	}

	@Test(timeout = 60000)
	public void pencilButtonsSwitchTheRenderersMode() throws Exception {
		EffectActivity editor = openEditor(0);
		editor.findViewById(R.id.color_pencil).performClick();
		// isColorPencil is read by reflection, since the renderer is checked through its private
		// state.
		assertEquals(true, TestSupport.field(editor.renderer, "isColorPencil"));
		editor.findViewById(R.id.black_pencil).performClick();
		assertEquals(false, TestSupport.field(editor.renderer, "isColorPencil"));
	}

	@Test(timeout = 60000)
	public void shareSendsTheSketchWithTheSubject() throws Exception {
		EffectActivity editor = openEditor(0);
		editor.findViewById(R.id.share_btn).performClick();
		// Sharing needs a frame from the GL thread, so the chooser is looked for only after that
		// frame has run.
		TestSupport.finishFrames(editor.getGlsurfaceView());

		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(editor.getString(R.string.mail_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
		Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// SaveImage.imagePath holds the file that the share wrote, and the Uri sent out must end
		// in that file's name.
		assertTrue(SaveImage.imagePath.endsWith(".jpg"));
		assertTrue(new File(SaveImage.imagePath).length() > 0);
		assertEquals(new File(SaveImage.imagePath).getName(), image.getLastPathSegment());
	}

	@Test(timeout = 60000)
	public void newAsksFirstThenGoesHome() throws Exception {
		EffectActivity editor = openEditor(0);
		editor.findViewById(R.id.new_btn).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work that the dialog's positive button posted to the main looper.
		TestSupport.idle();

		assertTrue(editor.isFinishing());
		Intent intent = shadowOf(editor).getNextStartedActivity();
		// The intent sent home is built into a new activity, which must open on MainFragment.
		PaperBlendActivity again = Robolectric.buildActivity(PaperBlendActivity.class, intent).setup().get();
		assertTrue(TestSupport.shown(again) instanceof MainFragment);
	}
}
