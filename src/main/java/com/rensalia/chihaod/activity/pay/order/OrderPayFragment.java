/*
 * Checkout screen that shows the cart count, totals, delivery fee and default address, places the
 * order and then starts WeChat payment. Each request carries a tag that onSuccess and onFailure
 * switch on: 1 loads addresses on every resume, 2 fetches the delivery fee, 3 places the order,
 * and 4 asks the pay service for prepay parameters. A placed order stores its id and amount in
 * prepayId and prepayAmount and immediately requests prepay. A successful prepay clears them,
 * keeps the response in pendingResponse and launches WeChat, whose result comes back through
 * onResp. The submit button is made unclickable around the fee, prepay and payment steps, and made
 * clickable again by their responses, the retry dialogs or the WeChat result.
 */
package com.rensalia.chihaod.activity.pay.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.activity.addr.AddressActivity;
import com.rensalia.chihaod.activity.login.util.LoginGuard;
import com.rensalia.chihaod.activity.pay.OrderPaySuccessActivity;
import com.rensalia.chihaod.activity.user.answer.AnswerDialog;
import com.rensalia.chihaod.apptool.ClickBinder;
import com.rensalia.chihaod.apptool.ToastUtil;
import com.rensalia.chihaod.base.BaseFragment2;
import com.rensalia.chihaod.base.response.ResultObject;
import com.rensalia.chihaod.cart.model.OrderLine;
import com.rensalia.chihaod.cart.model.ShoppingCart;
import com.rensalia.chihaod.model.SaleItem;
import com.rensalia.chihaod.model.UserSession;
import com.rensalia.chihaod.util.Callback;
import com.rensalia.chihaod.util.MathUtil;
import com.rensalia.chihaod.util.NetworkUtil;
import com.rensalia.chihaod.util.TimeChooseDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderPayFragment extends BaseFragment2 implements Callback,
		IWXAPIEventHandler {
	@ViewInject(R.id.countTxt)
	private TextView countText;
	@ViewInject(R.id.tv_allprice)
	private TextView totalPriceText;
	@ViewInject(R.id.btn_submit)
	private Button submitBtn;
	@ViewInject(R.id.tv_totalmoney)
	private TextView totalMoneyText;
	@ViewInject(R.id.otherMoney)
	private TextView shippingText;
	@ViewInject(R.id.addressLayout)
	private LinearLayout addressLayout;
	@ViewInject(R.id.deatailAddressLayout)
	private RelativeLayout detailAddressLayout;
	@ViewInject(R.id.addTxt)
	private TextView addText;
	@ViewInject(R.id.addressName)
	private TextView nameText;
	@ViewInject(R.id.addressMobileNo)
	private TextView mobileText;
	@ViewInject(R.id.addressDesc)
	private TextView addressDescText;
	@ViewInject(R.id.timeChooseRadio)
	private RadioButton timeRadio;
	@ViewInject(R.id.payLayout)
	private RadioGroup payGroup;
	@ViewInject(R.id.tv_desc)
	private TextView descText;

	TimeChooseDialog timeDialog;
	/**
	 * Raw address maps from the tag 1 response; an empty list makes the address row show the add
	 * prompt and makes the address screen open in add mode.
	 */
	List addressList = new ArrayList();
	/**
	 * Copy of the chosen default address; submit is refused while it is empty, and its "id"
	 * becomes userAddressId.
	 */
	Map defaultAddress = new HashMap();

	List orderLines = new ArrayList();
	IWXAPI wxApi;
	int payType = 0;
	// 预支付订单号
	String prepayId = "";
	String prepayAmount = "";
	/**
	 * Kept after tag 4 succeeds so that RetryPayCallback can launch WeChat again with the same
	 * parameters.
	 */
	ResultObject pendingResponse = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_pay2_fragment, container,
				false);
		ViewUtils.inject(this, view);

		// initViews needs the injected views, so it must run after ViewUtils.inject.
		initViews();

		this.setupHeader(view, R.drawable.btn_back, "", "结算", 0, "", this, null);
		registerWxApi();
		return view;
	}

	void initViews() {
		orderLines = ShoppingCart.getInstance().getOrderLines();

		ClickBinder.setClickListeners(this, submitBtn, addressLayout);

		// Runs before any address is loaded and may start the tag 2 fee request right away.
		refreshDeliveryInfo();
		final float scale = this.getResources().getDisplayMetrics().density;

		// Each radio button's left padding grows by 10 + 5 × density pixels; at density 2.0 that
		// is 20 extra pixels.
		timeRadio
				.setPadding(
						timeRadio.getPaddingLeft()
								+ ((int) (10 + 5 * scale)),
						timeRadio.getPaddingTop(), timeRadio.getPaddingRight(),
						timeRadio.getPaddingBottom());
		for (int i = 0; i < payGroup.getChildCount(); i++) {
			if (payGroup.getChildAt(i) instanceof RadioButton) {
				RadioButton btn = (RadioButton) payGroup.getChildAt(i);
				// Only child 0 is checked, and only if that child is a RadioButton.
				if (i == 0)
					btn.setChecked(true);

				btn.setPadding(
						btn.getPaddingLeft()
								+ ((int) (10 + 5 * scale)),
						btn.getPaddingTop(), btn.getPaddingRight(),
						btn.getPaddingBottom());
			}
		}
		timeRadio.setOnClickListener(this);

	}

	void registerWxApi() {
		this.wxApi = WXAPIFactory.createWXAPI(this.getActivity(),
				"YOUR_WECHAT_APP_ID", false);
		this.wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}

	void loadAddresses() {
		get(1, "user/address/list", new HashMap());

	}

	void submitOrder() {
		JSONArray planInfos = new JSONArray();
		for (int i = 0; i < orderLines.size(); i++) {
			// The plan id comes from the supplier of each line's product, not from the product
			// itself.
			SaleItem item = ((OrderLine) orderLines.get(i)).getProduct().getSupplier();

			JSONObject json = new JSONObject();
			try {
				json.put("planId", item.id);
				json.put(
						"remark",
						URLEncoder.encode(((OrderLine) orderLines.get(i))
								.getProduct().getVariant(), "utf-8"));
				json.put("count", ((OrderLine) orderLines.get(i)).getCount());
			} catch (Exception ex) {
				com.lidroid.xutils.util.LogUtils.e("OrderSubmitFragment-Plan", ex.getCause());
			}
			planInfos.put(json);

		}
		// Because payType is 1 here, the tag 3 response takes the prepay branch in onSuccess.
		payType = 1;
		Map params = new HashMap();
		params.put("planInfos", planInfos);
		// onClick has already checked that defaultAddress is not empty.
		params.put("userAddressId", defaultAddress.get("id").toString());
		// The delivery time is whatever text onResult last put on the radio button.
		params.put("deliveryTime", timeRadio.getText().toString());
		params.put("payType", payType);

		post(3, "order/place", params);

	}

	/**
	 * Shows the mixed-order note when any line differs from the first in merchantId or category.
	 * For example, two lines from one merchant whose categories differ set sameDeliveryType to
	 * false, so descText becomes visible. The fee is requested only when some line's category
	 * equals today's date, formatted as yyyy-MM-dd from the session's last-active time; otherwise
	 * shipping is shown as zero.
	 */
	void refreshDeliveryInfo() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINESE);
		String today = format.format(UserSession.getInstance().getLastActive());

		boolean sameMerchant = true;
		boolean sameDeliveryType = true;
		boolean containToday = false;
		Integer firstType = 0;
		String firstDeliT = "";

		for (int i = 0; i < orderLines.size(); i++) {
			OrderLine line = (OrderLine) orderLines.get(i);
			if (i == 0) {
				firstType = line.getProduct().getSupplier().merchantId;
				firstDeliT = line.getProduct().getCategory();

			} else {

				if (sameMerchant && !firstType.equals(line.getProduct().getSupplier().merchantId))
					sameMerchant = false;
				if (sameDeliveryType
						&& !firstDeliT.equals(line.getProduct().getCategory()))
					sameDeliveryType = false;

			}
			if (!containToday && today.equals(line.getProduct().getCategory()))
				containToday = true;
		}

		if (sameMerchant && sameDeliveryType) {
			descText.setVisibility(View.GONE);
		} else {
			descText.setVisibility(View.VISIBLE);
		}

		if (containToday) {
			requestDelivery(today);
		} else {
			updatePrice(0.0);
		}
	}

	void refreshDefaultAddress() {
		if (addressList.size() != 0) {
			for (int i = 0; i < addressList.size(); i++) {
				// Picks the first entry whose isDefault reads "0"; if none matches, defaultAddress
				// stays as it was before this call.
				if ("0".equals(((Map) addressList.get(i)).get("isDefault")
						.toString())) {
					defaultAddress.putAll((Map) addressList.get(i));
					break;
				}
			}
			addText.setVisibility(View.GONE);
			detailAddressLayout.setVisibility(View.VISIBLE);
			nameText.setText(defaultAddress.get("name") + "");
			mobileText.setText(defaultAddress.get("mobileNo") + "");
			addressDescText
					.setText("" + defaultAddress.get("officeName")
							+ defaultAddress.get("address"));
		} else {
			addText.setText("新增地址");
			addText.setVisibility(View.VISIBLE);
			detailAddressLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onSuccess(int tag, ResultObject result) {

		switch (tag) {
		case 1:
			// Both collections are cleared first, so a reload never mixes old and new addresses.
			addressList.clear();
			defaultAddress.clear();
			addressList.addAll(result.getListMap());
			refreshDefaultAddress();
			break;

		case 2:
			// The fee is read from the response's "value" field and parsed as a double.
			updatePrice(Double.parseDouble(result.getDataMap().get("value").toString()));
			setSubmitEnabled(true);
			break;
		case 3:
			if (this.payType == 0) {

				Intent intent = new Intent(this.getActivity(),
						OrderPaySuccessActivity.class);
				ShoppingCart.getInstance().clear();
				startActivity(intent);
				this.getActivity().finish();
			} else {
				// The order id and amount are kept so that a failed prepay can be retried without
				// placing the order again.
				prepayId = "" + result.getDataMap().get("id");
				prepayAmount = "" + result.getDataMap().get("amount");
				requestPrepay(prepayId, prepayAmount);
			}

			setSubmitEnabled(false);
			break;
		case 4:
			// Clearing these makes the next submit place a fresh order rather than repeat the
			// prepay request.
			prepayId = "";
			prepayAmount = "";
			this.pendingResponse = result;
			startWechatPay(result);
			setSubmitEnabled(false);
			break;
		default:
			super.onSuccess(tag, result);
		}
	}

	void startWechatPay(ResultObject result) {
		PayReq request = new PayReq();
		request.appId = "YOUR_WECHAT_APP_ID";
		request.partnerId = "" + result.getDataMap().get("partnerId"); // 商户号
		request.prepayId = "" + result.getDataMap().get("prepayId");// 预支付订单
		request.nonceStr = "" + result.getDataMap().get("nonceStr");// 随机字符串
		request.timeStamp = "" + result.getDataMap().get("timeStamp");// 时间戳
		// The package value is the response's "packages" field with a fixed prefix added.
		request.packageValue = "Sign" + result.getDataMap().get("packages");
		request.sign = "" + result.getDataMap().get("paySign");// 签名
		// The WeChat result is delivered through onResp on this fragment.
		this.wxApi.handleIntent(getActivity().getIntent(), this);
		this.wxApi.sendReq(request);
	}

	void updatePrice(Double shippingPrice) {
		countText.setText(ShoppingCart.getInstance().getCount() + "");
		totalMoneyText.setText("￥"
				+ ShoppingCart.getInstance().getTotalPrice());
		// The grand total is the cart total plus shipping, summed by MathUtil.add2; a shipping fee
		// of exactly 0.0 is shown as free delivery.
		Double totalMoney = MathUtil.add2(ShoppingCart.getInstance()
				.getTotalPrice(), shippingPrice);
		totalPriceText.setText("￥" + totalMoney);
		shippingText.setText((shippingPrice == 0.0) ? "免运送费" : "￥"
				+ shippingPrice);
	}

	/**
	 * The date argument is not sent; only a fixed isHasToday flag is. Submit stays unclickable
	 * until the tag 2 success or failure makes it clickable again.
	 */
	void requestDelivery(String date) {
		Map params = new HashMap();
		params.put("isHasToday", "0");
		get(2, "order/delivery", params);
		setSubmitEnabled(false);
	}

	void requestPrepay(String orderNo, String totalFee) {
		Map params = new HashMap();
		params.put("body", "订餐人Id:" + UserSession.getInstance().id + ";订餐人姓名:"
				+ UserSession.getInstance().userName + "订单号:" + orderNo);
		params.put("outTradeNo", orderNo);
		// The fee is scaled by 100 through MathUtil.multiply2 and cast to int, which drops any
		// remaining fraction.
		params.put("totalFee", (int) MathUtil.multiply2(Double.parseDouble(totalFee),
				100.0));
		params.put("userIp", NetworkUtil.getInstance().getWifiIp(this.getActivity()));
		params.put("tradeType", "APP");

		// The endpoint comes from the chihaod.pay system property and falls back to the fixed URL
		// when that property is unset.
		postJson(4, System.getProperty("chihaod.pay", "http://pay.example:9090/shop/tenpay/prePayOrder"), params);
		setSubmitEnabled(false);
	}

	@Override
	public void onResult(Object... values) {
		// Called by TimeChooseDialog; the chosen time is taken from the first value.
		String result = values[0].toString();
		timeRadio.setText(result);

	}

	@Override
	protected void onFailure(int tag, ResultObject result) {
		switch (tag) {
		case 1:
			refreshDefaultAddress();
			break;
		case 2:
			updatePrice(0.0);
			setSubmitEnabled(true);
			break;
		// A non-empty prepayId means an order already exists, so a retry of the prepay request is
		// offered; otherwise the server's description is shown.
		case 4:
			AnswerDialog dialog = new AnswerDialog(this.getActivity(), R.style.dialog);
			if (!prepayId.equals("")) {
				dialog.setResultListener(new RetryPrepayCallback(this));
				dialog.showTitleAndMessage("温馨提示", "生成预支付订单号失败，是否重试?");
			} else
				dialog.showTitleAndMessage("温馨提示", result.getDesc());
			break;
		default:
			// Submit is made clickable again for tags not handled above, including failures of
			// order placement.
			setSubmitEnabled(true);
			super.onFailure(tag, result);

		}
	}

	void setSubmitEnabled(boolean enabled) {
		// Only clickability changes; the button's look stays the same.
		submitBtn.setClickable(enabled);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Addresses are reloaded on every resume, so changes made in AddressActivity appear when
		// the user returns.
		loadAddresses();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_submit:
			if (LoginGuard.requireLogin(this.getActivity())) {
				if (orderLines.size() == 0) {
					ToastUtil.show(view.getContext(), "购物车为空，请先选择餐品");
					break;
				}
				if (defaultAddress.isEmpty()) {
					ToastUtil.show(view.getContext(), "请先选择收货地址");
					break;
				}
				// A stored prepayId means the order was already placed, so only the prepay step is
				// repeated.
				if (prepayId.equals(""))
					submitOrder();
				else
					requestPrepay(prepayId, prepayAmount);
			}
			break;
		case R.id.timeChooseRadio:
			if (this.timeDialog == null)
				timeDialog = new TimeChooseDialog(this.getActivity(), R.style.dialog,
						this);
			timeDialog.show();
			break;
		case R.id.addressLayout:
			Intent intent = new Intent(getActivity(), AddressActivity.class);
			// The from=1 extra below identifies this screen as the caller to AddressActivity.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (addressList.size() == 0)
				intent.putExtra("isAdd", true);
			intent.putExtra("from", "1");
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		// 认证返回
		if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			SendAuth.Resp authResp = (SendAuth.Resp) resp;
			Toast.makeText(this.getActivity(), "code = " + authResp.code,
					Toast.LENGTH_SHORT).show();
		}
		// Submit is made clickable again for every response, before the result code is checked.
		setSubmitEnabled(true);

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			Intent intent = new Intent(this.getActivity(), OrderPaySuccessActivity.class);
			intent.putExtra("paySuccess", true);// 此处表示 此页面跳转过来需要显示支付成功
			// The cart is cleared and this screen is finished only on a successful payment; any
			// other code offers a retry that reuses pendingResponse.
			pendingResponse = null;
			ShoppingCart.getInstance().clear();
			startActivity(intent);
			this.getActivity().finish();
			break;
		default:
			AnswerDialog dialog = new AnswerDialog(this.getActivity(), R.style.dialog);
			dialog.setResultListener(new RetryPayCallback(this));
			dialog.showTitleAndMessage("温馨提示", "支付订单失败，是否重试?");
			break;
		}

	}

}
