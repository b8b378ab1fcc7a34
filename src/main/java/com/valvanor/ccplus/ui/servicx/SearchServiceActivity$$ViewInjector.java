/*
 * Binds SearchServiceActivity's search field, result list, right-hand text view and clear icon. It
 * routes clicks on the text view to onRightTvClick, and reset nulls all four references.
 */
package com.valvanor.ccplus.ui.servicx;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class SearchServiceActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.servicx.SearchServiceActivity> implements ButterKnife.Injector<T> {
  /**
   * target is final so the anonymous click listener can reach onRightTvClick.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cc_search_edit, "field 'mEt'");
    target.searchEdit = finder.castView(view, R.id.cc_search_edit, "field 'mEt'");
    view = finder.findRequiredView(source, R.id.cc_search_list, "field 'mLv'");
    target.resultList = finder.castView(view, R.id.cc_search_list, "field 'mLv'");
    // A single lookup serves the field and the click binding. The description names both, so a
    // missing id reports the two uses together.
    view = finder.findRequiredView(source, R.id.cc_search_submit_cancel, "field 'mRightTv' and method 'onRightTvClick'");
    target.rightTv = finder.castView(view, R.id.cc_search_submit_cancel, "field 'mRightTv'");
    // Repeated quick taps are filtered by the debouncing listener before onRightTvClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onRightTvClick(v);
      }
    });
    // The clear icon gets no listener here; SearchServiceActivity.initView attaches its own.
    view = finder.findRequiredView(source, R.id.cc_search_clear, "field 'mClearIv'");
    target.clearIv = finder.castView(view, R.id.cc_search_clear, "field 'mClearIv'");
  }

  /**
   * The click listener stays on the view; only the four fields are dropped.
   */
  @Override public void reset(T target) {
    target.searchEdit = null;
    target.resultList = null;
    target.rightTv = null;
    target.clearIv = null;
  }
}
