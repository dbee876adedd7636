/*
 * Builds direct, native-ordered buffers for handing Java arrays to GLES20 calls.
 */
package com.utility.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * Direct buffers in native order, as GL calls need them.
 */
public class BufferUtils {

	public static IntBuffer allocIntBuffer(int count) {
		return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
	}

	public static FloatBuffer toFloatBuffer(float[] values) {
		// Four bytes per float; the position goes back to 0 so that GL reads from the first value.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}
}
