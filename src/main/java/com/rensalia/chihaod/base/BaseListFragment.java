/*
 * Shows a pull-to-refresh list whose rows arrive page by page through the inherited get and post
 * calls. A subclass fills the request and binding fields in initViews, then onCreateView finds the
 * list, wires its listeners and may fetch page one. Pulls reach PagingHandler, which calls
 * requestData with 1098 for page one or 1099 for the next page, and onSuccess or onFailure clears
 * loading so the next pull can run.
 */
package com.rensalia.chihaod.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.rensalia.chihaod.R;
import com.rensalia.chihaod.apptool.BlankChecks;
import com.rensalia.chihaod.base.adapter.BoundAdapter;
import com.rensalia.chihaod.base.adapter.SimpleMapAdapter;
import com.rensalia.chihaod.base.adapter.ViewBinder;
import com.rensalia.chihaod.base.response.ResultObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment for list alike view.
 * <ul>
 * <li>Pull down to refresh enabled.</li>
 * <li>Paging enabled.</li>
 * <li>Error and retry supported.</li>
 * </ul>
 *
 */
public abstract class BaseListFragment extends BaseFragment2 implements
		ViewBinder {

	/**
	 * The list view and empty view are looked up in onCreateView, so they are null until the view
	 * is created.
	 */
	public PullToRefreshListView listView;
	public TextView emptyView;
	public BitmapUtils imageLoader;
	// data
	public List items = new ArrayList();
	/**
	 * Wraps a SimpleMapAdapter that holds this same items list, so changing items and then
	 * notifying the adapter redraws the rows.
	 */
	public BoundAdapter adapter;

	// layout ids
	public int layoutRes = R.layout.list_view_default;
	public int itemLayout;

	/**
	 * fromKeys[i] fills the view whose id is toIds[i]; binding loops over toIds, so fromKeys needs
	 * at least as many entries.
	 */
	public String[] fromKeys;
	public int[] toIds;

	// paging
	int pageIndex = 1;
	public int pageSize = 10;
	/**
	 * Holds the reply's total page count; with 3 pages, load-more requests pages 2 and 3 and then
	 * stops, because pageIndex is no longer below it.
	 */
	int totalCount = 0;
	// status
	public boolean loading = false;

	public String requestUrl;
	public HttpMethod requestMethod = HttpMethod.GET;
	public Map requestParams = new HashMap();

	public boolean pagingEnabled = true;

	public abstract void initViews();

	/**
	 * Must run after listView is looked up; Mode.BOTH enables both pull directions, and image
	 * loads pause during a fling but not a plain scroll.
	 */
	void initListView() {
		imageLoader = new BitmapUtils(getActivity());
		imageLoader.configDefaultLoadingImage(R.drawable.logo_default);
		imageLoader.configDefaultLoadFailedImage(R.drawable.logo_default);
		imageLoader.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		listView.setOnScrollListener(new ScrollListener(this, imageLoader,
				false, true));
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnItemClickListener(new ItemClickListener(this));
		listView.setOnRefreshListener(new RefreshListener(this));
	}

	private Handler pagingHandler = new PagingHandler(this);

	protected void onPullDownRefresh() {
		pagingHandler.sendEmptyMessageDelayed(1, 1500);
	}

	protected void onPullUpLoadMore() {
		pagingHandler.sendEmptyMessageDelayed(2, 1500);
	}

	protected void onScrolling(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	protected void onScrollStateChange(AbsListView view, int scrollState) {

	}

	protected void onItemClicked(AdapterView parent, View view, int position,
			long id) {
	}

	protected void onLoadComplete() {

	}

	public void onFirstPageLoaded() {

	}

	public void reload() {
		setLoadingEnabled(true);
		requestData(1098);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs before inflate so a subclass can set layoutRes, itemLayout, the keys and the
		// request fields first.
		initViews();
		View view = inflater.inflate(layoutRes, container, false);
		ViewUtils.inject(this, view);

		listView = (PullToRefreshListView) view
				.findViewById(R.id.pullListView);
		emptyView = (TextView) view.findViewById(R.id.nullText);
		initListView();
		// When errorToastEnabled is set, page one is fetched as soon as the view exists; otherwise
		// the first load waits for reload or a pull.
		if (errorToastEnabled) {
			setLoadingEnabled(true);
			requestData(1098);
		}
		return view;
	}

	/**
	 * Refresh the list data.
	 *
	 * @param what Request code; 1098 reloads from the first page, 1099 loads the next page.
	 */
	public void requestData(int what) {
		// With retryEnabled false no request goes out; only the pull indicator is closed.
		if (retryEnabled == false) {
			listView.onRefreshComplete();
			return;
		}
		loading = true;
		if (what == 1098) {
			pageIndex = 1;
		}
		if (pagingEnabled) {
			requestParams.put("pageIndex", pageIndex);
			requestParams.put("pageSize", pageSize);
		}

		if (requestMethod == HttpMethod.POST) {
			post(what, requestUrl, requestParams);
		} else {
			get(what, requestUrl, requestParams);
		}
	}

	@Override
	protected void onSuccess(int what, ResultObject rs) {
		super.onSuccess(what, rs);
		listView.onRefreshComplete();
		// A first-page reply with no rows leaves items and the adapter untouched. A later page with
		// no rows keeps the rows already shown.
		if (rs.getListMap().size() == 0 && what == 1098) {
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			loading = false;
		} else {

			if (what == 1098) {
				if (BlankChecks.isValidNumber(rs.getTotalPage()
						+ ""))
					totalCount = rs.getTotalPage();
				// Clearing before addAll makes a 1098 reply replace the rows while 1099 appends;
				// onFirstPageLoaded sees the list already empty.
				items.clear();
				onFirstPageLoaded();
			}
			items.addAll(rs.getListMap());
			if (items.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			// Built only once; passing this as the ViewBinder sends every row view to onGetView.
			if (adapter == null) {
				SimpleMapAdapter simpleMapAdapter = new SimpleMapAdapter(
						getActivity(), items, itemLayout, fromKeys, toIds);
				adapter = new BoundAdapter(simpleMapAdapter, this);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			loading = false;
			onLoadComplete();
		}

	}

	@Override
	protected void onFailure(int what, ResultObject rs) {
		super.onFailure(what, rs);
		// The rows already shown stay as they were; clearing loading lets the next pull send a
		// request.
		listView.onRefreshComplete();
		loading = false;
	}

}
