package com.rensalia.chihaod.activity.pay.order;

import com.rensalia.chihaod.util.Callback;

class RetryPrepayCallback implements Callback {
	final OrderPayFragment f;

	RetryPrepayCallback(OrderPayFragment f) {
		this.f = f;
	}

	@Override
	public void onResult(Object... value) {
		boolean result = Boolean.parseBoolean(value[0].toString());
		if (result) {
			f.requestPrepay(f.prepayId, f.prepayAmount);
		} else {
			f.setSubmitEnabled(true);
		}
	}

}
