/*
 * Hosts TaskTabFragment inside the panel of a generic fragment wrapper layout.
 */
package com.fenlario.activity.task;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.fenlario.activity.BaseActivity;
import com.valvanor.ccplus.R;

public class TaskActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.fragment_wrapper_layout);
        // On recreation the fragment manager restores the fragment added earlier, so adding it
        // again here would put a second copy in the panel.
        if (savedInstanceState != null) return;
        Fragment fragment = Fragment.instantiate(this, TaskTabFragment.class.getName());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        int fragmentWrapperPanelId = R.id.fragment_wrapper_panel;
        fragmentTransaction.add(fragmentWrapperPanelId, fragment);
        fragmentTransaction.commit();
    }
    
}
