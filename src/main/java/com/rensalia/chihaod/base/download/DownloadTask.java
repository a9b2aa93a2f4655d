/*
 * Runs on a DownloadService pool thread. It prepares an empty target file in the chihaod directory
 * of external storage, named from appName and id, then starts the HTTP download into that file
 * with a DownloadCallback that reports back to the service.
 */
package com.rensalia.chihaod.base.download;

import android.os.Environment;

import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.IOException;

class DownloadTask implements Runnable {

	private final String appName;
	private final int id;
	private final String url;

	DownloadTask(String appName,int id, String url) {
		this.appName = appName;
		this.id = id;
		this.url = url;
	}

	@Override
	public void run() {
		File downloadDir = new File(Environment.getExternalStorageDirectory(),
				"/chihaod");
		if (!downloadDir.exists() && !downloadDir.isDirectory()) {

			downloadDir.mkdir();
		}
		// For example, appName "Menu" with id 7 gives /chihaod/Menu_7.apk.
		File apkFile = new File(Environment.getExternalStorageDirectory(),
				"/chihaod/" + appName + "_" + id + ".apk");
		if (apkFile.exists()) {
			apkFile.delete();
		}
		try {
			apkFile.createNewFile();

		} catch (IOException e) {
			LogUtils.d("下载apk", e.getCause());
		}
		DownloadService.httpUtils.download(url,
				apkFile.getPath(), true,false, new DownloadCallback(this, apkFile, id,
						appName));
	}
}
