package com.rensalia.chihaod.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * This is the common base for the app's fragments. onCreateView only forwards to the superclass.
 */
public class BaseFragment2 extends HttpFragment {
	public String appKey = "YOUR_APP_KEY";

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
