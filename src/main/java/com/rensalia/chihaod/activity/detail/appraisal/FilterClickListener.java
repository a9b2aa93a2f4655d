package com.rensalia.chihaod.activity.detail.appraisal;

import android.view.View;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.apptool.BlankChecks;

import java.util.List;
import java.util.Map;

class FilterClickListener implements
		View.OnClickListener {
	final AppraisalFragment fragment;

	FilterClickListener(
			AppraisalFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.shownComments.clear();
		// The tag acts as a toggle: "1" means the filter is on. A null tag turns into the string
		// "null", so the first click turns the filter on.
		if ("1".equals(fragment.filterLayout.getTag() + "")) {
			fragment.filterLayout.setTag(0);
			fragment.filterIcon
					.setBackgroundResource(R.drawable.select);
			fragment.shownComments.addAll(fragment.allComments);
		} else {
			fragment.filterLayout.setTag(1);
			fragment.filterIcon
					.setBackgroundResource(R.drawable.selected);
			for (Map o : (List<Map>) fragment.allComments) {
				// The key checked is "appraisalContent", the one the list shows; an item
				// missing the key becomes "null", which counts as non-blank and passes.
				if ((!BlankChecks.isBlank((o.get("appraisalContent") + "")))) {
					fragment.shownComments.add(o);
				}
			}
		}
		fragment.refreshList();
	}
}
