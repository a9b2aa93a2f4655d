/*
 * Reports one download's progress, success and failure back to DownloadService. Each event becomes
 * a Message on the service's static handler, with the download id in arg1, so notification and
 * install work runs on the handler's looper and not inside this callback. Progress is also written
 * to the shared downloadProgress map, and a failed download deletes its partial file.
 */
package com.rensalia.chihaod.base.download;

import android.os.Bundle;
import android.os.Message;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;

class DownloadCallback extends RequestCallBack {
	private final File file;
	private final int id;
	private final String name;
	final DownloadTask task;

	DownloadCallback(DownloadTask task,
			File file, int id, String name) {
		this.task = task;
		this.file = file;
		this.id = id;
		this.name = name;
	}

	@Override
	public void onStart() {
		 super.onStart();
		 LogUtils.d( "开始下载");
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		 super.onLoading(total, current, isUploading);
		LogUtils.d( "正在下载" + current + "总计" + total);
		// Overwrites the 0 that startDownload put in for this id, so the map holds the bytes
		// received so far.
		DownloadService.downloadProgress.put(id, current);
		Message msg = DownloadService.handler.obtainMessage(3);
		Bundle b = new Bundle();
		b.putString("name", name);
		b.putLong("max", total);
		b.putLong("progress", current);
		msg.setData(b);
		msg.arg1 = id;
		DownloadService.handler.sendMessage(msg);
	}

	@Override
	public void onFailure(HttpException error, String message) {
		LogUtils.d( "下载失败:" + message);
		// Deleting the partial file means a failed download leaves no truncated APK on disk.
		if (file.exists()) {
			file.delete();
		}
		Message msg = DownloadService.handler.obtainMessage(4, name + "下载失败,"
				+ message);
		msg.arg1 = id;
		DownloadService.handler.sendMessage(msg);
	}

	@Override
	public void onSuccess(ResponseInfo responseInfo) {
		LogUtils.d( "下载完成" + responseInfo.contentLength);
		// What code 2 carries the finished File in obj. max and progress are both contentLength,
		// so the handler shows a full bar.
		Message msg = DownloadService.handler.obtainMessage(2, file);
		msg.arg1 = id;
		Bundle b = new Bundle();
		b.putString("name", name);
		b.putLong("max", responseInfo.contentLength);
		b.putLong("progress", responseInfo.contentLength);
		msg.setData(b);
		DownloadService.handler.sendMessage(msg);
	}

}
