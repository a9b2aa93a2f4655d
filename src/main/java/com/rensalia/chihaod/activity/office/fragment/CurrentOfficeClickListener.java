/*
 * Attached to the stored current-office row. A click calls sendPlaceResult, which broadcasts and
 * finishes the activity without rewriting the stored office.
 */
package com.rensalia.chihaod.activity.office.fragment;

import android.view.View;

class CurrentOfficeClickListener implements View.OnClickListener
{
    final LocationSearchFragment owner;

    CurrentOfficeClickListener(LocationSearchFragment locationSearchFragment)
    {
        owner = locationSearchFragment;
    }

    @Override
    public void onClick(View v)
    {
        owner.sendPlaceResult();
    }
}
