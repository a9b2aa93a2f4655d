package com.rensalia.chihaod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.rensalia.chihaod.activity.index.IndexActivity;
import com.rensalia.chihaod.activity.office.OfficeActivity;
import com.rensalia.chihaod.activity.start.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (see README): launches StartActivity under Robolectric against the stand-in
 * server and prints what the app shows once the splash is done. On a first start the home screen
 * asks for the office building on top of itself, so that screen is printed too.
 */
public class AppStart extends AppTestBase {
	@Test
	public void start() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Activity index = follow(start, IndexActivity.class);
		waitUntil(() -> texts(index.getWindow().getDecorView()).size() > 3);
		print(index);
		if (shadowOf(index).peekNextStartedActivity() != null) {
			Activity office = follow(index, OfficeActivity.class);
			waitUntil(() -> texts(office.getWindow().getDecorView()).size() > 4);
			print(office);
		}
	}

	private static void print(Activity activity) {
		System.out.println("Showing: " + activity.getClass().getName());
		for (String text : texts(activity.getWindow().getDecorView()))
			System.out.println("  " + text);
	}
}
