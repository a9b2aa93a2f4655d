// Stand-in for xUtils 2's BitmapUtils (obfuscated name a_2): loads images from URLs into ImageViews.
// No registry serves xUtils.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lidroid.xutils.e.o;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class a_2 implements o {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BitmapUtils");
			t.setDaemon(true);
			return t;
		}
	});

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** The URL each view should show last; a late answer for an older URL is dropped. */
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	private final Object pauseLock = new Object();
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

	/** Shows the loading image in view, then the image at url (or the failure image). Call on the main thread. */
	public void a(final ImageView view, final String url) {
		wanted.put(view, url);
		if (loadingImage != 0) {
			view.setImageResource(loadingImage);
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				waitWhilePaused();
				final Bitmap bitmap = fetch(url);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!url.equals(wanted.get(view))) {
							return;
						}
						wanted.remove(view);
						if (bitmap != null) {
							view.setImageBitmap(bitmap);
						} else if (failedImage != 0) {
							view.setImageResource(failedImage);
						}
					}
				});
			}
		});
	}

	@Override
	public void pause() {
		synchronized (pauseLock) {
			paused = true;
		}
	}

	@Override
	public void resume() {
		synchronized (pauseLock) {
			paused = false;
			pauseLock.notifyAll();
		}
	}

	private void waitWhilePaused() {
		synchronized (pauseLock) {
			while (paused) {
				try {
					pauseLock.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	private Bitmap fetch(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15 * 1000);
			connection.setReadTimeout(15 * 1000);
			try {
				if (connection.getResponseCode() / 100 != 2) {
					return null;
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = bitmapConfig;
				InputStream in = connection.getInputStream();
				try {
					return BitmapFactory.decodeStream(in, null, options);
				} finally {
					in.close();
				}
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			com.lidroid.xutils.f.d.b("image load failed: " + url, e);
			return null;
		}
	}
}
