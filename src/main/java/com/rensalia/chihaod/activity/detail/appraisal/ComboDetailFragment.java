/*
 * Shows one sale item, taken from the hosting activity's "planInfo" extra, with its rating and
 * comment count. onCreateView inflates and injects the views, then bindPlan fills in text and
 * image, sends the appraisal request and wires the comment, merchant and add buttons to listeners
 * that read plan and rootView back from this fragment. The response arrives in onSuccess or
 * onFailure, which set a bar scaled to 0–50 and the comment count. onResume refreshes the cart
 * count.
 */
package com.rensalia.chihaod.activity.detail.appraisal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.apptool.ImageTool;
import com.rensalia.chihaod.base.BaseFragment2;
import com.rensalia.chihaod.base.response.ResultObject;
import com.rensalia.chihaod.cart.CartAnimator;
import com.rensalia.chihaod.model.SaleItem;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class ComboDetailFragment extends BaseFragment2{

	/**
	 * Kept as the anchor view for the add-to-cart popup.
	 */
	View rootView;
	/**
	 * Set by bindPlan and read by the three click listeners; it is null until onCreateView runs.
	 */
	SaleItem plan;

	@ViewInject(R.id.img_item)
	private ImageView itemImage;
	
	@ViewInject(R.id.tv_price)
	private TextView priceText;
	
	@ViewInject(R.id.btn_add)
	private ImageView addButton;
	
	@ViewInject(R.id.tv_comboname)
	private TextView comboNameText;
	
	@ViewInject(R.id.tv_detailname)
	private TextView detailNameText;

	@ViewInject(R.id.tv_combodesc)
	private TextView comboDescText;
	
	@ViewInject(R.id.tv_metchantname)
	private TextView merchantNameText;
	
	@ViewInject(R.id.rb_bar)
	private RatingBar ratingBar;
	
	@ViewInject(R.id.rv_comment)
	private RelativeLayout commentLayout;

	@ViewInject(R.id.merchantLayout)
	private RelativeLayout merchantLayout;
	
	@ViewInject(R.id.saleCountTxt)
	private TextView saleCountText;
	
	@ViewInject(R.id.tv_combosellpoint)
	private TextView sellPointText;
	
	@ViewInject(R.id.tv_comment_count)
	private TextView commentCountText;
	
	/**
	 * 初始化
	 */
	void bindPlan(){
		// Comes from the activity's intent, not from this fragment's arguments.
		plan = (SaleItem) getActivity().getIntent().getSerializableExtra("planInfo");
		priceText.setText("￥" + plan.price);
		comboNameText.setText(plan.dishesName);
		// dishesType 1 reads dishesInfo; any other value reads garnishInfo for the name, selling
		// point, description and logo.
		if (1 == plan.dishesType) {
			detailNameText.setText(plan.dishesInfo.name);
			sellPointText.setText(plan.dishesInfo.sellingPoint);
			comboDescText.setText(plan.dishesInfo.description);
		} else {
			detailNameText.setText(plan.garnishInfo.name);
			sellPointText.setText(plan.garnishInfo.sellingPoint);
			comboDescText.setText(plan.garnishInfo.description);
		}
		merchantNameText.setText(plan.merchantName);
		//商品数
		int pdcount = plan.currentStockCount;
		// More than 10 in stock hides the label; 10 or fewer shows it, for example 3 gives "剩余3份".
		if (pdcount > 10)
			saleCountText.setVisibility(View.GONE);
		else {
			saleCountText.setText("剩余" + pdcount + "份");
			saleCountText.setVisibility(View.VISIBLE);
		}
		
		if (1 == plan.dishesType){
			ImageTool.loadImage(getActivity(), itemImage, plan.dishesInfo.logoUrl);
		} else {
			ImageTool.loadImage(getActivity(), itemImage, plan.garnishInfo.logoUrl);
		}
		
		// Runs after plan is set, because loadAppraisal reads its dish id and type.
		loadAppraisal();

		commentLayout.setOnClickListener(new ComboCommentClickListener(this));
		merchantLayout.setOnClickListener(new MerchantClickListener(this));
		addButton.setOnClickListener(new ComboAddCartClickListener(this));
	}
	
	void loadAppraisal() {
		Map map = new HashMap();
		// The response comes back under flag 1, although onSuccess here handles every flag the
		// same way.
		map.put("dishesId", plan.dishesId);
		map.put("dishesType", plan.dishesType);
		get(1, "appraisal/detail", map);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.combo_detail_frament, container, false);
		ViewUtils.inject(this, rootView);
		bindPlan();
		// Called after bindPlan, because the title reads plan.dishesName.
		setupHeader(rootView, R.drawable.btn_back, "", plan.dishesName, 0, "", this, null);
		return rootView;
	}
	
	@Override
	protected void onSuccess(int flag, ResultObject ro) {
		super.onSuccess(flag, ro);
		// A null or empty data map is shown like a dish with no ratings.
		if (ro.getDataMap() != null && ro.getDataMap().size() != 0) {
			ratingBar.setMax(5 * 10);
			//返回的是最高5的评分, 但进度条为50
			double socreD = Double.valueOf(ro.getDataMap().get("dishesAppraisalScore").toString()) * 10;
			int score = (int) (socreD);
			ratingBar.setProgress(score);
			commentCountText.setText("(" + ro.getDataMap().get("dishesAppraisalCount").toString() + ")");
		} else {
			ratingBar.setMax(5 * 10);
			ratingBar.setProgress(0);
			commentCountText.setText("(" + "0" + ")");
		}
	}
	
	@Override
	protected void onFailure(int flag, ResultObject ro){
		// A failed request shows the same empty state as an empty response.
		ratingBar.setMax(5 * 10);
		ratingBar.setProgress(0);
		commentCountText.setText("(" + "0" + ")");
	}


	@Override
	public void onResume() {
		super.onResume();
		CartAnimator.getInstance().refreshCount(getActivity());
	}
}
