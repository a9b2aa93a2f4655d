/*
 * Shows one merchant's logo, name, address, phone and description from the detail map.
 * onCreateView injects the views and calls loadMerchant. With a merchantId argument, that requests
 * the merchant detail and binds the result when it arrives. Without one, it binds whatever detail
 * already holds. The phone row opens a confirmation dialog whose callback dials the "telephone"
 * value in detail.
 */
package com.rensalia.chihaod.activity.detail.appraisal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.apptool.BlankChecks;
import com.rensalia.chihaod.apptool.ImageTool;
import com.rensalia.chihaod.base.BaseFragment2;
import com.rensalia.chihaod.base.response.ResultObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class MerchantDetailFragment extends BaseFragment2{
	@ViewInject(R.id.iv_logo)
	private ImageView logoView;
	
	@ViewInject(R.id.tv_merchantname)
	private TextView nameText;
	
	@ViewInject(R.id.tv_location)
	private TextView addressText;

	@ViewInject(R.id.tv_phone)
	private TextView phoneText;
	
	@ViewInject(R.id.tv_desc)
	private TextView practiceText;
	
	@ViewInject(R.id.rv_phone)
	private RelativeLayout phoneLayout;
		
	/**
	 * Replaced by the response map under flag 1; the phone listener and its callback read it when
	 * clicked.
	 */
	public Map detail = new HashMap();
	private String merchantId;
		
	void loadMerchant(){
		// Without arguments, merchantId keeps its current value, which is null at first.
		if (getArguments() != null)
		merchantId = getArguments().getString("merchantId");
		
		// 没有商家编号时直接显示已有的详情
		if (BlankChecks.isBlank(new String[]{merchantId})){
			bindDetail();
		}
		else{
			Map map = new HashMap();
			// The request sends the argument under the server key merchantCode.
			map.put("merchantCode", merchantId);
			get(1, "merchant/detail", map);
		}
	}
	
	void bindDetail(){
		// Each value is concatenated with "", so a missing key shows as the text "null".
		ImageTool.loadImage(getActivity(), logoView, detail.get("logoUrl") + "");
		nameText.setText(detail.get("name") + "");
		addressText.setText(detail.get("address") + "");
		phoneText.setText(detail.get("telephone") + "");
		practiceText.setText(detail.get("brandPractice") + "");
		phoneLayout.setOnClickListener(new PhoneClickListener(this));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.merchant_detail_frament, container, false);
		ViewUtils.inject(MerchantDetailFragment.this, rootView);
		setupHeader(rootView, R.drawable.btn_back, "", "餐厅详情", 0, "", this, null);
		loadMerchant();
		return rootView;
	}
	
	@Override
	protected void onSuccess(int flag, ResultObject ro) {
		super.onSuccess(flag, ro);
		// Only flag 1, the merchant detail request, replaces detail and rebinds the views.
		if (flag == 1){
			detail = ro.getDataMap();
			bindDetail();
		}
	}
}
