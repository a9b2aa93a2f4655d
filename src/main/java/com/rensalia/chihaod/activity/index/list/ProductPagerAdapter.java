package com.rensalia.chihaod.activity.index.list;

import android.support.v4.app.n;
import android.support.v4.app.y;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ae;
import android.support.v4.view.bn;
import android.view.View;
import android.view.ViewGroup;

import com.rensalia.chihaod.activity.index.callback.PageChangeListener;
import com.rensalia.chihaod.activity.index.fragment.IndexContentFragment;

import java.util.ArrayList;
import java.util.List;

public class ProductPagerAdapter extends ae implements bn {

	ViewPager viewPager;
	List pages = new ArrayList();
	n fragmentManager;
	int currentPosition = 0;

	PageChangeListener listener;

	public ProductPagerAdapter(n fragmentManager, ViewPager viewPager, List pages) {
		this.pages = pages;
		this.fragmentManager = fragmentManager;

		this.viewPager = viewPager;
		this.viewPager.setAdapter(this);
		this.viewPager.setOnPageChangeListener(this);
	}

	@Override
	public int a() {
		return pages.size();
	}

	@Override
	public Object a(ViewGroup container, int position) {

		IndexContentFragment contentFragment = (IndexContentFragment) pages.get(position);

		if(!contentFragment.isInitialized()) {
			y ft = fragmentManager.a();
			ft.a(contentFragment, contentFragment.typeId);
			ft.b();
			fragmentManager.b();
		}

		View view = contentFragment.getRootView();
		if(view.getParent() == null) {
			container.addView(view);
		}

		return view;
	}

	@Override
	public void a(int pos, float posOff, int posOffPix) {
		if (listener!=null) listener.onPageScrolled(pos,posOff,posOffPix);
	}

	@Override
	public void a(ViewGroup container, int position, Object object) {
		IndexContentFragment fragment = (IndexContentFragment) pages.get(position);
		View view = fragment.getRootView();

		container.removeView(view);
	}

	public void setListener(PageChangeListener l) {
	this.listener = l;
    }

	@Override
	public boolean a(View view, Object obj) {
		return view == obj;
	}

	@Override
	public void a_(int position) {

		((IndexContentFragment) pages.get(currentPosition)).onDeselected();

		if(((IndexContentFragment) pages.get(position)).isInitialized()) {
			((IndexContentFragment) pages.get(position)).onSelected();
		}

		currentPosition = position;

		if (listener!=null) listener.onPageSelected(position);

	}

	@Override
	public void b(int state) {
		if (listener!=null) listener.onPageScrollStateChanged(state);
	}

}
