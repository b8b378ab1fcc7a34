/*
 * Binds SearchActivity's search field, result list and right-hand text view. It also makes a click
 * on that text view call onRightTvClick. reset drops the field references.
 */
package com.valvanor.ccplus.ui.servicx;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class SearchActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.servicx.SearchActivity> implements ButterKnife.Injector<T> {
  /**
   * target is final because the anonymous click listener below captures it.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cc_search_edit, "field 'mEt'");
    target.searchEdit = finder.castView(view, R.id.cc_search_edit, "field 'mEt'");
    view = finder.findRequiredView(source, R.id.cc_search_list, "field 'mLv'");
    target.resultList = finder.castView(view, R.id.cc_search_list, "field 'mLv'");
    // One lookup serves both the field and the click binding, so the description names both for
    // the error raised on a missing id.
    view = finder.findRequiredView(source, R.id.cc_search_submit_cancel, "field 'mRightTv' and method 'onRightTvClick'");
    target.rightTv = finder.castView(view, R.id.cc_search_submit_cancel, "field 'mRightTv'");
    // The debouncing listener filters rapid repeat clicks before forwarding to onRightTvClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onRightTvClick(v);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listener stays attached to the view.
   */
  @Override public void reset(T target) {
    target.searchEdit = null;
    target.resultList = null;
    target.rightTv = null;
  }
}
