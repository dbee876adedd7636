package com.utils;

import android.content.Context;

/**
 * Looks up numbered drawables by name.
 */
public class DrawableList {

	/**
	 * The ids of the drawables prefix1 to prefix + count, or prefix0 to prefix + (count - 1) when
	 * fromZero is set.
	 */
	public static int[] getImgListFromDrawble(Context context, int count, String prefix, boolean fromZero) {
		int[] ids = new int[count];
		int first = fromZero ? 0 : 1;
		for (int i = 0; i < count; i++) {
			ids[i] = context.getResources().getIdentifier(prefix + (first + i), "drawable", context.getPackageName());
		}
		return ids;
	}
}
