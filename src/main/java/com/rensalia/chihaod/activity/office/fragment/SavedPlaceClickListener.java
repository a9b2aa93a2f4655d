/*
 * Click handler for the rows built by showSearchResults. It reads the row's index tag, takes that
 * map from the owner's places and passes it to saveOfficeInfo, which also broadcasts and finishes.
 */
package com.rensalia.chihaod.activity.office.fragment;

import android.view.View;

import java.util.Map;

class SavedPlaceClickListener implements View.OnClickListener
{
    final LocationSearchFragment owner;

    SavedPlaceClickListener(LocationSearchFragment locationSearchFragment)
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
