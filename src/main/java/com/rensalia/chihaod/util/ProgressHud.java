/*
 * Modal spinner dialog with optional message. show builds it from the ProgressHUD style and
 * layout, centers it with light dimming and shows it; the spinner starts when the window gains
 * focus.
 */
package com.rensalia.chihaod.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensalia.chihaod.R;

public class ProgressHud extends Dialog {

	public ProgressHud(Context context, int theme) {
		super(context, theme);
	}

	public static ProgressHud show(Context context, CharSequence message, boolean indeterminate, boolean cancelable,
			OnCancelListener cancelListener) {
		ProgressHud dialog = new ProgressHud(context, R.style.ProgressHUD);
		dialog.setTitle("");
		dialog.setContentView(R.layout.progress_hud);
		// A null or empty message hides the text view entirely.
		if (message == null || message.length() == 0) {
			dialog.findViewById(R.id.message).setVisibility(View.GONE);
		} else {
			TextView txt = (TextView) dialog.findViewById(R.id.message);
			txt.setText(message);
		}
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		// lp is the same attributes object, so setAttributes applies both the gravity and the dim
		// amount.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.2f;
		dialog.getWindow().setAttributes(lp);
		dialog.show();

		return dialog;
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// Runs on each focus change; start has no effect while the animation is already running.
		ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
		AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
		spinner.start();
	}
}
