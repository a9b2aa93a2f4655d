/*
 * Loads an image from a URL into an ImageView through AQuery, skipping blank URLs and the literal
 * text "null".
 */
package com.rensalia.chihaod.apptool;

import android.content.Context;
import android.widget.ImageView;

import com.androidquery.AQuery;

public class ImageTool {

	/**
	 * 异步加载网络图片；地址为空或"null"时不加载
	 */
	public static void loadImage(Context context, ImageView imageView, String url) {
		if (BlankChecks.isBlank(url) || "null".equals(url)) {
			return;
		}
		new AQuery(context).id(imageView).image(url);
	}
}
