/*
 * Shows a dish's rating summary and its list of user comments. onCreateView reads the dish id and
 * type from the arguments and sends the summary request (type 1). When the summary arrives, it
 * fills the score, count, rating bar and the five per-star percentages, and only then sends the
 * list request (type 2). The list response fills both allComments and shownComments, and
 * refreshList shows either the list or the empty text. FilterClickListener shares these lists,
 * rebuilding shownComments from allComments and calling refreshList again.
 */
package com.rensalia.chihaod.activity.detail.appraisal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.activity.order.util.DateUtils;
import com.rensalia.chihaod.apptool.JsonUtils;
import com.rensalia.chihaod.base.BaseFragment2;
import com.rensalia.chihaod.base.adapter.BoundAdapter;
import com.rensalia.chihaod.base.adapter.SimpleMapAdapter;
import com.rensalia.chihaod.base.adapter.ViewBinder;
import com.rensalia.chihaod.base.response.ResultObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 评论列表fragment
public class AppraisalFragment extends BaseFragment2 implements ViewBinder {
	/**
	 * Set from the fragment arguments in onCreateView and sent as parameters in both requests.
	 */
	public String dishesId;// 菜品id
	public String dishesType;// 菜品type
	@ViewInject(R.id.tv_score)
	private TextView scoreView;// 分数
	@ViewInject(R.id.tv_count)
	private TextView countView;// 评价次数
	@ViewInject(R.id.rb_bar)
	private RatingBar ratingBar;// bar
	@ViewInject(R.id.pb1)
	private ProgressBar oneStarProgress;// 1分进度
	@ViewInject(R.id.pb2)
	private ProgressBar twoStarProgress;// 2分进度
	@ViewInject(R.id.pb3)
	private ProgressBar threeStarProgress;// 3分进度
	@ViewInject(R.id.pb4)
	private ProgressBar fourStarProgress;// 4分进度
	@ViewInject(R.id.pb5)
	private ProgressBar fiveStarProgress;// 5分进度
	@ViewInject(R.id.tv_star1)
	private TextView oneStarView;// 1分
	@ViewInject(R.id.tv_star2)
	private TextView twoStarView;// 2分
	@ViewInject(R.id.tv_star3)
	private TextView threeStarView;// 3分
	@ViewInject(R.id.tv_star4)
	private TextView fourStarView;// 4分
	@ViewInject(R.id.tv_star5)
	private TextView fiveStarView;// 5分
	@ViewInject(R.id.lv_check)
	LinearLayout filterLayout;// 筛选布局
	@ViewInject(R.id.iv_selete)
	ImageView filterIcon;// 筛选标记
	@ViewInject(R.id.listview)
	private ListView listView;
	@ViewInject(R.id.nullText)
	private TextView emptyView;// 如果为空
	/**
	 * Built on the first refresh that has rows, then reused; later refreshes only notify it.
	 */
	private BoundAdapter commentAdapter;// 列表的adapter
	private Map detailMap = new HashMap();// 详情的
	/**
	 * Holds the whole list from the latest type-2 response; the filter copies from it.
	 */
	List allComments = new ArrayList();// 储存所有列表数据
	/**
	 * The list the adapter is built over: either every comment or only those the filter keeps.
	 */
	List shownComments = new ArrayList();// 当前显示的列表数据

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.comment_frament,container,false);
		ViewUtils.inject(this, view);
		// The fragment needs an arguments Bundle; a missing key leaves the field null, and that
		// null goes into the request parameters.
		this.dishesId = getArguments().getString("dishesId");
		this.dishesType = getArguments().getString("dishesType");
		setupHeader(view,R.drawable.btn_back,"","用户评价",0,"",this, null);
		setupListeners();
		// Only the summary is requested here; the list request is sent only from the type-1 branch
		// of onSuccess.
		requestDetail(); 
		return view;
	}
     
	// 设置点击事件
	void setupListeners() {
		filterLayout.setOnClickListener(new FilterClickListener(
				this));
	}

	// 显示评论列表或空提示
	void refreshList() {
		// Both a null and an empty list hide the ListView and show the empty text instead.
		if (shownComments != null && shownComments.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			// Later changes to shownComments, from a reload or the filter, reach the screen
			// through notifyDataSetChanged.
			if (commentAdapter != null) {
				commentAdapter.notifyDataSetChanged();
			} else {
				// Each key in from fills the view at the same index in to: content text, score on
				// the row's rating bar, and createTime in the date view, which onGetView then
				// overwrites.
				String[] from = new String[] { "appraisalContent",
						"appraisalScore", "createTime" };

				int[] to = new int[] { R.id.tv_content, R.id.rb_bar, R.id.tv_date };
				// Passes this fragment as the ViewBinder, so its onGetView can adjust each row.
				commentAdapter = new BoundAdapter(
						new SimpleMapAdapter(getActivity(),
								shownComments, R.layout.comment_item, from, to),
						this);
				listView.setAdapter(commentAdapter);
			}
		} else {
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	// 发送详情请求
	void requestDetail() {
		Map params = new HashMap();
		params.put("dishesId", dishesId); 
		params.put("dishesType", dishesType);
		get(1, "appraisal/detail", params);
	}

	// 发送详情列表请求
	void requestDetailList() {
		Map params = new HashMap();
		params.put("dishesId", dishesId);
		params.put("dishesType", dishesType);
		// Asks for page 1 with a page size of 1000, and no further pages are requested.
		params.put("pageIndex", "1");
		params.put("pageSize", "1000");
		get(2, "appraisal/detailList", params);
	}

	// 加载数据
	@Override
	protected void onSuccess(int requestType, ResultObject result) {
		super.onSuccess(requestType, result);
		// Request type 1 is the summary and type 2 the list; these numbers must match the ones
		// passed to get.
		if (requestType == 1) { // 评价详情
			detailMap = result.getDataMap();
			// All six values are parsed before any view is touched, so a missing or non-numeric
			// value makes parseInt or valueOf throw and leaves every view unchanged.
			int oneStarPercent = Integer.parseInt(JsonUtils.getStringByPath(
					detailMap, "oneStarPercent"));
			int twoStarPercent = Integer.parseInt(JsonUtils.getStringByPath(
					detailMap, "twoStarPercent"));
			int threeStarPercent = Integer.parseInt(JsonUtils.getStringByPath(
					detailMap, "threeStarPercent"));
			int fourStarPercent = Integer.parseInt(JsonUtils.getStringByPath(
					detailMap, "fourStarPercent"));
			int fiveStarPercent = Integer.parseInt(JsonUtils.getStringByPath(
					detailMap, "fiveStarPercent"));
			// A value such as "4.5" becomes the text "4.5分" and a rating of 4.5 on the bar.
			Float dishesAppraisalScore = Float.valueOf(JsonUtils
					.getStringByPath(detailMap, "dishesAppraisalScore")); 
			scoreView.setText(dishesAppraisalScore + "分");
			countView.setText(JsonUtils.getStringByPath(detailMap,
					"dishesAppraisalCount") + "人评价");
			ratingBar.setRating(dishesAppraisalScore);
			// Each percent is shown as a bare number and also as the progress value; for example,
			// 40 gives the text "40" and progress 40.
			oneStarView.setText(oneStarPercent + "");
			twoStarView.setText(twoStarPercent + "");
			threeStarView.setText(threeStarPercent + "");
			fourStarView.setText(fourStarPercent + "");
			fiveStarView.setText(fiveStarPercent + "");
			oneStarProgress.setProgress(oneStarPercent);
			twoStarProgress.setProgress(twoStarPercent);
			threeStarProgress.setProgress(threeStarPercent);
			fourStarProgress.setProgress(fourStarPercent);
			fiveStarProgress.setProgress(fiveStarPercent);
			// 请求评价列表
			requestDetailList(); 
		} else if (requestType == 2) {// 评价列表
			// Both lists are cleared and then refilled from the same response, so any earlier
			// filtered subset is replaced by the full list.
			allComments.clear();
			shownComments.clear();
			shownComments.addAll(result.getListMap());
			allComments.addAll(result.getListMap());
			refreshList();
		}
	}

	@Override
	public void onGetView(BaseAdapter adapter, int position, View root,
			ViewGroup parent) {
		// Rebuilds the date text: the row's createTime is turned into a string (a missing key
		// gives "null") and formatted as yyyy-MM-dd. position indexes shownComments, the list the
		// adapter was built over.
		TextView tv = (TextView) root.findViewById(R.id.tv_date);
		tv.setText(DateUtils.formatTimestamp(""
				+ ((Map)(shownComments.get(position))).get("createTime"), "yyyy-MM-dd"));
	}
}
