/*
 * Robolectric tests that walk account jobs through the real screens against StubServer: picking an
 * office by search, logging in with and without remember, registering with an SMS code, and
 * resetting a password. Helpers from AppTestBase follow started activities, type, click and wait
 * for conditions. UserSession is cleared before each test, and the seeded account's password is
 * restored after the reset test.
 */
package com.rensalia.chihaod;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rensalia.chihaod.activity.index.IndexActivity;
import com.rensalia.chihaod.activity.login.LoginActivity;
import com.rensalia.chihaod.activity.login.fragment.ForgotPasswordFragment;
import com.rensalia.chihaod.activity.login.fragment.LoginFragment;
import com.rensalia.chihaod.activity.login.fragment.RegisterCredentialsFragment;
import com.rensalia.chihaod.activity.login.fragment.RegisterPhoneFragment;
import com.rensalia.chihaod.activity.login.fragment.VerifyCodeFragment;
import com.rensalia.chihaod.activity.login.fragment.VerifyCodeFragment2;
import com.rensalia.chihaod.activity.office.OfficeActivity;
import com.rensalia.chihaod.apptool.HcdApplication;
import com.rensalia.chihaod.apptool.PreferencesWrapper;
import com.rensalia.chihaod.model.UserSession;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Office pick, login with remember, register and forgotten password, as a user reaches them. */
public class AccountJobsTest extends AppTestBase {

	@Before
	public void reset() {
		// Logged-in state is a shared singleton and would leak between tests without this.
		UserSession.getInstance().clear();
	}

	static Fragment topFragment(FragmentActivity activity) {
		// The screen shown is whichever fragment currently holds the container.
		return activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/** Logs in on the login screen on top of the activity and opens the home it starts. */
	static IndexActivity logIn(LoginActivity login, String name, String password) {
		return follow(tryLogin(login, name, password), IndexActivity.class);
	}

	@Test
	public void officeSearchFiltersAndPickIsSavedAndBroadcast() {
		// setup() drives the activity through create, start and resume.
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		OfficeActivity office = follow(index, OfficeActivity.class);
		LinearLayout all = (LinearLayout) office.findViewById(R.id.lv_content);
		// The office list fills in later, so the test waits for three offices before filtering.
		waitUntil(() -> all.getChildCount() == 3);
		assertTrue(texts(all).containsAll(List.of("经典居", "科技大厦", "创业园A座")));

		office.findViewById(R.id.et_keyword).requestFocus();
		type(office.getWindow().getDecorView(), R.id.search_keyword, "知春路");
		LinearLayout found = (LinearLayout) office.findViewById(R.id.search_content_layout);
		// Only the matching office remains, shown as its name and address.
		assertEquals(List.of("科技大厦", "海淀区知春路28号"), texts(found));
		found.getChildAt(0).performClick();

		// Picking an office closes the office screen, stores its id and name in the officeInfo
		// preferences and sends one broadcast.
		assertTrue(office.isFinishing());
		PreferencesWrapper saved = PreferencesWrapper.open(office, "officeInfo");
		assertEquals("2", saved.getString("id", ""));
		assertEquals("科技大厦", saved.getString("name", ""));
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.rensalia.chihaod.PlaceReceiver", sent.getAction());
		assertEquals("0", sent.getStringExtra("from"));
		// The home screen picks up the new office name.
		waitUntil(() -> texts(index.getWindow().getDecorView()).contains("科技大厦"));
	}

	@Test
	public void loginWithRememberSavesAccountAndOpensHome() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((CheckBox) login.findViewById(R.id.check_auto)).performClick();
		// Remember was ticked just before this login.
		logIn(login, "13800000000", "123456");

		assertTrue(login.isFinishing());
		assertTrue(UserSession.getInstance().isLoggedIn());
		assertEquals("13800000000", UserSession.getInstance().mobileNo);
		// With remember ticked, the username, the password and the auto flag all go into the
		// userInfo preferences.
		assertEquals("13800000000", HcdApplication.prefs.getString("login_username", ""));
		assertEquals("123456", HcdApplication.prefs.getString("login_password", ""));
		assertTrue(HcdApplication.prefs.getBoolean("login_auto", false));

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A fresh login screen fills in the saved mobile and ticks the box.
		assertEquals("13800000000", ((EditText) again.findViewById(R.id.et_mobile)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.check_auto)).isChecked());

		// unticked on the next login: the app no longer logs in by itself nor keeps the password
		((CheckBox) again.findViewById(R.id.check_auto)).performClick();
		// tryLogin runs once here; the wait polls isFinishing on the activity it returned.
		waitUntil(tryLogin(again, "13800000000", "123456")::isFinishing);
		assertFalse(HcdApplication.prefs.getBoolean("login_auto", true));
		// Unticking stores an empty password and turns the auto flag off.
		assertEquals("", HcdApplication.prefs.getString("login_password", ""));
		assertFalse(((CheckBox) Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.check_auto)).isChecked());
	}

	/** Enters the SMS code sent to the mobile, then the name and password, and waits for the login screen. */
	static void codeThenCredentials(LoginActivity login, String mobile, String name, String password) {
		// The code is read from the server, so the test types whatever was actually sent.
		type(top(login), R.id.et_code, server.getSmsCode(mobile));
		click(top(login), R.id.btn_next);
		waitUntil(() -> topFragment(login) instanceof RegisterCredentialsFragment);
		assertCovers(top(login));
		type(top(login), R.id.et_mobile, name);
		type(top(login), R.id.et_password, password);
		click(top(login), R.id.btn_next);
		waitUntil(() -> topFragment(login) instanceof LoginFragment);
		assertCovers(top(login));
	}

	@Test
	public void registerWithSmsCodeThenLogIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(top(login), R.id.btn_register);
		// Register swaps the phone entry screen into the container.
		assertTrue(topFragment(login) instanceof RegisterPhoneFragment);
		assertCovers(top(login));
		type(top(login), R.id.et_mobile, "13900000001");
		click(top(login), R.id.btn_next);

		waitUntil(() -> topFragment(login) instanceof VerifyCodeFragment2);
		assertCovers(top(login));
		assertTrue(texts(top(login)).containsAll(List.of("注册", "短信验证码已经发送到13900000001")));
		// the countdown's minute passes at once; then a new code goes to the same number
		Field countdown = VerifyCodeFragment2.class.getDeclaredField("countdown");
		countdown.setAccessible(true);
		countdown.setInt(topFragment(login), 0);
		waitUntil(() -> "重新发送".equals(text(top(login), R.id.btn_resend)));
		click(top(login), R.id.btn_resend);
		// The second send changes the button text, which shows the new request went out.
		waitUntil(() -> text(top(login), R.id.btn_resend).startsWith("已发送"));
		// a space and an ampersand in the password reach the server as typed
		codeThenCredentials(login, "13900000001", "小明", "abc 1&23");
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// Logs in by the new name; the session mobile must then match the registered number.
		logIn(login, "小明", "abc 1&23");
		assertEquals("13900000001", UserSession.getInstance().mobileNo);
	}

	@Test
	public void forgotPasswordSetsNewPassword() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		try {
			click(top(login), R.id.tv_forgetpsw);
			assertTrue(topFragment(login) instanceof ForgotPasswordFragment);
			assertCovers(top(login));
			type(top(login), R.id.et_mobile, "13800000000");
			click(top(login), R.id.btn_next);

			waitUntil(() -> topFragment(login) instanceof VerifyCodeFragment);
			assertCovers(top(login));
			// The reset uses the same code and credential steps, with the mobile given as the
			// name.
			codeThenCredentials(login, "13800000000", "13800000000", "654321");
			logIn(login, "13800000000", "654321");
			assertTrue(UserSession.getInstance().isLoggedIn());
		} finally {
			// The seeded account is shared by every test: give it its password back.
			Field users = StubServer.class.getDeclaredField("users");
			users.setAccessible(true);
			// Takes the server's lock while rewriting its users list.
			synchronized (server) {
				// Only the 13800000000 account gets its password set back to 123456.
				for (Object user : (List<?>) users.get(server))
					if ("13800000000".equals(((JSONObject) user).optString("mobileNo")))
						((JSONObject) user).put("password", "123456");
			}
		}
	}
}
