/*
 * Application that, on start, opens the userInfo preferences and records the screen size in static
 * fields for the rest of the app; it also keeps a list of added activities.
 */
package com.rensalia.chihaod.apptool;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

public class HcdApplication extends Application {

	/**
	 * 用户信息（登录账号、自动登录、当前使用的地址等）
	 */
	public static PreferencesWrapper prefs;

	/**
	 * 屏幕宽高（像素）
	 */
	public static int screenWidth;
	public static int screenHeight;

	private List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// These statics stay null or zero until onCreate has run.
		prefs = PreferencesWrapper.open(this, "userInfo");
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}
}
