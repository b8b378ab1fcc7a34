/*
 * Hosts the address-book tab screen: it inflates a layout with one content container and fills it
 * with an AddressFragmentTabs2 instance.
 */
package com.valvanor.ccplus.ui.company;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.fenlario.activity.address.AddressFragmentTabs2;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.BaseActivity;

public class CompContactsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_fragment);

        // Replace swaps out any fragment already in R.id.content, so only this one occupies the
        // container.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content, new AddressFragmentTabs2());
        transaction.commit();

    }
}
