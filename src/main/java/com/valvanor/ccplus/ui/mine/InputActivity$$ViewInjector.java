/*
 * Binds InputActivity's title bar and text field, and sends clicks on the toolbar's right view to
 * handleSubmit.
 */
package com.valvanor.ccplus.ui.mine;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.BanEmojiEditText;
import com.valvanor.ccplus.widget.TitleBar;

public class InputActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.mine.InputActivity>
        implements ButterKnife.Injector<T> {
    /**
     * Each lookup throws if its id is missing or the view has the wrong type, so this needs the
     * layout already set.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.titleBar = (TitleBar) finder.castView((View) finder.findRequiredView(source, R.id.titlebar, "field 'mTb'"), R.id.titlebar, "field 'mTb'");
        target.inputEdit = (BanEmojiEditText) finder.castView((View) finder.findRequiredView(source, R.id.username_et, "field 'mUserEt'"), R.id.username_et, "field 'mUserEt'");
        View view;
        view = finder.findRequiredView(source, R.id.yg_toolsbar_right, "method 'submit'");
        // Debounced, so a rapid double tap yields one handleSubmit and so one update request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0
            ) {
                target.handleSubmit(p0);
            }
        });
    }

    @Override public void reset(T target) {
        target.titleBar = null;
        target.inputEdit = null;
    }
}
