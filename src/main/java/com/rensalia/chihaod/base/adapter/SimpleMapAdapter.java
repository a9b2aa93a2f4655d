/*
 * Binds a list of maps to row views, reading dotted keys through nested JSON. getView picks the
 * row layout, and createItemView inflates or reuses it, fills each toIds view from its fromKeys
 * entry, attaches click wrappers and calls the ClickCallback's onBind. The kind of target view
 * decides whether a value becomes checked state, HTML text, a loaded image, a rating or a
 * background.
 */
package com.rensalia.chihaod.base.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.rensalia.chihaod.apptool.ImageTool;
import com.rensalia.chihaod.apptool.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleMapAdapter extends SimpleAdapter {
	private SimpleAdapter.ViewBinder binder;
	ClickCallback clickListener;
	private int[] clickIds;
	private List data;
	int layoutId;
	private int defaultLayoutId;
	private int alternateLayoutId = 0;
	private LayoutInflater inflater;
	private Context context;
	private String[] fromKeys;
	private int[] toIds;

	/**
	 * data is kept by reference, so rows the caller adds to that list show up after
	 * notifyDataSetChanged.
	 */
	public SimpleMapAdapter(Context context, List data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.context = context;
		this.data = data;
		this.layoutId = resource;
		this.defaultLayoutId = resource;
		this.fromKeys = from;
		this.toIds = to;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Create view depends on the row's index and type.
	 */
	private View createItemView(int position, View view, ViewGroup parent,
			int layoutId) {

		View vi = view;
		// A recycled view keeps whatever the previous row set unless a step below overwrites it,
		// for example an ImageView whose value is null.
		if (view == null)
			vi = inflater.inflate(layoutId, parent, false);

		bindItemValues(position, vi);
		// Click wrappers need both clickIds and a ClickCallback; onBind needs only the callback.
		if (clickIds != null && clickListener != null) {
			bindClickListeners(position, vi);
		}
		if (clickListener != null) {
			clickListener.onBind(vi, (Map) data.get(position));
		}
		return vi;
	}

	private void bindItemValues(int position, View vi) {

		Map item = (Map) data.get(position);
		if (item != null) {
			String[] from = fromKeys;
			int[] to = toIds;

			final SimpleAdapter.ViewBinder binder = getViewBinder();
			View viewToSet;

			for (int i = 0, n = to.length; i < n; i++) {

				if ((viewToSet = vi.findViewById(to[i])) != null) {
					// dotted keys walk into nested JSON objects
					String[] keys = from[i].split("\\.");
					Object parent = item.get(from[i]);

					// Example "shop.name": step 0 parses item.get("shop") as JSON and the last
					// step reads "name" from that map. The result is always a String, so the
					// Boolean and Integer cases below never match a dotted key.
					if (keys.length > 1) {
						Map tempMap = new HashMap();
						for (int j = 0; j < keys.length; j++) {
							if (j == keys.length - 1) {
								parent = "" + tempMap.get(keys[j]);
							} else {
								if (tempMap == null) {
									continue;
								}
								if (tempMap.isEmpty()) {
									tempMap = JsonUtils.parseMap(""
											+ item.get(keys[j]));
								} else {
									tempMap = JsonUtils.parseMap(""
											+ tempMap.get(keys[j]));
								}
							}
						}
					}
					String text = parent == null ? "" : parent.toString();
					if (text == null) {
						text = "";
					}

					boolean bound = false;
					if (binder != null) {
						// A true return from SimpleAdapter's view binder skips the default binding
						// for this view.
						bound = binder.setViewValue(viewToSet, parent, text);

						if (bound) {
							continue;
						}
					}

					if (viewToSet instanceof Checkable) {
						// A Checkable takes a Boolean as its checked state; other values fall back
						// to text, and a non-text Checkable throws.
						if (parent instanceof Boolean) {
							((Checkable) viewToSet).setChecked((Boolean) parent);
						} else if (viewToSet instanceof TextView) {
							// Note: keep the instanceof TextView check at the
							// bottom of these
							// ifs since a lot of views are TextViews (e.g.
							// CheckBoxes).
							setViewText((TextView) viewToSet, text);
						} else {
							throw new IllegalStateException(
									viewToSet
											.getClass()
											.getName()
											+ " should be bound to a Boolean, not a "
											+ (parent == null ? "<unknown type>"
													: parent.getClass()));
						}
					} else if (viewToSet instanceof TextView) {
						// The value is read as HTML, so tags in it are rendered as spans.
						Spanned span = Html.fromHtml(text);
						// Text that is Editable gets its content replaced in place.
						if (((TextView) viewToSet).getText() instanceof Editable) {
							((Editable) ((TextView) viewToSet).getText()).replace(0, ((TextView) viewToSet).length(), span);
						} else {
							((TextView) viewToSet).setText(span);
						}
					} else if (viewToSet instanceof ImageView) {
						// A null value leaves the image untouched; the context must be an Activity
						// for this cast.
						if (parent != null) {
							ImageTool.loadImage((Activity) context,
									(ImageView) viewToSet, "" + parent);
						}
					} else if (viewToSet instanceof RatingBar) {
						// A blank value leaves the rating unchanged; any other value must parse as
						// a float.
						if (text.trim().length() != 0) {
							((RatingBar) viewToSet).setRating(Float
									.parseFloat(parent.toString()));
						}
					} else if (viewToSet instanceof ViewGroup) {

						// Only an Integer is used, taken as a drawable resource id for the
						// background.
						if (parent instanceof Integer) {
							viewToSet.setBackgroundResource((Integer) parent);
						}
					} else {
						throw new IllegalStateException(viewToSet.getClass().getName()
								+ " is not a " + " view that can be bounds by this SimpleAdapter");
					}

				}
			}
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The alternate layout is used only when alternateLayoutId is nonzero, and then for odd
		// positions: position 3 uses it, position 4 the default.
		if (this.alternateLayoutId == 0 || position % 2 == 0) {
			return createItemView(position, view, parent, defaultLayoutId);
		} else {
			return createItemView(position, view, parent, alternateLayoutId);
		}
	}

	private void bindClickListeners(int position, View vi) {

		Map item = (Map) data.get(position);
		// Each bind sets a new wrapper holding this row's map, so a recycled view reports its
		// current row; every id must exist in the layout.
		for (int id : clickIds) {
			View viewToSet = vi.findViewById(id);
			viewToSet.setOnClickListener(new ItemClickWrapper(this, item));
		}
	}

}
