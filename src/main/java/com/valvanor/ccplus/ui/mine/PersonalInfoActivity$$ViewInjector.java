/*
 * Binds the profile screen's views to the activity's fields and sends clicks on ten of them to one
 * handler. inject looks up each id in the source, casts the view to the field's type and stores it
 * on the target. For clickable views it also attaches a debouncing listener that calls
 * target.onViewClicked with the clicked view, and that method dispatches on the view's id. reset
 * clears every stored field so the activity stops holding the views. inject can only succeed once
 * the layout is in place, because every lookup is required.
 */
package com.valvanor.ccplus.ui.mine;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

/**
 * The type bound T lets one injector serve PersonalInfoActivity or any subclass, writing straight
 * into its package-visible fields.
 */
public class PersonalInfoActivity$$ViewInjector<T extends PersonalInfoActivity> implements ButterKnife.Injector<T> {
  /**
   * The single view local is reused for every lookup, so each listener must be attached to the
   * view just found before the next lookup replaces it.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that includes the description string when the id is
    // absent from the layout, so every binding here is mandatory.
    view = finder.findRequiredView(source, R.id.appbar, "field 'mAppBarLayout'");
    target.appBarLayout = finder.castView(view, R.id.appbar, "field 'mAppBarLayout'");
    view = finder.findRequiredView(source, R.id.head_wrapper, "field 'mHeadWrapper'");
    target.headWrapper = finder.castView(view, R.id.head_wrapper, "field 'mHeadWrapper'");
    // An id with a click binding is used twice: the same view instance is stored in a field and
    // also given a listener.
    view = finder.findRequiredView(source, R.id.center_bg_iv, "field 'mTopBgIv' and method 'clicks'");
    target.topBgIv = finder.castView(view, R.id.center_bg_iv, "field 'mTopBgIv'");
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap reaches
    // onViewClicked once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          // Every listener calls the same method, and onViewClicked tells the views apart by
          // v.getId(), so an id bound here needs a matching case there.
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.icon, "field 'mIconIv' and method 'clicks'");
    target.iconIv = finder.castView(view, R.id.icon, "field 'mIconIv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.name, "field 'mNameTv'");
    target.nameTv = finder.castView(view, R.id.name, "field 'mNameTv'");
    view = finder.findRequiredView(source, R.id.toolbar_icon, "field 'mSmallIconIv'");
    target.smallIconIv = finder.castView(view, R.id.toolbar_icon, "field 'mSmallIconIv'");
    view = finder.findRequiredView(source, R.id.toolbar_name, "field 'mSmallNameTv'");
    target.smallNameTv = finder.castView(view, R.id.toolbar_name, "field 'mSmallNameTv'");
    view = finder.findRequiredView(source, R.id.edit_my_profile, "field 'mEditProfile' and method 'clicks'");
    target.editProfileTv = finder.castView(view, R.id.edit_my_profile, "field 'mEditProfile'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.my_profile_follow, "field 'mToFollowTv' and method 'clicks'");
    target.toFollowTv = finder.castView(view, R.id.my_profile_follow, "field 'mToFollowTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.fans_tv, "field 'mFansTv' and method 'clicks'");
    target.fansTv = finder.castView(view, R.id.fans_tv, "field 'mFansTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.follow_tv, "field 'mFollowTv' and method 'clicks'");
    target.followTv = finder.castView(view, R.id.follow_tv, "field 'mFollowTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.collection_tv, "field 'mColleTv' and method 'clicks'");
    target.colleTv = finder.castView(view, R.id.collection_tv, "field 'mColleTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.subscribe_tv, "field 'mSubcribeTv' and method 'clicks'");
    target.subscribeTv = finder.castView(view, R.id.subscribe_tv, "field 'mSubcribeTv'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onViewClicked(v);
        }
      });
    // The tab strip and pager are only stored; the activity connects them after injection.
    view = finder.findRequiredView(source, R.id.community_pst_tabs, "field 'mTabStrip2'");
    target.tabStrip = finder.castView(view, R.id.community_pst_tabs, "field 'mTabStrip2'");
    view = finder.findRequiredView(source, R.id.mine_profile_vp, "field 'mViewPager'");
    target.viewPager = finder.castView(view, R.id.mine_profile_vp, "field 'mViewPager'");
    // The back button and toolbar get a click binding but no field, so reset has nothing to clear
    // for them.
    view = finder.findRequiredView(source, R.id.yg_toolsbar_back, "method 'clicks'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onViewClicked(v);
        }
      });
    view = finder.findRequiredView(source, R.id.toolbar, "method 'clicks'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onViewClicked(v);
        }
      });
  }

  /**
   * Nulls the fifteen fields set in inject but leaves the listeners on the views, and each of
   * those listeners still holds the target.
   */
  @Override public void reset(T target) {
    target.appBarLayout = null;
    target.headWrapper = null;
    target.topBgIv = null;
    target.iconIv = null;
    target.nameTv = null;
    target.smallIconIv = null;
    target.smallNameTv = null;
    target.editProfileTv = null;
    target.toFollowTv = null;
    target.fansTv = null;
    target.followTv = null;
    target.colleTv = null;
    target.subscribeTv = null;
    target.tabStrip = null;
    target.viewPager = null;
  }
}
