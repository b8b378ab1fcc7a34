/*
 * Finds sixteen views inside the inflated list header and stores them in HeaderViewHolder's
 * fields. The holder's constructor calls ButterKnife.inject(this, view) with the header view as
 * source, so every id here is looked up under the header rather than the activity's content view.
 * No click listeners are attached here; the holder sets its own after injection.
 */
package com.valvanor.ccplus.ui.hawkeye;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class HawkEyeDetailActivity$HeaderViewHolder$$ViewInjector<T extends HawkEyeDetailActivity.HeaderViewHolder> implements ButterKnife.Injector<T>{
  /**
   * Any id missing from the header layout makes findRequiredView throw, with the quoted
   * description in its message, and a view whose class does not fit its field makes castView
   * throw. The holder constructor then reads commentList, viewAllLayout, myIcon and pager right
   * after this call, so each must resolve here. The descriptions keep their own wording even where
   * the holder's field names differ, so error text may not match the field it refers to.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.iconView = finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.nameView = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.fresh_follow_tv, "field 'follow'");
    target.followView = finder.castView(view, R.id.fresh_follow_tv, "field 'follow'");
    view = finder.findRequiredView(source, R.id.fresh_detail_vp, "field 'mVP'");
    target.pager = finder.castView(view, R.id.fresh_detail_vp, "field 'mVP'");
    view = finder.findRequiredView(source, R.id.fresh_detail_content, "field 'mContent'");
    target.contentView = finder.castView(view, R.id.fresh_detail_content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.fresh_parise_count_tv, "field 'praiseCount'");
    target.praiseCountView = finder.castView(view, R.id.fresh_parise_count_tv, "field 'praiseCount'");
    view = finder.findRequiredView(source, R.id.fresh_colle_count_tv, "field 'colleCount'");
    target.colleCountView = finder.castView(view, R.id.fresh_colle_count_tv, "field 'colleCount'");
    view = finder.findRequiredView(source, R.id.fresh_comment_list1, "field 'mCommentLV'");
    target.commentList = finder.castView(view, R.id.fresh_comment_list1, "field 'mCommentLV'");
    view = finder.findRequiredView(source, R.id.fresh_comment_view_all, "field 'mViewAllTv'");
    target.viewAllText = finder.castView(view, R.id.fresh_comment_view_all, "field 'mViewAllTv'");
    view = finder.findRequiredView(source, R.id.comment_title_tv, "field 'mTitleComment'");
    target.commentTitle = finder.castView(view, R.id.comment_title_tv, "field 'mTitleComment'");
    view = finder.findRequiredView(source, R.id.fresh_comment_view_all_wrapper, "field 'mViewAll'");
    target.viewAllLayout = finder.castView(view, R.id.fresh_comment_view_all_wrapper, "field 'mViewAll'");
    view = finder.findRequiredView(source, R.id.fresh_detail_view_detail, "field 'mViewDetailTv'");
    target.viewDetailText = finder.castView(view, R.id.fresh_detail_view_detail, "field 'mViewDetailTv'");
    view = finder.findRequiredView(source, R.id.fresh_detail_vp_indicator_tv, "field 'mIdicatorTv'");
    target.indicatorText = finder.castView(view, R.id.fresh_detail_vp_indicator_tv, "field 'mIdicatorTv'");
    view = finder.findRequiredView(source, R.id.fresh_detail_mine_iv, "field 'myIcon'");
    target.myIcon = finder.castView(view, R.id.fresh_detail_mine_iv, "field 'myIcon'");
    view = finder.findRequiredView(source, R.id.fresh_detail_et, "field 'mEditText'");
    target.editText = finder.castView(view, R.id.fresh_detail_et, "field 'mEditText'");
    view = finder.findRequiredView(source, R.id.hawk_name, "field 'mHawkNameTv'");
    target.hawkNameText = finder.castView(view, R.id.hawk_name, "field 'mHawkNameTv'");
  }

  /**
   * Clears the holder's view references only; it neither detaches the views nor clears adapters
   * set on them.
   */
  @Override public void reset(T target) {
    target.iconView = null;
    target.nameView = null;
    target.followView = null;
    target.pager = null;
    target.contentView = null;
    target.praiseCountView = null;
    target.colleCountView = null;
    target.commentList = null;
    target.viewAllText = null;
    target.commentTitle = null;
    target.viewAllLayout = null;
    target.viewDetailText = null;
    target.indicatorText = null;
    target.myIcon = null;
    target.editText = null;
    target.hawkNameText = null;
  }
}
