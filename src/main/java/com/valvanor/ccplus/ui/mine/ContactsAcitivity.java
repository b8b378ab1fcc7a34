/*
 * Shows ContactsFragment2 in the common single-fragment screen, with the title bar hidden.
 */
package com.valvanor.ccplus.ui.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.valvanor.ccplus.ui.fragment.ContactsFragment2;

/**
 * Description: 联系人主页
 */
public class ContactsAcitivity extends CommonActivity {

    @Override
    protected Fragment createFragment() {
        return ContactsFragment2.newInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, where titleBar is bound; before that the field is null.
        titleBar.setVisibility(View.GONE);
    }
}
