/*
 * Robolectric tests that drive EditorFragment inside PaperBlendActivity: save, back before and
 * after a save, and new. Each test opens the editor on a 40 by 30 picture through TestSupport and
 * then clicks a button or presses back. It answers the latest dialog when one appears, then checks
 * the toast, the number of files in the gallery folder or the fragment shown.
 */
package com.gamesdepot.paper.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.quarevex.MainFragment;
import com.quarevex.SelectEffectFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * NATIVE mode runs real Android graphics code under Robolectric, so the bitmaps carry pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorFragmentTest {

	PaperBlendActivity activity;
	String path;

	/** EditorFragment shown in PaperBlendActivity for a picture, with its first frames drawn. */
	void showEditor() throws Exception {
		activity = TestSupport.launch();
		path = TestSupport.picture("a.png", 40, 30).getPath();
		TestSupport.showEditor(activity, path);
	}

	void answer(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		// Idling lets the work that the click posted, such as the fragment change, run before the
		// asserts.
		TestSupport.idle();
	}

	void assertEffectScreenForThePicture() {
		assertTrue(TestSupport.shown(activity) instanceof SelectEffectFragment);
		// The effect screen must come back with the same picture in its imagePath argument.
		assertEquals(path, TestSupport.shown(activity).getArguments().getString("imagePath"));
	}

	@Test(timeout = 60000)
	public void saveWritesTheSketch() throws Exception {
		showEditor();
		activity.findViewById(R.id.save_btn).performClick();
		assertEquals(activity.getString(R.string.save_toast), ShadowToast.getTextOfLatestToast());
		assertEquals(1, TestSupport.galleryFolder(activity).listFiles().length);
	}

	@Test(timeout = 60000)
	public void backUnsavedOffersToSaveThenShowsTheEffectScreen() throws Exception {
		showEditor();
		activity.onBackPressed();
		answer(DialogInterface.BUTTON_POSITIVE);
		// Yes saves before leaving, so exactly one file is in the gallery folder.
		assertEquals(1, TestSupport.galleryFolder(activity).listFiles().length);
		assertEffectScreenForThePicture();
	}

	@Test(timeout = 60000)
	public void backAfterSaveGoesWithoutAPrompt() throws Exception {
		showEditor();
		activity.findViewById(R.id.save_btn).performClick();
		// Clearing the shadow's record lets the null check below show that back raised no dialog
		// of its own.
		ShadowAlertDialog.reset();
		activity.onBackPressed();
		TestSupport.idle();
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertEffectScreenForThePicture();
	}

	@Test(timeout = 60000)
	public void newUnsavedAsksThenShowsHome() throws Exception {
		showEditor();
		activity.findViewById(R.id.new_btn).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(TestSupport.shown(activity) instanceof MainFragment);
	}
}
