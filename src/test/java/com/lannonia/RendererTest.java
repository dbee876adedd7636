/*
 * Drives each of the two renderers by hand in the order the GL thread uses and checks their
 * textures, frame buffers, mesh position and camera matrix. checkPasses holds the shared sequence,
 * and the two tests differ only in what owns the renderer: an EditorFragment or an EffectActivity.
 * Renderer members are reached by reflection, through call and TestSupport.field.
 */
package com.lannonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.Matrix;

import com.gamesdepot.paper.sketch.EffectActivity;
import com.gamesdepot.paper.sketch.PaperBlendActivity;
import com.gamesdepot.paper.sketch.R;
import com.gamesdepot.paper.sketch.TestSupport;
import com.utility.utils.FrameBuffer;
import com.utility.utils.OrthoTexture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.FloatBuffer;

/**
 * Each renderer on Robolectric's GLES20, driven as the GL thread drives it: a 1080x1920 surface
 * and an 800x600 picture, the figures of the renderers' comments.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RendererTest {

	@Test(timeout = 60000)
	public void fragmentRendererDrawsAllPassesAtThePicturesSize() throws Exception {
		PaperBlendActivity activity = TestSupport.launch();
		String path = TestSupport.picture("a.png", 40, 30).getPath();
		// showEditor supplies a fragment that is already on screen, with its first frames drawn.
		checkPasses(new FragmentImageRender(TestSupport.showEditor(activity, path)));
	}

	@Test(timeout = 60000)
	public void activityRendererDrawsAllPassesAtThePicturesSize() throws Exception {
		Intent intent = new Intent().putExtra("imagePath", TestSupport.picture("a.png", 40, 30).getPath());
		EffectActivity activity = Robolectric.buildActivity(EffectActivity.class, intent).setup().get();
		// The activity gets only imagePath, so gridCounter is left to the activity's default.
		checkPasses(new EffectActivityRender(activity));
	}

	/**
	 * Surface created, then sized, then overlay, picture and texture set up: the buffers and mesh
	 * depend on the surface size and the picture size being known.
	 */
	void checkPasses(GLRenderer renderer) throws Exception {
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 1080, 1920);
		call(renderer, "createOverlayTexture", R.drawable.p1);
		call(renderer, "setBmp", Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888));
		call(renderer, "initTexture");
		assertPictureSize(renderer, 800, 600);
		// 540 - 400, 960 - 300
		assertMeshAt(renderer, 140, 660);

		// The save comes after the fourth pass, inside the final buffer.
		call(renderer, "setSaveImage", true);
		renderer.onDrawFrame(null);
		// A frame drawn with setSaveImage(true) leaves imageSaveFlag at 1.
		assertEquals(1, TestSupport.field(renderer, "imageSaveFlag"));
		float[] combined = (float[]) TestSupport.field(TestSupport.field(renderer, "camera"), "combined");
		// The combined matrix maps pixel corners to clip corners: (0,0) goes to (-1,-1) and
		// (1080,1920) goes to (1,1).
		assertCorner(combined, 0, 0, -1, -1);
		assertCorner(combined, 1080, 1920, 1, 1);

		Object sketchBuffer = TestSupport.field(renderer, "sketchFrameBuffer");
		call(renderer, "setBmp", Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
		call(renderer, "initTexture");
		// A picture of a new size must rebuild the sketch buffer instead of reusing the old one.
		assertNotSame(sketchBuffer, TestSupport.field(renderer, "sketchFrameBuffer"));
		assertPictureSize(renderer, 400, 300);
		// Centred as before: 540 - 200 = 340 and 960 - 150 = 810.
		assertMeshAt(renderer, 340, 810);
	}

	static void assertPictureSize(GLRenderer renderer, int width, int height) throws Exception {
		OrthoTexture main = (OrthoTexture) TestSupport.field(renderer, "mainTexture");
		assertEquals(width, main.getWidth());
		assertEquals(height, main.getHeight());
		// The main texture and all four frame buffers must match the picture's size; the names
		// must match the renderer's fields exactly.
		for (String name : new String[] { "sketchFrameBuffer", "overalayFrameBuffer", "finalFrameBuffer", "colorFrameBuffer" }) {
			OrthoTexture color = ((FrameBuffer) TestSupport.field(renderer, name)).getColorBufferTexture();
			assertEquals(name, width, color.getWidth());
			assertEquals(name, height, color.getHeight());
		}
	}

	static void assertMeshAt(GLRenderer renderer, float x, float y) throws Exception {
		FloatBuffer vertices = (FloatBuffer) TestSupport.field(TestSupport.field(renderer, "mainMesh"), "vertices");
		// The first vertex is the mesh's corner, compared with a delta of 0, so it must match
		// exactly.
		assertEquals(x, vertices.get(0), 0);
		assertEquals(y, vertices.get(1), 0);
	}

	static void assertCorner(float[] combined, float x, float y, float clipX, float clipY) {
		float[] clip = new float[4];
		// The matrix is taken as column-major and the point as (x, y, 0, 1); only x and y are
		// checked.
		Matrix.multiplyMV(clip, 0, combined, 0, new float[] { x, y, 0, 1 }, 0);
		assertEquals(clipX, clip[0], 1e-5);
		assertEquals(clipY, clip[1], 1e-5);
	}

	static void call(Object target, String name, Object... args) throws Exception {
		// getMethods lists public methods, inherited ones included, and the first one matching by
		// name and argument count is called, whatever its parameter types.
		for (java.lang.reflect.Method method : target.getClass().getMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == args.length) {
				method.invoke(target, args);
				return;
			}
		}
		throw new NoSuchMethodException(name);
	}
}
