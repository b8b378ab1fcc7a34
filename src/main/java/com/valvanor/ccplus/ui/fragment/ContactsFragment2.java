/*
 * Builds a page from a titled TitleBar and a content area. It fills that area with a
 * ContactlistFragment held by this fragment's own child fragment manager.
 */
package com.valvanor.ccplus.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.TitleBar;

/**
 * The contacts page opened from "Mine": its own title bar with a back button above the A-Z friend
 * list.
 */
public class ContactsFragment2 extends BaseFragment {

    public static ContactsFragment2 newInstance() {
        return new ContactsFragment2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_contacts2, container, false);
        TitleBar titleBar = (TitleBar) view.findViewById(R.id.contacts2_title_bar);
        titleBar.setTitle(R.string.contacts_title);
        // A recreated fragment gets its restored child back, so the list is added only once.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.contacts2_content, ContactlistFragment.newInstance())
                    .commit();
        }
        return view;
    }
}
