// Stand-in for xUtils 2's BitmapUtils (obfuscated name a_2): holds the image settings and the paused state that the
// list's scroll listener switches. No registry serves xUtils; the app loads its images through AQuery.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;

import com.lidroid.xutils.e.o;

public class a_2 implements o {

	private boolean paused;
	private int loadingImage;
	private int failedImage;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

	public a_2(Context context) {
	}

	/** Image shown while loading. */
	public void a(int loadingImageRes) {
		this.loadingImage = loadingImageRes;
	}

	/** Image shown when loading fails. */
	public void b(int failedImageRes) {
		this.failedImage = failedImageRes;
	}

	public void a(Bitmap.Config config) {
		this.bitmapConfig = config;
	}

	@Override
	public synchronized void pause() {
		paused = true;
	}

	@Override
	public synchronized void resume() {
		paused = false;
	}
}
