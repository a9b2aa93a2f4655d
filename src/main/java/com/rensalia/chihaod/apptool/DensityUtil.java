package com.rensalia.chihaod.apptool;

import android.content.Context;

/**
 * dp转px：(int)(dp * density + 0.5f)
 */
public class DensityUtil {

	public static int dip2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	public static int dpToPx(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int dipToPx(Context context, float dp) {
		return dip2px(context, dp);
	}
}
