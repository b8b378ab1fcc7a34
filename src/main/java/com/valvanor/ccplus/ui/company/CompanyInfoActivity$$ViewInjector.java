/*
 * Connects the company card screen's title bar, logo, name, industry, address and website views to
 * the activity, and routes taps on the submit button to the activity's join method.
 */
package com.valvanor.ccplus.ui.company;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class CompanyInfoActivity$$ViewInjector<T extends CompanyInfoActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.titlebar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.icon, "field 'logoIv'");
    target.logoIv = finder.castView(view, R.id.icon, "field 'logoIv'");
    view = finder.findRequiredView(source, R.id.title, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.apps_company_industry, "field 'industryTv'");
    target.industryTv = finder.castView(view, R.id.apps_company_industry, "field 'industryTv'");
    view = finder.findRequiredView(source, R.id.apps_company_address, "field 'addressTv'");
    target.addressTv = finder.castView(view, R.id.apps_company_address, "field 'addressTv'");
    view = finder.findRequiredView(source, R.id.apps_company_site, "field 'siteTv'");
    target.siteTv = finder.castView(view, R.id.apps_company_site, "field 'siteTv'");
    // The submit button is looked up only to attach a listener; no field keeps it, so reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.submit_btn, "method 'join'");
    // The debouncing listener drops taps that arrive before the previous one has been handled,
    // which limits duplicate join calls from a burst of clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.join();
      }
    });
  }

  /**
   * Clears the six view fields; the submit listener stays attached to the view.
   */
  @Override public void reset(T target) {
    target.mTitleBar = null;
    target.logoIv = null;
    target.titleTv = null;
    target.industryTv = null;
    target.addressTv = null;
    target.siteTv = null;
  }
}
