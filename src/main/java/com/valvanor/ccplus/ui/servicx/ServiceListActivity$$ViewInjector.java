/*
 * Binds the service list screen's title bar, search view and list view into the activity's fields,
 * and clears them again on reset. Each lookup is required, so a layout without one of the three
 * ids fails during injection rather than on first use.
 */
package com.valvanor.ccplus.ui.servicx;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.CCSearchView;
import com.valvanor.ccplus.widget.TitleBar;

public class ServiceListActivity$$ViewInjector<T extends ServiceListActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTb'");
    target.mTb = finder.castView(view, R.id.titlebar, "field 'mTb'");
    view = finder.findRequiredView(source, R.id.cc_searchview, "field 'mSv'");
    target.mSv = finder.castView(view, R.id.cc_searchview, "field 'mSv'");
    view = finder.findRequiredView(source, R.id.service_list_lv, "field 'mLv'");
    target.mLv = finder.castView(view, R.id.service_list_lv, "field 'mLv'");
  }

  /**
   * Drops the three view references so the activity stops holding the views after a reset.
   */
  @Override public void reset(T target) {
    target.mTb = null;
    target.mSv = null;
    target.mLv = null;
  }
}
