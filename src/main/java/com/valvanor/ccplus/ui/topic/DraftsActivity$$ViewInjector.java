/*
 * Fills a DraftsActivity's list view with the content_listview view and its empty view with the
 * platform's android.R.id.empty view, and clears both on reset. findRequiredView fails with an
 * error naming the field if either view is missing from the layout.
 */
package com.valvanor.ccplus.ui.topic;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class DraftsActivity$$ViewInjector<T extends DraftsActivity>
        implements ButterKnife.Injector<T> {
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.listView = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.content_listview, "field 'mListView'"), R.id.content_listview, "field 'mListView'");
        target.emptyView = (TextView) finder.castView((View) finder.findRequiredView(source, android.R.id.empty, "field 'mEmptyView'"), android.R.id.empty, "field 'mEmptyView'");
    }

    public void reset(T target) {
        target.listView = null;
        target.emptyView = null;
    }
}
