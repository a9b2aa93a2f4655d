/*
 * Shows one page of orders fetched from order/user/getorders, configured through inherited fields
 * in initViews. Each response has its parent orders removed before the base class handles it;
 * onGetView draws each row from its map, and a tap opens OrderDetailFragment with that row's map.
 */
package com.rensalia.chihaod.activity.order.fragment;

import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.rensalia.chihaod.R;
import com.rensalia.chihaod.activity.order.util.DateUtils;
import com.rensalia.chihaod.apptool.BlankChecks;
import com.rensalia.chihaod.apptool.JsonUtils;
import com.rensalia.chihaod.apptool.ImageTool;
import com.rensalia.chihaod.base.BaseListFragment;
import com.rensalia.chihaod.base.response.ResultObject;

import java.util.List;
import java.util.Map;

/**
 * One page of the order list, filtered by orderType, which must be set before initViews runs.
 */
public class OrderListFragment extends BaseListFragment {

    public String orderType;

    @Override
    public void initViews() {
        // These inherited fields configure the list; fromKeys and toIds pair merchantName with
        // tv_name, while the other row fields are set in onGetView.
        this.layoutRes = R.layout.list_view;
        this.itemLayout = R.layout.order_mylist_item;
        this.fromKeys = new String[] { "merchantName" };
        this.toIds = new int[] { R.id.tv_name };
        this.requestUrl = "order/user/getorders";
        this.requestParams.put("type", orderType);
    }
    
    /**
     * Drops every item whose isParent is "1", keeping all others, and returns the same result
     * object changed in place.
     */
    ResultObject removeParentItems(ResultObject resultobject) {
        String additionpos = "";
        for (int i = 0; i < resultobject.getListMap().size(); i++) {
            Map item = (Map) resultobject.getListMap().get(i);
            boolean isadditionpos = "1".equals("" + item.get("isParent"));
            if (isadditionpos) {
                // Indices are prepended, so parents at 1 and 3 give "3,1,"; removal then runs from
                // the highest index down, and earlier removals never shift later targets.
                additionpos = i + "," + additionpos;
            }

        }
        // An empty string means no parent was found; split drops the trailing empty piece and the
        // blank check skips any other empty one.
        if (additionpos.contains(",")) {
            for (int i = 0; i < additionpos.split(",").length; i++) {
                if (BlankChecks.isNotBlank(additionpos.split(",")[i])) {
                    int addpos = Integer.parseInt(additionpos.split(",")[i]);
                    resultobject.getListMap().remove(addpos);
                }
            }
        }
        return resultobject;
    }

    

    @Override
    protected void onSuccess(int requestCode, ResultObject result) {
        super.onSuccess(requestCode, removeParentItems(result));
    }

    @Override
    protected void onItemClicked(AdapterView listview, View view, int position, long rowid) {
        super.onItemClicked(listview, view, position, rowid);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        OrderDetailFragment orderdetailframent = new OrderDetailFragment();
        // The row's map is passed by reference and set before the commit, since the detail view
        // binds it in onCreateView.
        orderdetailframent.orderInfo = (Map) items.get(position);
        ft.add(R.id.container, orderdetailframent);
        ft.addToBackStack(null);
        ft.commit();
    }

@Override
    public void onGetView(BaseAdapter baseAdapter, int index, View view, ViewGroup parent) {
        AQuery query = new AQuery(view);
        String createtime = "" + ((Map) items.get(index)).get("createTime");
        query.id(R.id.tv_createtime).text(
                Html.fromHtml("订单时间：<font color='#333333'>" + DateUtils.formatTimestamp(createtime, "") + "</font>"));

        String orderid = "" + ((Map) items.get(index)).get("id");
        // isParent "0" adds the same sub-order label the detail screen uses.
        boolean isSubOrder = "0".equals("" + ((Map) items.get(index)).get("isParent"));
        query.id(R.id.tv_orderid).text(
                Html.fromHtml("订单编号：<font color='#333333'>" + orderid + (isSubOrder ? "（子订单）" : "") + "</font>"));
        String price = "" + ((Map) items.get(index)).get("amount");
        query.id(R.id.tv_price).text(Html.fromHtml("订单金额：<font color='#ED6D00'>￥" + price + "</font>"));
        // Only the first dish's logo is shown; with an empty plan list the image view is left
        // unchanged.
        List plans = JsonUtils.parseList("" + ((Map) items.get(index)).get("orderPlanInfo"));
        if (plans.size() > 0) {
            ImageTool.loadImage(getActivity(), query.id(R.id.image).getImageView(),
                    "" + ((Map) plans.get(0)).get("dishesLogoUrl"));
        }

    }

}
