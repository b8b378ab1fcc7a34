/*
 * Binds AddFriendsActivity's views once its layout is set. inject looks up three required views by
 * id and stores them in the activity's fields. It then puts a debouncing click listener on four
 * views, each passing the tapped view to the activity's handleClick. reset clears only the three
 * field references; the listeners stay attached to their views.
 */
package com.valvanor.ccplus.ui.friends;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class AddFriendsActivity$$ViewInjector<T extends AddFriendsActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, so the layout must contain every
    // id used here; the quoted text names the member in that failure message.
    view = finder.findRequiredView(source, R.id.cc_search_et, "field 'mSearchEt'");
    target.mSearchEt = finder.castView(view, R.id.cc_search_et, "field 'mSearchEt'");
    view = finder.findRequiredView(source, R.id.cc_search_frame, "field 'mSearchFrame'");
    target.mSearchFrame = finder.castView(view, R.id.cc_search_frame, "field 'mSearchFrame'");
    view = finder.findRequiredView(source, R.id.cc_myaccount_tv, "field 'mAccountTv'");
    target.mAccountTv = finder.castView(view, R.id.cc_myaccount_tv, "field 'mAccountTv'");
    view = finder.findRequiredView(source, R.id.cc_invite_ll, "method 'Click'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener calls doClick for the first tap and drops further taps that
        // arrive before it re-enables, so one quick double tap reaches handleClick once.
        @Override public void doClick(
          View v
        ) {
          target.handleClick(v);
        }
      });
    // handleClick has no case for cc_createg_ll, so taps on this view pass through its switch with
    // no effect.
    view = finder.findRequiredView(source, R.id.cc_createg_ll, "method 'Click'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.handleClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.cc_scancode_ll, "method 'Click'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.handleClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.cc_myqrcode_iv, "method 'Click'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.handleClick(v);
        }
      });
  }

  /**
   * Only the field references are cleared here.
   */
  @Override public void reset(T target) {
    target.mSearchEt = null;
    target.mSearchFrame = null;
    target.mAccountTv = null;
  }
}
