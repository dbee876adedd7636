/*
 * A GL renderer turns a source bitmap into a sketch-style image through a chain of offscreen
 * framebuffers, then draws the result centred on the surface over a grey background. Other threads
 * post GL work through runOnDraw, and draw drains that queue at the start of every frame on the GL
 * thread. The expected order is: create builds the shader programs, resize stores the surface
 * size, then setBmp and initTexture build the texture, meshes and framebuffers at the image's
 * size. The save and share requests are one-shot flags that draw consumes while the final
 * framebuffer is bound.
 */
package com.lannonia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.opengl.GLES20;

import com.gamesdepot.paper.sketch.EffectActivity;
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

public class EffectActivityRender extends GLRenderer {

	OrthographicCamera camera;
	OrthoShaderProgram sketchShader;
	Mesh2 mainMesh;

	String vsh;

	/**
	 * Surface size from resize. meshWidth and meshHeight hold the image size, which sizes every
	 * framebuffer.
	 */
	int width;
	int height;

	OrthoTexture bgTexture;
	private OrthoShaderProgram normalShader;
	Mesh2 bgMesh;

	/**
	 * Both flags are cleared by draw right after the capture they request.
	 */
	private boolean isSaveImage= false;
	private boolean isShareImage= false;
	/**
	 * Picks whether the final pass combines the overlay with the colour-blended result or with the
	 * plain sketch.
	 */
	boolean isColorPencil = false;
	Bitmap bmp;
	OrthoTexture mainTexture;

	private FrameBuffer sketchFrameBuffer, overalayFrameBuffer,finalFrameBuffer,colorFrameBuffer;

	private Mesh2 overlayFrameBufferMesh;

	OrthoTexture overlayTexture;

	private OrthoShaderProgram simpleShader;

	private Mesh2 sketchBufferMesh;

	private OrthoShaderProgram blendScreenShader;

	/**
	 * Keeps its previous value until the next save request is handled.
	 */
	public int imageSaveFlag =0;

	private OrthoShaderProgram multiTextureShader;

	String TAG = "OtherRender";
	EffectActivity ctx;
	/**
	 * Guarded by its own monitor, so posting from the UI thread and draining on the GL thread do
	 * not interleave.
	 */
	public Queue<Runnable> mRunOnDraw;
	int meshWidth, meshHeight;

	public EffectActivityRender(EffectActivity ctx) {
		this.ctx = ctx;
		mRunOnDraw = new LinkedList<Runnable>();
	}

	/**
	 * @param isSaveImage the isSaveImage to set
	 */
	public void setSaveImage(boolean isSaveImage) {
		this.isSaveImage = isSaveImage;
	}

	/**
	 * @param isShareImage the isShareImage to set
	 */
	public void setShareImage(boolean isShareImage) {
		this.isShareImage = isShareImage;
	}

	public void setColorPencil(boolean isColorPencil) {
		this.isColorPencil = isColorPencil;
	}

	@Override
	public synchronized void draw() {
		// Clears to white each frame, before any queued task runs.
		GLES20.glClearColor(1, 1, 1, 1);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		
		synchronized (mRunOnDraw) {
			while (!mRunOnDraw.isEmpty()) {
				// Queued tasks create GL textures and meshes, so they must run here, where the GL
				// context is current.
				mRunOnDraw.poll().run();
			}
		}
		
		if (camera != null) {

			updateCamera(camera, meshWidth, meshHeight);
		}

		if (bgTexture != null && bgMesh != null && normalShader != null && camera != null) {
			renderMesh(bgMesh, bgTexture, camera, normalShader);
		}

		// The four-pass chain runs only once both an image and an overlay texture exist.
		if (sketchFrameBuffer != null && overlayTexture != null) {
			
			sketchFrameBuffer.begin();
			// Pass 1 runs the edge fragment shader over the source image.
			renderMesh(sketchBufferMesh, mainTexture, camera, sketchShader);
			sketchFrameBuffer.end(0, 0, width, height);
			
			overalayFrameBuffer.begin();
			// Pass 2 copies the sketch result into a second buffer with the simple shader.
			renderMesh(overlayFrameBufferMesh, sketchFrameBuffer.getColorBufferTexture(), camera, simpleShader);
			overalayFrameBuffer.end(0, 0, width, height);
			
			colorFrameBuffer.begin();
			// Pass 3 blends the source image on unit 1 with the copied sketch on unit 0, using the
			// screen fragment shader.
			blendScreenShader.begin();
			mainTexture.bind(1);
			overalayFrameBuffer.getColorBufferTexture().bind(0);
			blendScreenShader.setUniformi("baseTexture", 1);
			blendScreenShader.setUniformi("blurTexture", 0);
			blendScreenShader.setUniformMatrix("combined", camera.combined);
			overlayFrameBufferMesh.render(blendScreenShader,
					GLES20.GL_TRIANGLE_STRIP);
			blendScreenShader.end();
			colorFrameBuffer.end(0, 0, width, height);

			finalFrameBuffer.begin();
			// Pass 4 combines the overlay on unit 0 with either the colour result or the sketch on
			// unit 1.
			multiTextureShader.begin();
			if (isColorPencil) {
				colorFrameBuffer.getColorBufferTexture().bind(1);
			} else {
				sketchFrameBuffer.getColorBufferTexture().bind(1);
			}

			overlayTexture.bind(0);
			multiTextureShader.setUniformi("u_overlay", 0);
			multiTextureShader.setUniformi("u_texture", 1);
			multiTextureShader.setUniformMatrix("combined", camera.combined);
			overlayFrameBufferMesh.render(multiTextureShader, GLES20.GL_TRIANGLE_STRIP);
			multiTextureShader.end();
			
			// Capture happens while finalFrameBuffer is still bound, so the saved image is the
			// offscreen result at image size, not the screen. imageSaveFlag (1 when the image was
			// saved) is set before notify so a thread waiting on ctx sees it when it wakes.
			if(isSaveImage){
				boolean saved = ActivityGLScreenImage.saveBitmap(ctx, meshWidth, meshHeight);
				isSaveImage = false;
				imageSaveFlag = saved ? 1 : 0;
				synchronized (ctx) {
					// notify requires the ctx monitor, which is why it sits in this block.
					ctx.notify();
				}
			}

			if(isShareImage){
				// Sharing gives no completion signal to other threads.
				ActivityGLScreenImage.shareBitmap(ctx, meshWidth, meshHeight);
				isShareImage = false;
			}
			finalFrameBuffer.end(0, 0, width, height);

		}
		
		if (camera!=null) {
			// The camera now covers the surface, so mainMesh, placed at the surface centre, maps
			// to screen pixels.
			updateCamera(camera, width, height);
		}
		
		if (mainMesh != null && finalFrameBuffer != null && camera != null) {
			renderMesh(mainMesh, finalFrameBuffer.getColorBufferTexture(), camera, normalShader);
		}
	}

	public void createBg(){
		// Runs as a queued task because creating the texture needs the GL context. requestRender
		// makes a frame drain it even in on-demand render mode.
		runOnDraw(new Runnable() {
			
			@Override
			public void run() {
				Bitmap bgBitmap = Bitmap.createBitmap(LayoutUtils.getWindowWidth(), LayoutUtils.getWindowHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bgBitmap);
				canvas.drawColor(Color.parseColor("#cfcfcf")); 
				bgTexture = new OrthoTexture(bgBitmap, true);
				bgMesh = getMesh(0, 0, LayoutUtils.getWindowWidth(), LayoutUtils.getWindowHeight(), normalShader );
			}
		});
		
		ctx.requestRender();
	}

	/**
	 * The first call after setBmp creates the camera at the surface size, so resize must have run
	 * already. Later calls dispose the old texture and all four framebuffers before rebuilding
	 * them for the current bmp. GL objects are created directly here rather than through
	 * runOnDraw. When bmp is null and no texture exists, the call does nothing.
	 */
	public void initTexture() {
		if(bmp!=null && mainTexture==null ){
			camera = new OrthographicCamera(width, height);
			textureCreate();
			createBuffers();
		}else if(mainTexture!=null){
			mainTexture.dispose();
			textureCreate();
			sketchFrameBuffer.dispose();
			overalayFrameBuffer.dispose();
			finalFrameBuffer.dispose();
			colorFrameBuffer.dispose();
			createBuffers();
		}
	}
	
	public synchronized void createOverlayTexture(final int id) {
		runOnDraw(new Runnable() {
			
			@Override
			public void run() {
				// The resource is decoded with a 500x500 sampling target. The previous overlay is
				// disposed before it is replaced.
				Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromResource(ctx, id, 500,500);
				if (overlayTexture != null) {
					overlayTexture.dispose();
					overlayTexture = null;
				}
				overlayTexture = new OrthoTexture(bitmap, true);
			}
		});
		ctx.requestRender();
	}

	private void textureCreate() {
		mainTexture = new OrthoTexture(bmp, false);
		meshWidth = mainTexture.getWidth();
		meshHeight = mainTexture.getHeight();
		// Centres the image on the surface. For example, a 1080x1920 surface and an 800x600 image
		// give x=140 and y=660.
		mainMesh = getMesh(width/2 - meshWidth/2, height/2 -meshHeight/2, meshWidth, meshHeight, sketchShader);
		// These two meshes sit at the origin so that they fill the image-sized framebuffers.
		sketchBufferMesh = getMesh(0, 0, meshWidth, meshHeight, simpleShader);
		overlayFrameBufferMesh = getMesh(0, 0, meshWidth, meshHeight, simpleShader);
	}

	private  void createBuffers() {
		// Every buffer is RGBA at image size with the last flag false, so offscreen passes keep
		// the image's resolution whatever the screen size.
		sketchFrameBuffer = new FrameBuffer(FrameBuffer.Format.RGBA, meshWidth, meshHeight, false);
		overalayFrameBuffer = new FrameBuffer(FrameBuffer.Format.RGBA, meshWidth, meshHeight, false);
		finalFrameBuffer = new FrameBuffer(FrameBuffer.Format.RGBA, meshWidth, meshHeight, false);
		colorFrameBuffer = new FrameBuffer(FrameBuffer.Format.RGBA, meshWidth, meshHeight, false);
	}

	private Mesh2 getMesh(int x, int y, int planeWidth, int planeHeight, OrthoShaderProgram shader) {

		VertexAttribute[] vertexAttributes = new VertexAttribute[2];
		vertexAttributes[0] = new VertexAttribute(VertexAttribute.POSITION, 2, "a_position");
		vertexAttributes[1] = new VertexAttribute(4, 2, "a_texCoords");

		Mesh2 mesh = new Mesh2(4, 3, vertexAttributes);
		mesh.setVertices(mesh.getPlaneVertices(x,y, planeWidth, planeHeight));
		mesh.setTexCoords(mesh.getPlaneTexCoords());
		// Ties the attribute locations to the given shader.
		mesh.fetchAttributes(shader);
		return mesh;
	}

	private void updateCamera(OrthographicCamera camera, int width, int height) {
		camera.viewportWidth = width;
		camera.viewportHeight = height;
		// Centring the position at half the viewport makes world coordinates 0..width and
		// 0..height span the viewport.
		camera.position.set(camera.viewportWidth / 2f, camera.viewportHeight / 2f, 0);
		camera.update();
	}

	float texCordX;
	public synchronized void runOnDraw(final Runnable runnable) {
		synchronized (mRunOnDraw) {
			mRunOnDraw.add(runnable);
		}
	}

	@Override
	public void create() {
		// One vertex shader is shared and paired with each fragment shader read below.
		vsh = RawResourceReader.readTextFileFromAssets(ctx, "shaders/shader.glsl");

		String edgeShader = RawResourceReader.readTextFileFromAssets(ctx, "shaders/edge.glsl");
		sketchShader = new OrthoShaderProgram(vsh, edgeShader);

		String screenShader = RawResourceReader.readTextFileFromAssets(ctx.getContext(),  "shaders/screen.glsl");
		blendScreenShader = new OrthoShaderProgram(vsh, screenShader);
		
		String mainshaderSource = RawResourceReader.readTextFileFromAssets(ctx.getContext(), "shaders/main_shader.glsl");
		simpleShader = new OrthoShaderProgram(vsh, mainshaderSource);
		
		String normalShaderSOurce = RawResourceReader.readTextFileFromAssets(ctx.getContext(), "shaders/normal.glsl");
		normalShader = new OrthoShaderProgram(vsh, normalShaderSOurce);
		
		String fshFile = RawResourceReader.readTextFileFromAssets(ctx.getContext(), "shaders/fsh.glsl");
		multiTextureShader =  new OrthoShaderProgram(vsh, fshFile);
		
	}
	
	@Override
	public void resize(int width, int height) {
		// Only stores the size. The camera and framebuffers change on the next initTexture or
		// draw.
		this.width = width;
		this.height = height;
	}

	private void renderMesh(Mesh2 mesh, OrthoTexture texture, OrthographicCamera camera, OrthoShaderProgram shader){
		shader.begin();
		texture.bind();
		shader.setUniformMatrix("combined", camera.combined);
		// Every call reads mainTexture's size, so mainTexture must exist for any mesh drawn this
		// way, including the background.
		shader.setUniformf(shader.fetchUniformLocation("imageWidthFactor"), mainTexture.getWidth());
		shader.setUniformf(shader.fetchUniformLocation("imageHeightFactor"), mainTexture.getHeight());
		mesh.render(shader,  GLES20.GL_TRIANGLE_STRIP);
		shader.end();
	}


	public void setBmp(Bitmap bmp) {
		// Stores the bitmap only. initTexture must follow for it to be rendered.
		this.bmp = bmp;
	}
	
}
