/*
 * Expandable-list adapter for checkout: groups are GoodsSummary objects and the children of each
 * are the CartItem entries in its lines list. CheckoutFragment supplies groups through setGroups
 * after each cart change. Each bound child row gets new plus and minus listeners that carry the
 * row's positions in view tags and call back into the fragment.
 */
package com.rensalia.chihaod.activity.pay.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.androidquery.AQuery;
import com.rensalia.chihaod.R;
import com.rensalia.chihaod.apptool.ImageTool;
import com.rensalia.chihaod.cart.model.CartItem;
import com.rensalia.chihaod.cart.model.GoodsSummary;

import java.util.ArrayList;
import java.util.List;

class OrderItemAdapter extends BaseExpandableListAdapter {
    /**
     * The adapter's own list: setGroups copies the caller's elements into it, so later changes to
     * that caller list don't reach it.
     */
    public List groups = new ArrayList();
    public Context context;
    /**
     * Read by the click listeners to redraw after a cart change.
     */
    final CheckoutFragment checkout;

    public OrderItemAdapter(CheckoutFragment checkout, Context context)
    {
	this.checkout = checkout;
	this.context = context;
    }

    public CartItem getChildItem(int groupPosition, int childPosition) {
	return (CartItem) ((GoodsSummary) groups.get(groupPosition)).lines.get(childPosition);
    }

    public GoodsSummary getGroupItem(int groupPosition) {
	return (GoodsSummary) groups.get(groupPosition);
    }

    public void setGroups(List groups) {
	this.groups.clear();
	this.groups.addAll(groups);
	// Without this call the list would keep drawing the old groups.
	notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
	return this.getChildItem(groupPosition, childPosition);
    }

    /**
     * Ids are plain positions and hasStableIds is false, because the rows are rebuilt from a new
     * list on every change.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
	return childPosition;
    }

    @Override
    public int getGroupCount() {
	return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
	return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
	return false;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
	    boolean isLastChild, View convertView, ViewGroup parent) {
	// Recycled row views are rebound in full below, including tags and click listeners.
	if (convertView == null) {
	    LayoutInflater inflater = LayoutInflater.from(context);
	    convertView = inflater.inflate(R.layout.order_pay1_item2, null);
	}
	AQuery aQuery = new AQuery(convertView);
	CartItem item = this.getChildItem(groupPosition, childPosition);
	aQuery.id(R.id.tv_comboname).text(item.getProduct().getName());
	// Pricing type 1 takes the supplier's dishes logo; any other value takes the garnish logo.
	if(1 == item.getProduct().getPricingType()){
		ImageTool.loadImage(context,aQuery.id(R.id.iv_logo).getImageView(), item.getProduct().getSupplier().dishesInfo.logoUrl);	
	}else{
		ImageTool.loadImage(context,aQuery.id(R.id.iv_logo).getImageView(), item.getProduct().getSupplier().garnishInfo.logoUrl);
	}
	
	aQuery.id(R.id.tv_combodesc).text(item.getProduct().getVariant());
	aQuery.id(R.id.tv_price).text("￥" + item.getProduct().getUnitPrice());
	aQuery.id(R.id.tv_count).text(item.getCount() + "");
	
	// Positions travel in tags because listeners are shared classes, not per-row closures; both
	// handlers parse them back with toString.
	aQuery.id(R.id.btn_jian).tag(groupPosition);
	aQuery.id(R.id.btn_jian).tag(-1, childPosition);
	aQuery.id(R.id.btn_jian).clicked(new MinusClickListener(this));
	
	aQuery.id(R.id.btn_add).tag(groupPosition);
	aQuery.id(R.id.btn_add).tag(-1, childPosition);
	aQuery.id(R.id.btn_add).clicked(new PlusClickListener(this));
	
	// The divider is hidden under the last child: in a group with 3 lines, child 2 hides it.
	if (childPosition == this.getChildrenCount(groupPosition) - 1) {
	    aQuery.id(R.id.line).gone();
	} else {
	    aQuery.id(R.id.line).visible();
	}

	return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
	return ((GoodsSummary) groups.get(groupPosition)).lines.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
	return getGroupItem(groupPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
	    View convertView, ViewGroup parent) {
	if (convertView == null) {
	    LayoutInflater inflater = LayoutInflater.from(context);
	    convertView = inflater.inflate(R.layout.order_pay1_item_title, null);
	}
	AQuery aQuery = new AQuery(convertView);
	GoodsSummary item = getGroupItem(groupPosition);
	aQuery.id(R.id.merchantNameTxt).text(item.goodsName + "  配餐");
	aQuery.id(R.id.countTxt).text(item.quantity + "");
	// The first group has no divider above it; later groups show one.
	if (groupPosition == 0) {
		aQuery.id(R.id.line).gone();
	} else {
		aQuery.id(R.id.line).visible();
	}
	return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
	return false;
    }

}
