/*
 * Shows a single order from orderInfo, which the caller sets before the fragment is added.
 * onCreateView injects the views and bindOrder fills the status icons, text lines and dish rows,
 * with status and payment codes turned into labels by lookup methods. A completed order shows a
 * comment button that opens OrderCommentFragment with this order's dish maps.
 */
package com.rensalia.chihaod.activity.order.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.rensalia.chihaod.R;
import com.rensalia.chihaod.activity.order.util.DateUtils;
import com.rensalia.chihaod.apptool.ClickBinder;
import com.rensalia.chihaod.apptool.ImageTool;
import com.rensalia.chihaod.apptool.JsonUtils;
import com.rensalia.chihaod.base.BaseFragment2;
import com.rensalia.chihaod.base.response.ResultObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单详情
 */
public class OrderDetailFragment extends BaseFragment2{
    
    /**
     * 订单状态
     */
    @ViewInject(R.id.iv_ordersubmit)   private ImageView submitIcon;
    @ViewInject(R.id.iv_ordercreate)   private ImageView createIcon;
    @ViewInject(R.id.iv_orderdistribution) private ImageView distributionIcon;
    @ViewInject(R.id.iv_orderfinish)  private ImageView finishIcon;

    /**
     * The comment button is shown only for status "3"; the remind button stays hidden in every
     * status.
     */
    @ViewInject(R.id.btn_comment)     private Button commentButton;
    @ViewInject(R.id.btn_remind)     private Button remindButton;
    
    // 下单时间
    @ViewInject(R.id.tv_createtime)   private TextView createTimeText;
    // 订单编号
    @ViewInject(R.id.tv_orderid)      private TextView orderIdText;
    // 订单状态
    @ViewInject(R.id.tv_status)      private TextView statusText;
    // 餐厅名称
    @ViewInject(R.id.tv_merchantname) private TextView merchantNameText;
    // 订单数量
    @ViewInject(R.id.tv_count)        private TextView orderCountText;
    // 订单金额
    @ViewInject(R.id.tv_info_price)   private TextView priceText;
    // 支付状态
    @ViewInject(R.id.tv_paystatus)     private TextView payStatusText;

    // 配送姓名
    @ViewInject(R.id.tv_username)   private TextView userNameText;
    // 配送电话
    @ViewInject(R.id.tv_mobile)     private TextView mobileText;
    // 配送地址
    @ViewInject(R.id.tv_address)    private TextView addressText;
    // 送达时间 
    @ViewInject(R.id.tv_arrivetime) private TextView arriveTimeText;
    
    // 菜品容器
    @ViewInject(R.id.item_content)  private LinearLayout planContainer;
        
    /**
     * 订单数据
     */
    public Map orderInfo = new HashMap();
    
    // 套餐菜品信息
    private List planItems = new ArrayList();
    
    /**
     * Values are turned into text by string concatenation, so a missing key shows as "null" rather
     * than throwing; statuses and orderPlanInfo are the exceptions, since they are parsed.
     */
    void bindOrder() {
        updateStatusIcons();
        createTimeText.setText(Html
                .fromHtml("下单时间：<font color='#333333'>" + DateUtils.formatTimestamp("" + orderInfo.get("createTime"), "") + "</font>"));
        String orderId = "" + orderInfo.get("id");
        // isParent "0" marks a sub-order and adds a label after the id; any other value, missing
        // included, shows the plain id.
        boolean isSubOrder = "0".equals("" + orderInfo.get("isParent"));

        orderIdText.setText(Html.fromHtml(
                "订单编号：<font color='#333333'>" + orderId + (isSubOrder ? "（子订单）" : "") + "</font>"));

        statusText.setText(Html.fromHtml("订单状态：<font color='#ED6D00'>" + getStatusText() + "</font>"));
        merchantNameText.setText("" + orderInfo.get("merchantName"));
        orderCountText.setText("" + orderInfo.get("orderCount"));
        // Amount and delivery fee are shown as stored, unformatted; for example amount 25 and
        // speedPrice 5 render as "25(含配送费5元)".
        priceText.setText(Html
                .fromHtml("<font color='#ED6D00'>" + orderInfo.get("amount") + "(含配送费" + orderInfo.get("speedPrice") + "元)</font>"));
        payStatusText.setText(Html
                .fromHtml("<font color='#ED6D00'>" + getPayStatusText() + "</font>"));

        userNameText.setText("" + orderInfo.get("acceptName"));
        mobileText.setText("" + orderInfo.get("acceptMobileNo"));
        addressText.setText("" + orderInfo.get("acceptAddress"));
        arriveTimeText.setText(orderInfo.get("acceptSendDate") + " " + orderInfo.get("acceptSendTime"));

        renderPlanItems();
        if ("3".equals("" + orderInfo.get("statuses"))) {
            commentButton.setVisibility(View.VISIBLE);
            remindButton.setVisibility(View.GONE);
        } else {
            commentButton.setVisibility(View.GONE);
            remindButton.setVisibility(View.GONE);
        }

        // Both buttons are registered even when hidden; onClick below acts only on the comment
        // button.
        ClickBinder.setClickListeners(this, commentButton, remindButton);
    }

    /** 渲染菜品 */
    void  renderPlanItems() {
        // Both the row views and planItems are cleared so a repeat call, as from onSuccess,
        // rebuilds the rows instead of appending.
        planContainer.removeAllViews();
        planItems.clear();
        // orderPlanInfo holds the dish list as JSON text that JsonUtils parses into maps; toString
        // on a missing key throws NullPointerException.
        planItems.addAll(JsonUtils.parseList(orderInfo.get("orderPlanInfo").toString()));
        for (int i = 0; i < planItems.size(); i++) 
        {
            View contentView = View.inflate(getActivity(), R.layout.combo_item, null);
            AQuery query = new AQuery(contentView);
            query.id(R.id.tv_name).text(JsonUtils.getStringByPath((Map)planItems.get(i), "dishesName"));
            query.id(R.id.tv_price).text(JsonUtils.getStringByPath((Map)planItems.get(i), "price"));
            ImageTool.loadImage(getActivity(), query.id(R.id.iv_logo).getImageView(), JsonUtils.getStringByPath((Map)planItems.get(i), "dishesLogoUrl"));
            planContainer.addView(contentView);
        }
    }
    
    /**
     *  更新订单状态图标
     */
    void updateStatusIcons() {
        // statuses must parse as an integer; a missing value becomes "null" and Integer.parseInt
        // throws NumberFormatException.
        int status =  Integer.parseInt("" + orderInfo.get("statuses"));
        // The three arrays are index-aligned: stage i uses icons[i], selected[i] and normal[i].
        ImageView icons[] = {submitIcon, createIcon, distributionIcon, finishIcon};
        int selected[] = {
                R.drawable.order_submit_on,
                R.drawable.order_create_on, 
                R.drawable.order_distribution_on,
                R.drawable.order_finish_on
        };
        
        int normal[] = {
                R.drawable.order_submit,
                R.drawable.order_create, 
                R.drawable.order_distribution,
                R.drawable.order_finish
        };
        
        for (int i = 0; i < icons.length; i++) 
        {
            // Stages up to and including the status are lit: status 2 lights submit, create and
            // distribution and leaves finish normal; 3 or more lights all four, a negative status
            // none.
            if (status < i) {
                icons[i].setBackgroundResource(normal[i]);
            } else {
                icons[i].setBackgroundResource(selected[i]);
            }
        }
    }
    
    /**
     * 获取订单状态信息
     */
    String getStatusText() {
        // Codes 0 to 3 map to submitted, in preparation, delivering and completed; any other value
        // gives an empty label.
        String status = "";
        String statuses = "" + orderInfo.get("statuses");
        if ("0".equals(statuses)) {
            status = "订单提交";
        }
        else if ("1".equals(statuses)) {
            status = "制作中";
        }
        else if ("2".equals(statuses)) {
            status = "配送中";
        }
        else if ("3".equals(statuses)) {
            status = "已完成";
        }
        return status;
    }
    
    /**
     * 获取支付状态信息
     */
    String getPayStatusText() {
        // isPay codes -1 to 3 map to awaiting payment, paid, payment failed, under review and
        // cancelled; any other value gives an empty label.
        String result = "";
        String isPay = "" + orderInfo.get("isPay");
        if ("-1".equals(isPay)) {
            result = "待支付";
        } else if ("0".equals(isPay)) {
            result = "支付成功";
        } else if ("1".equals(isPay)) {
            result = "支付失败";
        } else if ("2".equals(isPay)) {
            result = "审核中";
        } else if ("3".equals(isPay)) {
            result = "订单取消";
        }
        return result;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // inflate 
        View contentView = inflater.inflate(R.layout.order_detail_fragment, container, false);
        ViewUtils.inject(this, contentView);
        setupHeader(contentView, R.drawable.btn_back, "", "订单详情", 0, "", this, null);
        // bindOrder runs only after injection, because it writes into the injected views.
        bindOrder();
        return contentView;
    }
    
    @Override
    protected void onSuccess(int requestCode, ResultObject result) {
        super.onSuccess(requestCode, result);
        // Request code 1 rebuilds the dish rows from orderInfo; the result object itself is not
        // read here.
        if (requestCode == 1) {
            renderPlanItems(); 
        }
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
        case R.id.btn_comment: {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            OrderCommentFragment orderCommentFragment =  new OrderCommentFragment();
            // The comment fragment renders from dishes in its onCreateView, so they are added
            // before the commit; addAll copies references, so isMark changes made there land in
            // these same maps.
            orderCommentFragment.dishes.addAll(planItems);
            // Added over this fragment in the activity's container and placed on the back stack,
            // so back returns to this detail view.
            ft.add(R.id.container, orderCommentFragment);
            ft.addToBackStack(null);
            ft.commit();
            break;
        }
        
        default:
            break;
        }
    }

}
