/*
 * Opens the target of a tapped advert picture, reading the advert's position from the view tag
 * that the pager adapter set and the advert map from the fragment's stored response. Type "0"
 * opens the detail screen with detail type "1" and attaches the matching dish, type "1" opens it
 * with detail type "2", type "2" opens a web address in a browser, and any other type does
 * nothing.
 */
package com.rensalia.chihaod.activity.index.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.activity.detail.DetailActivity;
import com.rensalia.chihaod.activity.index.list.ProductAdapter;

import java.util.Map;

/**
 * 广告点击事件监听器
 */
class AdvertClickListener implements View.OnClickListener {
	final AdvertPagerAdapter pagerAdapter;

	AdvertClickListener(AdvertPagerAdapter pagerAdapter) {
		this.pagerAdapter = pagerAdapter;
	}

	@Override
	public void onClick(View view) {
		// The tag holds the page index that createItem stored, so it indexes the same list the
		// page was built from.
		int position = Integer.parseInt(view.getTag().toString());
		// 广告点击事件
		Map<String, Object> advert = (Map<String, Object>) pagerAdapter.advertFragment.response.getListMap().get(position);
		String type = advert.get("advertType").toString();
		if ("0".equals(type)) {
			Intent it = new Intent(pagerAdapter.advertFragment.getActivity(), DetailActivity.class);
			it.putExtra("id", advert.get("advertDest").toString());
			// The detail screen reads the whole plan from "planInfo", so it is taken from the menu
			// pages, which all stay loaded beside this advert.
			ContentTabFragment tabs = (ContentTabFragment) pagerAdapter.advertFragment.getFragmentManager().findFragmentById(R.id.contenFragmentLayout);
			for (Object page : tabs.contentFragments) {
				ProductAdapter products = ((IndexContentFragment) page).adapter;
				// Pages whose adapter is still null are skipped, and if several pages hold the
				// same dish id, the last match overwrites planInfo.
				for (int i = 0; products != null && i < products.getCount(); i++)
					if (advert.get("advertDest").toString().equals("" + products.getDish(i).id))
						it.putExtra("planInfo", products.getDish(i));
			}
			it.putExtra("type", "1");
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			pagerAdapter.advertFragment.startActivity(it);
		} else if ("1".equals(type)) {
			Intent it = new Intent(pagerAdapter.advertFragment.getActivity(), DetailActivity.class);
			it.putExtra("id", advert.get("advertDest").toString());
			it.putExtra("type", "2");
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			pagerAdapter.advertFragment.startActivity(it);
		} else if ("2".equals(type)) {
			// 网址
			String url = advert.get("advertDest").toString();
			if (!url.startsWith("http://") && !url.startsWith("https://"))
				url = "http://" + url;
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setData(Uri.parse(url));
			pagerAdapter.advertFragment.startActivity(it);
		}
	}
}
