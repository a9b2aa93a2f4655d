package com.rensalia.chihaod.base.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter that delegate all methods call to wrapped adapter and adds a
 * callback to getView.
 * 
 */
public class BoundAdapter extends BaseAdapter {
	/**
	 * This may be null, in which case getView returns the wrapped view without a callback.
	 */
	private ViewBinder callback;
	public BaseAdapter wrapped;

	/**
	 * Wrap an adapter to add a callback method for rendering view.
	 * 
	 * @param wrapped
	 *            BaseAdapter that need to be wrapped.
	 * @param callback
	 *            ViewBinder interface implementation.
	 */
	public BoundAdapter(BaseAdapter wrapped, ViewBinder callback) {
		// Every adapter call is forwarded, so the wrapped adapter keeps the only data and observer
		// state.
		this.wrapped = wrapped;
		this.callback = callback;
	}

	/**
	 * @see android.widget.Adapter#areAllItemsEnabled()
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return wrapped.areAllItemsEnabled();
	}

	/**
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return wrapped.getCount();
	}

	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		return wrapped.getDropDownView(position, convertView, parent);
	}

	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return wrapped.getItem(position);
	}

	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return wrapped.getItemId(position);
	}

	/**
	 * @see android.widget.Adapter#getItemViewType(int)
	 */
	@Override
	public int getItemViewType(int position) {
		return wrapped.getItemViewType(position);
	}

	/**
	 * Get view and call {@link ViewBinder#onGetView(BaseAdapter, int, View, ViewGroup)} method
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The wrapped adapter builds or recycles the row first. The callback then adjusts that
		// finished view before the list gets it.
		View actualConvertView = wrapped.getView(position, convertView, parent);
		if (callback != null) {
			// The callback receives the wrapped adapter, not this wrapper, so getItem on it reads
			// the underlying data directly.
			callback.onGetView(wrapped, position, actualConvertView, parent);
		}
		return actualConvertView;
	}

	/**
	 * @see android.widget.Adapter#getViewTypeCount()
	 */
	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount();
	}

	/**
	 * @see android.widget.Adapter#hasStableIds()
	 */
	@Override
	public boolean hasStableIds() {
		return wrapped.hasStableIds();
	}

	/**
	 * @see android.widget.Adapter#isEmpty()
	 */
	@Override
	public boolean isEmpty() {
		return wrapped.isEmpty();
	}

	/**
	 * @see android.widget.Adapter#isEnabled(int)
	 */
	@Override
	public boolean isEnabled(int position) {
		return wrapped.isEnabled(position);
	}

	/**
	 * @see android.widget.BaseAdapter#notifyDataSetChanged()
	 */
	@Override
	public void notifyDataSetChanged() {
		// This must be forwarded: observers are registered on the wrapped adapter, so notifying
		// this wrapper's own observers would reach none.
		wrapped.notifyDataSetChanged();
	}

	/**
	 * @see android.widget.BaseAdapter#notifyDataSetInvalidated()
	 */
	@Override
	public void notifyDataSetInvalidated() {
		wrapped.notifyDataSetInvalidated();
	}

	/**
	 * @see android.widget.Adapter#registerDataSetObserver(android.database.DataSetObserver)
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// The list view's observer ends up on the wrapped adapter, so changes notified there
		// refresh the list.
		wrapped.registerDataSetObserver(observer);
	}

	/**
	 * @see android.widget.Adapter#unregisterDataSetObserver(android.database.DataSetObserver)
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		wrapped.unregisterDataSetObserver(observer);
	}
}
