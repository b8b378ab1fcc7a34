/*
 * Looks up six views of IntroActivity's layout by id, casts each to the type of its target field
 * and assigns it: the login and register labels, the weixin register frame, the bottom wrapper,
 * the logo image and the language label. Every lookup is required, so a missing id fails inject
 * instead of leaving a field null. reset nulls all six fields and leaves click listeners, which
 * IntroActivity sets itself, in place.
 */
package com.valvanor.ccplus.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class IntroActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.IntroActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cc_intro_login_tv, "field 'loginBtn'");
    target.loginTextView = finder.castView(view, R.id.cc_intro_login_tv, "field 'loginBtn'");
    view = finder.findRequiredView(source, R.id.cc_intro_register_tv, "field 'registerBtn'");
    target.registerTextView = finder.castView(view, R.id.cc_intro_register_tv, "field 'registerBtn'");
    view = finder.findRequiredView(source, R.id.cc_intro_weinxin_register_tv, "field 'weixinBtn'");
    target.weixinRegisterView = finder.castView(view, R.id.cc_intro_weinxin_register_tv, "field 'weixinBtn'");
    // castView relies on the field's type, so a view whose class does not match the field fails
    // here.
    view = finder.findRequiredView(source, R.id.cc_intro_bottom_parent, "field 'mBottomWrapper'");
    target.bottomWrapper = finder.castView(view, R.id.cc_intro_bottom_parent, "field 'mBottomWrapper'");
    view = finder.findRequiredView(source, R.id.cc_intro_logo_iv, "field 'mLogo'");
    target.logoImageView = finder.castView(view, R.id.cc_intro_logo_iv, "field 'mLogo'");
    view = finder.findRequiredView(source, R.id.change_language, "field 'mLanguageTv'");
    target.languageTextView = finder.castView(view, R.id.change_language, "field 'mLanguageTv'");
  }

  @Override public void reset(T target) {
    target.loginTextView = null;
    target.registerTextView = null;
    target.weixinRegisterView = null;
    target.bottomWrapper = null;
    target.logoImageView = null;
    target.languageTextView = null;
  }
}
