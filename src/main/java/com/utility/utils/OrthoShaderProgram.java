package com.utility.utils;

import android.opengl.GLES20;

import com.lannonia.GlUtils;

/**
 * A linked program. a_position and a_texCoords are bound to locations 0 and 1 in every program,
 * so a mesh can be drawn with any program that shares the vertex shader.
 */
public class OrthoShaderProgram {

	private final int program;

	public OrthoShaderProgram(String vertexShader, String fragmentShader) {
		program = GlUtils.createProgramHandle(vertexShader, fragmentShader,
				new String[] { "a_position", "a_texCoords" });
	}

	public void begin() {
		GLES20.glUseProgram(program);
	}

	public void end() {
		GLES20.glUseProgram(0);
	}

	public int fetchUniformLocation(String name) {
		return GLES20.glGetUniformLocation(program, name);
	}

	int fetchAttributeLocation(String alias) {
		return GLES20.glGetAttribLocation(program, alias);
	}

	public void setUniformi(String name, int value) {
		GLES20.glUniform1i(fetchUniformLocation(name), value);
	}

	public void setUniformf(int location, float value) {
		GLES20.glUniform1f(location, value);
	}

	public void setUniformMatrix(String name, float[] matrix) {
		GLES20.glUniformMatrix4fv(fetchUniformLocation(name), 1, false, matrix, 0);
	}
}
