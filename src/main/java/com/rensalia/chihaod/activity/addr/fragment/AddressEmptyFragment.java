/*
 * Placeholder shown when the address list comes back empty. Its header has only a back action,
 * since the right-side listener is null. setupListeners wires the add button to AddButtonListener,
 * which opens an add-mode form.
 */
package com.rensalia.chihaod.activity.addr.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.base.BaseFragment2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AddressEmptyFragment extends BaseFragment2{

	@ViewInject(R.id.btn_add)
	private Button addButton;
	
	void setupListeners() {
		addButton.setOnClickListener(new AddButtonListener(this));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.address_null_frament, container, false);
		ViewUtils.inject(this, view);
		setupHeader(view, 
				R.drawable.btn_back, "", "我的地址", 0, "", 
				this, null);
		// Has to run after ViewUtils.inject; before that addButton is null.
		setupListeners();
		return view;
	}

}
