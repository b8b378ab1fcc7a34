/*
 * Binds BillFragment's search view and search container from the inflated layout, after the base
 * list injector has bound its own views. It also sends clicks on the left button to showPopWindow
 * through a debouncing listener. reset clears the same two fields after the base reset runs.
 */
package com.valvanor.ccplus.ui.fragment;

import android.view.View;

import com.valvanor.ccplus.R;

public class BillFragment$$ViewInjector<T extends com.valvanor.ccplus.ui.fragment.BillFragment> extends com.valvanor.ccplus.ui.fragment.BaseListFragment$$ViewInjector<T> {
  @Override public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView throws if the id is not in the layout, and the quoted label names the field
    // in that error. castView then casts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.cc_searchview, "field 'mSearchView'");
    target.searchView = finder.castView(view, R.id.cc_searchview, "field 'mSearchView'");

    view = finder.findRequiredView(source, R.id.cc_at_search_parent, "field 'mSearchLl'");
    target.searchLayout = finder.castView(view, R.id.cc_at_search_parent, "field 'mSearchLl'");

    // The button itself is never stored; only its click listener is kept. It passes the clicked
    // view into showPopWindow.
    view = finder.findRequiredView(source, R.id.cc_at_left_btn, "method 'showPopwin'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.showPopWindow(v);
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.searchView = null;
    target.searchLayout = null;
  }
}
