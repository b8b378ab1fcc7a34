/*
 * Binds ActivityCommentFragment to its inflated view: nine required views are looked up by id and
 * stored in fields, and three of them, the view-all-comments text, the view-all-people row and the
 * no-comment tip, forward debounced clicks to the fragment's handleClick. reset clears all nine
 * fields so the views can be released.
 */
package com.valvanor.ccplus.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class ActivityCommentFragment$$ViewInjector<T extends com.valvanor.ccplus.ui.fragment.ActivityCommentFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ac_detail_comment_list, "field 'mCommentList'");
    target.commentList = finder.castView(view, R.id.ac_detail_comment_list, "field 'mCommentList'");
    view = finder.findRequiredView(source, R.id.ac_detail_join_list, "field 'mPeopleList'");
    target.peopleList = finder.castView(view, R.id.ac_detail_join_list, "field 'mPeopleList'");
    // Here the click sits on the text itself, not on its ac_detail_view_all_comment_ll row, while
    // for members it sits on the row; handleClick switches on exactly these ids.
    view = finder.findRequiredView(source, R.id.ac_detail_view_all_comment, "field 'mViewAllComments' and method 'clicks'");
    target.viewAllComments = finder.castView(view, R.id.ac_detail_view_all_comment, "field 'mViewAllComments'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.handleClick(v);
        }
      });
    // This text gets no listener; the people row bound next is what opens the full member list.
    view = finder.findRequiredView(source, R.id.ac_detail_view_all_people, "field 'mViewAllPeople'");
    target.viewAllPeople = finder.castView(view, R.id.ac_detail_view_all_people, "field 'mViewAllPeople'");
    view = finder.findRequiredView(source, R.id.ac_detail_view_all_comment_ll, "field 'mCll'");
    target.viewAllCommentLayout = finder.castView(view, R.id.ac_detail_view_all_comment_ll, "field 'mCll'");
    view = finder.findRequiredView(source, R.id.ac_detail_view_all_people_ll, "field 'mPll' and method 'clicks'");
    target.viewAllPeopleLayout = finder.castView(view, R.id.ac_detail_view_all_people_ll, "field 'mPll'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.handleClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.join_count_tv, "field 'mJoinCountTv'");
    target.joinCountTv = finder.castView(view, R.id.join_count_tv, "field 'mJoinCountTv'");
    view = finder.findRequiredView(source, R.id.join_title_wrapper, "field 'mJoinLayout'");
    target.joinLayout = finder.castView(view, R.id.join_title_wrapper, "field 'mJoinLayout'");
    // The tip also goes to handleClick, which passes a different first flag to openComment than
    // the view-all-comments link does.
    view = finder.findRequiredView(source, R.id.no_comment_tip, "field 'mNoComment' and method 'clicks'");
    target.noCommentTip = finder.castView(view, R.id.no_comment_tip, "field 'mNoComment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.handleClick(v);
        }
      });
  }

  @Override public void reset(T target) {
    target.commentList = null;
    target.peopleList = null;
    target.viewAllComments = null;
    target.viewAllPeople = null;
    target.viewAllCommentLayout = null;
    target.viewAllPeopleLayout = null;
    target.joinCountTv = null;
    target.joinLayout = null;
    target.noCommentTip = null;
  }
}
