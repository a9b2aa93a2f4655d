/*
 * Hosts one detail fragment chosen by the launching intent's "type" extra. "1" shows a combo, "2"
 * a merchant, and any other value, including a missing extra, shows the appraisal list. The "id"
 * extra is passed both as merchantId and as dishesId, along with dishesType, so whichever fragment
 * is chosen finds its key. The fragment is put on the back stack, so the back-key handler can tell
 * when it is the last screen left.
 */
package com.rensalia.chihaod.activity.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.rensalia.chihaod.R;
import com.rensalia.chihaod.activity.detail.appraisal.AppraisalFragment;
import com.rensalia.chihaod.activity.detail.appraisal.ComboDetailFragment;
import com.rensalia.chihaod.activity.detail.appraisal.MerchantDetailFragment;
import com.rensalia.chihaod.base.BaseActivity2;

public class DetailActivity extends BaseActivity2 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main_frament);
		// Only on first creation; after recreation the fragment manager restores the existing
		// fragment, and adding again would stack a duplicate.
		if (savedInstanceState == null) {
			// This initial value is replaced in every branch below.
			Fragment rootFragment = new MerchantDetailFragment();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			String type = getIntent().getStringExtra("type");
			String id = getIntent().getStringExtra("id");
			if ("1".equals(type)){
				rootFragment = new ComboDetailFragment();
			} 
			else if ("2".equals(type)){
				rootFragment = new MerchantDetailFragment();
			}
			else{
				rootFragment = new AppraisalFragment();
			}
			
			Bundle bundle = new Bundle();
			bundle.putString("merchantId", id);
			// The appraisal list reads its dish from these two.
			bundle.putString("dishesId", id);
			bundle.putString("dishesType", getIntent().getStringExtra("dishesType"));
			rootFragment.setArguments(bundle);
			transaction.add(R.id.container, rootFragment);
			transaction.addToBackStack(null);
			transaction.commit();
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// The root fragment is itself a back stack entry, so a count of 1 means only it is
			// showing, and popping would leave an empty container; the activity finishes instead.
			if (getSupportFragmentManager().getBackStackEntryCount() <= 1)
				this.finish();
			else
				getSupportFragmentManager().popBackStack();
		}
		return false;
	}
}
