/*
 * Activity base that adds nothing to HttpActivity; onCreate only forwards to it.
 */
package com.rensalia.chihaod.base;

import android.os.Bundle;

public class BaseActivity2 extends HttpActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
