/*
 * Binds the two views in OverHeightImageTarget's inflated layout to its fields by id, and fails if
 * either view is missing; reset clears both references.
 */
package com.valvanor.ccplus.ui.image;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class OverHeightImageTarget$$ViewInjector<T extends OverHeightImageTarget> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.photoview, "field 'photoView'");
        target.photoView = finder.castView(view, R.id.photoview, "field 'photoView'");
        view = finder.findRequiredView(source, R.id.full_size_view, "field 'mFullSizeView'");
        target.fullSizeView = finder.castView(view, R.id.full_size_view, "field 'mFullSizeView'");
    }

    /**
     * After this runs, both fields stay null until inject is called again.
     */
    @Override public void reset(T target) {
        target.photoView = null;
        target.fullSizeView = null;
    }
}
