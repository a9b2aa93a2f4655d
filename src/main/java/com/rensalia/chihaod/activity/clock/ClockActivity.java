/*
 * Shows the current time as HH:mm:ss and keeps it current while the screen is in front. onResume
 * sets running and starts one tick chain through DelayedPoster. Each tick clears posted, stops if
 * running is false, and otherwise redraws the time and posts itself again. onPause only clears
 * running, so the pending tick ends the chain.
 */
package com.rensalia.chihaod.activity.clock;

import android.os.Bundle;
import android.widget.TextView;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.activity.clock.util.delay.DelayedPoster;
import com.rensalia.chihaod.base.BaseActivity2;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时钟：显示当前时间，界面可见时不断刷新
 */
public class ClockActivity extends BaseActivity2 {

	private TextView clockText;

	private SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");

	/**
	 * running：界面可见时为true；posted：已有一次刷新在等待执行
	 */
	private boolean running = false;
	private boolean posted = false;

	private Runnable tickTask = new Runnable() {
		@Override
		public void run() {
			posted = false;
			if (!running) {
				return;
			}
			showTime();
			// Set before posting, so an onResume that arrives while this tick waits does not start
			// a second chain.
			posted = true;
			DelayedPoster.post(this);
		}
	};

	void showTime() {
		String time = format.format(new Date());
		if (!time.equals(clockText.getText().toString())) {
			clockText.setText(time);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clock);
		setupHeader(query.id(R.id.headLayout).getView(), R.drawable.btn_back, "", "时钟", 0, "", this, null);
		clockText = (TextView) findViewById(R.id.clock_time);
		showTime();
	}

	@Override
	protected void onResume() {
		super.onResume();
		running = true;
		if (!posted) {
			posted = true;
			DelayedPoster.post(tickTask);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		running = false;
	}
}
