/*
 * Binds the title bar of the shared single-fragment layout into CommonActivity.titleBar; the
 * lookup throws if the layout has no titlebar id, and reset sets the field back to null.
 */
package com.valvanor.ccplus.ui.mine;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.TitleBar;

public class CommonActivity$$ViewInjector<T extends com.valvanor.ccplus.ui.mine.CommonActivity>
        implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.titleBar = (TitleBar) finder.castView((View) finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBar'"), R.id.titlebar, "field 'mTitleBar'");
    }

    @Override public void reset(T target) {
        target.titleBar = null;
    }
}
