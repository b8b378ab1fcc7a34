/*
 * Fills an AllSubjectActivity's title bar and grid view with the views of those ids in its
 * inflated layout, and sets both fields back to null on reset. The lookup uses findRequiredView,
 * so a missing view stops injection with an error that names the field.
 */
package com.valvanor.ccplus.ui.topic;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.TitleBar;

public class AllSubjectActivity$$ViewInjector<T extends AllSubjectActivity>
        implements ButterKnife.Injector<T> {
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.titleBar = (TitleBar) finder.castView((View) finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBar'"), R.id.titlebar, "field 'mTitleBar'");
        target.gridView = (GridView) finder.castView((View) finder.findRequiredView(source, R.id.content_listview, "field 'mGridView'"), R.id.content_listview, "field 'mGridView'");
    }

    /**
     * Clearing both fields lets the activity drop its view references once it no longer needs the
     * layout.
     */
    public void reset(T target) {
        target.titleBar = null;
        target.gridView = null;
    }
}
