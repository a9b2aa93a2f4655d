/*
 * Focus listener on keywordInput: gaining focus switches the owner into search mode, and losing
 * focus does nothing here.
 */
package com.rensalia.chihaod.activity.office.fragment;

import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener
{
    final LocationSearchFragment owner;

    SearchFocusListener(LocationSearchFragment locationSearchFragment)
    {
        owner = locationSearchFragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        if (hasFocus)
        {
            owner.enterSearchMode();
        }
    }
}
