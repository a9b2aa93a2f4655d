/*
 * Confirmation screen shown after an order is placed. The boolean "paySuccess" intent extra, false
 * when absent, picks the header title and description: paid or only submitted. Both buttons reopen
 * IndexActivity on a given tab and finish this activity.
 */
package com.rensalia.chihaod.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.activity.index.IndexActivity;
import com.rensalia.chihaod.apptool.ClickBinder;
import com.rensalia.chihaod.menu.MenuPage;
import com.rensalia.chihaod.base.BaseActivity2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class OrderPaySuccessActivity extends BaseActivity2 {
	
    @ViewInject(R.id.btn_continue)
    private Button continueButton;
    @ViewInject(R.id.btn_searchorder)
    private Button searchOrderButton;
	@ViewInject(R.id.desc)
	private TextView descText;
    
    boolean paySuccess=false;
    
    /**
     * Uses the injected views, so it must run after ViewUtils.inject in onCreate.
     */
    void updateView(){
    	if(paySuccess){
        	setupHeader(query.id(R.id.headLayout).getView(), R.drawable.btn_back, "", "订单支付成功", 0, "", this, null);
        	descText.setText("订单已支付成功，您可以继续预订其他日期的午餐");
    	}else{
        	setupHeader(query.id(R.id.headLayout).getView(), R.drawable.btn_back, "", "订单提交成功", 0, "", this, null);
        	descText.setText("订单已提交成功，您可以继续预订其他日期的午餐");
    	}
		// Both buttons are sent to this activity's onClick.
		ClickBinder.setClickListeners(OrderPaySuccessActivity.this, continueButton, searchOrderButton);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.order_success_fragment);
	ViewUtils.inject(this, this);
	paySuccess=getIntent().getBooleanExtra("paySuccess", false);
	updateView();
	
    }

    @Override
    public void onClick(View v) {
	super.onClick(v);
	switch (v.getId()) {
	case R.id.btn_continue:
		// current_type 0 with MenuPage.INDEX opens the home tab; the order button below passes 2
		// with MenuPage.ORDER.
		Intent intent=new Intent(v.getContext(),IndexActivity.class);
		intent.putExtra("current_type",0);
		intent.putExtra("type",MenuPage.INDEX);
		startActivity(intent);
		finish();
	    break;
	case R.id.btn_searchorder:
		intent=new Intent(v.getContext(),IndexActivity.class);
		intent.putExtra("current_type",2);
		intent.putExtra("type",MenuPage.ORDER);
		startActivity(intent);
		finish();
		break;
	default:
	    break;
	}
    }

	

}
