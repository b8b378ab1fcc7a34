/*
 * Binds ReportActivity's views by id: each required view is looked up, cast into the matching
 * target field, and the back and send buttons forward debounced clicks to handleClick. reset nulls
 * the same five fields, so the activity must not touch them before inject or after reset.
 */
package com.valvanor.ccplus.ui.feedback;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class ReportActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.feedback.ReportActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, so the layout must contain every id listed
    // here; the description string only labels that failure.
    view = finder.findRequiredView(source, R.id.yg_toolsbar_back, "field 'mTitlebarTv' and method 'clicks'");
    target.titleTextView = finder.castView(view, R.id.yg_toolsbar_back, "field 'mTitlebarTv'");
    // Both toolbar listeners call the same handleClick, which dispatches on the view id, so its
    // switch has to stay in step with these two ids.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.handleClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.yg_toolsbar_right, "field 'mSendTv' and method 'clicks'");
    target.sendTextView = finder.castView(view, R.id.yg_toolsbar_right, "field 'mSendTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.handleClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.report_content_et, "field 'mContentEt'");
    target.contentEditText = finder.castView(view, R.id.report_content_et, "field 'mContentEt'");
    view = finder.findRequiredView(source, R.id.content_listview, "field 'mTypeLV'");
    target.typeListView = finder.castView(view, R.id.content_listview, "field 'mTypeLV'");
    // The empty view uses the platform id rather than an app id, so the layout must declare it
    // under the android namespace.
    view = finder.findRequiredView(source, android.R.id.empty, "field 'mEmptyView'");
    target.emptyView = finder.castView(view, android.R.id.empty, "field 'mEmptyView'");
  }

  @Override public void reset(T target) {
    target.titleTextView = null;
    target.sendTextView = null;
    target.contentEditText = null;
    target.typeListView = null;
    target.emptyView = null;
  }
}
