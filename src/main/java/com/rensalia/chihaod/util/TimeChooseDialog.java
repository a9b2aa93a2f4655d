/*
 * Dialog that lets the user pick one of four fixed delivery time slots on a wheel and, on confirm,
 * passes the chosen slot string to the callback.
 */
package com.rensalia.chihaod.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.rensalia.chihaod.R;

import java.util.Arrays;

/**预约送达时间对话框**/
public class TimeChooseDialog extends Dialog{

	int selectedIndex = 0;

	String[] timeSlots = new String[]{
		"12:00 - 12:30",
		"12:30 - 13:00",
		"13:00 - 13:30",
		"13:30 - 14:00"
	};

	Callback callback;
	View.OnClickListener clickListener = new DialogClickListener(this);

	public TimeChooseDialog(Context context,int style,Callback callback) {
		super(context, style);
		// The no-title feature must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_clock_for_order);
		this.callback = callback;

		final WheelView wva = (WheelView) this.findViewById(R.id.date_picker);
		wva.setOffset(1);
		wva.setSeletion(selectedIndex);
		wva.setItems(Arrays.asList(timeSlots));
		// The listener copies each wheel selection into selectedIndex for the confirm button.
		wva.setOnWheelViewListener(new WheelSelectionListener(this));

		this.findViewById(R.id.sure).setOnClickListener(clickListener);
		this.findViewById(R.id.cancel).setOnClickListener(clickListener);
	}
}
