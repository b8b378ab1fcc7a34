/*
 * Hosts a single QuestionTabFragment in the wrapper panel and forwards activity results to it.
 * When the activity is recreated, the fragment manager has already restored the fragment, so
 * onCreate reuses it instead of adding a second one.
 */
package com.fenlario.activity.topic.question;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.fenlario.activity.BaseActivity;
import com.valvanor.ccplus.R;

public class QuestionMainActivity extends BaseActivity {

	Fragment currentFragment;
	FragmentTransaction transaction;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The cast assumes the panel always holds the QuestionTabFragment added in onCreate.
		if(currentFragment != null) {
		  ((QuestionTabFragment) currentFragment).onTabActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_wrapper_layout);

		currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_wrapper_panel);
		// A fragment found here was restored from saved state, so adding another would stack a
		// duplicate.
		if (currentFragment != null) {
			return;
		}
		transaction = getSupportFragmentManager().beginTransaction();
		currentFragment = Fragment.instantiate(this, QuestionTabFragment.class.getName());
		
		transaction.add(R.id.fragment_wrapper_panel, currentFragment);
		
		transaction.commit();
	}
}
