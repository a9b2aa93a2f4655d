/*
 * SimpleMapAdapter calls onBind for each bound row and onClick on taps.
 */
package com.rensalia.chihaod.base.adapter;

import android.view.View;

import java.util.Map;

public interface ClickCallback {
	void onClick(View view, Map data);
	void onBind(View convertView, Map data);
}
