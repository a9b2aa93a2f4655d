/*
 * Tests the app's base rules against the local server that AppTestBase starts. Parser tests feed
 * JSON strings straight to JsonResultParser. The signing test calls SignUtils directly, then swaps
 * its private key by reflection and drives a real login into a refused reply. The paging tests
 * seed the server's orders and tokens under its lock and move the order list with drags. The rest
 * build the login and user centre screens with Robolectric and read their toasts and dialogs;
 * every test starts from a cleared UserSession.
 */
package com.rensalia.chihaod;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.rensalia.chihaod.activity.index.IndexActivity;
import com.rensalia.chihaod.activity.login.LoginActivity;
import com.rensalia.chihaod.activity.order.fragment.OrderListFragment;
import com.rensalia.chihaod.activity.order.fragment.OrderTabsFragment;
import com.rensalia.chihaod.apptool.BlankChecks;
import com.rensalia.chihaod.apptool.HcdApplication;
import com.rensalia.chihaod.base.HttpFragment;
import com.rensalia.chihaod.base.adapter.SimpleMapAdapter;
import com.rensalia.chihaod.base.response.JsonResultParser;
import com.rensalia.chihaod.base.response.ResultObject;
import com.rensalia.chihaod.model.UserSession;
import com.rensalia.chihaod.util.SignUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The rules the jobs rest on: reply parsing, signing, paging, blank checks and the error paths. */
public class BaseRulesTest extends AppTestBase {

	/**
	 * UserSession is a singleton that lives across tests in the same sandbox, so clearing it keeps
	 * one test's user or token from reaching the next.
	 */
	@Before
	public void reset() {
		UserSession.getInstance().clear();
	}

	static ResultObject parse(String json) {
		return JsonResultParser.getInstance().parseJson(json);
	}

	/**
	 * Covers both reply shapes: a list under data.list beside other keys, or data being the array
	 * itself; both the "0000" and "SUCCESS" codes count as valid.
	 */
	@Test
	public void parserReadsObjectListValueErrorsAndTotalPage() {
		ResultObject object = parse("{\"code\":\"0000\",\"message\":\"成功\",\"token\":\"t1\",\"serverTime\":1700000000000,"
				+ "\"totalPage\":3,\"data\":{\"name\":\"a\",\"list\":[{\"id\":1},{\"id\":2}]}}");
		assertTrue(object.isValid());
		assertEquals("t1", object.getToken());
		// serverTime is given in epoch milliseconds and comes back as a Date holding the same
		// millisecond value.
		assertEquals(1700000000000L, object.getServerTime().getTime());
		assertEquals("a", object.getDataMap().get("name"));
		assertEquals(1, ((Map<?, ?>) object.getListMap().get(0)).get("id"));
		assertEquals(2, object.getListMap().size());
		assertEquals(3, object.getTotalPage());

		ResultObject list = parse("{\"code\":\"SUCCESS\",\"data\":[{\"id\":7}],\"totalPage\":2}");
		assertTrue(list.isValid());
		assertEquals(7, ((Map<?, ?>) list.getListMap().get(0)).get("id"));
		assertEquals(2, list.getTotalPage());
		// totalPage may also sit inside data as a string, so "4" is read as 4.
		assertEquals(4, parse("{\"code\":\"0000\",\"data\":{\"totalPage\":\"4\",\"list\":[]}}").getTotalPage());
		// A bare number as data is put in getDataMap under the key "value".
		assertEquals(2.5, parse("{\"code\":\"0000\",\"data\":2.5}").getDataMap().get("value"));

		// An error reply puts its text under "msg", which getDesc returns, and the code is kept as
		// sent.
		ResultObject refused = parse("{\"code\":\"0003\",\"msg\":\"用户名或密码错误\"}");
		assertFalse(refused.isValid());
		assertEquals("0003", refused.getCode());
		assertEquals("用户名或密码错误", refused.getDesc());
		// A body that is not JSON gives an invalid result with a null desc and an empty list that
		// is not null, so callers can loop over it without a null check.
		ResultObject broken = parse("<html>502 Bad Gateway</html>");
		assertFalse(broken.isValid());
		assertNull(broken.getDesc());
		assertEquals(0, broken.getListMap().size());
	}

	@Test
	public void signMatchesServerSchemeAndBadSignIsRefused() throws Exception {
		Map<String, Object> login = new HashMap<String, Object>();
		login.put("username", "13800000000");
		login.put("password", "123456");
		// addCommonParams adds the common fields, the time and the sign to the caller's map in
		// place.
		SignUtils.addCommonParams(RuntimeEnvironment.getApplication(), login);
		// md5 of "password=123456&userType=0&username=13800000000&version=1.0&key=YOUR_SIGN_KEY": the empty token is left out
		assertEquals("72d7e41b0ef66f3973dfa209010886d8", login.get("sign"));
		assertNull("the secret signs but is not sent", login.get("key"));
		assertNotNull(login.get("time"));
		// A list screen signs the same params map again for each page: sign, key and time stay out of the sign.
		Map<String, Object> page = new HashMap<String, Object>();
		page.put("content", "好吃");
		page.put("pageIndex", 2);
		page.put("remark", "");
		// Signing the same map twice must give the same sign as signing it once; if the first
		// call's sign or time went into the second sign, the value below would differ.
		SignUtils.addCommonParams(RuntimeEnvironment.getApplication(), page);
		SignUtils.addCommonParams(RuntimeEnvironment.getApplication(), page);
		assertEquals("535648666fec30d3ad57dc165f940b45", page.get("sign"));

		// signKey is a private static; setting it to a key the server does not share makes the
		// login reply be the server's sign error, which the screen shows as a toast while staying
		// open with no session.
		Field key = SignUtils.class.getDeclaredField("signKey");
		key.setAccessible(true);
		key.set(null, "WRONG_KEY");
		try {
			LoginActivity screen = tryLogin(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000000", "123456");
			waitUntil(() -> "签名错误".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(screen.isFinishing());
			assertFalse(UserSession.getInstance().isLoggedIn());
		} finally {
			// Restored in finally, so a failed assertion does not leave later tests in the same
			// sandbox signing with the wrong key.
			key.set(null, "YOUR_SIGN_KEY");
		}
	}

	@Test
	public void orderListLoadsPage2OnPullUp() throws Exception {
		// Eleven orders make a first page of ten; pulling up fetches page 2, whose single row
		// lands at index 10 and is the order named "分页1".
		withElevenOrders("t3pager", open -> {
			pullUp(open.listView);
			waitUntil(() -> open.items.size() == 11);
			assertEquals("分页1", ((Map<?, ?>) open.items.get(10)).get("merchantName"));
		});
	}

	@Test
	public void orderListKeepsItsRowsWhenALaterPageComesBackEmpty() throws Exception {
		withElevenOrders("t3empty", open -> {
			// the oldest order, the only one on page 2, is paid meanwhile: page 2 comes back empty
			server.setOrderState("t3empty1", null, "0");
			pullUp(open.listView);
			// Waits on the loading flag, not on a row count, because the count must stay 10; the
			// test shows that an empty later page neither clears the rows nor swaps in the empty
			// view.
			waitUntil(() -> !open.loading);
			assertEquals(10, open.items.size());
			assertEquals(View.VISIBLE, open.listView.getVisibility());
			assertEquals(View.GONE, open.emptyView.getVisibility());
		});
	}

	/** Gives the user eleven unpaid orders, opens the order list on its first page of ten, runs the check, then takes them away. */
	private static void withElevenOrders(String user, Consumer<OrderListFragment> check) throws Exception {
		// serverField returns the server's own list and map, so the orders added here show up in
		// its replies.
		List<JSONObject> orders = serverField("orders");
		Map<String, JSONObject> tokens = serverField("tokens");
		List<JSONObject> mine = new ArrayList<JSONObject>();
		// Each order is unpaid with amount i and merchant "分页" + i, and carries one plan with a
		// dish logo so that its row has something to bind.
		for (int i = 1; i <= 11; i++)
			mine.add(new JSONObject().put("id", user + i).put("userId", user).put("isPay", "-1").put("statuses", "0")
					.put("isParent", "-1").put("amount", i).put("merchantName", "分页" + i).put("createTime", 1700000000000L)
					.put("orderPlanInfo", new JSONArray().put(new JSONObject().put("dishesLogoUrl", "/img/d.png"))));
		// The server answers under its own lock, so the orders and token are added or removed
		// between requests, never while one is being answered.
		synchronized (server) {
			orders.addAll(mine);
			// The token is the user id itself, so the session token set below is one the server
			// accepts.
			tokens.put(user, new JSONObject().put("id", user));
		}
		// The finally removes the orders and the token even when the check fails, so other users'
		// order lists never see them.
		try {
			UserSession.getInstance().update(Map.of("id", user));
			UserSession.getInstance().setToken(user);
			// current_type 2 opens the order tabs in the container; pages.get(0) is the first
			// tab's list fragment.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class).putExtra("current_type", 2);
			IndexActivity index = Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
			OrderListFragment open = (OrderListFragment) ((OrderTabsFragment) index.getSupportFragmentManager()
					.findFragmentById(R.id.container)).pages.get(0);
			// The check runs only once the first page of ten has been bound.
			waitUntil(() -> open.items.size() == 10);
			check.accept(open);
		} finally {
			synchronized (server) {
				orders.removeAll(mine);
				tokens.remove(user);
			}
		}
	}

	/** Scrolls the list to its end with one drag, drags it up past its footer with a second one, then waits the list's delay. */
	static void pullUp(PullToRefreshListView pull) {
		// Sixty points from y 360 down in steps of 40, to 360 - 40 * 59 = -2000, make one long
		// upward drag that scrolls the list to its end.
		int[] scroll = new int[60];
		for (int i = 0; i < scroll.length; i++)
			scroll[i] = 360 - 40 * i;
		drag(pull, scroll);
		// The second drag jumps from 330 to -600, well past the footer, which starts the load of
		// the next page.
		drag(pull, 360, 340, 330, -600, -600);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
	}

	/** Each way of sending signs a request given no params (the common params alone), so the server answers it. */
	@Test
	public void requestsWithoutParamsAreSignedAndAnswered() throws Exception {
		// current_type 3 shows the user centre, which is an HttpFragment, so its private send
		// methods can be called on it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class).putExtra("current_type", 3);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
		HttpFragment centre = (HttpFragment) index.getSupportFragmentManager().findFragmentById(R.id.container);
		for (String send : new String[] { "get", "post", "postForm", "postJson" }) {
			// Each send method is private with the signature (int, String, Map) and is called here
			// with a null map.
			Method request = HttpFragment.class.getDeclaredMethod(send, int.class, String.class, Map.class);
			request.setAccessible(true);
			// 2 is the user centre's version check
			request.invoke(centre, 2, "version/app/get", null);
			// The method name is the assertion message, so a failure names the way of sending;
			// tapping sure closes this dialog before the next method is tried.
			View latest = OrderJobsTest.dialog().getWindow().getDecorView();
			assertEquals(send, "您应用已经是最新版本", text(latest, R.id.answer_message));
			click(latest, R.id.sure);
		}
	}

	/** A list row binds through the binder set on its adapter, and a recycled row's editable text shows the new row only. */
	@Test
	public void listAdapterUsesItsBinderAndRebindsEditableText() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<Map<String, String>> rows = List.of(Map.of("dishesName", "沙拉", "content", "好吃"),
				Map.of("dishesName", "米饭", "content", "偏硬"));
		SimpleMapAdapter adapter = new SimpleMapAdapter(activity, rows, R.layout.order_comment_item,
				new String[] { "dishesName", "content" }, new int[] { R.id.tv_name, R.id.et_comment });
		ViewGroup parent = new LinearLayout(activity);
		// Row 0's view is passed back as the convertView for position 1, so the check proves that
		// the EditText shows "偏硬" rather than keeping row 0's "好吃".
		View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
		assertEquals("米饭", text(row, R.id.tv_name));
		assertEquals("偏硬", text(row, R.id.et_comment));

		// The binder claims only tv_name by returning true; for et_comment it returns false and
		// the adapter's own binding runs, as the "好吃" check below shows.
		adapter.setViewBinder((view, data, shown) -> {
			if (view.getId() != R.id.tv_name)
				return false;
			((TextView) view).setText("【" + shown + "】");
			return true;
		});
		row = adapter.getView(0, row, parent);
		assertEquals("【沙拉】", text(row, R.id.tv_name));
		assertEquals("好吃", text(row, R.id.et_comment));
	}

	@Test
	public void blankAndMobileChecksAsCallersUseThem() {
		// isBlank counts whitespace as blank, while hasEmpty is true only when some argument is
		// the empty string, so "  " passes it; allBlank is true for a single null.
		assertTrue(BlankChecks.isBlank("  "));
		assertFalse(BlankChecks.hasEmpty("  "));
		assertTrue(BlankChecks.hasEmpty("a", ""));
		assertTrue(BlankChecks.allBlank((String) null));
		assertFalse(BlankChecks.allBlank("", "x"));
		assertTrue(BlankChecks.isMobileNumber("13800000000"));
		// A mobile number must be exactly eleven digits starting with 1: the cases cover null, ten
		// and twelve digits, a leading 2 and a letter.
		for (String bad : new String[] { null, "1380000000", "138000000001", "23800000000", "1380000000a" })
			assertFalse(bad, BlankChecks.isMobileNumber(bad));
		assertTrue(BlankChecks.isValidNumber("3"));
		assertFalse(BlankChecks.isValidNumber("null"));
	}

	@Test
	public void loginRefusesEmptyFieldsAndShowsWrongPassword() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A name of spaces counts as blank, so the name toast comes before the password is
		// checked; neither empty case sends a request, which the missing dialog shows.
		tryLogin(login, " ", "");
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		tryLogin(login, "13800000000", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertNull("no request started", ShadowDialog.getLatestDialog());

		// A wrong password does reach the server: its refusal is toasted, the screen stays open,
		// no session is made and no user name is saved in the prefs.
		tryLogin(login, "13800000000", "000000");
		waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(UserSession.getInstance().isLoggedIn());
		assertEquals("", HcdApplication.prefs.getString("login_username", ""));
	}

	@Test
	public void expiredSessionSendsUserCentreLogoutToLogin() {
		// The session looks logged in on the device, but "expired-token" is not a token the server
		// knows.
		UserSession.getInstance().update(Map.of("id", "1", "userName", "13800000000"));
		UserSession.getInstance().setToken("expired-token");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class).putExtra("current_type", 3);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
		View centre = AccountJobsTest.top(index);
		// Quitting sends a request with the unknown token; after confirming, the reply sends the
		// app to the login screen with the "请先登录" toast.
		AccountJobsTest.click(centre, R.id.btn_quit);
		ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
		LoginActivity login = follow(index, LoginActivity.class);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(texts(login.getWindow().getDecorView()).contains("登录"));
	}
}
