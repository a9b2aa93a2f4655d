/*
 * Hosts LocationSearchFragment in R.id.container and passes on an optional "from" extra from its
 * own intent. The back key is mapped onto the fragment back stack.
 */
package com.rensalia.chihaod.activity.office;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.activity.office.fragment.LocationSearchFragment;
import com.rensalia.chihaod.base.BaseActivity2;

public class OfficeActivity extends BaseActivity2
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_frament);
        // Runs only on a fresh start. After recreation the fragment manager restores the fragment
        // itself, so adding it again would stack a duplicate.
        if (savedInstanceState == null)
        {
            LocationSearchFragment locationSearchFragment = new LocationSearchFragment();

            Bundle argumentBundle = new Bundle();
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("from"))
            {
                argumentBundle.putString("from", getIntent().getStringExtra("from"));
            }
            locationSearchFragment.setArguments(argumentBundle);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            ft.add(R.id.container, locationSearchFragment);
            // The first fragment is on the back stack too, which is why onKeyDown treats a count
            // of 1 as the bottom.
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // With one entry or none the activity finishes instead of popping, so back never
            // leaves the container empty.
            if (getSupportFragmentManager().getBackStackEntryCount() <= 1)
                finish();
            else
                getSupportFragmentManager().popBackStack();
        }
        // super.onKeyDown is never called, so the Activity's own key handling does not run from
        // here, and false is returned for every key.
        return false;
    }
}
