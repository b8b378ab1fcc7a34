/*
 * Full-screen photo pager started with the intent extras "position", "thumbnails" and "originals".
 * Pages come from PhotoBrowseAdapter, the circle indicator follows the pager, and finishing fades
 * the screen out.
 */
package com.fenlario.common.ui.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenlario.activity.BaseActivity;
import com.fenlario.common.ui.widget.HackyViewPager;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.CircleFlowIndicator;

public class PhotoBrowseActivity extends BaseActivity {
    private PhotoBrowseAdapter adapter;
    private ViewPager viewPager;
    private CircleFlowIndicator indicator;

    @Override
    public void finish() {
        super.finish();
        // The fade animation is applied on every finish, including the one a photo tap triggers in
        // PhotoBrowseFragment.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.status_image_pager);
        Intent intent = getIntent();
        final int position = intent.getIntExtra("position", 0);
        String[] thumbnails = intent.getStringArrayExtra("thumbnails");
        String[] urls = intent.getStringArrayExtra("originals");

        // The page count comes from the originals array. Thumbnails are matched by the same index.
        adapter = new PhotoBrowseAdapter(getSupportFragmentManager(), thumbnails, urls);

        viewPager = (HackyViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(adapter);

        indicator = (CircleFlowIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);

        // Set after the indicator is attached, so the indicator starts on the requested page. The
        // position defaults to 0.
        viewPager.setCurrentItem(position);

        // The indicator is hidden for zero or one thumbnail. With no thumbnails array at all, it
        // stays visible.
        if (thumbnails != null && thumbnails.length <= 1) {
            indicator.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
