/*
 * Binds FeedbackDetailActivity's view fields to views found by id in the source, and wires its
 * back and send buttons to handleClick; reset clears the same fields again. inject has to run
 * after the activity's layout is set, because every lookup is required and fails when its id is
 * absent.
 */
package com.valvanor.ccplus.ui.feedback;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;

public class FeedbackDetailActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.feedback.FeedbackDetailActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each required lookup uses the quoted description only to name the binding in the failure
        // message; castView then checks the found view against the field's type.
        view = finder.findRequiredView(source, R.id.feedback_detail_comment_et, "field 'mEditText'");
        target.editText = finder.castView(view, R.id.feedback_detail_comment_et, "field 'mEditText'");
        view = finder.findRequiredView(source, R.id.et_wrapper, "field 'mEtWrapper'");
        target.etWrapper = finder.castView(view, R.id.et_wrapper, "field 'mEtWrapper'");
        view = finder.findRequiredView(source, R.id.cc_swipe_layout, "field 'mSRL'");
        target.swipeRefreshLayout = finder.castView(view, R.id.cc_swipe_layout, "field 'mSRL'");
        view = finder.findRequiredView(source, R.id.feedback_detail_reply_list, "field 'mReplyListView'");
        target.replyListView = finder.castView(view, R.id.feedback_detail_reply_list, "field 'mReplyListView'");
        // android.R.id.empty is the framework id, not one of the app's own resource ids.
        view = finder.findRequiredView(source, android.R.id.empty, "field 'emptyView'");
        target.emptyView = finder.castView(view, android.R.id.empty, "field 'emptyView'");
        view = finder.findRequiredView(source, R.id.yg_toolsbar_back, "method 'clicks'");
        // Both buttons share handleClick, which switches on the clicked view's id; the debouncing
        // listener drops repeat clicks until it re-enables.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View view) {
                target.handleClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.feedback_detail_comment_send, "method 'clicks'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View view) {
                target.handleClick(view);
            }
        });
    }

    /**
     * Only the five fields are cleared; the click listeners stay attached to their views.
     */
    @Override public void reset(T target) {
        target.editText = null;
        target.etWrapper = null;
        target.swipeRefreshLayout = null;
        target.replyListView = null;
        target.emptyView = null;
    }
}
