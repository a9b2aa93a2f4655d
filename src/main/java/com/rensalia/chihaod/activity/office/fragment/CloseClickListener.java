/*
 * Click listener for the header's left button in LocationSearchFragment; it finishes the hosting
 * activity without sending any place result.
 */
package com.rensalia.chihaod.activity.office.fragment;

import android.view.View;

class CloseClickListener implements View.OnClickListener
{
    final LocationSearchFragment owner;

    CloseClickListener(LocationSearchFragment locationSearchFragment)
    {
        owner = locationSearchFragment;
    }

    @Override
    public void onClick(View view)
    {
        owner.getActivity().finish();
    }
}
