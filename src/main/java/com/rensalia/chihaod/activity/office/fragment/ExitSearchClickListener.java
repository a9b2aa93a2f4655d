/*
 * Wired to the cancel text in the search header; a click passes the clicked view to
 * exitSearchMode, which animates the screen out of search mode.
 */
package com.rensalia.chihaod.activity.office.fragment;

import android.view.View;

class ExitSearchClickListener implements View.OnClickListener
{
    final LocationSearchFragment owner;

    ExitSearchClickListener(LocationSearchFragment locationSearchFragment)
    {
        owner = locationSearchFragment;
    }

    @Override
    public void onClick(View view)
    {
        owner.exitSearchMode(view);
    }
}
