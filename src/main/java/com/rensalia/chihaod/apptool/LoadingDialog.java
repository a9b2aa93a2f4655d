/*
 * Shows at most one ProgressHud loading dialog at a time and dismisses it on request.
 */
package com.rensalia.chihaod.apptool;

import android.app.Dialog;
import android.content.Context;

import com.rensalia.chihaod.util.ProgressHud;

/**
 * 网络请求的加载框，用ProgressHud显示
 */
public class LoadingDialog {

	private Context context;
	private Dialog dialog;

	public LoadingDialog(Context context) {
		this.context = context;
	}

	public void showLoading(String title, String message, boolean cancelable) {
		// A second call while the dialog is up keeps the existing dialog.
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		dialog = ProgressHud.show(context, message, true, cancelable, null);
	}

	public void dismissLoading() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Cleared even when not showing, so the next showLoading builds a fresh dialog.
		dialog = null;
	}
}
