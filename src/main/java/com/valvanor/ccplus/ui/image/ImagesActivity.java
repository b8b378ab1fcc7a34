/*
 * Full-screen pager over an array of image paths, opened through launch with a start index and
 * titled position/count. onCreate reads the paths and index from the intent, or from the saved
 * state after recreation, and gives the pager an adapter that makes one ImageFragment per
 * position. onPageSelected keeps currentIndex and the title in step with the pager, and
 * onSaveInstanceState writes both back under the keys the intent uses. launch and finish both play
 * a fade transition.
 */
package com.valvanor.ccplus.ui.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.fenlario.common.ui.widget.HackyViewPager;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.fragment.ImageFragment;
import com.valvanor.ccplus.utils.UIUtil;

public class ImagesActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    HackyViewPager viewPager;
    LinearLayout toolbarWrapper;

    String[] imagePaths;
    MyViewPagerAdapter pagerAdapter;
    private int currentIndex;
    private Toolbar toolbar;

    private int getImageCount() {
        // A null array counts as zero pages.
        return imagePaths == null ? 0 : imagePaths.length;
    }

    /**
     * Removes the first "scale" from the path before it goes to the fragment, so "a/scale/b.jpg"
     * becomes "a//b.jpg"; null or empty paths pass through unchanged.
     */
    private String getImagePath(int position) {

        String url = null;
        if (imagePaths != null) {
            url = imagePaths[position];
            if (!TextUtils.isEmpty(url) && url.contains("scale"))
                url = url.replaceFirst("scale", "");
        }
        return url;
    }

    public static void launch(Context context, String[] imagePaths, int currentIndex) {
        Intent intent = new Intent(context, ImagesActivity.class);
        intent.putExtra("serializable_data", imagePaths);
        intent.putExtra("index", currentIndex);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is set after super.finish so the fade replaces the default closing
        // animation.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_vp);
        ButterKnife.inject(this);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_transparent));

        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setTintColor(getResources().getColor(R.color.toolbar_transparent));

        // The saved state reuses the intent's keys, so both sources are read under the same names.
        imagePaths = savedInstanceState == null ? (String[]) getIntent().getSerializableExtra("serializable_data") : (String[]) savedInstanceState.getSerializable("serializable_data");
        currentIndex = savedInstanceState == null ? getIntent().getIntExtra("index", 0) : savedInstanceState.getInt("index", 0);
        pagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(currentIndex);
        // Example: index 2 of 5 images gives the title "3/5"; with one image or none the title is
        // blank.
        if (getImageCount() > 1 && getSupportActionBar() != null)
            getSupportActionBar().setTitle(String.format("%d/%d", currentIndex + 1, getImageCount()));
        else if (getSupportActionBar() != null) getSupportActionBar().setTitle("");

        if (Build.VERSION.SDK_INT >= 19) {
            // From API 19 the status bar height is added to the wrapper's top padding, so the
            // toolbar sits below the status bar.
            toolbarWrapper.setPadding(toolbarWrapper.getPaddingLeft(), toolbarWrapper.getPaddingTop() + UIUtil.getStatusBarHeight(this), toolbarWrapper.getPaddingRight(), toolbarWrapper.getPaddingBottom());
        }
    }


    class MyViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * Holds each fragment by position after it is first created.
         */
        SparseArray<ImageFragment> fragments = new SparseArray<ImageFragment>();


        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            ImageFragment fragment = null;
            if (fragments.get(position) == null) {
                fragment = ImageFragment.newInstance(getImagePath(position));
                fragments.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return getImageCount();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Kept so that onSaveInstanceState restores the page the user was on.
        currentIndex = position;
        getSupportActionBar().setTitle(String.format("%d/%d", currentIndex + 1, getImageCount()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("index", currentIndex);
        outState.putSerializable("serializable_data", imagePaths);
    }
}
