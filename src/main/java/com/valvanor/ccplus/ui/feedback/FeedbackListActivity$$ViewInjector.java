/*
 * Binds FeedbackListActivity's title bar, swipe layout and list view by id; every lookup is
 * required, so a missing id fails injection. reset nulls the three fields. No click listeners are
 * attached here.
 */
package com.valvanor.ccplus.ui.feedback;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class FeedbackListActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.feedback.FeedbackListActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Only the quoted description differs from the field name, and it labels the failure
        // message.
        view = finder.findRequiredView(source, R.id.titlebar, "field 'mTb'");
        target.titleBar = finder.castView(view, R.id.titlebar, "field 'mTb'");
        view = finder.findRequiredView(source, R.id.cc_swipe_layout, "field 'mSRL'");
        target.swipeRefreshLayout = finder.castView(view, R.id.cc_swipe_layout, "field 'mSRL'");
        view = finder.findRequiredView(source, R.id.cc_common_list, "field 'mListView'");
        target.listView = finder.castView(view, R.id.cc_common_list, "field 'mListView'");
    }

    @Override public void reset(T target) {
        target.titleBar = null;
        target.swipeRefreshLayout = null;
        target.listView = null;
    }
}
