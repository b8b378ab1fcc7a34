/*
 * Binds NewFriendsActivity's title bar and list view from its layout through ButterKnife, failing
 * if either id is missing. reset nulls both fields.
 */
package com.valvanor.ccplus.ui.friends;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.TitleBar;

public class NewFriendsActivity$$ViewInjector<T extends NewFriendsActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.titleBar = finder.castView((View) finder.findRequiredView(
        source, R.id.titlebar, "field 'mTb'"), R.id.titlebar, "field 'mTb'");
    target.friendList = finder.castView((View) finder.findRequiredView(
        source, R.id.cc_new_friend_list, "field 'mLv'"), R.id.cc_new_friend_list, "field 'mLv'");
  }
    @Override public void reset(T target) {
    target.titleBar = null;
    target.friendList = null;
  }
}
