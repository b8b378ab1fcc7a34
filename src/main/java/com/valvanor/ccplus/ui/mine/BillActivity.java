/*
 * Hosts a BillFragment inside CommonActivity's titled single-fragment layout.
 */
package com.valvanor.ccplus.ui.mine;

import android.support.v4.app.Fragment;

import com.valvanor.ccplus.ui.fragment.BillFragment;

public class BillActivity extends CommonActivity {

    @Override
    protected Fragment createFragment() {
        return BillFragment.newInstance();
    }
}
