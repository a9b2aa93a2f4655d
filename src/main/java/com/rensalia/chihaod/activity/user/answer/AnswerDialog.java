/*
 * Confirm or cancel dialog with an optional title. The constructor wires both buttons to one
 * listener. That listener dismisses the dialog and then reports true for sure or false for cancel
 * to the Callback set by setResultListener. With no Callback set, the buttons only close the
 * dialog.
 */
package com.rensalia.chihaod.activity.user.answer;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.util.Callback;

/**
 * 确认/取消对话框：确定回调onResult(true)，取消回调onResult(false)
 */
public class AnswerDialog extends Dialog {

	private TextView titleText;
	private TextView messageText;
	private Callback listener;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sure:
				dismiss();
				if (listener != null) {
					listener.onResult(true);
				}
				break;
			case R.id.cancel:
				dismiss();
				if (listener != null) {
					listener.onResult(false);
				}
				break;
			default:
				break;
			}
		}
	};

	public AnswerDialog(Context context, int theme) {
		super(context, theme);
		// Android needs the window feature requested before content is set, so this call must stay
		// ahead of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.answer_dialog);
		titleText = (TextView) this.findViewById(R.id.answer_title);
		messageText = (TextView) this.findViewById(R.id.answer_message);
		this.findViewById(R.id.sure).setOnClickListener(clickListener);
		this.findViewById(R.id.cancel).setOnClickListener(clickListener);
	}

	public void setResultListener(Callback listener) {
		this.listener = listener;
	}

	/**
	 * 只显示内容，不显示标题
	 */
	public void showMessage(String message) {
		titleText.setVisibility(View.GONE);
		messageText.setText(message);
		show();
	}

	/**
	 * Makes the title visible again, since showMessage may have hidden it on this same dialog.
	 */
	public void showTitleAndMessage(String title, String message) {
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(title);
		messageText.setText(message);
		show();
	}
}
