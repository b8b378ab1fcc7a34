/*
 * Binds the views with ids titlebar and content in ImageSetTagActivity's layout to its titleBar
 * and pager fields, and reset clears both fields. Each lookup is required, so a layout missing
 * either id fails injection instead of leaving a field null.
 */
package com.valvanor.ccplus.ui.topic;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.CustomViewpager;
import com.valvanor.ccplus.widget.TitleBar;

public class ImageSetTagActivity$$ViewInjector<T extends ImageSetTagActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBar'");
    target.titleBar = finder.castView(view, R.id.titlebar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.content, "field 'mPager'");
    target.pager = finder.castView(view, R.id.content, "field 'mPager'");
  }

  @Override public void reset(T target) {
    target.titleBar = null;
    target.pager = null;
  }
}
