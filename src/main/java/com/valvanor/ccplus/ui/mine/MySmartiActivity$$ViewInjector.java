/*
 * Binds the views of a MySmartiActivity layout to its fields and routes taps to its handleClick
 * method. inject resolves each id against the source through the finder, assigns eleven fields and
 * attaches eight debounced click listeners, all calling the same handleClick, which tells the
 * sources apart by view id. reset nulls those same eleven fields so the target no longer holds the
 * views.
 */
package com.valvanor.ccplus.ui.mine;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

/**
 * The type bound lets inject write the package-private view fields of MySmartiActivity directly,
 * so renaming one of those fields needs the same change here.
 */
public class MySmartiActivity$$ViewInjector<T extends MySmartiActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when an id is missing from the layout; the
    // quoted text only feeds that failure message and does not choose which field is set.
    view = finder.findRequiredView(source, R.id.icon, "field 'mIcon' and method 'click'");
    // castView converts to the declared type of the field, ImageView here, so the layout view with
    // this id must be of a compatible type.
    target.icon = finder.castView(view, R.id.icon, "field 'mIcon'");
    // The icon is both a field and a click target; the debouncing listener suppresses rapid
    // repeated taps before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.handleClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.smartiId, "field 'mSmartiIdTv'");
    target.smartiId = finder.castView(view, R.id.smartiId, "field 'mSmartiIdTv'");
    view = finder.findRequiredView(source, R.id.phone_verify, "field 'mPhoneVerifyTv'");
    target.phoneVerify = finder.castView(view, R.id.phone_verify, "field 'mPhoneVerifyTv'");
    view = finder.findRequiredView(source, R.id.email_verify, "field 'mEmailVerifyTv'");
    target.emailVerify = finder.castView(view, R.id.email_verify, "field 'mEmailVerifyTv'");
    view = finder.findRequiredView(source, R.id.smarti_username, "field 'mUserNameTv'");
    target.userName = finder.castView(view, R.id.smarti_username, "field 'mUserNameTv'");
    view = finder.findRequiredView(source, R.id.smarti_nickname, "field 'mNickNameTv'");
    target.nickName = finder.castView(view, R.id.smarti_nickname, "field 'mNickNameTv'");
    view = finder.findRequiredView(source, R.id.smarti_gender, "field 'mGenderTv'");
    target.gender = finder.castView(view, R.id.smarti_gender, "field 'mGenderTv'");
    view = finder.findRequiredView(source, R.id.bind_title, "field 'mBindTitle'");
    target.bindTitle = finder.castView(view, R.id.bind_title, "field 'mBindTitle'");
    view = finder.findRequiredView(source, R.id.bind_icon, "field 'mBindIcon'");
    target.bindIcon = finder.castView(view, R.id.bind_icon, "field 'mBindIcon'");
    view = finder.findRequiredView(source, R.id.bind_name, "field 'mBindId'");
    target.bindId = finder.castView(view, R.id.bind_name, "field 'mBindId'");
    view = finder.findRequiredView(source, R.id.smarti_bind_wrapper, "field 'mBindWrapper'");
    target.bindWrapper = finder.castView(view, R.id.smarti_bind_wrapper, "field 'mBindWrapper'");
    // The wrapper rows below get no field, only a listener; each hands its own view to handleClick
    // so the switch there sees its id.
    view = finder.findRequiredView(source, R.id.icon_wrapper, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.handleClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.phone_verify_wrapper, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.handleClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.email_verify_wrapper, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.handleClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.smarti_username_wrapper, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.handleClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.smarti_nickname_wrapper, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.handleClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.smarti_gender_wrapper, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.handleClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.smarti_qrcode_wrapper, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.handleClick(v);
      }
    });
  }

  /**
   * Clears exactly the fields inject assigned; the click listeners stay attached to the views.
   */
  @Override public void reset(T target) {
    target.icon = null;
    target.smartiId = null;
    target.phoneVerify = null;
    target.emailVerify = null;
    target.userName = null;
    target.nickName = null;
    target.gender = null;
    target.bindTitle = null;
    target.bindIcon = null;
    target.bindId = null;
    target.bindWrapper = null;
  }
}
