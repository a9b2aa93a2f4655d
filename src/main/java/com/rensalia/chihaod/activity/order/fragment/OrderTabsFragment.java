/*
 * Builds the four-tab order screen: a ViewPager of OrderListFragment pages, one per order type,
 * with tab labels and a sliding cursor image beneath them. Tab taps select pages, and page changes
 * slide the cursor one tab width per step, with TabSwitchListener also recoloring the labels.
 * cursorWidth, cursorOffset and currentPage are shared with the listeners that do this.
 */
package com.rensalia.chihaod.activity.order.fragment;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.activity.order.pager.OrderPagerAdapter;
import com.rensalia.chihaod.base.BaseFragment2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 我的订单
 */
public class OrderTabsFragment extends BaseFragment2 {

    public OrderPagerAdapter pagerAdapter;
    public ArrayList pages;
    /**
     * Index of the selected tab, starting at 0; the listeners read it as the cursor's start
     * position before overwriting it.
     */
    public int currentPage;
    public int cursorWidth;
    public int cursorOffset;

    @ViewInject(R.id.cursor)
    ImageView              cursorView;
    @ViewInject(R.id.viewpager)
    ViewPager              viewPager;
    @ViewInject(R.id.tv_tab1)
    private TextView       tabOne;
    @ViewInject(R.id.tv_tab2)
    private TextView       tabTwo;
    @ViewInject(R.id.tv_tab3)
    private TextView       tabThree;
    @ViewInject(R.id.tv_tab4)
    private TextView       tabFour;
    @ViewInject(R.id.leftBack)
    private ImageButton    leftBackButton;
    
    /**
     * Runs only after view injection, since it sets listeners on the injected tabs and pager.
     */
    void initViews() {
        tabOne.setOnClickListener(new TabClickListener(this, 0));
        tabTwo.setOnClickListener(new TabClickListener(this, 1));
        tabThree.setOnClickListener(new TabClickListener(this, 2));
        tabFour.setOnClickListener(new TabClickListener(this, 3));
        viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
        pages = new ArrayList();
        
        // Tab i lists orders of type orderTypes[i]; each type is set before the page builds its
        // request parameters in its initViews.
        String orderTypes[] = { "0", "1", "2", "99" };
        for (int i = 0; i < orderTypes.length; i++) {
            OrderListFragment fragment = new OrderListFragment();
            fragment.orderType = orderTypes[i];
            pages.add(fragment);
        }
        updateCursorOffset();
        setupPager();
        leftBackButton.setOnClickListener(new LeftMenuClickListener(this));
    }

    public void setupPager() {
        // The adapter is created once; later calls only tell it the pages changed.
        if (pagerAdapter == null) {
            pagerAdapter = new OrderPagerAdapter(getFragmentManager(), viewPager, pages);
            pagerAdapter.setPageChangeListener(new TabSwitchListener(this));
        } else 
        {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    public void updateCursorOffset() {
        cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.arraw_top).getWidth();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Centers the cursor in the first quarter of the screen: with 1080 px width and a 60 px
        // cursor, (270 − 60) / 2 = 105, and offset × 2 + width = 270 gives a step of one tab
        // width.
        cursorOffset = (displaymetrics.widthPixels / 4 - cursorWidth) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorOffset, 0.0F);
        cursorView.setImageMatrix(matrix);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View contentView = inflater.inflate(R.layout.order_mylist, container, false);
        ViewUtils.inject(this, contentView);
        this.setupHeader(contentView, R.drawable.btn_left_menu, "", "我的订单", 0, "", this, null);
        initViews();
        return contentView;
    }
    
    public void highlightTab(int id) {
        TextView tabs[] = { tabOne, tabTwo, tabThree, tabFour };
        for (int j = 0; j < tabs.length; j++) {
            // Only the tab at index id turns orange; an id outside 0 to 3 leaves all four gray.
            if (id == j) {
                tabs[j].setTextColor(getResources().getColor(R.color.orange));
            } else {
                tabs[j].setTextColor(getResources().getColor(R.color.gray));
            }
        }
    }

}
