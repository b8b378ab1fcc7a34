/*
 * Looks up the tab strip and view pager by id into ActivityFragment's fields; reset clears both so
 * the fragment keeps no view references.
 */
package com.valvanor.ccplus.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

public class ActivityFragment$$ViewInjector<T extends com.valvanor.ccplus.ui.fragment.ActivityFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tabLayout, "field 'mTabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabLayout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.community_vp, "field 'mViewPager'");
    target.viewPager = finder.castView(view, R.id.community_vp, "field 'mViewPager'");
  }

  @Override public void reset(T target) {
    target.tabLayout = null;
    target.viewPager = null;
  }
}
