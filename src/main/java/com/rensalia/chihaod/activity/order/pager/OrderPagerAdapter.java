/*
 * Hosts a fixed list of support fragments as ViewPager pages by putting each fragment's own view
 * into the pager, instead of going through a fragment-pager adapter. The constructor registers the
 * adapter as both the pager's adapter and its page-change listener, so creating it is the whole
 * setup. Page changes pause the page being left and resume the new one, then pass each pager event
 * on to an optional TabSelectCallback. currentPosition is the only state shared between selection
 * events.
 */
package com.rensalia.chihaod.activity.order.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class OrderPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    /**
     * Raw list whose elements are cast to Fragment; its order fixes the page order and getCount.
     */
    private List fragments;
    private FragmentManager fragmentManager;
    private TabSelectCallback pageChangeListener;
    /**
     * Starts at 0, so the first selection event pauses the first fragment.
     */
    private int currentPosition = 0; // 当前页索引
    private ViewPager viewPager;

    public OrderPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, List fragments) {
	this.fragments = fragments;
	this.fragmentManager = fragmentManager;
	this.viewPager = viewPager;
	this.viewPager.setAdapter(this);
	this.viewPager.setOnPageChangeListener(this);
    }

    @Override
    public int getCount() {
	return this.fragments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
	// Pages are identified by the fragment's root view, which instantiateItem returns.
	return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
	// Only the view leaves the pager; the fragment stays added, so instantiateItem later
	// re-attaches the same view without another transaction.
	container.removeView(((Fragment) this.fragments.get(position)).getView());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
	Fragment fragment = ((Fragment) this.fragments.get(position));
	if (!fragment.isAdded()) { // 如果未添加
	    // The fragment is added without a container, using its simple class name as tag; its view
	    // is placed by hand below.
	    FragmentTransaction transaction = fragmentManager.beginTransaction(); // 开启这个页面的事务
	    transaction.add(fragment, fragment.getClass().getSimpleName());
	    transaction.commit();
	    // Runs the add at once so getView is available on the next line rather than after a later
	    // frame.
	    fragmentManager.executePendingTransactions(); // 执行页面的事务
	}
	// 如果这个页面的布局没有加载到ViewPager当中
	if (fragment.getView().getParent() == null) {
	    container.addView(fragment.getView()); // 为ViewPager添加这个页面的布局
	}
	return fragment.getView();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
	    int positionOffsetPixels) {
	if (this.pageChangeListener != null) {
	    this.pageChangeListener.onPageScrolled(position, positionOffset,
		    positionOffsetPixels);
	}
    }

    @Override
    public void onPageSelected(int position) {
	((Fragment) this.fragments.get(this.currentPosition)).onPause();
	if (((Fragment) this.fragments.get(position)).isAdded()) {
	    ((Fragment) this.fragments.get(position)).onResume();
	}
	this.currentPosition = position;
	if (this.pageChangeListener != null) {
	    this.pageChangeListener.onPageSelected(position);
	}
    }

    @Override
    public void onPageScrollStateChanged(int state) {
	if (this.pageChangeListener != null) {
	    this.pageChangeListener.onPageScrollStateChanged(state);
	}
    }

    public void setPageChangeListener(TabSelectCallback pageChangeListener) {
	this.pageChangeListener = pageChangeListener;
    }
}
