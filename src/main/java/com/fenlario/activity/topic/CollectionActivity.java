/*
 * Hosts one CollectionTabFragment in the wrapper panel and passes every activity result on to it.
 */
package com.fenlario.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.fenlario.activity.BaseActivity;
import com.valvanor.ccplus.R;

public class CollectionActivity extends BaseActivity {
    FragmentTransaction transaction;
    Fragment tabFragment;

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The cast assumes the panel's fragment is a CollectionTabFragment; a restored fragment of
		// any other type would throw here.
		if (tabFragment != null) {
			((CollectionTabFragment) tabFragment).onTabActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_wrapper_layout);
		transaction = getSupportFragmentManager().beginTransaction();
		// Added without a tag; a re-created activity reuses the fragment the system restores
		// into the panel.
		if (savedInstanceState != null) {
			tabFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_wrapper_panel);
		}
		if (tabFragment == null) {
			tabFragment = Fragment.instantiate(this, CollectionTabFragment.class.getName());
			transaction.add(R.id.fragment_wrapper_panel, tabFragment);
		}
		// Committed even when a restored fragment was reused, in which case the transaction holds
		// no operations.
		transaction.commit();
	}
}
