/*
 * Binds CommonMsgActivity's title bar, swipe-refresh layout and list view to its fields from the
 * inflated layout. Each view is required, so inject fails if an id is absent and must run after
 * setContentView. reset sets the three fields back to null.
 */
package com.valvanor.ccplus.ui.message;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;
import com.valvanor.ccplus.widget.TitleBar;

public class CommonMsgActivity$$ViewInjector<T extends CommonMsgActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.titlebar, "field 'titleBar'");
        target.titleBar = finder.castView(view, R.id.titlebar, "field 'titleBar'");
        // The quoted names only appear in the error message for a missing view.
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
