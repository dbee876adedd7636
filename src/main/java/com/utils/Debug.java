package com.utils;

import android.util.Log;

/**
 * Debug log lines under a caller's tag.
 */
public class Debug {

	public static void showLogWithCustomTag(String tag, String message) {
		Log.d(tag, message);
	}

	public static void showLogWithCustomTag(String tag, String message, String value) {
		Log.d(tag, message + ": " + value);
	}
}
