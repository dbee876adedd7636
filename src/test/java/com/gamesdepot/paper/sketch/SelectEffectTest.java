/*
 * Checks the effect-choice screen: the grid, the Next button that appears only after a choice, and
 * the intent to the editor that carries the picture path and the grid position. It also checks
 * that this screen falls back to home with a toast when its arguments hold no usable picture.
 */
package com.gamesdepot.paper.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.quarevex.MainFragment;
import com.quarevex.SelectEffectFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectEffectTest {

	@Test
	public void lastEffectAndNextStartTheEditor() throws Exception {
		PaperBlendActivity activity = TestSupport.launch();
		String path = TestSupport.openEffectScreen(activity, TestSupport.picture("a.png", 40, 30));
		GridView grid = activity.findViewById(R.id.effect_grid);
		// The grid holds 21 effects, at positions 0 to 20.
		assertEquals(21, grid.getAdapter().getCount());
		assertEquals(View.GONE, activity.findViewById(R.id.next_btn).getVisibility());

		shadowOf(grid).performItemClick(20);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.next_btn).getVisibility());
		activity.findViewById(R.id.next_btn).performClick();

		Intent editor = shadowOf(activity).getNextStartedActivity();
		assertEquals(EffectActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(path, editor.getStringExtra("imagePath"));
		// The chosen position goes to the editor as gridCounter; -1 is the value returned when the
		// extra is absent.
		assertEquals(20, editor.getIntExtra("gridCounter", -1));
	}

	@Test
	public void missingOrUnreadablePictureGoesBackHome() throws Exception {
		// The text file sits in the same folder as a real picture, so only its content makes it
		// unreadable.
		File text = new File(TestSupport.picture("a.png", 4, 4).getParentFile(), "a.txt");
		try (FileWriter writer = new FileWriter(text)) {
			writer.write("not a picture");
		}
		Bundle noPath = new Bundle();
		Bundle unreadable = new Bundle();
		unreadable.putString("imagePath", text.getPath());
		PaperBlendActivity activity = TestSupport.launch();
		// Three failing cases: no arguments at all, arguments without imagePath, and a path to a
		// file that is not a picture.
		for (Bundle arguments : new Bundle[] { null, noPath, unreadable }) {
			SelectEffectFragment fragment = new SelectEffectFragment();
			fragment.setArguments(arguments);
			// Cleared on each pass, so the toast that is checked comes from this fragment.
			ShadowToast.reset();
			activity.changeScreen(fragment, activity.getSupportFragmentManager().beginTransaction(), "select");
			TestSupport.idle();
			assertEquals(activity.getString(R.string.blank_image_toast), ShadowToast.getTextOfLatestToast());
			assertTrue(TestSupport.shown(activity) instanceof MainFragment);
		}
	}
}
