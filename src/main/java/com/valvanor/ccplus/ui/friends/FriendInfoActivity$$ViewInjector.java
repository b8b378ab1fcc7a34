/*
 * Binds the profile screen's views and click handlers onto a FriendInfoActivity instance, and
 * clears those references again. inject looks up each view by id in source, casts it to the target
 * field's type and assigns it. For the phone, email, add-friend and colleague views it also
 * installs a listener that forwards taps to the matching activity method. reset nulls every view
 * field so the activity no longer holds the view tree.
 */
package com.valvanor.ccplus.ui.friends;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class FriendInfoActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.friends.FriendInfoActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView throws when an id is missing from the layout, with the quoted description in
   * its message, so a layout lacking any of these ids fails here rather than at first use.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTb'");
    target.titleBar = finder.castView(view, R.id.titlebar, "field 'mTb'");
    view = finder.findRequiredView(source, R.id.cc_smarti_items_parent, "field 'mItemsWrapper'");
    target.itemsWrapper = finder.castView(view, R.id.cc_smarti_items_parent, "field 'mItemsWrapper'");
    view = finder.findRequiredView(source, R.id.icon, "field 'mFaceIv'");
    target.faceImage = finder.castView(view, R.id.icon, "field 'mFaceIv'");
    view = finder.findRequiredView(source, R.id.cc_smarti_nick, "field 'mNickTv'");
    target.nickTv = finder.castView(view, R.id.cc_smarti_nick, "field 'mNickTv'");
    view = finder.findRequiredView(source, R.id.cc_smarti_smartid, "field 'mSmartiIdTv'");
    target.smartiIdTv = finder.castView(view, R.id.cc_smarti_smartid, "field 'mSmartiIdTv'");
    view = finder.findRequiredView(source, R.id.cc_smarti_intro, "field 'mIntroTv'");
    target.introTv = finder.castView(view, R.id.cc_smarti_intro, "field 'mIntroTv'");
    view = finder.findRequiredView(source, R.id.cc_smarti_mobile, "field 'mMobileTv' and method 'call'");
    target.mobileTv = finder.castView(view, R.id.cc_smarti_mobile, "field 'mMobileTv'");
    // ButterKnife's DebouncingOnClickListener drops further clicks until it re-enables itself on
    // the next main-thread post, so a quick double tap reaches call only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v) {
        target.call(v);
      }
    });
    view = finder.findRequiredView(source, R.id.cc_smarti_email, "field 'mEmailTv' and method 'mailTo'");
    target.emailTv = finder.castView(view, R.id.cc_smarti_email, "field 'mEmailTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v) {
        target.mailTo(v);
      }
    });
    view = finder.findRequiredView(source, R.id.cc_smarti_area, "field 'mAreaTv'");
    target.areaTv = finder.castView(view, R.id.cc_smarti_area, "field 'mAreaTv'");
    view = finder.findRequiredView(source, R.id.cc_smarti_schedule_ll, "field 'mScheduleLl'");
    target.scheduleLayout = finder.castView(view, R.id.cc_smarti_schedule_ll, "field 'mScheduleLl'");
    // Taps here go to requestFriend, which itself ignores them when the user is already a friend
    // or the id is empty.
    view = finder.findRequiredView(source, R.id.cc_smarti_add_tv, "field 'mBottomTv' and method 'requestFriend'");
    target.bottomTv = finder.castView(view, R.id.cc_smarti_add_tv, "field 'mBottomTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v) {
        target.requestFriend(v);
      }
    });
    view = finder.findRequiredView(source, R.id.cc_smarti_colleague_send_tv, "field 'mSendColle' and method 'SendColle'");
    target.sendColleTv = finder.castView(view, R.id.cc_smarti_colleague_send_tv, "field 'mSendColle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v) {
        target.sendColleague(v);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay attached to the views.
   */
  @Override public void reset(T target) {
    target.titleBar = null;
    target.itemsWrapper = null;
    target.faceImage = null;
    target.nickTv = null;
    target.smartiIdTv = null;
    target.introTv = null;
    target.mobileTv = null;
    target.emailTv = null;
    target.areaTv = null;
    target.scheduleLayout = null;
    target.bottomTv = null;
    target.sendColleTv = null;
  }
}
