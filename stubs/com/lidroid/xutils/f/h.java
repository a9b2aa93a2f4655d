// Stand-in for an xUtils 2 helper (obfuscated name f.h) that gives the app's version name; no registry serves xUtils.
package com.lidroid.xutils.f;

import android.content.Context;
import android.content.pm.PackageManager;

public class h {

	private h() {
	}

	/** The app's versionName, or "" when the package manager does not know it. */
	public static String a(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name != null ? name : "";
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
