/*
 * Hosts a RequisitionTabFragment in a wrapper layout and adds it to the wrapper panel on the first
 * creation only.
 */
package com.fenlario.activity.requisition;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fenlario.activity.BaseActivity;
import com.valvanor.ccplus.R;

/**
 * @see RequisitionTabFragment
 */
public class RequisitionActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_wrapper_layout);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Builds the fragment by class name with no arguments; after a recreate this instance is
        // left unused.
        Fragment fragment =
                Fragment
                        .instantiate(this,
                                RequisitionTabFragment.class.getName());
        // The fragment is added only on the first create; after a recreate the
        // fragment manager restores it.
        if (savedInstanceState == null) {
            ft.add(R.id.fragment_wrapper_panel, fragment);
            ft.commit();
        }

    }
}
