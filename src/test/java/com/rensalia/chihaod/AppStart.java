package com.rensalia.chihaod;

import android.app.Activity;

import com.rensalia.chihaod.activity.index.IndexActivity;
import com.rensalia.chihaod.activity.start.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (see README): launches StartActivity under Robolectric against the stand-in
 * server and prints what the app shows once the splash is done.
 */
public class AppStart extends AppTestBase {
	@Test
	public void start() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Activity index = follow(start, IndexActivity.class);
		waitUntil(() -> texts(index.getWindow().getDecorView()).size() > 3);
		System.out.println("Showing: " + index.getClass().getName());
		for (String text : texts(index.getWindow().getDecorView()))
			System.out.println("  " + text);
	}
}
