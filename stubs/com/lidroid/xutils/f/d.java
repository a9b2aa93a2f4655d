// Stand-in for xUtils 2's log helper (obfuscated name f.d), which no registry serves.
package com.lidroid.xutils.f;

import android.util.Log;

public class d {
	private static final String TAG = "xUtils";

	private d() {
	}

	/** Debug log. */
	public static void a(String msg) {
		Log.d(TAG, msg);
	}

	public static void a(String msg, Throwable tr) {
		Log.d(TAG, msg, tr);
	}

	/** Error log. */
	public static void b(String msg) {
		Log.e(TAG, msg);
	}

	public static void b(String msg, Throwable tr) {
		Log.e(TAG, msg, tr);
	}
}
