/*
 * Binds FreshReleaseActivity's views and click handlers from the inflated layout. inject looks up
 * each required view by id, casts it into the matching activity field, and wires debounced click
 * listeners to openPoiPicker and submit. reset nulls the view fields again.
 */
package com.valvanor.ccplus.ui.topic;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class FreshReleaseActivity$$ViewInjector<T extends FreshReleaseActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with the quoted description if an id is absent, so the layout must
   * contain every id listed here.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBar'");
    target.titleBar= finder.castView(view, R.id.titlebar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.cc_topic_release_tag_tv, "field 'mLoctionTv'");
    target.locationTv= finder.castView(view, R.id.cc_topic_release_tag_tv, "field 'mLoctionTv'");
    view = finder.findRequiredView(source, R.id.topic_release_et, "field 'mEt'");
    target.contentEt= finder.castView(view, R.id.topic_release_et, "field 'mEt'");
    view = finder.findRequiredView(source, R.id.topic_release_gv, "field 'mImageGv'");
    target.imageGridView= finder.castView(view, R.id.topic_release_gv, "field 'mImageGv'");
    view = finder.findRequiredView(source, R.id.topic_release_et_restcount, "field 'mRestCountTv'");
    target.restCountTv= finder.castView(view, R.id.topic_release_et_restcount, "field 'mRestCountTv'");
    // The tag title row opens the location picker, not the location text view itself. The title
    // bar's right view, yg_toolsbar_right, calls submit with the clicked view.
    view = finder.findRequiredView(source, R.id.cc_topic_release_tag_title, "method 'toSelectPoi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.openPoiPicker();
      }
    });
    view = finder.findRequiredView(source, R.id.yg_toolsbar_right, "method 'submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.submit(v);
      }
    });
  }

  /**
   * Only the five view fields are cleared. The click listeners stay attached to their views.
   */
  @Override public void reset(T target) {
    target.titleBar= null;
    target.locationTv= null;
    target.contentEt= null;
    target.imageGridView= null;
    target.restCountTv= null;
  }
}
