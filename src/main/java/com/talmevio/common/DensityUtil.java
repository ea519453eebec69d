package com.talmevio.common;

import android.content.Context;

/**
 * Keeps the display's density, read once at start.
 */
public class DensityUtil {
	private static float density = 1f;

	public static void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}
}
