/*
 * Attaches one click listener to each given view, skipping null views.
 */
package com.rensalia.chihaod.apptool;

import android.view.View;

public class ClickBinder {

	/**
	 * 给多个View设置同一个点击监听，null的View跳过
	 */
	public static void setClickListeners(View.OnClickListener listener, View... views) {
		for (View view : views) {
			if (view != null) {
				view.setOnClickListener(listener);
			}
		}
	}
}
