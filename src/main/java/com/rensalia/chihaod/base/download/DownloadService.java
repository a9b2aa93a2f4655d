/*
 * Starts APK downloads and tracks them through static state shared with DownloadCallback and
 * ProgressHandler. onCreate must run before startDownload, because it sets up the notification
 * manager, handler, app context and HttpUtils that those static paths read. Each new download gets
 * a notification, a 0 entry in downloadProgress and a DownloadTask on a pool of five threads.
 */
package com.rensalia.chihaod.base.download;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.app.Notification;

import com.rensalia.chihaod.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadService extends Service {

	static HttpUtils httpUtils;
	public static Context appContext;
	private static ExecutorService downloadExecutor = Executors.newFixedThreadPool(5);
	public static Map<Integer, Long> downloadProgress = new HashMap<Integer, Long>();

	static Notification.Builder notificationBuilder;

	static NotificationManager notificationManager;

	static ProgressHandler handler;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Looper.myLooper() is the looper of the thread running onCreate, so messages posted from
		// download threads are handled back on that thread.
		handler = new ProgressHandler(DownloadService.this, Looper.myLooper(),DownloadService.this);
		appContext= DownloadService.this;
		// 1000*60*2 = 120000, two minutes in milliseconds, passed to HttpUtils as its timeout.
		httpUtils = new HttpUtils(1000*60*2);
		LogUtils.d("执行了");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	final void installApk(File file, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Starting an activity from a context that is not an Activity needs a new task, which this
		// flag supplies.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static void startDownload(String url,int id,String appName) {

		// A repeat call with an id still in the map does nothing, so one id never runs two
		// downloads at once.
		if (!downloadProgress.containsKey(id)) {
			notificationBuilder = new Notification.Builder(appContext);
				notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
				notificationBuilder.setContentTitle(appName + "开始下载");
				notificationBuilder.setContentText("0%");
				notificationBuilder.setOngoing(true);
				notificationBuilder.setProgress(0,0,true);
				notificationManager.notify(id, notificationBuilder.build());
			
			downloadProgress.put(id, 0L);
			enqueueTask(url, id, appName);

		}

	}
	private static void enqueueTask(String url,int id,String appName) {

		downloadExecutor.execute(new DownloadTask(appName,id, url));
	}
	
}
