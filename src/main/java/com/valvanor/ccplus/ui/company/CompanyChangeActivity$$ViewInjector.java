/*
 * Binds the company-switch screen's title bar, list, create-company row and its label onto the
 * activity's fields, and clears them again on reset.
 */
package com.valvanor.ccplus.ui.company;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class CompanyChangeActivity$$ViewInjector<T extends CompanyChangeActivity> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView call fails when its id is absent from source, so all four ids must exist
   * in the activity's layout.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.titlebar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.content_listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.content_listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.apps_create_company_ll, "field 'mCreateCompLl'");
    target.mCreateCompLl = finder.castView(view, R.id.apps_create_company_ll, "field 'mCreateCompLl'");
    view = finder.findRequiredView(source, R.id.apps_create_company_tv, "field 'mCreateTv'");
    target.mCreateTv = finder.castView(view, R.id.apps_create_company_tv, "field 'mCreateTv'");
  }

  /**
   * Nulls only the view fields; the activity's company list, adapter and positions are left as
   * they are.
   */
  @Override public void reset(T target) {
    target.mTitleBar = null;
    target.mListView = null;
    target.mCreateCompLl = null;
    target.mCreateTv = null;
  }
}
