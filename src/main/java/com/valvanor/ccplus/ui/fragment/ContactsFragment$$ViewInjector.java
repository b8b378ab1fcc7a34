/*
 * Connects ContactsFragment to its inflated layout. It looks up four required views by id and
 * stores them in the fragment's fields. Item clicks on the company list are routed to
 * toCompContacts with the clicked position. reset nulls all four fields again.
 */
package com.valvanor.ccplus.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class ContactsFragment$$ViewInjector<T extends com.valvanor.ccplus.ui.fragment.ContactsFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup names the target field, so a missing view fails with a message that points
        // to that field.
        view = finder.findRequiredView(source, R.id.title, "field 'enterTitle'");
        target.enterTitle = finder.castView(view, R.id.title, "field 'enterTitle'");
        view = finder.findRequiredView(source, R.id.swipe_refresh_Layout, "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_Layout, "field 'mSwipeRefreshLayout'");
        view = finder.findRequiredView(source, android.R.id.empty, "field 'emptyView'");
        target.emptyView = finder.castView(view, android.R.id.empty, "field 'emptyView'");
        view = finder.findRequiredView(source, R.id.contacts_company_member, "field 'mCompMemberListView' and method 'toCompContacts'");
        target.mCompMemberListView = finder.castView(view, R.id.contacts_company_member, "field 'mCompMemberListView'");
        ((AdapterView<?>) view).setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override public void onItemClick(
                            AdapterView<?> parent,
                            View itemView,
                            int position,
                            long id) {
                        target.toCompContacts(position);
                    }
                });
    }

    @Override public void reset(T target) {
        target.enterTitle = null;
        target.mSwipeRefreshLayout = null;
        target.emptyView = null;
        target.mCompMemberListView = null;
    }
}
