/*
 * Edit form for one address, used in add mode ("isAdd" true) or in edit mode, where the row
 * arrives as JSON in the "json" argument. onCreateView injects the views before initData fills
 * them. The header's save button runs three checks; if all pass, submitAddress posts request 1
 * (add) or 2 (update). Both requests carry the office id and name from the "officeInfo"
 * preferences. onSuccess then closes the activity or pops back to the previous fragment.
 */
package com.rensalia.chihaod.activity.addr.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.apptool.BlankChecks;
import com.rensalia.chihaod.apptool.JsonUtils;
import com.rensalia.chihaod.apptool.PreferencesWrapper;
import com.rensalia.chihaod.apptool.ToastUtil;
import com.rensalia.chihaod.base.BaseFragment2;
import com.rensalia.chihaod.base.response.ResultObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class AddressEditFragment extends BaseFragment2{

	private boolean addMode = false;
	
	/**
	 * In edit mode this holds the parsed row, which supplies isDefault and id for the update; in
	 * add mode it stays empty.
	 */
	private Map addressInfo = new HashMap();
	
	private String from;
	
	@ViewInject(R.id.et_personname)
	private EditText nameEdit;
	
	@ViewInject(R.id.et_mobile)
	private EditText mobileEdit;

	@ViewInject(R.id.et_address)
	private EditText addressEdit;
	
	@ViewInject(R.id.tv_office)
	private TextView officeView;
	
	@ViewInject(R.id.centerTitle)
	private TextView titleView;

	void initData() {
		addMode = getArguments().getBoolean("isAdd", false);
		from = getArguments().getString("from");
		if (!addMode) {
			addressInfo = JsonUtils.parseMap(getArguments().getString("json"));
			// Appending "" shows a missing key as the text "null" in the field.
			mobileEdit.setText(addressInfo.get("mobileNo") + "");
			addressEdit.setText(addressInfo.get("address") + "");
			nameEdit.setText(addressInfo.get("name") + "");
		}
		else {
			titleView.setText("新增地址");
		}
		// Without a stored office the name falls back to "经典居"; submitAddress uses the same
		// default.
		String officeName = PreferencesWrapper.open(getActivity(), "officeInfo").getString("name", "经典居");
		officeView.setText(officeName);
	}
	
	void submitAddress() {
		if (addMode) {
			Map paramMap = new HashMap();
			// Every new address is sent with "1"; the list marks the default address with "0".
			paramMap.put("addressIsDefault", "1");
			paramMap.put("addressMobile", mobileEdit.getText().toString());
			paramMap.put("addressStreet", addressEdit.getText().toString());
			paramMap.put("addressContactName", nameEdit.getText().toString());
			// The office id falls back to "1" when none is stored.
			String officeId = PreferencesWrapper.open(context, "officeInfo").getString("id", "1");
			String officeName = PreferencesWrapper.open(context, "officeInfo").getString("name", "经典居");
			paramMap.put("officeId", officeId);
			paramMap.put("officeName", officeName);
			post(1, "user/address/add", paramMap);
		}
		else {
			Map paramMap = new HashMap();
			// Sending the row's current flag back keeps an edit from changing which address is the
			// default.
			paramMap.put("addressIsDefault", addressInfo.get("isDefault") + "");
			paramMap.put("addressMobile", mobileEdit.getText().toString());
			paramMap.put("addressStreet", addressEdit.getText().toString());
			paramMap.put("addressContactName", nameEdit.getText().toString());
			paramMap.put("addressId", addressInfo.get("id") + "");
			String officeId = PreferencesWrapper.open(getActivity(), "officeInfo").getString("id", "1");
			String officeName = PreferencesWrapper.open(getActivity(), "officeInfo").getString("name", "经典居");
			paramMap.put("officeId", officeId);
			paramMap.put("officeName", officeName);
			post(2, "user/address/update", paramMap);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.address_edit_frament, container, false);
		ViewUtils.inject(this, view);
		// Passing this as the right-side listener routes the "保存" tap to onClick as
		// R.id.rightImage.
		setupHeader(view, 
				R.drawable.btn_back, "", "编辑地址", 0, "保存", 
				this, this);
		// Must follow ViewUtils.inject, because initData writes to the injected fields.
		initData();
		return view;
	}

	@Override
	protected void onSuccess(int what, ResultObject result) {
		super.onSuccess(what, result);
		if (what == 1) {
			// A "from" of "1", or a form with no screen under it, closes the whole activity after
			// adding; other callers get the previous fragment back.
			if ("1".equals(from) || this.getFragmentManager().getBackStackEntryCount() <= 1) {
				this.getActivity().finish();
			}
			else {				
				this.getFragmentManager().popBackStack();
			}
		}
		else if (what == 2) {
			// An update always pops back, which returns to the list when the form was opened from
			// EditAddressListener.
			this.getFragmentManager().popBackStack();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rightImage: 
			String name = nameEdit.getText().toString();
			// Each failed check shows a toast and breaks out of the switch, so submitAddress runs
			// only when name, mobile and address all pass.
			if (BlankChecks.isBlank(new String[] { name })) {
				ToastUtil.show(context, "请输入联系人");
				break;
			}
			
			if (!BlankChecks.isMobileNumber(mobileEdit.getText().toString())) {
				ToastUtil.show(context, "请输入正确的手机号码");
				break;
			}
			
			String address = addressEdit.getText().toString();
			if (BlankChecks.isBlank(new String[] { address })) {
				ToastUtil.show(context, "请输入送餐地址");
				break;
			}
			
			submitAddress();
			break;
		}
	}

}
