/*
 * Binds the views of ActivityDetail3Activity's inflated layout to its fields and wires their
 * clicks. inject looks up each id in the source, casts the view to the field's type and stores it
 * on the target. Five views also get a click listener: four call handleClick and the back button
 * calls back. reset nulls the thirteen field references again. inject must run after the layout is
 * inflated, because every lookup is required.
 */
package com.valvanor.ccplus.ui.activitx;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

/**
 * The type parameter lets the same injector serve subclasses of the activity, since the target is
 * only reached through its package-visible fields and methods.
 */
public class ActivityDetail3Activity$$ViewInjector<T extends ActivityDetail3Activity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for each lookup. Each view is taken from it before the next lookup
        // overwrites it.
        View view;
        // findRequiredView throws with this description when the id is absent from the source. A
        // layout change that drops a view therefore fails at injection rather than later with a
        // null field.
        view = finder.findRequiredView(source, R.id.yg_toolsbar_title, "field 'mTitleTv'");
        // castView throws if the view is not assignable to the field's declared type, for example
        // if the title stops being a TextView.
        target.titleTv = finder.castView(view, R.id.yg_toolsbar_title, "field 'mTitleTv'");
        view = finder.findRequiredView(source, R.id.ac_detail_join_tv, "field 'mBottomJoinTv' and method 'onClicks'");
        target.joinTv = finder.castView(view, R.id.ac_detail_join_tv, "field 'mBottomJoinTv'");
        // The debouncing listener ignores clicks that arrive in quick succession. A double tap on
        // the join button therefore sends one join or quit request, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // handleClick branches on v.getId(). This listener and those on the share, comment
                // and top join views can all use the same call.
                target.handleClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.content, "field 'mDespTv'");
        target.despTv = finder.castView(view, R.id.content, "field 'mDespTv'");
        view = finder.findRequiredView(source, R.id.ac_join_count, "field 'mJoinCountTv'");
        target.joinCountTv = finder.castView(view, R.id.ac_join_count, "field 'mJoinCountTv'");
        view = finder.findRequiredView(source, R.id.topbar_bg_iv, "field 'mTopBgIv'");
        target.topBgIv = finder.castView(view, R.id.topbar_bg_iv, "field 'mTopBgIv'");
        view = finder.findRequiredView(source, R.id.ac_detail_time_tv, "field 'mTimeTv'");
        target.timeTv = finder.castView(view, R.id.ac_detail_time_tv, "field 'mTimeTv'");
        view = finder.findRequiredView(source, R.id.ac_detail_address_tv, "field 'mAddressTv'");
        target.addressTv = finder.castView(view, R.id.ac_detail_address_tv, "field 'mAddressTv'");
        view = finder.findRequiredView(source, R.id.ac_detail_tag_tv, "field 'mTagTv'");
        target.tagTv = finder.castView(view, R.id.ac_detail_tag_tv, "field 'mTagTv'");
        view = finder.findRequiredView(source, R.id.ac_detail_fresh_tv, "field 'mToShareFresh' and method 'onClicks'");
        target.freshTv = finder.castView(view, R.id.ac_detail_fresh_tv, "field 'mToShareFresh'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.handleClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.ac_detail_comment_tv, "field 'toReply' and method 'onClicks'");
        target.replyTv = finder.castView(view, R.id.ac_detail_comment_tv, "field 'toReply'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.handleClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.ac_detail_vp, "field 'mViewPager'");
        target.viewPager = finder.castView(view, R.id.ac_detail_vp, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.community_pst_tabs, "field 'mTabStrip2'");
        target.tabStrip = finder.castView(view, R.id.community_pst_tabs, "field 'mTabStrip2'");
        view = finder.findRequiredView(source, R.id.appbar, "field 'mAppBarLayout'");
        target.appBarLayout = finder.castView(view, R.id.appbar, "field 'mAppBarLayout'");
        // The back button has no field on the target, only this click listener.
        view = finder.findRequiredView(source, R.id.yg_toolsbar_back, "method 'back'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
        // The top join button is also listener-only. handleClick treats its id exactly like the
        // bottom join button's.
        view = finder.findRequiredView(source, R.id.ac_detail_top_join_tv, "method 'onClicks'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.handleClick(v);
            }
        });
    }

    @Override
    public void reset(T target) {
        // Only the field references are cleared here. The click listeners set in inject stay
        // attached to their views.
        target.titleTv = null;
        target.joinTv = null;
        target.despTv = null;
        target.joinCountTv = null;
        target.topBgIv = null;
        target.timeTv = null;
        target.addressTv = null;
        target.tagTv = null;
        target.freshTv = null;
        target.replyTv = null;
        target.viewPager = null;
        target.tabStrip = null;
        target.appBarLayout = null;
    }
}
