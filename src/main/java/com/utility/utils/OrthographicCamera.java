package com.utility.utils;

import android.opengl.Matrix;

/**
 * Orthographic camera with world y up. combined is the projection that setUniformMatrix hands to
 * the vertex shader.
 */
public class OrthographicCamera {

	public float viewportWidth, viewportHeight;
	public final Vector3 position = new Vector3();
	public final float[] combined = new float[16];

	public OrthographicCamera(float viewportWidth, float viewportHeight) {
		this.viewportWidth = viewportWidth;
		this.viewportHeight = viewportHeight;
		update();
	}

	/**
	 * The view shows viewportWidth x viewportHeight world units centred on position.
	 */
	public void update() {
		float halfWidth = viewportWidth / 2f, halfHeight = viewportHeight / 2f;
		Matrix.orthoM(combined, 0, position.x - halfWidth, position.x + halfWidth,
				position.y - halfHeight, position.y + halfHeight, -1, 1);
	}
}
