/*
 * Click handler for filtered rows; the tag holds the index into the owner's full places list, not
 * the row position, so the saved map is the one that matched.
 */
package com.rensalia.chihaod.activity.office.fragment;

import android.view.View;

import java.util.Map;

class SearchResultClickListener implements View.OnClickListener
{
    final LocationSearchFragment owner;

    SearchResultClickListener(LocationSearchFragment locationSearchFragment)
    {
        owner = locationSearchFragment;
    }

    @Override
    public void onClick(View view)
    {
        int i = Integer.parseInt(view.getTag().toString());
        owner.saveOfficeInfo((Map) owner.places.get(i));
    }
}
