/*
 * Binds the default-park screen's title bar, list, radar scan view, data wrapper and count label
 * to the activity's fields. Clicks on the title bar's right and back buttons and on the submit
 * button all go to OnBtnClick, which tells them apart by view id. Every lookup is required, so the
 * layout must contain all eight ids before inject runs.
 */
package com.valvanor.ccplus.ui.park;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalnotix.radaranim.RadarView;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.TitleBar;

public class SetDefaultParkActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.park.SetDefaultParkActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBar'");
        target.mTitleBar = (TitleBar) finder.castView(view, R.id.titlebar, "field 'mTitleBar'");
        view = finder.findRequiredView(source, R.id.content_listview, "field 'mListView'");
        target.mListView = (ListView) finder.castView(view, R.id.content_listview, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.scan_wrapper, "field 'mRadarScanView'");
        target.mRadarScanView = (RadarView) finder.castView(view, R.id.scan_wrapper, "field 'mRadarScanView'");
        view = finder.findRequiredView(source, R.id.data_wrapper, "field 'mDataWrapper'");
        target.mDataWrapper = (LinearLayout) finder.castView(view, R.id.data_wrapper, "field 'mDataWrapper'");
        // The view with id selection_category_name fills mParkCountTv, which the activity uses to
        // show how many nearby parks were found.
        view = finder.findRequiredView(source, R.id.selection_category_name, "field 'mParkCountTv'");
        target.mParkCountTv = (TextView) finder.castView(view, R.id.selection_category_name, "field 'mParkCountTv'");
        // These three views are only wired to the click handler and kept in no field, so reset has
        // nothing to clear for them.
        view = finder.findRequiredView(source, R.id.yg_toolsbar_right, "method 'OnBtnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.OnBtnClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.yg_toolsbar_back, "method 'OnBtnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.OnBtnClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.submit_btn, "method 'OnBtnClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.OnBtnClick(p0);
          }
        });
      }

  /**
   * Nulls the five view fields; the listeners stay on the views.
   */
  @Override public void reset(T target) {
    target.mTitleBar = null;
    target.mListView = null;
    target.mRadarScanView = null;
    target.mDataWrapper = null;
    target.mParkCountTv = null;
  }
}
