/*
 * Looks up the sixteen views of the post-detail header inside the given source and stores each
 * one, cast to its widget type, in the matching HeaderViewHolder field. reset sets the same
 * sixteen fields back to null. No listeners are attached here. The holder's constructor calls
 * inject first and only then wires its own clicks and adapters onto these fields, so they must
 * already be filled by that point.
 */
package com.valvanor.ccplus.ui.topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.HrefTextView;
import com.valvanor.ccplus.widget.NoScrollListView;
import com.valvanor.ccplus.widget.imagetag.TransformViewPager;

public class FreshDetailActivity$HeaderViewHolder$$ViewInjector<T extends FreshDetailActivity.HeaderViewHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // source is the inflated header view that HeaderViewHolder's constructor passes in, not
        // the activity. Ids are therefore resolved only inside the header layout.
        View view;
        // Every lookup is required. A header layout that lacks any of these ids makes injection
        // throw, and the message names the field from the description string.
        view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
        target.icon = (ImageView) finder.castView(view, R.id.icon, "field 'icon'");
        view = finder.findRequiredView(source, R.id.name, "field 'name'");
        target.name = (TextView) finder.castView(view, R.id.name, "field 'name'");
        view = finder.findRequiredView(source, R.id.fresh_follow_tv, "field 'follow'");
        target.follow = (TextView) finder.castView(view, R.id.fresh_follow_tv, "field 'follow'");
        view = finder.findRequiredView(source, R.id.fresh_detail_vp, "field 'mVP'");
        // mVP is cast to TransformViewPager because the activity calls its setHeight to resize the
        // pager to each image page.
        target.mVP = (TransformViewPager) finder.castView(view, R.id.fresh_detail_vp, "field 'mVP'");
        view = finder.findRequiredView(source, R.id.fresh_detail_content, "field 'mContent'");
        target.mContent = (HrefTextView) finder.castView(view, R.id.fresh_detail_content, "field 'mContent'");
        view = finder.findRequiredView(source, R.id.fresh_parise_count_tv, "field 'praiseCount'");
        target.praiseCount = (TextView) finder.castView(view, R.id.fresh_parise_count_tv, "field 'praiseCount'");
        view = finder.findRequiredView(source, R.id.fresh_colle_count_tv, "field 'colleCount'");
        target.colleCount = (TextView) finder.castView(view, R.id.fresh_colle_count_tv, "field 'colleCount'");
        view = finder.findRequiredView(source, R.id.fresh_comment_list1, "field 'mCommentLV'");
        // mCommentLV is a NoScrollListView so it can sit inside the header of the outer ListView.
        // The holder sets its adapter right after injection.
        target.mCommentLV = (NoScrollListView) finder.castView(view, R.id.fresh_comment_list1, "field 'mCommentLV'");
        view = finder.findRequiredView(source, R.id.fresh_comment_view_all, "field 'mViewAllTv'");
        target.mViewAllTv = (TextView) finder.castView(view, R.id.fresh_comment_view_all, "field 'mViewAllTv'");
        view = finder.findRequiredView(source, R.id.comment_title_tv, "field 'mTitleComment'");
        target.mTitleComment = (TextView) finder.castView(view, R.id.comment_title_tv, "field 'mTitleComment'");
        view = finder.findRequiredView(source, R.id.fresh_comment_view_all_wrapper, "field 'mViewAll'");
        target.mViewAll = (LinearLayout) finder.castView(view, R.id.fresh_comment_view_all_wrapper, "field 'mViewAll'");
        view = finder.findRequiredView(source, R.id.fresh_detail_address, "field 'mAdddressTv'");
        target.mAdddressTv = (TextView) finder.castView(view, R.id.fresh_detail_address, "field 'mAdddressTv'");
        view = finder.findRequiredView(source, R.id.fresh_detail_vp_indicator_tv, "field 'mIdicatorTv'");
        target.mIdicatorTv = (TextView) finder.castView(view, R.id.fresh_detail_vp_indicator_tv, "field 'mIdicatorTv'");
        view = finder.findRequiredView(source, R.id.fresh_detail_mine_iv, "field 'myIcon'");
        target.myIcon = (ImageView) finder.castView(view, R.id.fresh_detail_mine_iv, "field 'myIcon'");
        view = finder.findRequiredView(source, R.id.fresh_detail_et, "field 'mEditText'");
        // mEditText is bound only as a TextView. The activity uses it as a tappable entry that
        // opens the reply screen, not as an input field.
        target.mEditText = (TextView) finder.castView(view, R.id.fresh_detail_et, "field 'mEditText'");
        view = finder.findRequiredView(source, R.id.time, "field 'mTimeTv'");
        target.mTimeTv = (TextView) finder.castView(view, R.id.time, "field 'mTimeTv'");
    }

    @Override
    public void reset(T target) {
        target.icon = null;
        target.name = null;
        target.follow = null;
        target.mVP = null;
        target.mContent = null;
        target.praiseCount = null;
        target.colleCount = null;
        target.mCommentLV = null;
        target.mViewAllTv = null;
        target.mTitleComment = null;
        target.mViewAll = null;
        target.mAdddressTv = null;
        target.mIdicatorTv = null;
        target.myIcon = null;
        target.mEditText = null;
        target.mTimeTv = null;
    }
}
