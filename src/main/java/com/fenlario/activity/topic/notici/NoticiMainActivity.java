/*
 * Hosts one NoticiTabFragment in the wrapper panel and passes activity results with request code 2
 * on to it. onCreate reuses a fragment that the fragment manager has already placed in the panel,
 * and adds a new one only when the panel is empty. Either way the reference is kept in tabFragment
 * so that onActivityResult can reach it.
 */
package com.fenlario.activity.topic.notici;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.fenlario.activity.BaseActivity;
import com.valvanor.ccplus.R;

public class NoticiMainActivity extends BaseActivity {
    /**
     * Used only inside onCreate, where it is started, optionally given an add, and committed.
     */
    FragmentTransaction fragmentTransaction;
    Fragment tabFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes stop at the base class. The cast requires the panel's fragment to be
        // a NoticiTabFragment.
        if (tabFragment != null && requestCode == 2) {
            ((NoticiTabFragment) tabFragment).onTabActivityResult(requestCode,
                    resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_wrapper_layout);
        fragmentTransaction = this.getSupportFragmentManager()
                .beginTransaction();
        // A new fragment is instantiated only when none was restored after recreation.
        tabFragment = this.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_wrapper_panel);
        if (tabFragment == null) {
            tabFragment = Fragment.instantiate(NoticiMainActivity.this,
                    NoticiTabFragment.class.getName());
            fragmentTransaction.add(R.id.fragment_wrapper_panel, tabFragment);
        }
        // The transaction is committed even when nothing was added to it.
        fragmentTransaction.commit();
    }
}
