/*
 * Retry handler for a failed prepay request: when the first value parses as true, it asks again
 * using the stored order id and amount; otherwise it makes submit clickable again.
 */
package com.rensalia.chihaod.activity.pay.order;

import com.rensalia.chihaod.util.Callback;

class RetryPrepayCallback implements Callback {
	final OrderPayFragment fragment;

	RetryPrepayCallback(OrderPayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(Object... value) {
		boolean result = Boolean.parseBoolean(value[0].toString());
		if (result) {
			fragment.requestPrepay(fragment.prepayId, fragment.prepayAmount);
		} else {
			fragment.setSubmitEnabled(true);
		}
	}

}
