/*
 * Converts dp to whole pixels using the screen density.
 */
package com.rensalia.chihaod.apptool;

import android.content.Context;

/**
 * dp转px：(int)(dp * density + 0.5f)
 */
public class DensityUtil {

	public static int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Rounds to nearest, e.g. 3dp at density 1.5 gives (int) 5.0 = 5px.
		return (int) (dp * density + 0.5f);
	}
}
