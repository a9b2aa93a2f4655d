// Stand-in for xUtils 2's BitmapUtils: holds the image settings and the paused state that the
// list's scroll listener switches. No registry serves xUtils; the app loads its images through AQuery.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;

import com.lidroid.xutils.task.TaskHandler;

public class BitmapUtils implements TaskHandler {

	private boolean paused;
	private int loadingImage;
	private int failedImage;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

	public BitmapUtils(Context context) {
	}

	/** Image shown while loading. */
	public void configDefaultLoadingImage(int loadingImageRes) {
		this.loadingImage = loadingImageRes;
	}

	/** Image shown when loading fails. */
	public void configDefaultLoadFailedImage(int failedImageRes) {
		this.failedImage = failedImageRes;
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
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
