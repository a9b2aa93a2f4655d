/*
 * Pages IndexContentFragment objects inside a ViewPager and uses each fragment's root view as the
 * page object. The constructor installs itself as both adapter and page-change listener.
 * instantiateItem adds a fragment to the manager the first time it is needed and puts its view in
 * the pager; destroyItem removes the view but keeps the fragment. onPageSelected pauses the page
 * recorded in currentPosition and resumes the new one, and every page event is passed on to an
 * optional PageChangeListener.
 */
package com.rensalia.chihaod.activity.index.list;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.ViewGroup;

import com.rensalia.chihaod.activity.index.callback.PageChangeListener;
import com.rensalia.chihaod.activity.index.fragment.IndexContentFragment;

import java.util.ArrayList;
import java.util.List;

public class ProductPagerAdapter extends PagerAdapter implements OnPageChangeListener {

	ViewPager viewPager;
	List pages = new ArrayList();
	FragmentManager fragmentManager;
	int currentPosition = 0;

	PageChangeListener listener;

	public ProductPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, List pages) {
		// The caller's list is kept rather than copied, so later changes to it change the pages.
		this.pages = pages;
		this.fragmentManager = fragmentManager;

		this.viewPager = viewPager;
		this.viewPager.setAdapter(this);
		this.viewPager.setOnPageChangeListener(this);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		IndexContentFragment contentFragment = (IndexContentFragment) pages.get(position);

		if(!contentFragment.isAdded()) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.add(contentFragment, contentFragment.typeId);
			ft.commitAllowingStateLoss();
			// executePendingTransactions runs the add right away so that getView below returns the
			// created view; a commit alone would be applied later.
			fragmentManager.executePendingTransactions();
		}

		View view = contentFragment.getView();
		// The view is added only when it has no parent, because adding a view that already has a
		// parent throws.
		if(view.getParent() == null) {
			container.addView(view);
		}

		return view;
	}

	@Override
	public void onPageScrolled(int pos, float posOff, int posOffPix) {
		if (listener!=null) listener.onPageScrolled(pos,posOff,posOffPix);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		IndexContentFragment fragment = (IndexContentFragment) pages.get(position);
		View view = fragment.getView();

		container.removeView(view);
	}

	public void setListener(PageChangeListener l) {
	this.listener = l;
    }

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// Pages are the views returned by instantiateItem, so an identity check is enough.
		return view == obj;
	}

	@Override
	public void onPageSelected(int position) {

		((IndexContentFragment) pages.get(currentPosition)).onPause();

		// A fragment that has not been added yet is not resumed; instantiateItem adds it when its
		// page is built.
		if(((IndexContentFragment) pages.get(position)).isAdded()) {
			((IndexContentFragment) pages.get(position)).onResume();
		}

		// currentPosition starts at 0 to match the first page shown, and it tells the next
		// selection which page to pause.
		currentPosition = position;

		if (listener!=null) listener.onPageSelected(position);

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener!=null) listener.onPageScrollStateChanged(state);
	}

}
