package com.utils;

import android.content.res.Resources;
import android.view.View;

/**
 * Sizes as shares of the screen, in pixels.
 */
public class LayoutUtils {

	public static int getWindowWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static int getWindowHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	public static float getPercentWidth(float percent) {
		return getWindowWidth() * percent / 100f;
	}

	public static float getPercentHeight(float percent) {
		return getWindowHeight() * percent / 100f;
	}

	/**
	 * Places the view at x, y in its parent.
	 */
	public static void setXY(View view, float x, float y) {
		view.setX(x);
		view.setY(y);
	}
}
