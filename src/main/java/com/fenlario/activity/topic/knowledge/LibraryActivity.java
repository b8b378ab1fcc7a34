/*
 * Shows the knowledge library screen by placing a LibraryTabFragment into a wrapper layout when
 * the activity is first created.
 */
package com.fenlario.activity.topic.knowledge;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fenlario.activity.BaseActivity;
import com.valvanor.ccplus.R;

/**
 * 渲染知识库fragment
 */
public class LibraryActivity extends BaseActivity {
    /**
     * Hosts a LibraryTabFragment inside fragment_wrapper_panel; the transaction calls go through
     * the support FragmentManager and FragmentTransaction.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_wrapper_layout);
        // On re-creation the fragment manager restores the fragment it already holds, so adding
        // another here would stack a second copy in the panel.
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = Fragment.instantiate(this, LibraryTabFragment.class.getName());
        fragmentTransaction.add(R.id.fragment_wrapper_panel, fragment);
        fragmentTransaction.commit();
    }
}
