/*
 * Binds the verification text field and title bar of a FriendVertifyActivity by id, failing if
 * either is absent from the layout; reset clears both fields.
 */
package com.valvanor.ccplus.ui.friends;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class FriendVertifyActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.friends.FriendVertifyActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cc_vertify_friend_et, "field 'mEt'");
    target.vertifyEditText = finder.castView(view, R.id.cc_vertify_friend_et, "field 'mEt'");
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTb'");
    target.titleBar = finder.castView(view, R.id.titlebar, "field 'mTb'");
  }

  @Override public void reset(T target) {
    target.vertifyEditText = null;
    target.titleBar = null;
  }
}
