/*
 * Binds every input of the create-company form onto the activity's fields, along with the terms
 * checkbox, the terms link text and the submit button. Unlike the company card screen, no click
 * handlers are attached here; the activity wires its own listeners after injection.
 */
package com.valvanor.ccplus.ui.company;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class CreateEcCompActivity$$ViewInjector<T extends CreateEcCompActivity> implements ButterKnife.Injector<T> {
  /**
   * All ten lookups are required, so the layout must contain each id or inject fails before
   * onCreate reaches its listener setup.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.apps_create_company_name, "field 'nameEt'");
    target.nameEt = finder.castView(view, R.id.apps_create_company_name, "field 'nameEt'");
    view = finder.findRequiredView(source, R.id.apps_create_company_shortname, "field 'shortNameEt'");
    target.shortNameEt = finder.castView(view, R.id.apps_create_company_shortname, "field 'shortNameEt'");
    view = finder.findRequiredView(source, R.id.apps_create_company_industry, "field 'industryEt'");
    target.industryEt = finder.castView(view, R.id.apps_create_company_industry, "field 'industryEt'");
    view = finder.findRequiredView(source, R.id.apps_create_company_area, "field 'areaEt'");
    target.areaEt = finder.castView(view, R.id.apps_create_company_area, "field 'areaEt'");
    view = finder.findRequiredView(source, R.id.apps_create_company_address, "field 'addressEt'");
    target.addressEt = finder.castView(view, R.id.apps_create_company_address, "field 'addressEt'");
    view = finder.findRequiredView(source, R.id.apps_create_company_postcode, "field 'postcodeEt'");
    target.postcodeEt = finder.castView(view, R.id.apps_create_company_postcode, "field 'postcodeEt'");
    view = finder.findRequiredView(source, R.id.apps_create_company_website, "field 'websiteEt'");
    target.websiteEt = finder.castView(view, R.id.apps_create_company_website, "field 'websiteEt'");
    view = finder.findRequiredView(source, R.id.userterm_cb, "field 'mTermCb'");
    target.mTermCb = finder.castView(view, R.id.userterm_cb, "field 'mTermCb'");
    view = finder.findRequiredView(source, R.id.userterm_tv, "field 'mUsertermTv'");
    target.mUsertermTv = finder.castView(view, R.id.userterm_tv, "field 'mUsertermTv'");
    // The submit button is kept as a field because the activity attaches its own debounced
    // listener to it.
    view = finder.findRequiredView(source, R.id.submit_btn, "field 'mSubmintBtn'");
    target.mSubmintBtn = finder.castView(view, R.id.submit_btn, "field 'mSubmintBtn'");
  }

  /**
   * Clears all ten view references, the same set inject assigns.
   */
  @Override public void reset(T target) {
    target.nameEt = null;
    target.shortNameEt = null;
    target.industryEt = null;
    target.areaEt = null;
    target.addressEt = null;
    target.postcodeEt = null;
    target.websiteEt = null;
    target.mTermCb = null;
    target.mUsertermTv = null;
    target.mSubmintBtn = null;
  }
}
