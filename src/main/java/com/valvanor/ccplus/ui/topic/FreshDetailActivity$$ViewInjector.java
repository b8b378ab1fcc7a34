/*
 * Binds FreshDetailActivity's views to its fields by id and sends taps on the praise row, the
 * comment view and the favourite view to onClicks. reset only nulls those fields; the click
 * listeners set in inject stay attached. inject must run after the activity's content view is set,
 * because each lookup searches source.
 */
package com.valvanor.ccplus.ui.topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.TitleBar;

public class FreshDetailActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.topic.FreshDetailActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the id is missing from source,
        // and castView fails with the same text when the view is of another type.
        view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBar'");
        target.mTitleBar = (TitleBar) finder.castView(view, R.id.titlebar, "field 'mTitleBar'");
        view = finder.findRequiredView(source, android.R.id.empty, "field 'mEmptyView'");
        target.mEmptyView = (AdapterEmptyView) finder.castView(view, android.R.id.empty, "field 'mEmptyView'");
        view = finder.findRequiredView(source, R.id.content_listview, "field 'mListView'");
        target.mListView = (ListView) finder.castView(view, R.id.content_listview, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.fresh_detail_praise_iv, "field 'mPraiseIv'");
        target.mPraiseIv = (ImageView) finder.castView(view, R.id.fresh_detail_praise_iv, "field 'mPraiseIv'");
        view = finder.findRequiredView(source, R.id.fresh_detail_praise_tv, "field 'mPraiseTv'");
        target.mPraiseTv = (TextView) finder.castView(view, R.id.fresh_detail_praise_tv, "field 'mPraiseTv'");
        // The description names both the field and the method because this view feeds both. The
        // same view reference is then reused to attach the listener.
        view = finder.findRequiredView(source, R.id.fresh_detail_praise_ll, "field 'mPrll' and method 'onClicks'");
        target.mPrll = (LinearLayout) finder.castView(view, R.id.fresh_detail_praise_ll, "field 'mPrll'");
        // DebouncingOnClickListener drops taps that arrive while an earlier tap is still being
        // handled, so a quick double tap calls onClicks once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // onClicks switches on v.getId(), so this one method serves all three clickable
                // views.
                target.onClicks(v);
            }
        });
        view = finder.findRequiredView(source, R.id.fresh_detail_comment_tv, "field 'mCommentTv' and method 'onClicks'");
        target.mCommentTv = (TextView) finder.castView(view, R.id.fresh_detail_comment_tv, "field 'mCommentTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicks(v);
            }
        });
        view = finder.findRequiredView(source, R.id.fresh_detail_colle_tv, "field 'mColleTv' and method 'onClicks'");
        target.mColleTv = (TextView) finder.castView(view, R.id.fresh_detail_colle_tv, "field 'mColleTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicks(v);
            }
        });
    }

    @Override
    public void reset(T target) {
        // Clearing the fields lets the target drop its view references. Nothing here detaches the
        // listeners added in inject.
        target.mTitleBar = null;
        target.mEmptyView = null;
        target.mListView = null;
        target.mPraiseIv = null;
        target.mPraiseTv = null;
        target.mPrll = null;
        target.mCommentTv = null;
        target.mColleTv = null;
    }
}
