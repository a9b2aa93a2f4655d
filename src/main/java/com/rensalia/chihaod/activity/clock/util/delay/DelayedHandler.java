/*
 * Runs on the main thread the Runnable carried in a message whose what is 1000, and ignores any
 * other message.
 */
package com.rensalia.chihaod.activity.clock.util.delay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 主线程Handler，执行DelayedPoster投递的Runnable（what为1000）
 */
class DelayedHandler extends Handler {

	DelayedHandler() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1000) {
			((Runnable) msg.obj).run();
		}
	}
}
