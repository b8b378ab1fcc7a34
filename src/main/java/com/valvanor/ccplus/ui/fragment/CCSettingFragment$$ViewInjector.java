/*
 * Fills the twelve view fields of CCSettingFragment that its onCreateView depends on. Each field
 * is looked up by id in the source layout and cast to that field's type. Unlike the bill list
 * injector, this one has no base injector to call first. reset nulls all twelve fields so that the
 * fragment stops referencing views from a destroyed layout.
 */
package com.valvanor.ccplus.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class CCSettingFragment$$ViewInjector<T extends com.valvanor.ccplus.ui.fragment.CCSettingFragment> implements ButterKnife.Injector<T> {
  /**
   * Each findRequiredView throws when its id is missing from the inflated layout. The quoted label
   * in the error names the field it was meant for.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, since each view is stored into its field right away.
    View view;
    view = finder.findRequiredView(source, R.id.setting_message, "field 'mMsgCtrl'");
    target.messageView = finder.castView(view, R.id.setting_message, "field 'mMsgCtrl'");

    view = finder.findRequiredView(source, R.id.setting_about_cc_ll, "field 'mAboutCC'");
    target.aboutLayout = finder.castView(view, R.id.setting_about_cc_ll, "field 'mAboutCC'");

    view = finder.findRequiredView(source, R.id.setting_advice_cc, "field 'mAdviceCC'");
    target.adviceView = finder.castView(view, R.id.setting_advice_cc, "field 'mAdviceCC'");

    view = finder.findRequiredView(source, R.id.setting_clear_cache, "field 'mClearCache'");
    target.clearCacheLayout = finder.castView(view, R.id.setting_clear_cache, "field 'mClearCache'");

    // cacheSizeView is the text view that the fragment fills with the current cache size and later
    // with "0KB" after clearing.
    view = finder.findRequiredView(source, R.id.cache_size_tv, "field 'mCacheSize'");
    target.cacheSizeView = finder.castView(view, R.id.cache_size_tv, "field 'mCacheSize'");

    view = finder.findRequiredView(source, R.id.setting_change_psw, "field 'mChangePsw'");
    target.changePswView = finder.castView(view, R.id.setting_change_psw, "field 'mChangePsw'");

    view = finder.findRequiredView(source, R.id.cc_loginout_btn, "field 'mLoginOut'");
    target.loginOutView = finder.castView(view, R.id.cc_loginout_btn, "field 'mLoginOut'");

    view = finder.findRequiredView(source, R.id.setting_share_cc_ll, "field 'mShareCCTv'");
    target.shareLayout = finder.castView(view, R.id.setting_share_cc_ll, "field 'mShareCCTv'");

    view = finder.findRequiredView(source, R.id.setting_about_cc_version, "field 'mCCVersionTv'");
    target.versionView = finder.castView(view, R.id.setting_about_cc_version, "field 'mCCVersionTv'");

    view = finder.findRequiredView(source, R.id.setting_draft_box, "field 'mDraftLl'");
    // draftLayout is the clickable row, and draftCountView is the red dot inside it that shows the
    // pending draft count.
    target.draftLayout = finder.castView(view, R.id.setting_draft_box, "field 'mDraftLl'");

    view = finder.findRequiredView(source, R.id.setting_draft_count, "field 'mDraftBoxCount'");
    target.draftCountView = finder.castView(view, R.id.setting_draft_count, "field 'mDraftBoxCount'");

    view = finder.findRequiredView(source, R.id.setting_language_cc, "field 'mLanguageTv'");
    target.languageView = finder.castView(view, R.id.setting_language_cc, "field 'mLanguageTv'");
  }

  /**
   * Nulls exactly the fields that inject assigned, in the same set.
   */
  @Override public void reset(T target) {
    target.messageView = null;
    target.aboutLayout = null;
    target.adviceView = null;
    target.clearCacheLayout = null;
    target.cacheSizeView = null;
    target.changePswView = null;
    target.loginOutView = null;
    target.shareLayout = null;
    target.versionView = null;
    target.draftLayout = null;
    target.draftCountView = null;
    target.languageView = null;
  }
}
