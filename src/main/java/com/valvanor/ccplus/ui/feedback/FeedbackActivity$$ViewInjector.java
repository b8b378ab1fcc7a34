/*
 * Binds the feedback screen's views to the fields of a FeedbackActivity and wires its click
 * handlers. ButterKnife.inject calls inject once the layout is set, and reset later clears the
 * bound fields. Each view is looked up by id in source and cast to the field's type. The quoted
 * string passed with it only describes the field or method in the error raised when the view is
 * absent or has the wrong type. Three wrapper views share one handler, which tells them apart by
 * id, and a fourth view starts the upload-and-submit path.
 */
package com.valvanor.ccplus.ui.feedback;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenlario.common.ui.widget.ShareGridView;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.BanEmojiEditText;
import com.valvanor.ccplus.widget.TitleBar;

public class FeedbackActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.feedback.FeedbackActivity> implements ButterKnife.Injector<T> {
	@Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // The same local is reused for every lookup. Each findRequiredView fails at once when its
        // id is missing from the layout, so injection stops before any later field is set.
        View view;
        view = finder.findRequiredView(source, R.id.titlebar, "field 'mTb'");
        target.titleBar = (TitleBar) finder.castView(view, R.id.titlebar, "field 'mTb'");

        view = finder.findRequiredView(source, R.id.advice_cc_et, "field 'contentEt'");
        target.contentEditText = (BanEmojiEditText) finder.castView(view, R.id.advice_cc_et, "field 'contentEt'");

        view = finder.findRequiredView(source, R.id.icon, "field 'mImageGv'");
        target.imageGridView = (ShareGridView) finder.castView(view, R.id.icon, "field 'mImageGv'");

        view = finder.findRequiredView(source, R.id.cc_feedback_park, "field 'mParkTv'");
        target.parkText = (TextView) finder.castView(view, R.id.cc_feedback_park, "field 'mParkTv'");

        view = finder.findRequiredView(source, R.id.cc_feedback_type, "field 'mTypeTv'");
        target.typeText = (TextView) finder.castView(view, R.id.cc_feedback_type, "field 'mTypeTv'");

        view = finder.findRequiredView(source, R.id.feedback_release_et_restcount, "field 'mRestCountTv'");
        target.restCountText = (TextView) finder.castView(view, R.id.feedback_release_et_restcount, "field 'mRestCountTv'");

        // All three wrappers call onFeedbackClick, which switches on the clicked view's id. The
        // debouncing listener drops a repeat click that arrives in quick succession, so a double
        // tap does not open a picker twice.
        view = finder.findRequiredView(source, R.id.cc_feedback_park_wrapper, "method 'clicks'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onFeedbackClick(clicked);
                }
            });

        view = finder.findRequiredView(source, R.id.cc_feedback_type_wrapper, "method 'clicks'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onFeedbackClick(clicked);
                }
            });

        view = finder.findRequiredView(source, R.id.cc_feedback_mine, "method 'clicks'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.onFeedbackClick(clicked);
                }
            });

        // The submit view calls uploadImagesAndSubmit with no arguments, so the submit path reads
        // everything it needs from the activity's own fields.
        view = finder.findRequiredView(source, R.id.yg_toolsbar_right, "method 'submit'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.uploadImagesAndSubmit();
                }
            });
    }

    /**
     * Only the six view fields are nulled. The listeners set in inject stay on their views, and
     * the activity's other state is untouched.
     */
    @Override public void reset(T target) {
        target.titleBar = null;
        target.contentEditText = null;
        target.imageGridView = null;
        target.parkText = null;
        target.typeText = null;
        target.restCountText = null;
    }
}
