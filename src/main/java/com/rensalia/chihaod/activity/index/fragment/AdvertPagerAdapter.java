/*
 * Supplies the advert pager with one image page per entry in the fragment's stored response. Each
 * page is inflated, has its picture loaded from advertImageUrl, is tagged with its position for
 * AdvertClickListener and is added straight to the container, so the page view itself is the key
 * object.
 */
package com.rensalia.chihaod.activity.index.fragment;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.apptool.ImageTool;

import java.util.Map;

/**
 * 广告Pager适配器
 *
 */
class AdvertPagerAdapter extends PagerAdapter {
	final AdvertFragment advertFragment;

	AdvertPagerAdapter(AdvertFragment advertFragment) {
		this.advertFragment = advertFragment;
	}

	@Override
	public int getCount() {
		// Requires response to be set; showAdverts only builds this adapter after a non-empty
		// reply.
		return advertFragment.response.getListMap().size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return createItem(container, position);
	}

	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		view.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the added view itself.
		return view == object;
	}

	public ImageView createItem(ViewGroup parentView, int position) {
		ImageView advertItemView = (ImageView) LayoutInflater.from(advertFragment.getActivity()).inflate(R.layout.index_advert_item, null);
		Map<String, Object> advert = (Map<String, Object>) advertFragment.response.getListMap().get(position);
		ImageTool.loadImage(advertFragment.getActivity(), advertItemView, advert.get("advertImageUrl").toString());
		advertItemView.setTag(position);
		advertItemView.setOnClickListener(new AdvertClickListener(this));
		parentView.addView(advertItemView);
		return advertItemView;
	}
}
