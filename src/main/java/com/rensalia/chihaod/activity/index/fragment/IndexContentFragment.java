/*
 * Shows the sale plan of one menu type for the office stored in the "officeInfo" preferences. The
 * sale date is the session's last-active day if that time is before 10:30, otherwise the next day.
 * The request to "plan/get" fills the list or shows the empty text. Each outcome broadcasts a
 * height of 250 dp per item so the pager in ContentTabFragment can fit this page.
 */
package com.rensalia.chihaod.activity.index.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.activity.index.list.ProductAdapter;
import com.rensalia.chihaod.apptool.DensityUtil;
import com.rensalia.chihaod.apptool.PreferencesWrapper;
import com.rensalia.chihaod.base.BaseFragment2;
import com.rensalia.chihaod.base.response.ResultObject;
import com.rensalia.chihaod.model.SaleItem;
import com.rensalia.chihaod.model.UserSession;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class IndexContentFragment extends BaseFragment2 {

    /**
     * Sent as menuId and copied into each height broadcast, where HeightReceiver compares it with
     * the current page's typeId.
     */
    public String typeId = "";

    @ViewInject(R.id.listView)
    private ListView listView;

    @ViewInject(R.id.nullText)
    private TextView emptyText;

    /**
     * Created on the first non-empty result and reused after that; onResume treats null as not yet
     * loaded.
     */
    ProductAdapter adapter;

    /**
     * Same date choice and request as the first onResume, but without the office id check, so an
     * empty id is sent when none is stored.
     */
    public void loadPlan() {
        PreferencesWrapper officeSharedPreferences = PreferencesWrapper.open(getActivity(), "officeInfo");
        String officeId = officeSharedPreferences.getString("id", "");
        final SimpleDateFormat parseDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        Calendar currentCalendar = Calendar.getInstance(Locale.CHINESE);
        final Date lastActive = UserSession.getInstance().getLastActive();
        currentCalendar.setTime(lastActive);
        int currentHour = currentCalendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = currentCalendar.get(Calendar.MINUTE);
        // Example: last active at 10:29 gives that day, 10:30 gives the next day.
        if (currentHour > 10 || (currentHour == 10 && currentMinute >= 30)) {
            //如果超过这个时间，则订明天的
            currentCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        final Date resultDate = currentCalendar.getTime();

        String saleDate = parseDateFormat.format(resultDate);

        showState(true, false);

        requestPlan(typeId, officeId, saleDate);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.index_context_list_frament, container, false);
        ViewUtils.inject(this, contentView);
        return contentView;
    }

    /**
     * Height is 250 dp in pixels times count: if 250 dp is 500 px, three items give 1500 px. Zero
     * items still send 0, so the page counts as done.
     */
    void sendHeight(int count) {
        Intent intent = new Intent
                ("com.rensalia.chihaod.NotifyHeightReceiver");
        int height = DensityUtil.dpToPx(getActivity(), 250.0F) * count;
        intent.putExtra("height", height);
        intent.putExtra("typeId", typeId);
        getActivity().sendBroadcast(intent);
    }

    @Override
    protected void onSuccess(final int requestId, final ResultObject result) {
        super.onSuccess(requestId, result);
        try {
            // A null or empty list, or any exception while parsing or filling, ends the same way:
            // height 0 and the empty text.
            List items = SaleItem.fromList(result.getListMap());
            if (items == null || items.size() == 0) {
                sendHeight(0);
                showState(false, true);
            } else {
                sendHeight(items.size());
                showState(false, false);
                // The adapter is attached once; later results only swap its items.
                if (adapter == null) {
                    adapter = new ProductAdapter(getActivity(), items, listView);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setItems(items);
                }
            }
        } catch (Exception e) {
            com.lidroid.xutils.util.LogUtils.e("IndexContentItemFragment", e.getCause());
            sendHeight(0);
            showState(false, true);
        }
    }

    /**
     * pageIndex is fixed at 1, so only the first page is fetched. The base loading option is
     * turned off; callers show their own loading text.
     */
    void requestPlan(String menuId, String officeId, String saleDate) {
        Map<String, Object> params = new HashMap<>();
        params.put("menuId", menuId);
        params.put("officeId", officeId);
        params.put("saleDate", saleDate);
        params.put("pageIndex", 1);
        setLoadingEnabled(false);
        // The request id 1 is passed back to onSuccess and onFailure.
        get(1, "plan/get", params);
    }

    /**
     * Loading takes precedence over empty, and the list is visible only when both flags are false.
     */
    void showState(boolean isLoading, boolean isEmpty) {
        if (isLoading) {
            listView.setVisibility(View.GONE);
            emptyText.setText("正在加载...");
            emptyText.setVisibility(View.VISIBLE);
        } else if (isEmpty) {
            listView.setVisibility(View.GONE);
            emptyText.setText("暂无数据");
            emptyText.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Still broadcasts height 0 so the pager shrinks and a running refresh can finish.
     */
    @Override
    protected void onFailure(final int requestId, final ResultObject result) {
        super.onFailure(requestId, result);
        sendHeight(0);
        showState(false, true);
    }

    /**
     * Only the first resume, while adapter is null, loads data. Later resumes rebroadcast the
     * current count so the pager fits this page again. On the first load, height 0 goes out right
     * after the request, and onSuccess or onFailure sends the real height.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter == null) {
            PreferencesWrapper officeSharedPreferences = PreferencesWrapper.open(getActivity(), "officeInfo");
            String officeId = officeSharedPreferences.getString("id", "");
            // With no office id, nothing is requested and no height is broadcast.
            if ("".equals(officeId)) {
                showState(false, true);
                return;
            }
            final SimpleDateFormat parseDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
            Calendar currentCalendar = Calendar.getInstance(Locale.CHINESE);
            final Date lastActive = UserSession.getInstance().getLastActive();
            currentCalendar.setTime(lastActive);
            int currentHour = currentCalendar.get(Calendar.HOUR_OF_DAY);
            int currentMinute = currentCalendar.get(Calendar.MINUTE);
            if (currentHour > 10 || (currentHour == 10 && currentMinute >= 30)) {
                //如果超过这个时间，则订明天的
                currentCalendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            final Date resultDate = currentCalendar.getTime();

            String saleDate = parseDateFormat.format(resultDate);

            showState(true, false);

            requestPlan(typeId, officeId, saleDate);
        }
        sendHeight(adapter != null ? adapter.getCount() : 0);
    }
}
