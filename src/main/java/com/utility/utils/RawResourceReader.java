/*
 * Reads a whole asset into a UTF-8 string, 4 KB at a time.
 */
package com.utility.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads text files from the app's assets.
 */
public class RawResourceReader {

	/**
	 * Null when the asset cannot be read.
	 */
	public static String readTextFileFromAssets(Context context, String path) {
		try (InputStream input = context.getAssets().open(path)) {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream; each count is written as read, so a short
			// last chunk adds only its own bytes.
			for (int count; (count = input.read(buffer)) != -1;) {
				output.write(buffer, 0, count);
			}
			return new String(output.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
