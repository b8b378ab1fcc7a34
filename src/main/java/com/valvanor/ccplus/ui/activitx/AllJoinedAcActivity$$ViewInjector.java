/*
 * Finds the required content list view by id and assigns it to an AllJoinedAcActivity's listView
 * field; reset nulls that field again.
 */
package com.valvanor.ccplus.ui.activitx;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class AllJoinedAcActivity$$ViewInjector<T extends AllJoinedAcActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.content_listview, "field 'mListView'");
    target.listView = (ListView) finder.castView(view, R.id.content_listview, "field 'mListView'");
  }

  @Override public void reset(T target) {
    target.listView = null;
  }
}
