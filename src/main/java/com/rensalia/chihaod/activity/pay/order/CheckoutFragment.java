/*
 * Checkout screen that lists the shopping cart's items for today or tomorrow in an expandable
 * list, grouped by GoodsSummary. "Today" is the day of UserSession's last-active time, not the
 * device clock. The two radio buttons, the plus/minus listeners and the submit button all work on
 * the ShoppingCart singleton and then call back into loadOrders, refreshDay and refreshCart to
 * redraw. Submit pushes OrderPayFragment onto the host activity's back stack.
 */
package com.rensalia.chihaod.activity.pay.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.activity.index.IndexActivity;
import com.rensalia.chihaod.activity.login.util.LoginGuard;
import com.rensalia.chihaod.apptool.ClickBinder;
import com.rensalia.chihaod.base.BaseFragment2;
import com.rensalia.chihaod.cart.model.ShoppingCart;
import com.rensalia.chihaod.model.UserSession;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CheckoutFragment extends BaseFragment2 {

	@ViewInject(R.id.countTxt)
	private TextView countText;
	@ViewInject(R.id.tv_allprice)
	private TextView totalPriceText;
	@ViewInject(R.id.btn_submit)
	private Button submitButton;
	@ViewInject(R.id.btn_left)
	private RadioButton leftRadioButton;
	@ViewInject(R.id.btn_right)
	private RadioButton rightRadioButton;
	@ViewInject(R.id.expanListView)
	private ExpandableListView expandableListView;
	@ViewInject(R.id.emptyLayout)
	private LinearLayout emptyLayout;
	@ViewInject(R.id.buycarLayout)
	private LinearLayout cartLayout;
	@ViewInject(R.id.btn_continue)
	private Button continueButton;
	@ViewInject(R.id.tipsTxt)
	private TextView tipsText;

	/**
	 * Package-visible because PlusClickListener reaches the list items through this field.
	 */
	OrderItemAdapter adapter;

	/**
	 * The adapter must exist before selectDefaultDay, because loadOrders calls adapter.setGroups.
	 */
	void initViews() {
		ClickBinder.setClickListeners(this, continueButton, submitButton);
		adapter = new OrderItemAdapter(this, getActivity());
		expandableListView.setAdapter(adapter);
		expandableListView.setOnGroupClickListener(new GroupClickLock(this));
		// Runs before the check listeners are attached, so setChecked in selectDefaultDay fires no
		// listener; that is why it sets the button colors itself.
		selectDefaultDay();
		refreshCart();

		leftRadioButton.setOnCheckedChangeListener(new TodayCheckListener(this));
		rightRadioButton.setOnCheckedChangeListener(new TomorrowCheckListener(this));

	}

	/**
	 * Opens on today when today has cart summaries, otherwise switches to tomorrow, whether or not
	 * tomorrow has any.
	 */
	void selectDefaultDay() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINESE);
		Calendar c = Calendar.getInstance(Locale.CHINESE);
		c.setTime(UserSession.getInstance().getLastActive());
		String day = dateFormat.format(c.getTime());
		List list = ShoppingCart.getInstance().getSummaries(day);
		if (list != null && !list.isEmpty() && list.size() != 0) {
			// Today's radio button is not touched here; its checked state comes from the layout.
			loadOrders(true);
		} else {
			rightRadioButton.setChecked(true);
			updateButtonColor(leftRadioButton, false);
			updateButtonColor(rightRadioButton, true);
			loadOrders(false);
		}
	}

	/**
	 * Reloads whichever day is selected, used after the cart changes.
	 */
	void refreshDay() {
		if (leftRadioButton.isChecked()) {
			loadOrders(true);
		} else {
			loadOrders(false);
		}
	}

	void refreshCart() {
		// A count of 0 hides the whole count and price bar.
		if (ShoppingCart.getInstance().getCount() == 0) {
			cartLayout.setVisibility(View.GONE);
		} else {
			cartLayout.setVisibility(View.VISIBLE);
			countText.setText(ShoppingCart.getInstance().getCount() + "");
			totalPriceText.setText("￥"
					+ ShoppingCart.getInstance().getTotalPrice());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.order_pay1_fragment, container,
				false);
		// Injection must come before initViews, which uses every injected field.
		ViewUtils.inject(this, v);
		initViews();
		setupHeader(v, R.drawable.btn_back, "", "结算", 0, "", this, null);

		return v;
	}

	/**
	 * Checked buttons get white text, unchecked ones orange.
	 */
	void updateButtonColor(CompoundButton button, boolean isChecked) {
		if (isChecked) {
			button.setTextColor(button.getContext().getResources()
					.getColor(R.color.white));
		} else {
			button.setTextColor(button.getContext().getResources()
					.getColor(R.color.orange));
		}
	}

	/**
	 * isToday only picks the day word in the tip; the tip is set even when the list is shown.
	 */
	void updateEmptyView(boolean isEmpty, boolean isToday) {
		if (isEmpty) {
			emptyLayout.setVisibility(View.VISIBLE);
			expandableListView.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			expandableListView.setVisibility(View.VISIBLE);

		}
		String day = "";
		if (isToday) {
			day = "今天";
		} else {
			day = "明天";
		}
		tipsText.setText(day + "还没订餐，赶紧去预订吧");
	}

	void loadOrders(boolean isToday) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINESE);
		Calendar c = Calendar.getInstance(Locale.CHINESE);
		c.setTime(UserSession.getInstance().getLastActive());
		if (!isToday) {
			// Adds one calendar day, so the last day of a month rolls into the first of the next.
			c.add(Calendar.DATE, 1);
		}
		String day = dateFormat.format(c.getTime());
		List list = ShoppingCart.getInstance().getSummaries(day);
		if (list != null && !list.isEmpty() && list.size() != 0) {
			updateEmptyView(false, isToday);
			adapter.setGroups(list);
			// Every group is expanded, and GroupClickLock keeps it that way by taking all group
			// clicks.
			for (int i = 0; i < list.size(); i++) {
				expandableListView.expandGroup(i);
			}
		} else {
			updateEmptyView(true, isToday);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_continue:
			Intent intent = new Intent(getActivity(), IndexActivity.class);
			intent.putExtra("current_type", 0);
			// CLEAR_TOP returns to an existing IndexActivity instead of stacking a new one, and
			// the host activity is finished as well.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			getActivity().finish();
			break;
		case R.id.btn_submit:
			// Goes on only when requireLogin returns true. The empty check covers the whole cart,
			// not just the displayed day.
			if (LoginGuard.requireLogin(getActivity())) {
				if (ShoppingCart.getInstance().getCount() == 0) {
					Toast.makeText(v.getContext(), "购物车为空，请先选择商品", Toast.LENGTH_SHORT)
							.show();
				} else {
					FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
					// add, not replace, so checkout stays under the payment screen and back
					// returns to it.
					transaction.add(R.id.container, new OrderPayFragment());
					transaction.addToBackStack(null);
					transaction.commit();
				}
			}

			break;
		default:
			break;
		}

	}

}
