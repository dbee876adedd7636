/*
 * Turns a bitmap into a sketch-style image through a chain of offscreen passes, then draws the
 * result centered over a gray background. Callers queue GL work with runOnDraw, and draw runs that
 * work before each frame. Each frame the sketch shader writes into sketchFrameBuffer. That result
 * is copied into overalayFrameBuffer and screen-blended with the original into colorFrameBuffer.
 * The overlay texture is then combined with either the color or the sketch result in
 * finalFrameBuffer, which is drawn on screen. create must compile the shaders and resize must
 * store the surface size before initTexture builds meshes, and setBmp must supply the bitmap
 * first.
 */
package com.lannonia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.opengl.GLES20;

import com.quarevex.EditorFragment;
import com.utility.utils.BitmapUtils;
import com.utility.utils.FrameBuffer;
import com.utility.utils.Mesh2;
import com.utility.utils.OrthoShaderProgram;
import com.utility.utils.OrthoTexture;
import com.utility.utils.OrthographicCamera;
import com.utility.utils.RawResourceReader;
import com.utility.utils.VertexAttribute;
import com.utils.LayoutUtils;

import java.util.LinkedList;
import java.util.Queue;

public class FragmentImageRender extends GLRenderer {

	String TAG = "OtherRender";
	OrthographicCamera camera;
	OrthoTexture bgTexture, mainTexture, overlayTexture;
	private FrameBuffer sketchFrameBuffer, overalayFrameBuffer,
			finalFrameBuffer, colorFrameBuffer;
	OrthoShaderProgram sketchShader;
	private OrthoShaderProgram simpleShader;
	private OrthoShaderProgram normalShader;
	private OrthoShaderProgram multiTextureShader;
	private OrthoShaderProgram blendScreenShader;

	Mesh2 mainMesh, bgMesh;
	private Mesh2 overlayFrameBufferMesh, sketchBufferMesh;
	/**
	 * One-shot requests: draw clears each flag right after it reads the composed image, so each
	 * request saves or shares once.
	 */
	private boolean isSaveImage = false;
	private boolean isShareImage = false;
	Bitmap bmp;
	/**
	 * Size of mainTexture in pixels; it sizes all four framebuffers and is the camera viewport
	 * during the offscreen passes.
	 */
	int meshWidth, meshHeight;
	float texCordX;
	String vsh;
	EditorFragment ctx;
	boolean isColorPencil = false;

	/**
	 * Surface size from resize; used for the on-screen viewport and for centering mainMesh.
	 */
	int width, height;

	public void setSaveImage(boolean isSaveImage) {
		this.isSaveImage = isSaveImage;
	}

	public void setShareImage(boolean isShareImage) {
		this.isShareImage = isShareImage;
	}

	public void setColorPencil(boolean isColorPencil) {
		this.isColorPencil = isColorPencil;
	}

	public FragmentImageRender(EditorFragment ctx) {
		this.ctx = ctx;
		// Work that needs a current GL context is handed from other threads through this queue and
		// drained at the start of draw.
		mRunOnDraw = new LinkedList<>();
	}
	
	 public Queue<Runnable> mRunOnDraw;

	@Override
	public synchronized void draw() {

		GLES20.glClearColor(1, 1, 1, 1);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);	

		// Queued tasks run before anything is rendered, so a texture created by a task is already
		// used in the same frame.
		synchronized (mRunOnDraw) {
            while (!mRunOnDraw.isEmpty()) {
                mRunOnDraw.poll().run();
            }
        }

		// Offscreen passes work in texture pixels: for an 800x600 bitmap the camera sits at (400,
		// 300), so quads built at (0, 0) with the texture size fill each buffer exactly.
		if (camera != null)
			updateCamera(camera, meshWidth, meshHeight);

		if (bgTexture != null && bgMesh != null && normalShader != null
				&& camera != null)
			renderMesh(bgMesh, bgTexture, camera, normalShader);

		// Until an overlay texture exists the whole chain is skipped, and the final step still
		// draws whatever finalFrameBuffer last held.
		if (sketchFrameBuffer != null && overlayTexture != null) {
			sketchFrameBuffer.begin();
			renderMesh(sketchBufferMesh, mainTexture, camera, sketchShader);
			sketchFrameBuffer.end(0, 0, width, height);

			overalayFrameBuffer.begin();
			renderMesh(overlayFrameBufferMesh, sketchFrameBuffer
					.getColorBufferTexture(), camera, simpleShader);
			overalayFrameBuffer.end(0, 0, width, height);

			colorFrameBuffer.begin();
			blendScreenShader.begin();
			// The original image goes on unit 1 and the processed sketch on unit 0; the sampler
			// uniforms below must name the same unit numbers.
			mainTexture.bind(1);
			overalayFrameBuffer.getColorBufferTexture().bind(0);

			blendScreenShader.setUniformi("baseTexture", 1);
			blendScreenShader.setUniformi("blurTexture", 0);
			blendScreenShader.setUniformMatrix("combined", camera.combined);
			overlayFrameBufferMesh.render(blendScreenShader,
					GLES20.GL_TRIANGLE_STRIP);
			blendScreenShader.end();
			colorFrameBuffer.end(0, 0, width, height);

			// Adding Sketch Overlay
			finalFrameBuffer.begin();
			multiTextureShader.begin();

			// Color-pencil mode layers the overlay over the screen-blended color result; otherwise
			// it uses the plain sketch.
			if (isColorPencil)
				colorFrameBuffer.getColorBufferTexture().bind(1);
			else
				sketchFrameBuffer.getColorBufferTexture().bind(1);

			overlayTexture.bind(0);

			multiTextureShader.setUniformi("u_overlay", 0);
			multiTextureShader.setUniformi("u_texture", 1);
			multiTextureShader.setUniformMatrix("combined", camera.combined);
			overlayFrameBufferMesh.render(multiTextureShader,
					GLES20.GL_TRIANGLE_STRIP);
			multiTextureShader.end();

			// The pixels are read while finalFrameBuffer is still bound, so the saved image is the
			// composed meshWidth x meshHeight result rather than the screen.
			if (isSaveImage) {
				boolean saved = GLScreenImage.saveBitmap(ctx.activity, meshWidth, meshHeight);
				isSaveImage = false;
				
				// A thread waiting on ctx is woken and sees imageSaveFlag: 1 when the image was
				// saved, else 0.
				imageSaveFlag = saved ? 1 : 0;
				
				// notify needs ctx's monitor, and the flag is set before the waiting thread is
				// woken.
				synchronized (ctx) {
					ctx.notify();
				}
			}
			if (isShareImage) {
				GLScreenImage.shareBitmap(ctx.activity, meshWidth, meshHeight);
				isShareImage = false;
			}
			finalFrameBuffer.end(0, 0, width, height);
		}

		// The viewport switches back to the surface size, so mainMesh, placed in surface
		// coordinates, lands centered on screen.
		if (camera != null)
			updateCamera(camera, width, height);
		if (mainMesh != null && finalFrameBuffer != null && camera != null)
			renderMesh(mainMesh, finalFrameBuffer.getColorBufferTexture(),
					camera, normalShader);
	}

	/**
	 * Queues a window-sized gray bitmap as the background texture and a quad covering the window;
	 * normalShader must already exist when the task runs.
	 */
	public void createBg() {
		runOnDraw(new Runnable() {
			
			@Override
			public void run() {
				Bitmap tempBmp = Bitmap.createBitmap(LayoutUtils.getWindowWidth(), LayoutUtils.getWindowHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(tempBmp);
                canvas.drawColor(Color.parseColor("#cfcfcf"));
				bgTexture = new OrthoTexture(tempBmp, true);

				bgMesh = getMesh(0, 0, LayoutUtils.getWindowWidth(), LayoutUtils.getWindowHeight(), normalShader);
			}
		});
		
		ctx.requestRender();
	}

	/**
	 * The first call with a bitmap builds the camera, textures, meshes and buffers. Later calls
	 * dispose the old texture and buffers and rebuild them from the current bmp and size. With no
	 * bitmap and no texture it does nothing.
	 */
	public void initTexture() {
		if (bmp != null && mainTexture == null) {

			camera = new OrthographicCamera(width, height);

			textureCreate();

			createBuffers();
		} else if (mainTexture != null) {
			mainTexture.dispose();
			textureCreate();

			sketchFrameBuffer.dispose();
			overalayFrameBuffer.dispose();
			finalFrameBuffer.dispose();
			colorFrameBuffer.dispose();
			createBuffers();
		}
	}

	/**
	 * Callers block while a frame is drawing because both methods lock the renderer. The decoded
	 * overlay is sampled down toward 500x500, and the old overlay is disposed on the GL thread
	 * before it is replaced.
	 */
	public synchronized void createOverlayTexture(final int overlayImage) {
		
		runOnDraw(new Runnable() {
			
			@Override
			public void run() {
				Bitmap overlayBmp = BitmapUtils
						.decodeSampledBitmapFromResource(ctx.activity, overlayImage, 500, 500);

				if (overlayTexture != null) {
					overlayTexture.dispose();
					overlayTexture = null;
				}

				overlayTexture = new OrthoTexture(overlayBmp, true);
			}
		});
		
		ctx.requestRender();
	}

	private void textureCreate() {

		mainTexture = new OrthoTexture(bmp, false);

		meshWidth = mainTexture.getWidth();
		meshHeight = mainTexture.getHeight();

		// Centering uses integer halves: a 1080x1920 surface and an 800x600 texture put mainMesh
		// at (140, 660).
		mainMesh = getMesh((width / 2) - (meshWidth / 2),
				(height / 2) - (meshHeight / 2),
				meshWidth, meshHeight, sketchShader);

		sketchBufferMesh = getMesh(0, 0, meshWidth, meshHeight,
				simpleShader);
		overlayFrameBufferMesh = getMesh(0, 0, meshWidth,
				meshHeight, simpleShader);
	}

	/**
	 * All four buffers match the texture size and have no depth attachment, so every pass maps
	 * pixels one to one.
	 */
	private void createBuffers() {

		sketchFrameBuffer = new FrameBuffer(FrameBuffer.Format.RGBA, meshWidth, meshHeight,
				false);
		overalayFrameBuffer = new FrameBuffer(FrameBuffer.Format.RGBA, meshWidth,
				meshHeight, false);
		finalFrameBuffer = new FrameBuffer(FrameBuffer.Format.RGBA, meshWidth, meshHeight,
				false);
		colorFrameBuffer = new FrameBuffer(FrameBuffer.Format.RGBA, meshWidth, meshHeight,
				false);

	}

	/**
	 * Builds a textured quad drawn as a triangle strip; attribute locations are fetched from sp,
	 * so that shader must already be compiled.
	 */
	private Mesh2 getMesh(int x, int y, int width, int height, OrthoShaderProgram sp) {

		// usage id 4 = texture coordinates
		VertexAttribute positionAttribute = new VertexAttribute(
				VertexAttribute.POSITION, 2, "a_position");
		VertexAttribute textureCoordAttribute = new VertexAttribute(
				4, 2, "a_texCoords");

		VertexAttribute[] vertexArray = new VertexAttribute[] {
				positionAttribute, textureCoordAttribute };

		Mesh2 mesh = new Mesh2(4, 3, vertexArray);

		mesh.setVertices(mesh.getPlaneVertices(x, y, width,
				height));
		mesh.setTexCoords(mesh.getPlaneTexCoords());

		mesh.fetchAttributes(sp);
		return mesh;
	}

	private void updateCamera(OrthographicCamera camera, int width, int height) {
		camera.viewportWidth = width;
		camera.viewportHeight = height;
		// Placing the camera at half the viewport shows the region from (0, 0) to (width, height).
		camera.position.set(camera.viewportWidth / 2f,
				camera.viewportHeight / 2f, 0);
		camera.update();
	}

	@Override
	public void create() {

		// shader
		vsh = RawResourceReader.readTextFileFromAssets(ctx.activity,
				"shaders/shader.glsl");
		String fsh = RawResourceReader.readTextFileFromAssets(ctx.activity,
				"shaders/edge.glsl");
		sketchShader = new OrthoShaderProgram(vsh, fsh);

		String screenSh = RawResourceReader.readTextFileFromAssets(
				ctx.getContext(), "shaders/screen.glsl");
		blendScreenShader = new OrthoShaderProgram(vsh, screenSh);

		String simpleSh = RawResourceReader.readTextFileFromAssets(
				ctx.getContext(), "shaders/main_shader.glsl");
		simpleShader = new OrthoShaderProgram(vsh, simpleSh);

		String normalSh = RawResourceReader.readTextFileFromAssets(
				ctx.getContext(), "shaders/normal.glsl");
		normalShader = new OrthoShaderProgram(vsh, normalSh);

		String multiTextureSh = RawResourceReader.readTextFileFromAssets(
				ctx.getContext(), "shaders/fsh.glsl");
		multiTextureShader = new OrthoShaderProgram(vsh,
				multiTextureSh);
	}

	@Override
	public void resize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	private void renderMesh(Mesh2 mMesh, OrthoTexture tex,
			OrthographicCamera camera, OrthoShaderProgram shader) {
		shader.begin();
		tex.bind();
		shader.setUniformMatrix("combined", camera.combined);
		// Every shader receives the main texture's size as these uniforms, so mainTexture must
		// exist whichever texture is drawn.
		shader.setUniformf(shader.fetchUniformLocation("imageWidthFactor"),
				mainTexture.getWidth());
		shader.setUniformf(shader.fetchUniformLocation("imageHeightFactor"),
				mainTexture.getHeight());
		mMesh.render(shader, GLES20.GL_TRIANGLE_STRIP);
		shader.end();
	}

	public void setBmp(Bitmap bmp) {
		this.bmp = bmp;
	}
	
	/**
	 * Uses the same lock draw holds while draining, so a task is never added mid-drain.
	 */
	public synchronized void runOnDraw(final Runnable runnable) {
    	synchronized (mRunOnDraw) {
			mRunOnDraw.add(runnable);
		}
    }
	
	/**
	 * Set by draw after a save request: 1 if the image was stored, 0 if saving failed.
	 */
	public int imageSaveFlag = 0;
}
