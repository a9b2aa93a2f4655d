package com.rensalia.chihaod.base.download;

import android.os.Bundle;
import android.os.Message;

import com.lidroid.xutils.c.b;
import com.lidroid.xutils.d.a.d;
import com.lidroid.xutils.d.h;

import java.io.File;

class DownloadCallback extends d {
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
	public void a() {
		 super.a();
		 com.lidroid.xutils.f.d.a( "开始下载");
	}

	@Override
	public void a(long total, long current, boolean isUploading) {
		 super.a(total, current, isUploading);
		com.lidroid.xutils.f.d.a( "正在下载" + current + "总计" + total);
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
	public void a(b error, String message) {
		com.lidroid.xutils.f.d.a( "下载失败:" + message);
		if (file.exists()) {
			file.delete();
		}
		Message msg = DownloadService.handler.obtainMessage(4, name + "下载失败,"
				+ message);
		msg.arg1 = id;
		DownloadService.handler.sendMessage(msg);
	}

	@Override
	public void a(h responseInfo) {
		com.lidroid.xutils.f.d.a( "下载完成" + responseInfo.g);
		Message msg = DownloadService.handler.obtainMessage(2, file);
		msg.arg1 = id;
		Bundle b = new Bundle();
		b.putString("name", name);
		b.putLong("max", responseInfo.g);
		b.putLong("progress", responseInfo.g);
		msg.setData(b);
		DownloadService.handler.sendMessage(msg);
	}

}
