/*
 * Hosts a ShareTabFragment in a single wrapper panel and forwards every activity result it
 * receives to that fragment's onTabActivityResult.
 */
package com.fenlario.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.fenlario.activity.BaseActivity;
import com.valvanor.ccplus.R;

public class ShareMainActivity extends BaseActivity {

	FragmentTransaction transaction;
	Fragment currentFragment;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		
		// The cast assumes the hosted fragment is a ShareTabFragment, which is the type onCreate
		// creates.
		if (currentFragment != null) {
			((ShareTabFragment) currentFragment).onTabActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_wrapper_layout);

		// After recreation the fragment manager has already restored the fragment, so it is looked
		// up instead of adding a second copy.
		if (savedInstanceState != null) {
			currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_wrapper_panel);
		}
		if (currentFragment == null) {
			transaction = getSupportFragmentManager().beginTransaction();
			currentFragment = Fragment.instantiate(this, ShareTabFragment.class.getName());
			transaction.add(R.id.fragment_wrapper_panel, currentFragment);
			transaction.commit();
		}
	}
}
