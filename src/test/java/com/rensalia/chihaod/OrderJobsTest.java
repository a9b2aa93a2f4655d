/*
 * Drives the ordering screens end to end under Robolectric, against the stub server and the
 * helpers inherited from AppTestBase. Static helpers build cart products from the PASTA, SALAD and
 * YOGURT rows, log in through the real login screen, and find list rows, order tabs and dialogs;
 * UserJobsTest imports them statically. Each test starts with an empty session and cart and ends
 * with the payment flag cleared. Tests share only the server's data, and the test that edits it
 * restores it in a finally block. Totals asserted on screens are these rows' prices times the
 * counts put in the cart.
 */
package com.rensalia.chihaod;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rensalia.chihaod.activity.addr.AddressActivity;
import com.rensalia.chihaod.activity.detail.DetailActivity;
import com.rensalia.chihaod.activity.index.IndexActivity;
import com.rensalia.chihaod.activity.login.LoginActivity;
import com.rensalia.chihaod.activity.order.fragment.OrderListFragment;
import com.rensalia.chihaod.activity.order.fragment.OrderTabsFragment;
import com.rensalia.chihaod.activity.pay.OrderPaySuccessActivity;
import com.rensalia.chihaod.activity.pay.OrderSubmitActivity;
import com.rensalia.chihaod.cart.model.Product;
import com.rensalia.chihaod.cart.model.ShoppingCart;
import com.rensalia.chihaod.model.DishesInfo;
import com.rensalia.chihaod.model.GarnishInfo;
import com.rensalia.chihaod.model.SaleItem;
import com.rensalia.chihaod.model.UserSession;
import com.rensalia.chihaod.util.ProgressHud;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cart review, checkout and payment, order list and detail, rating, as a user reaches them. */
public class OrderJobsTest extends AppTestBase {
	// plan id today, dishes id, type, name, price, merchant id, merchant (seeded plans of menus 2 and 3; tomorrow's id is +8)
	static final Object[] PASTA = { 4, 3, 1, "黑椒牛柳意面", 28.0, 3, "意面工坊" };
	static final Object[] SALAD = { 6, 5, 1, "鸡胸肉沙拉", 19.9, 4, "绿叶轻食" };
	/**
	 * Type 2, unlike the other two rows, so plan gives it a GarnishInfo instead of a DishesInfo.
	 */
	static final Object[] YOGURT = { 7, 8, 2, "酸奶水果杯", 9.5, 4, "绿叶轻食" };

	@Before
	public void reset() {
		// Both are process-wide singletons, so without clearing them one test's login or cart
		// would carry into the next test's counts and totals.
		UserSession.getInstance().clear();
		ShoppingCart.getInstance().clear();
	}

	@After
	public void unpay() {
		// The checkout test gets a failed payment while this flag is false and a successful one
		// once it is true. Resetting it after every test, including a failing one, keeps the next
		// checkout starting from a failed payment.
		WXAPIFactory.paid = false;
	}

	static String day(int plusDays) {
		// Dates count from the session's last-active time, not directly from the clock. The long
		// literal makes plusDays times a day's milliseconds a long product, so 1 gives 86,400,000
		// ms later.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(UserSession.getInstance().getLastActive().getTime() + plusDays * 86400000L));
	}

	/** The plan as the menu lists it, for today (0) or tomorrow (1). */
	static SaleItem plan(Object[] p, int plusDays) {
		SaleItem item = new SaleItem();
		// Tomorrow's plan id is today's plus 8, so SALAD is 6 today and 14 tomorrow.
		item.id = (Integer) p[0] + 8 * plusDays;
		item.dishesId = (Integer) p[1];
		item.dishesType = (Integer) p[2];
		item.dishesName = (String) p[3];
		item.price = (Double) p[4];
		item.merchantId = (Integer) p[5];
		item.merchantName = (String) p[6];
		item.saleDate = day(plusDays);
		item.currentStockCount = 12;
		// The logo points at the stub server's image for the dishes id, for example /img/dish5.png
		// for SALAD.
		String logo = "http://127.0.0.1:" + server.getPort() + "/img/dish" + p[1] + ".png";
		// Type 1 gets a DishesInfo and any other type a GarnishInfo, so exactly one of the two is
		// set.
		if (item.dishesType == 1) {
			item.dishesInfo = new DishesInfo();
			item.dishesInfo.name = item.dishesName;
			item.dishesInfo.logoUrl = logo;
		} else {
			item.garnishInfo = new GarnishInfo();
			item.garnishInfo.name = item.dishesName;
			item.garnishInfo.logoUrl = logo;
		}
		return item;
	}

	/** Puts the plan in the cart as the add-to-cart popup does. */
	static void add(int count, Object[] p, int plusDays, String variant) {
		SaleItem item = plan(p, plusDays);
		Product product = new Product();
		// The product id is the plan id as text, so the same dish on two days gets two ids, such
		// as 6 and 14 for SALAD.
		product.setProductId(item.id.toString());
		product.setPricingType(item.dishesType);
		product.setName(item.dishesName);
		product.setUnitPrice(item.price);
		product.setSupplier(item);
		product.setCategory(item.saleDate);
		product.setVariant(variant);
		ShoppingCart.getInstance().addItem(count, product);
	}

	static void logIn(String mobile) {
		logIn(mobile, "123456");
	}

	static void logIn(String mobile, String password) {
		tryLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), mobile, password);
		// Waiting for the session to report a login lets callers open logged-in screens right
		// after this returns.
		waitUntil(() -> UserSession.getInstance().isLoggedIn());
	}

	/** The row of the expandable list that shows the text. */
	static View row(ExpandableListView list, String shown) {
		waitUntil(() -> true);
		// Only the list's current children are scanned, so the row must be in the shown group. A
		// missing row fails with the texts of the whole list.
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(shown))
				return list.getChildAt(i);
		throw new AssertionError(shown + " not in " + texts(list));
	}

	/** The order list page of the tab, once the user's orders of that type have come. */
	static OrderListFragment ordersTab(IndexActivity index, int tab, int rows) {
		OrderTabsFragment tabs = (OrderTabsFragment) index.getSupportFragmentManager().findFragmentById(R.id.container);
		// Tab n clicks tv_tab(n+1), so tab 2 clicks tv_tab3, and the page is read from the tabs
		// fragment's pages at the same index.
		index.findViewById(new int[] { R.id.tv_tab1, R.id.tv_tab2, R.id.tv_tab3, R.id.tv_tab4 }[tab]).performClick();
		OrderListFragment page = (OrderListFragment) tabs.pages.get(tab);
		// The list's first child is not an order. A loaded tab therefore needs more than rows
		// children, and open clicks row + 1; an empty tab waits for its empty view instead.
		waitUntil(() -> page.items.size() == rows && (rows == 0 ? page.emptyView.isShown() : page.listView.getRefreshableView().getChildCount() > rows));
		return page;
	}

	/** Taps the row of the list and gives the view of the screen it opens. */
	static View open(IndexActivity index, OrderListFragment page, int row) {
		ListView list = page.listView.getRefreshableView();
		// Position row + 1 skips that first child, so row 0 is the first order.
		list.performItemClick(list.getChildAt(row + 1), row + 1, 0);
		waitUntil(() -> true);
		// The detail replaces the index screen's container fragment, so its view is read from
		// there and not from a new activity.
		return index.getSupportFragmentManager().findFragmentById(R.id.container).getView();
	}

	static IndexActivity orders() {
		// current_type 2 opens the index screen on its orders section, the same value the
		// pay-success screen's order button sends.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class).putExtra("current_type", 2);
		return Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
	}

	static Dialog dialog() {
		// ProgressHud is excluded so that a loading spinner shown during a request is never taken
		// for the dialog being waited on.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressHud));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void cartReviewChangesQuantitiesPerDayAndTotals() {
		// Cart: one salad today (19.9), then one pasta and two spicy salads tomorrow (28 + 2 ×
		// 19.9). That makes four items for 87.7.
		add(1, SALAD, 0, "");
		add(1, PASTA, 1, "");
		add(2, SALAD, 1, "加辣 ");
		OrderSubmitActivity submit = Robolectric.buildActivity(OrderSubmitActivity.class).setup().get();
		View root = submit.findViewById(R.id.buycarLayout);
		ExpandableListView list = submit.findViewById(R.id.expanListView);
		// The list shows one day at a time, starting with today, while the footer totals both
		// days.
		assertEquals(Arrays.asList("绿叶轻食  配餐", "1"), texts(row(list, "绿叶轻食  配餐")));
		assertEquals(Arrays.asList("鸡胸肉沙拉", "￥19.9", "-", "1", "+"), texts(row(list, "鸡胸肉沙拉")));
		assertEquals("4", text(root, R.id.countTxt));
		assertEquals("￥87.7", text(root, R.id.tv_allprice));

		// The right button switches to tomorrow, where the spicy salad is its own row with count
		// 2.
		click(submit.getWindow().getDecorView(), R.id.btn_right);
		assertEquals(Arrays.asList("意面工坊  配餐", "1"), texts(row(list, "意面工坊  配餐")));
		assertEquals(Arrays.asList("鸡胸肉沙拉", "加辣 ", "￥19.9", "-", "2", "+"), texts(row(list, "加辣 ")));
		// One more pasta gives five items and 87.7 + 28 = 115.7.
		row(list, "黑椒牛柳意面").findViewById(R.id.btn_add).performClick();
		assertEquals("2", text(row(list, "黑椒牛柳意面"), R.id.tv_count));
		assertEquals("5", text(root, R.id.countTxt));
		assertEquals("￥115.7", text(root, R.id.tv_allprice));

		click(submit.getWindow().getDecorView(), R.id.btn_left);
		// Removing today's only salad empties today's list, which hides it behind the tip, and
		// leaves 115.7 − 19.9 = 95.8.
		row(list, "鸡胸肉沙拉").findViewById(R.id.btn_jian).performClick();
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("今天还没订餐，赶紧去预订吧", text(submit.getWindow().getDecorView(), R.id.tipsTxt));
		assertEquals("4", text(root, R.id.countTxt));
		assertEquals("￥95.8", text(root, R.id.tv_allprice));
		// Submitting while logged out opens the login screen instead of checkout.
		click(root, R.id.btn_submit);
		assertEquals(LoginActivity.class.getName(), shadowOf(submit).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void checkoutPlacesOrderThenPaysOnRetry() throws Exception {
		logIn("13800000011");
		// The sixth seeded plan is today's salad. Its stop-sale time is saved so the finally block
		// can put it back for the other tests.
		JSONObject todaysSalad = ((List<JSONObject>) serverField("plans")).get(5);
		long stop = todaysSalad.getLong("stopSaleDate");
		todaysSalad.put("stopSaleDate", System.currentTimeMillis() + 3600000L); // still on sale today, whatever the hour
		try {
			// Salad today at 19.9 plus two pastas tomorrow at 56 makes 75.9 in goods. With the 2.0
			// extra charge, the page shows 77.9.
			add(1, SALAD, 0, "");
			add(2, PASTA, 1, "加饭");
			ActivityController<OrderSubmitActivity> controller = Robolectric.buildActivity(OrderSubmitActivity.class).setup();
			OrderSubmitActivity submit = controller.get();
			// Once logged in, submit opens the order page as a fragment inside the same activity.
			click(submit.findViewById(R.id.buycarLayout), R.id.btn_submit);
			View root = submit.getSupportFragmentManager().findFragmentById(R.id.container).getView();
			assertCovers(root);
			waitUntil(() -> "￥2.0".equals(text(root, R.id.otherMoney)));
			assertEquals("￥75.9", text(root, R.id.tv_totalmoney));
			assertEquals("￥77.9", text(root, R.id.tv_allprice));
			assertEquals(View.VISIBLE, root.findViewById(R.id.tv_desc).getVisibility());

			// no address yet: add one, which closes the address screen
			waitUntil(() -> root.findViewById(R.id.addTxt).isShown());
			click(root, R.id.addressLayout);
			AddressActivity address = follow(submit, AddressActivity.class);
			View form = address.getWindow().getDecorView();
			((EditText) form.findViewById(R.id.et_personname)).setText("赵六");
			((EditText) form.findViewById(R.id.et_mobile)).setText("13800000011");
			((EditText) form.findViewById(R.id.et_address)).setText("2层201");
			click(form, R.id.rightImage);
			waitUntil(address::isFinishing);
			// Pausing and resuming the submit screen is what makes it show the address the form
			// just saved.
			controller.pause().resume();
			waitUntil(() -> "赵六".equals(text(root, R.id.addressName)));
			assertEquals("经典居2层201", text(root, R.id.addressDesc));

			click(root, R.id.timeChooseRadio);
			Dialog time = dialog();
			ViewGroup wheel = time.findViewById(R.id.date_picker);
			// Scrolling two row heights and lifting the finger settles the wheel on the third
			// slot. Idling 100 ms lets pending main-looper work run before sure is tapped.
			int rowHeight = ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getMeasuredHeight();
			wheel.scrollTo(0, 2 * rowHeight);
			wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			time.findViewById(R.id.sure).performClick();
			assertEquals("13:00 - 13:30", text(root, R.id.timeChooseRadio));

			// The payment flag is still false, so the order is placed but the payment fails and
			// the retry dialog appears.
			click(root, R.id.btn_submit);
			Dialog retry = dialog();
			assertEquals("支付订单失败，是否重试?", text(retry.getWindow().getDecorView(), R.id.answer_message));
			// Only orders of user 11, the account logged in above, are counted. There are three,
			// and the first is the parent holding the full 77.9, the chosen time and the name.
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject o : (List<JSONObject>) serverField("orders"))
				if ("11".equals(o.optString("userId")))
					mine.add(o);
			assertEquals(3, mine.size());
			assertEquals("1", mine.get(0).getString("isParent"));
			assertEquals(77.9, mine.get(0).getDouble("amount"), 0.001);
			assertEquals("13:00 - 13:30", mine.get(0).getString("acceptSendTime"));
			assertEquals("赵六", mine.get(0).getString("acceptName"));

			// A failed payment keeps the cart; only the successful retry below empties it.
			assertTrue(ShoppingCart.getInstance().getCount() > 0);
			WXAPIFactory.paid = true;
			click(retry.getWindow().getDecorView(), R.id.sure);
			// Peeked, not taken, so the intent stays queued for follow and can later rebuild the
			// success screen.
			Intent success = shadowOf(submit).peekNextStartedActivity();
			OrderPaySuccessActivity paid = follow(submit, OrderPaySuccessActivity.class);
			assertTrue(success.getBooleanExtra("paySuccess", false));
			assertEquals(0, ShoppingCart.getInstance().getCount());
			assertEquals("订单已支付成功，您可以继续预订其他日期的午餐", text(paid.getWindow().getDecorView(), R.id.desc));
			assertEquals("订单支付成功", text(paid.getWindow().getDecorView(), R.id.centerTitle));
			// Checking orders starts the index screen on type 2 and finishes this screen. A new
			// success screen is then built from the saved intent to try continue, which asks for
			// type 0.
			click(paid.getWindow().getDecorView(), R.id.btn_searchorder);
			assertEquals(2, shadowOf(paid).getNextStartedActivity().getIntExtra("current_type", -1));
			assertTrue(paid.isFinishing());
			paid = Robolectric.buildActivity(OrderPaySuccessActivity.class, success).setup().get();
			click(paid.getWindow().getDecorView(), R.id.btn_continue);
			Intent index = shadowOf(paid).getNextStartedActivity();
			assertEquals(IndexActivity.class.getName(), index.getComponent().getClassName());
			assertEquals(0, index.getIntExtra("current_type", -1));
		} finally {
			// Runs even if an assertion fails, so later tests see the seeded stop-sale time.
			todaysSalad.put("stopSaleDate", stop);
		}
	}

	@Test
	public void orderTabsListOrdersByTypeAndDetailShowsOne() {
		// User 12's seeded orders: two in tab 0, one in tab 1, none in tab 2 and three in tab 3.
		logIn("13800000012");
		IndexActivity index = orders();
		OrderListFragment unpaid = ordersTab(index, 0, 2);
		// The expected order time is formatted in the local zone, as the screen is, so the text
		// matches in any time zone.
		assertEquals(Arrays.asList("绿叶轻食", "订单时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1735783200000L)),
				"订单编号：9000122（子订单）", "订单金额：￥21.9"), texts(unpaid.listView.getRefreshableView().getChildAt(1)));
		assertEquals("订单编号：9000121（子订单）", text(unpaid.listView.getRefreshableView().getChildAt(2), R.id.tv_orderid));
		assertEquals(View.VISIBLE, ordersTab(index, 3, 3).listView.getVisibility());
		assertEquals(View.GONE, ordersTab(index, 2, 0).listView.getVisibility());

		View detail = open(index, ordersTab(index, 1, 1), 0);
		assertCovers(detail);
		// The second tab stays highlighted orange while its detail is open.
		assertEquals(index.getResources().getColor(R.color.orange), ((TextView) index.findViewById(R.id.tv_tab2)).getCurrentTextColor());
		assertEquals("订单编号：9000123", text(detail, R.id.tv_orderid));
		assertEquals("订单状态：配送中", text(detail, R.id.tv_status));
		assertEquals("支付成功", text(detail, R.id.tv_paystatus));
		assertEquals("9.5(含配送费0元)", text(detail, R.id.tv_info_price));
		assertEquals("2025-01-02 12:30 - 13:00", text(detail, R.id.tv_arrivetime));
		View dish = ((ViewGroup) detail.findViewById(R.id.item_content)).getChildAt(0);
		assertEquals("酸奶水果杯", text(dish, R.id.tv_name));
		assertEquals("9.5", text(dish, R.id.tv_price));
		// An order still in delivery offers no rating button.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_comment).getVisibility());
	}

	@Test
	public void ratingADishOfACompletedOrderCountsInItsAppraisals() {
		// Order 9000130's state is set on the stub server before login, so user 13 finds it
		// completed under tab 2.
		server.setOrderState("9000130", "3", "0");
		logIn("13800000013");
		IndexActivity index = orders();
		View detail = open(index, ordersTab(index, 2, 1), 0);
		assertEquals("订单状态：已完成", text(detail, R.id.tv_status));
		click(detail, R.id.btn_comment);
		assertCovers(top(index));
		ViewGroup dishes = top(index).findViewById(R.id.item_content);
		assertEquals(Arrays.asList("鸡胸肉沙拉", "￥19.9", "点评", "提交点评"), texts(dishes.getChildAt(0)));
		// Submitting without stars is refused with a toast. With 4 stars and a comment, the first
		// dish's form hides while the second dish's stays open.
		click(dishes.getChildAt(0), R.id.btn_submit);
		assertEquals("请对该菜品进行评分", ShadowToast.getTextOfLatestToast());
		((RatingBar) dishes.getChildAt(0).findViewById(R.id.rb_all)).setRating(4);
		((EditText) dishes.getChildAt(0).findViewById(R.id.et_comment)).setText("酱汁很香");
		click(dishes.getChildAt(0), R.id.btn_submit);
		waitUntil(() -> dishes.getChildAt(0).findViewById(R.id.lv_commentlayout).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, dishes.getChildAt(1).findViewById(R.id.lv_commentlayout).getVisibility());

		// Tomorrow's plan of the same salad then shows one appraisal averaging 4 stars.
		Intent intent = new Intent(index, DetailActivity.class).putExtra("type", "1").putExtra("planInfo", plan(SALAD, 1));
		DetailActivity salad = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		waitUntil(() -> "(1)".equals(text(salad.getWindow().getDecorView(), R.id.tv_comment_count)));
		assertEquals(4.0, ((RatingBar) salad.findViewById(R.id.rb_bar)).getRating(), 0.01);
	}
}
