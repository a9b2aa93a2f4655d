package com.rensalia.chihaod.base.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Callback interface invoked for every item view in
 * {@link BoundAdapter#getView(int, View, ViewGroup)} method.
 * 
 */
public interface ViewBinder {

	/**
	 * Method to be called for every item view in
	 * {@link BoundAdapter#getView(int, View, ViewGroup)} method.
	 * 
	 * @param wrapped
	 *            The wrapped adapter.
	 * @param position
	 *            Position of the item whose data we want within the adapter's
	 *            data set.
	 * @param view
	 *            The item view returned by the wrapped adapter.
	 * @param parent
	 *            The parent that this view will eventually be attached to
	 */
	void onGetView(BaseAdapter wrapped, int position, View view, ViewGroup parent);
}
