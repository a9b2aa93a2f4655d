/*
 * Drives the address screens and the user centre under Robolectric, reusing OrderJobsTest's static
 * helpers for login, dialogs and rows alongside AppTestBase's own. Each test clears the session
 * first, and most then log in as a seeded user; the feedback test runs logged out. Checks read
 * back the stub server's addresses, feedbacks and version through serverField. Address counts come
 * from the server before the list loads, so the tests work with any number of seeded addresses.
 * The version test restores the server's version in a finally block.
 */
package com.rensalia.chihaod;

import static com.rensalia.chihaod.OrderJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.rensalia.chihaod.activity.addr.AddressActivity;
import com.rensalia.chihaod.activity.addr.fragment.AddressListFragment;
import com.rensalia.chihaod.activity.index.IndexActivity;
import com.rensalia.chihaod.apptool.HcdApplication;
import com.rensalia.chihaod.apptool.SettingKeys;
import com.rensalia.chihaod.base.download.DownloadService;
import com.rensalia.chihaod.model.UserSession;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Addresses and the user centre, as a user reaches them. */
public class UserJobsTest extends AppTestBase {

	@Before
	public void reset() {
		// Only the session is cleared, as none of these tests uses the cart.
		UserSession.getInstance().clear();
	}

	static IndexActivity userCentre() {
		// current_type 3 opens the index screen on its user centre.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class).putExtra("current_type", 3);
		return Robolectric.buildActivity(IndexActivity.class, intent).setup().get();
	}

	/** The address list as the user centre opens it, once it shows the rows. */
	static AddressListFragment addresses(AddressActivity activity, int rows) {
		// The fragment is found by its tag myAddr. Waiting for rows items and more than rows
		// children lets the list's first, non-address child be skipped.
		AddressListFragment list = (AddressListFragment) activity.getSupportFragmentManager().findFragmentByTag("myAddr");
		waitUntil(() -> list.items.size() == rows && list.listView.getRefreshableView().getChildCount() > rows);
		return list;
	}

	/** The shown row of the address list with the name. */
	static View row(AddressListFragment list, String name) {
		ListView rows = list.listView.getRefreshableView();
		// Starts at 1 to skip that first child. It returns null instead of failing, so a wait can
		// detect a deleted row.
		for (int i = 1; i < rows.getChildCount(); i++)
			if (texts(rows.getChildAt(i)).contains(name))
				return rows.getChildAt(i);
		return null;
	}

	/** Fills the address form and taps save. */
	static void save(View form, String name, String mobile, String address) {
		type(form, R.id.et_personname, name);
		type(form, R.id.et_mobile, mobile);
		type(form, R.id.et_address, address);
		click(form, R.id.rightImage);
	}

	static List<JSONObject> serverAddresses() throws Exception {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		// Only addresses of user 14 count, the account both address-list tests log in as.
		for (JSONObject a : (List<JSONObject>) serverField("addresses"))
			if ("14".equals(a.optString("userId")))
				mine.add(a);
		return mine;
	}

	@Test
	public void addressListSetsDefaultAndDeletesAfterConfirm() throws Exception {
		logIn("13800000014");
		IndexActivity index = userCentre();
		click(index.getWindow().getDecorView(), R.id.rv_myaddr);
		AddressActivity activity = follow(index, AddressActivity.class);
		// The expected count is read from the server before the list loads.
		int rows = serverAddresses().size();
		AddressListFragment list = addresses(activity, rows);
		assertTrue(texts(row(list, "张三")).containsAll(List.of("13800000014", "经典居3层301")));
		// 张三 starts as the default, checked address.
		assertEquals(View.VISIBLE, row(list, "张三").findViewById(R.id.iv_check).getVisibility());
		assertEquals(View.INVISIBLE, row(list, "李四").findViewById(R.id.iv_check).getVisibility());

		ListView shown = list.listView.getRefreshableView();
		int li = shown.indexOfChild(row(list, "李四"));
		// Tapping 李四 makes it the default: its check shows, 张三's hides, and the useAddressKey
		// preference holds it as JSON whose name is 李四.
		shown.performItemClick(row(list, "李四"), li, 0);
		waitUntil(() -> row(list, "李四").findViewById(R.id.iv_check).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, row(list, "张三").findViewById(R.id.iv_check).getVisibility());
		assertEquals("李四", ((Map<?, ?>) com.rensalia.chihaod.apptool.JsonUtils
				.parseMap(HcdApplication.prefs.getString(SettingKeys.useAddressKey, ""))).get("name"));

		click(row(list, "张三"), R.id.iv_del);
		Dialog confirm = dialog();
		assertEquals("确认删除地址？", text(confirm.getWindow().getDecorView(), R.id.answer_message));
		click(confirm.getWindow().getDecorView(), R.id.sure);
		// After the confirm, the list shrinks by one and the server no longer has 张三.
		waitUntil(() -> list.items.size() == rows - 1 && row(list, "张三") == null);
		for (JSONObject a : serverAddresses())
			assertNotEquals("张三", a.getString("name"));
	}

	@Test
	public void addressAddChecksMobileThenEditUpdatesIt() throws Exception {
		logIn("13800000014");
		AddressActivity activity = Robolectric.buildActivity(AddressActivity.class).setup().get();
		int rows = serverAddresses().size();
		addresses(activity, rows);
		click(activity.getWindow().getDecorView(), R.id.rightImage);
		View form = top(activity);
		assertEquals("新增地址", text(form, R.id.centerTitle));
		// A ten-digit mobile is refused with a toast and the form stays open. The eleven-digit one
		// then saves and adds one row.
		save(form, "王五", "1370000001", "6层601");
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_mobile, "13700000014");
		click(form, R.id.rightImage);
		AddressListFragment list = addresses(activity, rows + 1);
		// The list shows the address with a 经典居 prefix that the form does not hold.
		assertTrue(texts(row(list, "王五")).containsAll(List.of("13700000014", "经典居6层601")));

		click(row(list, "王五"), R.id.iv_edit);
		View edit = top(activity);
		// The edit form holds the address without that prefix.
		assertEquals("6层601", text(edit, R.id.et_address));
		type(edit, R.id.et_address, "7层701");
		click(edit, R.id.rightImage);
		waitUntil(() -> row(addresses(activity, rows + 1), "王五") != null && texts(row(list, "王五")).contains("经典居7层701"));
		// Editing updates in place: the server still has rows + 1 addresses.
		assertEquals(rows + 1, serverAddresses().size());
	}

	@Test
	public void firstAddressFromTheEmptyScreenClosesItOnceSaved() throws Exception {
		// User 12 has no address, so the screen shows its empty view with btn_add, and the first
		// save closes the whole screen.
		logIn("13800000012");
		AddressActivity activity = Robolectric.buildActivity(AddressActivity.class).setup().get();
		waitUntil(() -> activity.findViewById(R.id.btn_add) != null);
		assertCovers(top(activity));
		click(activity.getWindow().getDecorView(), R.id.btn_add);
		View form = top(activity);
		save(form, "赵六", "13700000012", "2层201");
		waitUntil(activity::isFinishing);
		boolean saved = false;
		for (JSONObject a : (List<JSONObject>) serverField("addresses"))
			saved |= "12".equals(a.optString("userId")) && "赵六".equals(a.optString("name"));
		assertTrue(saved);
	}

	@Test
	public void addressScreenOpenedToAddClosesOnceSaved() throws Exception {
		logIn("13800000013");
		// With isAdd set, the form opens at once and saving closes the screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class).putExtra("isAdd", true);
		AddressActivity activity = Robolectric.buildActivity(AddressActivity.class, intent).setup().get();
		View form = top(activity);
		assertEquals("新增地址", text(form, R.id.centerTitle));
		save(form, "孙七", "13700000013", "4层401");
		waitUntil(activity::isFinishing);
	}

	@Test
	public void userCentreChangesPasswordThenLogsOut() throws Exception {
		logIn("13800000015");
		IndexActivity index = userCentre();
		assertEquals("13800000015", text(index.getWindow().getDecorView(), R.id.tv_username));
		click(index.getWindow().getDecorView(), R.id.rv_updatepsw);
		View form = top(index);
		assertCovers(form);
		type(form, R.id.et_password, "123456");
		type(form, R.id.et_newpassword, "654321");
		type(form, R.id.et_newpassword2, "654320");
		click(form, R.id.btn_submit);
		// Differing new passwords are refused with a toast, and the form stays open.
		assertEquals("两次新密码输入不同", ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_newpassword2, "654321");
		click(form, R.id.btn_submit);
		// A successful change finishes the index screen, so a fresh one is built for logout.
		waitUntil(index::isFinishing);

		index = userCentre();
		click(index.getWindow().getDecorView(), R.id.btn_quit);
		Dialog quit = dialog();
		assertEquals("您确定要退出登录嘛？", text(quit.getWindow().getDecorView(), R.id.answer_message));
		click(quit.getWindow().getDecorView(), R.id.sure);
		waitUntil(index::isFinishing);
		assertFalse(UserSession.getInstance().isLoggedIn());
		// Logout blanks the saved username; the default x would come back if the key were gone.
		assertEquals("", HcdApplication.prefs.getString("login_username", "x"));
		// Logging in with the new password proves the change took effect.
		logIn("13800000015", "654321");
	}

	@Test
	public void userCentreFeedbackCallAndUpdateDownload() throws Exception {
		// Runs logged out: feedback, the call dialog and the version check all work without a
		// session.
		IndexActivity index = userCentre();
		View centre = index.getWindow().getDecorView();
		click(centre, R.id.rv_suggest);
		View feedback = top(index);
		assertCovers(feedback);
		click(feedback, R.id.btn_submit);
		assertEquals("请填写意见", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.et_contact, "qq 10001");
		type(feedback, R.id.et_suggest, "希望多些素菜");
		click(feedback, R.id.btn_submit);
		waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful submit clears the suggestion, and the server's last feedback holds it.
		assertEquals("", text(feedback, R.id.et_suggest));
		List<JSONObject> feedbacks = serverField("feedbacks");
		assertEquals("希望多些素菜", feedbacks.get(feedbacks.size() - 1).getString("content"));
		click(feedback, R.id.leftBack);

		click(centre, R.id.rv_custom);
		Dialog call = dialog();
		assertEquals("4000000000", text(call.getWindow().getDecorView(), R.id.answer_message));
		click(call.getWindow().getDecorView(), R.id.sure);
		Intent dial = shadowOf(index).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel://4000000000", dial.getDataString());
		click(centre, R.id.rv_versionupdate);
		Dialog latest = dialog();
		assertEquals("您应用已经是最新版本", text(latest.getWindow().getDecorView(), R.id.answer_message));
		click(latest.getWindow().getDecorView(), R.id.sure);
		// When already up to date, confirming starts nothing.
		assertNull(shadowOf(index).getNextStartedActivity());

		JSONObject version = serverField("version");
		// a newer release numbered past nine in a part
		shadowOf(index.getPackageManager()).getInternalMutablePackageInfo(index.getPackageName()).versionName = "1.9";
		// Compared part by part, 10 beats 9, so 1.10 must be offered as newer than the installed
		// 1.9.
		version.put("appVersion", "1.10");
		Robolectric.buildService(DownloadService.class).create();
		try {
			click(centre, R.id.rv_versionupdate);
			Dialog update = dialog();
			assertEquals("1. 修复已知问题\n2. 优化下单流程", text(update.getWindow().getDecorView(), R.id.answer_message));
			update.findViewById(R.id.sure).performClick();
			NotificationManager notices = (NotificationManager) index.getSystemService(Context.NOTIFICATION_SERVICE);
			// Confirming posts notification 1 and then the installer intent for the downloaded
			// file, whose bytes must equal the stub server's app.apk.
			assertEquals("吃好点开始下载", shadowOf(notices).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
			waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
			Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertArrayEquals(Files.readAllBytes(new File("stubs/stubserver/app.apk").toPath()),
					Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		} finally {
			// Restores the server's version even if an assertion fails.
			version.put("appVersion", "1.0");
		}
	}
}
