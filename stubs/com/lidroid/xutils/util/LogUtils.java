// Stand-in for xUtils 2's LogUtils, which no registry serves.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
	private static final String TAG = "xUtils";

	private LogUtils() {
	}

	/** Debug log. */
	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String msg, Throwable tr) {
		Log.d(TAG, msg, tr);
	}

	/** Error log. */
	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void e(String msg, Throwable tr) {
		Log.e(TAG, msg, tr);
	}
}
