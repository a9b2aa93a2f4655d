/*
 * Retry handler for the WeChat payment dialog: when the first value parses as true, it launches
 * WeChat again with the fragment's stored prepay response.
 */
package com.rensalia.chihaod.activity.pay.order;

import com.rensalia.chihaod.util.Callback;

class RetryPayCallback implements Callback {
	final OrderPayFragment fragment;

	RetryPayCallback(OrderPayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(Object... value) {
		boolean result = Boolean.parseBoolean(value[0].toString());
		if (result) {
			//尝试再次拉起微信进行支付
			fragment.startWechatPay(fragment.pendingResponse);
		} 
	}

}
