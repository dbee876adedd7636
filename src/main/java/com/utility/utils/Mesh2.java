package com.utility.utils;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * A plane of maxVertices vertices drawn with glDrawArrays, one buffer for positions and one for
 * texture coordinates.
 */
public class Mesh2 {

	private final int maxVertices;
	private final VertexAttribute[] attributes;
	private final int[] locations;
	private FloatBuffer vertices, texCoords;

	/**
	 * maxIndices is kept for the callers' form; the plane is drawn without indices.
	 */
	public Mesh2(int maxVertices, int maxIndices, VertexAttribute[] attributes) {
		this.maxVertices = maxVertices;
		this.attributes = attributes;
		locations = new int[attributes.length];
	}

	/**
	 * Corners in triangle-strip order: bottom-left, bottom-right, top-left, top-right.
	 */
	public float[] getPlaneVertices(float x, float y, float width, float height) {
		return new float[] { x, y, x + width, y, x, y + height, x + width, y + height };
	}

	/**
	 * Texture coordinates for the corners of getPlaneVertices, t = 0 at the bottom.
	 */
	public float[] getPlaneTexCoords() {
		return new float[] { 0, 0, 1, 0, 0, 1, 1, 1 };
	}

	public void setVertices(float[] vertices) {
		this.vertices = BufferUtils.toFloatBuffer(vertices);
	}

	public void setTexCoords(float[] texCoords) {
		this.texCoords = BufferUtils.toFloatBuffer(texCoords);
	}

	public void fetchAttributes(OrthoShaderProgram shader) {
		for (int i = 0; i < attributes.length; i++) {
			locations[i] = shader.fetchAttributeLocation(attributes[i].alias);
		}
	}

	public void render(OrthoShaderProgram shader, int primitiveType) {
		for (int i = 0; i < attributes.length; i++) {
			FloatBuffer buffer = attributes[i].usage == VertexAttribute.POSITION ? vertices : texCoords;
			GLES20.glEnableVertexAttribArray(locations[i]);
			GLES20.glVertexAttribPointer(locations[i], attributes[i].numComponents, GLES20.GL_FLOAT, false, 0, buffer);
		}
		GLES20.glDrawArrays(primitiveType, 0, maxVertices);
		for (int location : locations) {
			GLES20.glDisableVertexAttribArray(location);
		}
	}
}
