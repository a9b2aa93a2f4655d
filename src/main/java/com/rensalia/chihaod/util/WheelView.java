/*
 * Vertical scroll list of text rows for picking one value. setItems pads the list with offset
 * blank rows at each end and sizes the view to 2 * offset + 1 rows, so the middle row is the
 * selection. setOffset must therefore come before setItems. When a finger lifts, the scroll
 * position is recorded and scrollerTask is posted after checkDelay ms. The background is rebuilt
 * on each size change.
 */
package com.rensalia.chihaod.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rensalia.chihaod.apptool.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：竖直排列的文字行，停止滚动后对齐到中间的选中行
 */
public class WheelView extends ScrollView {

	/** 上下各补的空白行数 **/
	int offset = 1;

	/** 选中项在补空后列表中的位置 **/
	int selectedIndex = 1;

	/**
	 * Height of one row in pixels, measured from the first row created; it is 0 until setItems
	 * runs.
	 */
	int itemHeight = 0;

	int lastScrollY;

	/** 检查滚动是否停止的间隔（毫秒） **/
	int checkDelay = 50;

	Runnable scrollerTask;

	int viewWidth;

	Paint paint;

	List<String> items;

	private LinearLayout views;

	private OnWheelSelectListener listener;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setVerticalScrollBarEnabled(false);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		this.addView(views);
		scrollerTask = new FinishScrollTask(this);
		paint = new Paint();
		paint.setColor(Color.parseColor("#83cde6"));
		paint.setStrokeWidth(DensityUtil.dpToPx(context, 1));
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * 选中第position项（不含空白行），滚动到该项
	 */
	public void setSeletion(int position) {
		// Indexes include the leading blank rows, e.g. offset 1 and position 0 give 1.
		selectedIndex = position + offset;
		// Posted so the scroll runs after pending layout.
		this.post(new ScrollToIndexTask(this, position));
	}

	/**
	 * 设置选项，前后各补offset个空白行
	 */
	public void setItems(List<String> list) {
		items = new ArrayList<String>();
		// With offset 1, ["A", "B"] becomes ["", "A", "B", ""].
		for (int i = 0; i < offset; i++) {
			items.add("");
		}
		items.addAll(list);
		for (int i = 0; i < offset; i++) {
			items.add("");
		}

		views.removeAllViews();
		for (String item : items) {
			views.addView(createView(item));
		}

		ViewGroup.LayoutParams lp = getLayoutParams();
		// E.g. offset 1 and rows of 60px give 180px, or three visible rows.
		lp.height = itemHeight * (offset * 2 + 1);
		setLayoutParams(lp);
	}

	/**
	 * 设置监听，并先通知一次当前选中项
	 */
	public void setOnWheelViewListener(OnWheelSelectListener listener) {
		this.listener = listener;
		if (items != null) {
			notifySelected();
		}
	}

	void notifySelected() {
		if (listener != null) {
			// The index passed counts the blank rows, so with offset 1 the first real item is
			// reported as 1.
			listener.onItemSelected(selectedIndex, items.get(selectedIndex));
		}
	}

	/**
	 * 选中行的上下边界
	 */
	int[] getSelectedAreaBorder() {
		// E.g. itemHeight 60 and offset 1 give the band from 60 to 120.
		return new int[] { itemHeight * offset, itemHeight * (offset + 1) };
	}

	private TextView createView(String item) {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		tv.setSingleLine(true);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tv.setText(item);
		tv.setGravity(Gravity.CENTER);
		int padding = DensityUtil.dpToPx(getContext(), 15);
		tv.setPadding(padding, padding, padding, padding);
		if (itemHeight == 0) {
			// Measured once with unspecified size. Every row shares text size, padding and
			// single-line layout, so one height fits all rows.
			tv.measure(0, 0);
			itemHeight = tv.getMeasuredHeight();
		}
		return tv;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		setBackgroundDrawable(new DividerDrawable(this));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Only a finger lift starts the stop check, using the scroll position at that moment.
			lastScrollY = getScrollY();
			this.postDelayed(scrollerTask, checkDelay);
		}
		return super.onTouchEvent(ev);
	}
}
