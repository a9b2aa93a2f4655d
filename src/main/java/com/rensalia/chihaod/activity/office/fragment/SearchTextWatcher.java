/*
 * Re-filters the owner's search results after each change to the search box text.
 */
package com.rensalia.chihaod.activity.office.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 搜索框输入变化时按关键字过滤写字楼列表
 */
class SearchTextWatcher implements TextWatcher {

	final LocationSearchFragment owner;

	SearchTextWatcher(LocationSearchFragment owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs once per edit, whether typed or deleted, after the text has changed; the two
		// earlier callbacks stay empty.
		owner.filterSearchResults();
	}
}
