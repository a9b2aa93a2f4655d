/*
 * Hosts the order screens in one container: on first creation it adds the tabbed order list as the
 * first back-stack entry, and the back key pops fragments until only that entry is left, then
 * closes the activity.
 */
package com.rensalia.chihaod.activity.order;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.activity.order.fragment.OrderTabsFragment;
import com.rensalia.chihaod.base.BaseActivity2;

public class OrderActivity extends BaseActivity2{

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // A count of 1 means only the tabs fragment from onCreate remains; popping it would leave
      // the container empty, so the activity finishes instead.
      if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
        finish();
      } else {
        getSupportFragmentManager().popBackStack();            
      }
    }
    return false;
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main_frament);
    // On recreation the fragment manager restores the existing stack, so adding here again would
    // stack a second tabs fragment.
    if (savedInstanceState == null) {
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      ft.add(R.id.container, new OrderTabsFragment());
      ft.addToBackStack(null);
      ft.commit();
    }
  }
}
