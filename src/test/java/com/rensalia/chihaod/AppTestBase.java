package com.rensalia.chihaod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rensalia.chihaod.activity.login.LoginActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Starts the stand-in server once per sandbox, points the app at it and waits on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = new StubServer(0);
			server.start();
		}
		String host = "http://127.0.0.1:" + server.getPort();
		System.setProperty("chihaod.api", host + "/api/");
		System.setProperty("chihaod.pay", host + "/shop/tenpay/prePayOrder");
	}

	/** Runs the main looper until the condition holds (requests answer on other threads). */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Opens the activity that the given one started last, as the system would. */
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!expected.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError("started " + intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The view of the fragment shown on top of the activity's container. */
	static View top(Activity activity) {
		Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
		return fragment == null ? null : fragment.getView();
	}

	/** A screen added over another hides it, in the screens' background colour, and takes the taps that miss its controls. */
	static void assertCovers(View screen) {
		// a fragment's view wraps the root of the layout that it inflated
		View root = ((ViewGroup) screen).getChildAt(0);
		assertTrue(root.isClickable());
		assertEquals(0xFFF5F5F5, ((ColorDrawable) root.getBackground()).getColor());
	}

	/** One finger drag down the given y positions at x 100, then lets the view settle. */
	static void drag(View view, int... ys) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, 100, ys[i], 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
		waitUntil(() -> true);
	}

	/** Types the name and password into the login screen on top of the activity and taps login. */
	static LoginActivity tryLogin(LoginActivity login, String name, String password) {
		type(top(login), R.id.et_mobile, name);
		type(top(login), R.id.et_password, password);
		click(top(login), R.id.btn_login);
		return login;
	}

	/** A field of the stand-in server, for setting up and checking its state. */
	@SuppressWarnings("unchecked")
	static <T> T serverField(String name) throws Exception {
		Field field = StubServer.class.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(server);
	}

	/** The texts of every shown TextView under the view, in order. */
	protected static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), out);
	}
}
