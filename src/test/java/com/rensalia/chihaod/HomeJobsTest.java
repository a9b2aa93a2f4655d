/*
 * Walks the app from the home screen against the server's fixed menu: categories, adverts, the
 * full menu, dish and merchant detail, the add-to-cart popup, appraisals, the clock and the side
 * menu. Checks read what is shown through texts(), and follow() opens each activity that a screen
 * starts. home() waits until the adverts and the first two category lists are bound, and settle()
 * fixes the time the app uses to pick the sale date. Before each test, reset clears the session,
 * the cart and the popup's static instance, and stores the chosen office, since all of these
 * outlive a test.
 */
package com.rensalia.chihaod;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rensalia.chihaod.activity.clock.ClockActivity;
import com.rensalia.chihaod.activity.detail.DetailActivity;
import com.rensalia.chihaod.activity.detail.appraisal.MerchantListByTypeFragment;
import com.rensalia.chihaod.activity.detail.appraisal.MerchantListFragment;
import com.rensalia.chihaod.activity.index.IndexActivity;
import com.rensalia.chihaod.activity.index.IndexAllActivity;
import com.rensalia.chihaod.activity.index.cart.AddCartPopup;
import com.rensalia.chihaod.activity.index.event.MealGroup;
import com.rensalia.chihaod.activity.order.fragment.OrderTabsFragment;
import com.rensalia.chihaod.activity.start.StartActivity;
import com.rensalia.chihaod.activity.user.screens.UserCenterFragment;
import com.rensalia.chihaod.apptool.HcdApplication;
import com.rensalia.chihaod.apptool.PreferencesWrapper;
import com.rensalia.chihaod.cart.model.OrderLine;
import com.rensalia.chihaod.cart.model.ShoppingCart;
import com.rensalia.chihaod.model.SaleItem;
import com.rensalia.chihaod.model.UserSession;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Home, menus, dish and merchant detail, cart, appraisals, clock and side menu, as a user reaches them. */
public class HomeJobsTest extends AppTestBase {

	@Before
	public void reset() throws Exception {
		UserSession.getInstance().clear();
		ShoppingCart.getInstance().clear();
		// AddCartPopup keeps a static instance; nulling it means each test starts with no popup
		// left over from an earlier screen.
		java.lang.reflect.Field popup = AddCartPopup.class.getDeclaredField("instance");
		popup.setAccessible(true);
		popup.set(null, null);
		// the office is chosen the way the office screen stores it
		PreferencesWrapper office = PreferencesWrapper.open(RuntimeEnvironment.getApplication(), "officeInfo");
		office.putString("id", "1");
		office.putString("name", "经典居");
		office.commit();
	}

	/** The home once its adverts and first two category pages have loaded. */
	static IndexActivity home() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		ViewPager adverts = index.findViewById(R.id.advertViewPager);
		// Waits for two advert pages to be laid out and for rows in categories "1" and "2", so the
		// tests can click rows straight away.
		waitUntil(() -> adverts.getChildCount() == 2 && rows(index, "1") > 0 && rows(index, "2") > 0);
		return index;
	}

	/**
	 * Category pages are fragments tagged with their type id; the result is null until both the
	 * fragment and its view exist.
	 */
	static ListView list(IndexActivity index, String typeId) {
		Fragment page = index.getSupportFragmentManager().findFragmentByTag(typeId);
		return page == null || page.getView() == null ? null : (ListView) page.getView().findViewById(R.id.listView);
	}

	static int rows(IndexActivity index, String typeId) {
		ListView list = list(index, typeId);
		// Counts the rows laid out on screen, not the adapter's items, so 0 means nothing is shown
		// yet.
		return list == null ? 0 : list.getChildCount();
	}

	static List<String> shown(android.app.Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	static Fragment top(IndexActivity index) {
		return index.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/**
	 * Works on a clone so the caller's Calendar does not move; for example 2024-01-31 plus 1 day
	 * gives "2024-02-01".
	 */
	static String day(Calendar at, int plusDays) {
		Calendar c = (Calendar) at.clone();
		c.add(Calendar.DAY_OF_MONTH, plusDays);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** Lets replies still on their way land (each sets the server time), then sets the time the app goes by. */
	static void settle(Calendar at) throws InterruptedException {
		// Replies still in flight would reset the server time when they land, so they are let in
		// first and the chosen time is set after them.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		UserSession.getInstance().setLastActive(at.getTime());
	}

	@Test
	public void startChecksVersionLogsInAutomaticallyAndShowsHome() {
		// With auto-login stored, the start screen checks the version, logs in with the saved name
		// and password, opens the home and finishes itself, with no dialog.
		HcdApplication.prefs.putBoolean("login_auto", true);
		HcdApplication.prefs.putString("login_username", "13800000000");
		HcdApplication.prefs.putString("login_password", "123456");
		HcdApplication.prefs.commit();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		IndexActivity index = follow(start, IndexActivity.class);
		assertTrue(start.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(UserSession.getInstance().isLoggedIn());
		assertEquals("13800000000", UserSession.getInstance().userName);
		waitUntil(() -> shown(index).contains("红烧肉套餐"));
	}

	@Test
	public void startOffersAnUpdateNumberedPastNine() throws Exception {
		// The installed version 1.9 and the server's 1.10 only call for an update when compared
		// part by part (10 > 9); as plain strings "1.10" would sort below "1.9".
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.9";
		JSONObject version = serverField("version");
		version.put("appVersion", "1.10");
		try {
			StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
			View update = OrderJobsTest.dialog().getWindow().getDecorView();
			assertEquals("温馨提示", text(update, R.id.answer_title));
			// not now: the start goes on to the home
			click(update, R.id.cancel);
			follow(start, IndexActivity.class);
		} finally {
			// Restored in finally because the server's version object is shared by every later
			// test.
			version.put("appVersion", "1.0");
		}
	}

	@Test
	public void homeListsFirstCategoryBesideAdverts() {
		IndexActivity index = home();
		assertEquals("经典居", ((TextView) index.findViewById(R.id.centerTitle)).getText().toString());
		assertTrue(index.findViewById(R.id.advertViewPager).isShown());
		ListView dishes = list(index, "1");
		// Category 1 has three dishes; a row's texts are, in order, name, description, price and
		// the add button's label.
		assertEquals(3, dishes.getAdapter().getCount());
		assertEquals(Arrays.asList("红烧肉套餐", "红烧肉、米饭、例汤", "￥22.0", "加入"), texts(dishes.getChildAt(0)));
		assertEquals("宫保鸡丁套餐", texts(dishes.getChildAt(1)).get(0));
		assertEquals("￥6.0", texts(dishes.getChildAt(2)).get(2));
	}

	@Test
	public void advertOpensItsDishOrItsMerchant() {
		IndexActivity index = home();
		ViewPager adverts = index.findViewById(R.id.advertViewPager);
		// Advert pages are tagged with their index; page 0 opens a dish detail, and page 1 opens a
		// merchant detail whose data loads later, hence the wait.
		adverts.findViewWithTag(0).performClick();
		DetailActivity dish = follow(index, DetailActivity.class);
		assertTrue(shown(dish).containsAll(Arrays.asList("红烧肉套餐", "￥22.0", "老张家常菜")));
		adverts.findViewWithTag(1).performClick();
		DetailActivity merchant = follow(index, DetailActivity.class);
		waitUntil(() -> shown(merchant).containsAll(Arrays.asList("意面工坊", "朝阳区望京街12号")));
		// a dish sold only in a category that was never opened
		adverts.setCurrentItem(2);
		adverts.findViewWithTag(2).performClick();
		DetailActivity salad = follow(index, DetailActivity.class);
		assertTrue(shown(salad).containsAll(Arrays.asList("鸡胸肉沙拉", "￥19.9")));
	}

	/** A pull ends once adverts and dishes have both answered; the adverts keep one page a turn, and stop with the screen. */
	@Test
	public void pullRefreshWaitsForBothPartsThenAdvertsTurnOnePageUntilLeft() throws Exception {
		ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
		IndexActivity index = controller.get();
		ViewPager adverts = index.findViewById(R.id.advertViewPager);
		waitUntil(() -> adverts.getChildCount() == 2 && rows(index, "1") > 0 && rows(index, "2") > 0);
		// Kept to show with assertNotSame that the refresh replaced the advert adapter.
		Object before = adverts.getAdapter();
		PullToRefreshScrollView pull = index.findViewById(R.id.pullListView);
		// the stand-in answers under its lock, so both replies wait until the pull has started
		synchronized (server) {
			// A downward drag of 350 px, held under the server's lock, starts the refresh before
			// either reply can arrive.
			drag(pull, 10, 60, 110, 160, 210, 260, 310, 360, 360);
		}
		assertTrue(pull.isRefreshing());
		// The sleep lets both requests reach the server; tasks are then run one at a time so the
		// checks see the screen the moment isRefreshing turns false, with 1000 tasks as the cap.
		Thread.sleep(500);
		// one task at a time, to look at the screen the moment the pull ends
		for (int i = 0; pull.isRefreshing() && i < 1000; i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		// At that moment both the new adverts and the category list are already shown, so the pull
		// did not end on one reply alone.
		assertNotSame(before, adverts.getAdapter());
		assertTrue(list(index, "1").isShown());
		shadowOf(Looper.getMainLooper()).idle();
		// counted from a turn, as each turn may land up to a frame past its 3000 ms
		int last = adverts.getCurrentItem();
		// Steps 10 ms at a time, for up to 3100 ms, until the next turn, so that later timing
		// starts from a turn.
		for (int ms = 0; adverts.getCurrentItem() == last && ms < 3100; ms += 10)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		int at = adverts.getCurrentItem();
		// 6100 ms covers two turns of 3000 ms plus slack; with three pages, starting from page 2
		// ends on (2 + 2) % 3 = 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6100));
		assertEquals((at + 2) % 3, adverts.getCurrentItem());
		controller.pause().stop().destroy();
		at = adverts.getCurrentItem();
		// After the activity is destroyed, six seconds pass with no turn, so the timer stopped
		// with the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
		assertEquals(at, adverts.getCurrentItem());
	}

	@Test
	public void fullMenuGroupsByDayAndListsTheTappedChild() {
		IndexActivity index = home();
		// rightImage opens the full menu; its last group is tomorrow's lunch, dated with day(now,
		// 1).
		index.findViewById(R.id.rightImage).performClick();
		IndexAllActivity all = follow(index, IndexAllActivity.class);
		ExpandableListView menu = all.findViewById(R.id.expandableListView);
		ExpandableListAdapter groups = menu.getExpandableListAdapter();
		MealGroup last = (MealGroup) groups.getGroup(groups.getGroupCount() - 1);
		assertEquals("明日午餐", last.title);
		assertEquals(day(Calendar.getInstance(), 1), last.date);
		assertTrue(shown(all).containsAll(Arrays.asList("全部菜单", "优选套餐", "行政套餐", "健康怡食", "午餐会")));
		PullToRefreshListView dishes = all.findViewById(R.id.listView);
		waitUntil(() -> dishes.getRefreshableView().getAdapter() != null && dishes.getRefreshableView().getAdapter().getCount() > 1);
		// Child 1 of group 0 is turned into a flat position, then into a visible child index by
		// subtracting the first visible position, before it is clicked.
		int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
		menu.performItemClick(menu.getChildAt(flat - menu.getFirstVisiblePosition()), flat, 1);
		waitUntil(() -> texts(dishes).containsAll(Arrays.asList("黑椒牛柳意面", "￥28.0", "水煮鱼套餐")));
		assertFalse(texts(dishes).contains("红烧肉套餐"));
		// The listed dishes carry the first group's date as their sale date.
		assertEquals(((MealGroup) groups.getGroup(0)).date, ((SaleItem) dishes.getRefreshableView().getAdapter().getItem(1)).saleDate);
	}

	@Test
	public void dishDetailShowsItsRating() {
		IndexActivity index = home();
		list(index, "1").getChildAt(0).performClick();
		DetailActivity detail = follow(index, DetailActivity.class);
		// "(3)" arrives with the appraisals after the detail itself, so it is waited for before
		// the other texts are checked.
		waitUntil(() -> shown(detail).contains("(3)"));
		assertTrue(shown(detail).containsAll(Arrays.asList("红烧肉套餐", "￥22.0", "肥而不腻", "老张家常菜")));
		assertEquals(40, ((RatingBar) detail.findViewById(R.id.rb_bar)).getProgress());
		// The merchant detail is added over the dish detail, and assertCovers checks that it hides
		// the screen below.
		detail.findViewById(R.id.merchantLayout).performClick();
		waitUntil(() -> shown(detail).contains("海淀区中关村大街3号"));
		assertCovers(top(detail));
	}

	@Test
	public void addToCartWithCountAndOption() {
		IndexActivity index = home();
		list(index, "1").getChildAt(1).findViewById(R.id.imgAdd).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View pop = popup.getContentView();
		assertEquals("宫保鸡丁套餐", ((TextView) pop.findViewById(R.id.titleTxt)).getText().toString());
		// The count starts at 1, so add, add and minus leave 2; the spicy option becomes the
		// variant "加辣 " with its trailing space.
		pop.findViewById(R.id.addBtn).performClick();
		pop.findViewById(R.id.addBtn).performClick();
		pop.findViewById(R.id.minusBtn).performClick();
		((CheckBox) pop.findViewById(R.id.addSpicy)).setChecked(true);
		pop.findViewById(R.id.submitBtn).performClick();
		assertFalse(popup.isShowing());
		// Lets delayed main-looper work run before the cart and its badge are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(2, ShoppingCart.getInstance().getCount());
		assertEquals("2", ((TextView) index.findViewById(R.id.buyCarCountText)).getText().toString());
		List<OrderLine> lines = ShoppingCart.getInstance().getOrderLines();
		assertEquals(1, lines.size());
		assertEquals(2, lines.get(0).getCount());
		assertEquals("加辣 ", lines.get(0).getProduct().getVariant());
		assertEquals(37.0, ShoppingCart.getInstance().getTotalPrice(), 0.001);
	}

	/** The popup opened from a later home is built on that screen, not on the one already closed. */
	@Test
	public void addToCartPopupBelongsToTheScreenThatOpensIt() {
		IndexActivity first = home();
		list(first, "1").getChildAt(0).findViewById(R.id.imgAdd).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.cancenBtn).performClick();
		// The first home is closed before a second opens; the latest popup must be built on the
		// second screen and show its row 1 dish.
		first.finish();
		IndexActivity second = home();
		list(second, "1").getChildAt(1).findViewById(R.id.imgAdd).performClick();
		popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertSame(second, popup.getContentView().getContext());
		assertEquals("宫保鸡丁套餐", ((TextView) popup.getContentView().findViewById(R.id.titleTxt)).getText().toString());
	}

	@Test
	public void merchantsByTypeThenMenuThenDetailAndCall() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// leftBack opens the side menu, and menu_merchant shows the merchant list with its type
		// tabs.
		index.findViewById(R.id.leftBack).performClick();
		index.findViewById(R.id.menu_merchant).performClick();
		waitUntil(() -> shown(index).containsAll(Arrays.asList("全部", "中式快餐", "西式简餐", "轻食沙拉")));
		MerchantListFragment merchants = (MerchantListFragment) top(index);
		((ViewGroup) index.findViewById(R.id.horSourceView)).getChildAt(1).performClick();
		// Tab 1's page lists "川味小馆" but not "意面工坊", so the list is filtered by type.
		ListView rows = ((MerchantListByTypeFragment) merchants.merchantItems.get(1)).listView.getRefreshableView();
		waitUntil(() -> texts(rows).contains("川味小馆"));
		assertFalse(texts(rows).contains("意面工坊"));
		// Header rows come first in the list, so the first merchant row is at the header count.
		int first = rows.getHeaderViewsCount();
		rows.performItemClick(rows.getChildAt(first), first, 0);
		waitUntil(() -> shown(index).containsAll(Arrays.asList("老张家常菜", "餐厅详情", "红烧肉套餐")));
		assertFalse(shown(index).contains("宫保鸡丁套餐"));
		assertCovers(top(index).getView());
		// From the merchant's menu, rightImage opens its detail; tapping the phone shows a
		// confirmation, and sure starts an ACTION_CALL intent with a tel: number.
		top(index).getView().findViewById(R.id.rightImage).performClick();
		waitUntil(() -> shown(index).containsAll(Arrays.asList("海淀区中关村大街3号", "01088880001")));
		assertCovers(top(index).getView());
		top(index).getView().findViewById(R.id.rv_phone).performClick();
		assertEquals(Arrays.asList("确定拨打", "01088880001"), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).subList(0, 2));
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		Intent call = shadowOf(index).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel", call.getData().getScheme());
		assertTrue(call.getDataString().endsWith("01088880001"));
	}

	@Test
	public void appraisalsShowScoreAndFilterThoseWithoutContent() {
		IndexActivity index = home();
		list(index, "1").getChildAt(0).performClick();
		DetailActivity detail = follow(index, DetailActivity.class);
		detail.findViewById(R.id.rv_comment).performClick();
		waitUntil(() -> shown(detail).contains("3人评价"));
		assertCovers(top(detail));
		ListView comments = detail.findViewById(R.id.listview);
		waitUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 3);
		assertTrue(shown(detail).containsAll(Arrays.asList("用户评价", "4.0分", "米饭少了点", "2023-11-17")));
		// Three appraisals at 5, 4 and 3 stars give each of those levels 1 of 3, shown as "33",
		// give 1 star "0", and give an average of 4.0.
		for (int id : new int[] { R.id.tv_star5, R.id.tv_star4, R.id.tv_star3 })
			assertEquals("33", ((TextView) detail.findViewById(id)).getText().toString());
		assertEquals("0", ((TextView) detail.findViewById(R.id.tv_star1)).getText().toString());
		// lv_check hides appraisals without content, leaving 2; the adapter count changes at once,
		// the row views only after layout, hence the wait; a second tap brings back all 3.
		detail.findViewById(R.id.lv_check).performClick();
		assertEquals(2, comments.getAdapter().getCount());
		waitUntil(() -> comments.getChildCount() == 2);
		assertTrue(texts(comments).containsAll(Arrays.asList("肥而不腻，很好吃", "米饭少了点")));
		detail.findViewById(R.id.lv_check).performClick();
		assertEquals(3, comments.getAdapter().getCount());
	}

	/** Opened with another type, the detail screen lists the appraisals of the dish it is given. */
	@Test
	public void detailOfAnotherTypeListsTheDishAppraisals() {
		// Type "3" with dish id "1" and dishesType "1" must still load that dish's three
		// appraisals.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
				.putExtra("type", "3").putExtra("id", "1").putExtra("dishesType", "1");
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		waitUntil(() -> shown(detail).containsAll(Arrays.asList("用户评价", "3人评价", "4.0分")));
		ListView comments = detail.findViewById(R.id.listview);
		waitUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 3);
	}

	@Test
	public void clockShowsTheTimeAndKeepsItCurrent() throws Exception {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.leftBack).performClick();
		index.findViewById(R.id.menu_user).performClick();
		waitUntil(() -> top(index) instanceof UserCenterFragment && top(index).getView() != null);
		top(index).getView().findViewById(R.id.rv_clock).performClick();
		// The clock is reached through the side menu's user centre and its rv_clock row.
		ClockActivity clock = follow(index, ClockActivity.class);
		TextView time = clock.findViewById(R.id.clock_time);
		String first = time.getText().toString();
		long now = System.currentTimeMillis();
		SimpleDateFormat hms = new SimpleDateFormat("HH:mm:ss");
		// The shown HH:mm:ss is compared with now; a gap of 86399000 ms or more (one day minus a
		// second) accepts a wrap past midnight, such as 23:59:59 against 00:00:00.
		long gap = Math.abs(hms.parse(first).getTime() - hms.parse(hms.format(new Date(now))).getTime());
		assertTrue(gap <= 1000 || gap >= 86399000);
		// After 1.1 s and 100 ms of looper time, the shown time must have ticked.
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertNotEquals(first, time.getText().toString());
	}

	@Test
	public void sideMenuSwitchesToOrdersAndUserCentre() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		View menu = index.findViewById(R.id.leftMenu);
		// leftBack shows the side menu and choosing an item hides it; the order tabs carry their
		// own leftBack that shows it again.
		index.findViewById(R.id.leftBack).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		index.findViewById(R.id.menu_order).performClick();
		assertEquals(View.GONE, menu.getVisibility());
		waitUntil(() -> top(index) instanceof OrderTabsFragment && shown(index).contains("我的订单"));
		top(index).getView().findViewById(R.id.leftBack).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());
		index.findViewById(R.id.menu_user).performClick();
		waitUntil(() -> top(index) instanceof UserCenterFragment && shown(index).contains("个人中心"));
		// Without a session, the user centre offers login and sign-up.
		assertTrue(shown(index).containsAll(Arrays.asList("登录", "注册")));
		assertTrue(index.findViewById(R.id.menu_user).isSelected());
	}

	/** Home and full menu ask for today's plan until 10:29 and for tomorrow's from 10:30 (the server's stop time). */
	@Test
	public void saleDateTurnsToTomorrowAtHalfPastTen() throws Exception {
		for (int minute : new int[] { 29, 30 }) {
			IndexActivity index = home();
			Calendar at = Calendar.getInstance();
			at.set(Calendar.HOUR_OF_DAY, 10);
			at.set(Calendar.MINUTE, minute);
			// At 10:29 the expected sale date is today, and at 10:30 it is tomorrow.
			String expected = day(at, minute < 30 ? 0 : 1);
			// settle runs before the pull, so the refresh asks with the set time, and again after
			// it, since the refresh replies reset the server time.
			settle(at);
			PullToRefreshScrollView pull = index.findViewById(R.id.pullListView);
			drag(pull, 10, 60, 110, 160, 210, 260, 310, 360, 360);
			waitUntil(() -> !pull.isRefreshing());
			assertEquals(expected, ((SaleItem) list(index, "1").getAdapter().getItem(0)).saleDate);
			settle(at);
			index.findViewById(R.id.rightImage).performClick();
			ExpandableListAdapter groups = ((ExpandableListView) follow(index, IndexAllActivity.class)
					.findViewById(R.id.expandableListView)).getExpandableListAdapter();
			// Before 10:30 the full menu has two groups, today first; from 10:30 it has only
			// tomorrow's group.
			assertEquals(minute < 30 ? 2 : 1, groups.getGroupCount());
			assertEquals(expected, ((MealGroup) groups.getGroup(0)).date);
			assertEquals(minute < 30 ? "今日午餐" : "明日午餐", ((MealGroup) groups.getGroup(0)).title);
		}
	}

	/** A row shows the stock left under 10, nothing from 10, and 已售完 without the add button at 0 (a sale never stopped, of a dish with no subheading). */
	@Test
	public void productRowShowsStockOrSoldOut() {
		IndexActivity index = home();
		ListView dishes = list(index, "1");
		// Row 0's stock is 10 or more, so it shows no stock text, while row 1 shows "剩余8份".
		assertFalse(texts(dishes.getChildAt(0)).stream().anyMatch(t -> t.startsWith("剩余")));
		assertTrue(texts(dishes.getChildAt(1)).contains("剩余8份"));
		((ViewGroup) index.findViewById(R.id.horSourceView)).getChildAt(3).performClick();
		waitUntil(() -> rows(index, "5") > 0);
		View soldOut = list(index, "5").getChildAt(0);
		assertTrue(texts(soldOut).containsAll(Arrays.asList("商务双人餐", "已售完")));
		assertFalse(soldOut.findViewById(R.id.imgAdd).isShown());
		// The sold-out row hides its add button and is disabled, so it cannot be added or tapped.
		assertFalse(soldOut.isEnabled());
		SaleItem sale = (SaleItem) list(index, "5").getAdapter().getItem(0);
		assertNull(sale.stopSaleDate);
		assertNull(sale.dishesInfo.subheading);
	}
}
