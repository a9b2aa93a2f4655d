/*
 * Binds a list of SaleItem objects to list rows that show name, price, description, image and
 * stock state. The constructor and setItems copy the given items into the adapter's own list, and
 * getDish casts an entry by position. getView binds each row and tags both the row and its add
 * button with the position, so ItemClickListener and AddCartClickListener can look the item up
 * again. context and anchorView are kept for those listeners: the context starts activities and
 * the popup, and the anchor places the popup.
 */
package com.rensalia.chihaod.activity.index.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.androidquery.AQuery;
import com.rensalia.chihaod.R;
import com.rensalia.chihaod.apptool.ImageTool;
import com.rensalia.chihaod.model.SaleItem;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends BaseAdapter {
	Context context;
	/**
	 * A raw list; every entry must be a SaleItem, because getDish casts without checking.
	 */
	List items = new ArrayList();

	View anchorView;

	public ProductAdapter(Context context, List items, View anchorView) {
		super();
		this.context = context;
		this.items.clear();
		this.items.addAll(items);

		this.anchorView = anchorView;
	}

	public SaleItem getDish(int position) {
		return (SaleItem) items.get(position);
	}

	public void setItems(List items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getDish(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.index_context_list_item_frament,null);
		}

		AQuery aq = new AQuery(convertView);
		// A recycled row may have been disabled for a sold-out item, so each bind enables it
		// first.
		convertView.setEnabled(true);

		int currentStockCount = getDish(position).currentStockCount;

		// An item can be sold only when it is not flagged as sold and its stock is nonzero. A
		// stock of 4 shows the remaining count, and a stock of 10 or more hides the count text.
		if(!getDish(position).isSaled && currentStockCount !=0) {

			aq.id(R.id.saleZerotTxt).gone();
			if(currentStockCount<10) {
				aq.id(R.id.saleCountTxt).text("剩余" + currentStockCount + "份").visible();
			} else {
				aq.id(R.id.saleCountTxt).gone();
			}

			aq.id(R.id.imgAdd).visible();

			// A zero duration applies the alpha change at once, so a rebound recycled row does not
			// fade.
			ViewPropertyAnimator.animate(aq.id(R.id.descLayout).getView()).setDuration(0L);
			ViewPropertyAnimator.animate(aq.id(R.id.descLayout).getView()).alpha(1.0f);

		}else{
			ViewPropertyAnimator.animate(aq.id(R.id.descLayout).getView()).setDuration(0L);
			ViewPropertyAnimator.animate(aq.id(R.id.descLayout).getView()).alpha(0.3f);
			aq.id(R.id.saleCountTxt).gone();
			aq.id(R.id.saleZerotTxt).visible();
			aq.id(R.id.imgAdd).invisible();
			// The click listeners are still attached below, but a disabled view does not perform
			// clicks.
			convertView.setEnabled(false);
		}

		aq.id(R.id.txtName).text(getDish(position).dishesName);
		aq.id(R.id.txtPrice).text("￥"+ getDish(position).price);
		// A dishesType of 1 reads the description and image from dishesInfo; any other value reads
		// them from garnishInfo.
		if(1 == getDish(position).dishesType) {
			aq.id(R.id.txtDesc).text(getDish(position).dishesInfo.description);

			ImageTool.loadImage(context, aq.id(R.id.imageView).getImageView(), getDish(position).dishesInfo.logoUrl);
		}else{
			aq.id(R.id.txtDesc).text(getDish(position).garnishInfo.description);

			ImageTool.loadImage(context, aq.id(R.id.imageView).getImageView(), getDish(position).garnishInfo.logoUrl);
		}

		convertView.setTag(position);
		convertView.setOnClickListener(new ItemClickListener(this));

		// The tags hold the current position, so listeners on a recycled view find the item that
		// is shown now.
		aq.id(R.id.imgAdd).tag(position);
		aq.id(R.id.imgAdd).clicked(new AddCartClickListener(this));

		return convertView;
	}
}
