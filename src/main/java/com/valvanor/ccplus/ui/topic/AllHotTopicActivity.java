/*
 * Shows the hot-topic list by inflating the layout and putting an AllHotTopicFragment from
 * newInstanceForJoin(false) into the content_listview container, committed with state loss
 * allowed.
 */
package com.valvanor.ccplus.ui.topic;

import android.os.Bundle;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.fragment.AllHotTopicFragment;

/**
 * 热门话题
 * 热门话题页面
 */
public class AllHotTopicActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_all_hot_topic);
    getSupportFragmentManager().beginTransaction().replace(R.id.content_listview, AllHotTopicFragment.newInstanceForJoin(false)).commitAllowingStateLoss();
  }
}
