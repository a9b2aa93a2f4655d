package com.rensalia.chihaod.activity.clock.util.delay;

import android.os.Handler;
import android.os.Message;

public class DelayedPoster {
	private final static Handler messageHandler = new DelayedHandler();

	/**
	 * Posts the callback to be run after a 16ms delay.
	 * 
	 * @param callback
	 *            the code to run
	 */
	public static void post(Runnable callback) {
		Message message = new Message();
		// The what code 1000 marks the message so the handler can tell it apart; the runnable
		// travels in obj.
		message.what = 1000;
		message.obj = callback;
		messageHandler.sendMessageDelayed(message, 16);
	}
}
