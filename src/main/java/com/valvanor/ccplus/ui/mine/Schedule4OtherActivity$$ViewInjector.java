/*
 * Binds the schedule screen's title bar: inject looks up the required titlebar id and casts it to
 * TitleBar, and reset clears the field again.
 */
package com.valvanor.ccplus.ui.mine;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.TitleBar;

public class Schedule4OtherActivity$$ViewInjector<T extends Schedule4OtherActivity>
    implements butterknife.ButterKnife.Injector<T>
{

    @Override
    public void inject(butterknife.ButterKnife.Finder finder, T target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.titlebar, "field 'mTb'");
        target.titleBar = (TitleBar)finder.castView(view, R.id.titlebar, "field 'mTb'");
    }

    @Override
    public void reset(T target)
    {
        target.titleBar = null;
    }
}
