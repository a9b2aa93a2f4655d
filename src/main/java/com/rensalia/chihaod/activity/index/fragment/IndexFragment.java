/*
 * Home screen fragment that holds an advert part and a tabbed content part, both added as
 * fragments on creation. It registers itself with RefreshManager. A pull gesture starts a refresh
 * through PullRefreshListener, and onRefreshDone closes the pull indicator once both parts have
 * reported. On each resume it updates the cart count. It also sends the user to OfficeActivity
 * when no office is stored, or shows the office name as the title.
 */
package com.rensalia.chihaod.activity.index.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.rensalia.chihaod.R;
import com.rensalia.chihaod.apptool.ClickBinder;
import com.rensalia.chihaod.apptool.PreferencesWrapper;
import com.rensalia.chihaod.activity.index.IndexAllActivity;
import com.rensalia.chihaod.activity.index.event.RefreshDoneListener;
import com.rensalia.chihaod.activity.index.event.RefreshManager;
import com.rensalia.chihaod.activity.office.OfficeActivity;
import com.rensalia.chihaod.base.BaseFragment2;
import com.rensalia.chihaod.cart.CartAnimator;
import com.rensalia.chihaod.menu.LeftMenuManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class IndexFragment extends BaseFragment2 implements RefreshDoneListener {

    @ViewInject(R.id.centerTitle)
    private TextView titleText;
    @ViewInject(R.id.leftBack)
    private ImageButton backButton;
    @ViewInject(R.id.rightImage)
    private TextView rightText;
    @ViewInject(R.id.centerLayout)
    private LinearLayout centerLayout;
    @ViewInject(R.id.pullListView)
    private PullToRefreshScrollView refreshView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(
                R.layout.index_fragment, container,
                false);
        ViewUtils.inject(this, v);
        setup();
        return v;
    }

    void setup() {
        // RefreshManager holds one done listener, so this replaces any earlier one and keeps this
        // fragment referenced from the singleton.
        RefreshManager.getInstance().setRefreshDoneListener(this);
        addFragments();
        ClickBinder.setClickListeners(this, centerLayout, backButton, rightText);
        refreshView.setOnRefreshListener(new PullRefreshListener(this));
    }

    /**
     * Adds both child fragments in one transaction on the activity's fragment manager. The back
     * stack entry lets a back press undo it, and the state-loss commit lets it run even after
     * state is saved.
     */
    void addFragments() {
        FragmentTransaction ft = getActivity()
                .getSupportFragmentManager().beginTransaction();
        ft.add(R.id.advertFragmentLayout,
                new AdvertFragment());
        ft.add(R.id.contenFragmentLayout,
                new ContentTabFragment());
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Runs when RefreshManager has counted two part reports.
     */
    @Override
    public void onRefreshDone() {
        refreshView.onRefreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();

        CartAnimator.getInstance().refreshCount(getActivity());

        PreferencesWrapper office = PreferencesWrapper.open(getActivity(), "officeInfo");
        // An empty office id hides the title area and opens OfficeActivity with extra "from" set
        // to "0".
        if ("".equals(office.getString("id", ""))) {
            centerLayout.setVisibility(View.GONE);
            Intent intent = new Intent(getActivity(), OfficeActivity.class);
            intent.putExtra("from", "0");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            centerLayout.setVisibility(View.VISIBLE);
            titleText.setText(office.getString("name", ""));
        }
    }

    /**
     * Handles the three views passed to ClickBinder in setup. The centre layout opens
     * OfficeActivity without the "from" extra that onResume sets.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.leftBack:
                LeftMenuManager.getInstance().openMenu(v.getContext());
                break;
            case R.id.rightImage:
                intent = new Intent(v.getContext(), IndexAllActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.centerLayout:
                intent = new Intent(v.getContext(), OfficeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }
}
