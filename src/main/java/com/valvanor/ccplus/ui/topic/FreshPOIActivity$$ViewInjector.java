/*
 * Copies four views out of the activity's layout into the matching FreshPOIActivity fields, and
 * can clear them again. inject asks the Finder for each view by resource id, requiring the view to
 * be present, then casts it to the field's declared type. The quoted field name is passed along so
 * the Finder's messages can name the field.
 */
package com.valvanor.ccplus.ui.topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.BanEmojiEditText;
import com.valvanor.ccplus.widget.TitleBar;

public class FreshPOIActivity$$ViewInjector<T extends FreshPOIActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBar'");
    target.mTitleBar = (TitleBar) finder.castView(view, R.id.titlebar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.fresh_poi_search_keyword, "field 'keyWorldsView'");
    target.keyWorldsView = (BanEmojiEditText) finder.castView(view, R.id.fresh_poi_search_keyword, "field 'keyWorldsView'");
    view = finder.findRequiredView(source, R.id.fresh_poi_search_clear, "field 'mClearTxt'");
    target.mClearTxt = (ImageView) finder.castView(view, R.id.fresh_poi_search_clear, "field 'mClearTxt'");
    view = finder.findRequiredView(source, R.id.content_listview, "field 'mListView'");
    target.mListView = (ListView) finder.castView(view, R.id.content_listview, "field 'mListView'");
  }

  /**
   * Nulls the same four fields that inject set, so the target keeps no references to those views.
   */
  @Override public void reset(T target) {
    target.mTitleBar = null;
    target.keyWorldsView = null;
    target.mClearTxt = null;
    target.mListView = null;
  }
}
