/*
 * Screen that holds the colleague picker. It loads its layout and puts AddressTabFragment1 into
 * the content container, where the picking and the result are handled.
 */
package com.fenlario.activity.address;

import android.os.Bundle;

import com.fenlario.activity.BaseActivity;
import com.valvanor.ccplus.R;

/**
 * The colleague picker that task, requisition and release screens open for a result. It hosts
 * AddressTabFragment1, which reads the extras of this activity's intent:
 * "mode" (1 = pick), "choice" (0 = one member, 1 = several), "groupChoice" (1 = whole departments
 * may be picked), "partInType" (1 operator, 2 assistor, 3 notified; sets the title) and "exclude"
 * (comma-separated ids that cannot be picked, departments as "g_" + id). Confirming returns RESULT_OK
 * with the string lists "ids" and "names", and with groupChoice 1 also "groupIds" and "groupNames".
 */
public class AddressActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_activity_layout);
        // After a recreation the fragment manager restores the fragment on its own. Adding it
        // again would stack two pickers.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.address_activity_content, new AddressTabFragment1())
                    .commit();
        }
    }
}
