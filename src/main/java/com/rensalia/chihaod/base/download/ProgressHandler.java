/*
 * Handles download messages on the service's looper and turns them into notification updates,
 * toasts and the install step. The what code picks the case: 3 is progress, 2 is finished with the
 * File in obj, and 4 and 0 show the text in obj as a toast. arg1 is always the download id, used
 * both as the notification id and as the downloadProgress key.
 */
package com.rensalia.chihaod.base.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

class ProgressHandler extends Handler {
	final DownloadService service;
	private Context context;

	public ProgressHandler(DownloadService service, Looper looper,Context context) {
		super(looper);
		this.service = service;
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg != null) {
			switch (msg.what) {
			case 0:

				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				DownloadService.downloadProgress.remove(msg.arg1);
				break;
			case 3:// 正在下载
				int max = (int) msg.getData().getLong("max");
				int progress = (int) msg.getData().getLong("progress");
				// The percentage is floored: progress 750000 of max 2000000 gives 37.5, shown as
				// 37%.
				int percent = (int) Math
						.floor((float) progress / (float) max * 100F);

				DownloadService.notificationBuilder.setContentText(percent + "%");
				DownloadService.notificationBuilder.setContentTitle(msg.getData().getString(
						"name") + "正在下载");
				DownloadService.notificationBuilder.setProgress(max, progress, false);
				DownloadService.notificationManager.notify(msg.arg1,
						DownloadService.notificationBuilder.build());
				break;
			case 2:// 下载完成
				DownloadService.notificationBuilder.setContentText("100%");
				DownloadService.notificationBuilder.setContentTitle(msg.getData()
						.getString("name") + "下载完成");
				// Bytes are scaled to KiB before the int cast, so 3145728 bytes become 3072. The
				// bar is still full because both values are equal.
				int max1 = (int) (msg.getData().getLong("max") / 1024);
				int progress1 = (int) (msg.getData().getLong("progress") / 1024);
				DownloadService.notificationBuilder
						.setProgress(max1, progress1, false);
				DownloadService.notificationManager.notify(msg.arg1,
						DownloadService.notificationBuilder.build());
				DownloadService.downloadProgress.remove(msg.arg1);
				// The notification is cancelled right after its final update, just before the
				// installer opens.
				DownloadService.notificationManager.cancel(msg.arg1);
				service.installApk((File) msg.obj, context);
				break;
			case 4:// 下载失败
				Toast.makeText(context,
						msg.obj.toString(), Toast.LENGTH_SHORT).show();
				DownloadService.downloadProgress.remove(msg.arg1);
				DownloadService.notificationManager.cancel(msg.arg1);
				break;
			default:
				break;
			}
		}
	}

	
}
