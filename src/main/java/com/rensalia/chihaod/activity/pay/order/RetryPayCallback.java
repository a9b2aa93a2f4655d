package com.rensalia.chihaod.activity.pay.order;

import com.rensalia.chihaod.util.Callback;

class RetryPayCallback implements Callback {
	final OrderPayFragment f;

	RetryPayCallback(OrderPayFragment f) {
		this.f = f;
	}

	@Override
	public void onResult(Object... value) {
		boolean result = Boolean.parseBoolean(value[0].toString());
		if (result) {
			//尝试再次拉起微信进行支付
			f.startWechatPay(f.pendingResponse);
		} 
	}

}
