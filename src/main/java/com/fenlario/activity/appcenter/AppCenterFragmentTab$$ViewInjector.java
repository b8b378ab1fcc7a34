/*
 * Binds the three views that AppCenterFragmentTab uses to their layout ids and clears them again;
 * inject must run after the content view is set, because every lookup is required.
 */
package com.fenlario.activity.appcenter;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.CustomViewpager;
import com.valvanor.ccplus.widget.PagerSlidingTabStrip;

public class AppCenterFragmentTab$$ViewInjector<T extends AppCenterFragmentTab> implements ButterKnife.Injector<T> {
    /**
     * Drops the view references so the target no longer holds the old views.
     */
    @Override
    public void reset(T target) {
        target.tabStrip = null;
        target.viewPager = null;
        target.emptyView = null;
    }

    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // A required lookup fails at inject time instead of leaving a null field; the quoted text
        // only labels the field in that failure message.
        target.tabStrip = (PagerSlidingTabStrip) finder.castView((View) finder.findRequiredView(source, R.id.cc_app_pst_tabs, "field 'mPsts'"), R.id.cc_app_pst_tabs, "field 'mPsts'");
        target.viewPager = (CustomViewpager) finder.castView((View) finder.findRequiredView(source, R.id.cc_app_vp, "field 'mVp'"), R.id.cc_app_vp, "field 'mVp'");
        target.emptyView = (AdapterEmptyView) finder.castView((View) finder.findRequiredView(source, android.R.id.empty, "field 'mEmptyView'"), android.R.id.empty, "field 'mEmptyView'");
    }
}
