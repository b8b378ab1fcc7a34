/*
 * Lets the user tag each picked image, one image per page of a square pager, and then go on to the
 * publish screen. launch passes the starting page index. onCreate sizes the pager, styles the
 * title bar and builds an AdPageAdapter from the application's image cache. The title shows the
 * current page out of the total. Adding tags is turned off while the pager scrolls and turned back
 * on when it settles.
 */
package com.valvanor.ccplus.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.fenlario.TApplication;
import com.fenlario.common.entity.ImageInfo;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.ImageSelectEvent;
import com.valvanor.ccplus.model.PublishTopicModel;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.utils.StatusBarUtil;
import com.valvanor.ccplus.utils.UIUtil;
import com.valvanor.ccplus.widget.CustomViewpager;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.TitleBar;
import com.valvanor.ccplus.widget.imagetag.ImageTagLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 给图片打标签activity
 */
public class ImageSetTagActivity extends BaseActivity {

    TitleBar titleBar;
    CustomViewpager pager;

    /**
     * pos is the zero-based page to open on, and onCreate reads it back with a default of 0.
     */
    public static void launch(Context context,int pos) {
        Intent i = new Intent(context, ImageSetTagActivity.class);
        i.putExtra("pos",pos);
        context.startActivity(i);
    }

    @Override
    protected boolean getTransparentFlag() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.initStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_image_tag);
        // Injection has to follow setContentView because it looks the views up in the inflated
        // layout, and every use of pager and titleBar below depends on it.
        ButterKnife.inject(this);

        int pos = getIntent().getIntExtra("pos",0);
        int width = UIUtil.getScreenWidth(this);
        // Makes the pager a square at full screen width: a 1080 px wide screen gives a 1080 x 1080
        // pager. The cast assumes the pager sits in a LinearLayout.
        LinearLayout.LayoutParams pageParam = (LinearLayout.LayoutParams)pager.getLayoutParams();
        pageParam.width = width;
        pageParam.height = width;
        pager.setLayoutParams(pageParam);
        titleBar.showBottomLine(true);
        titleBar.setBackgroundColor(getResources().getColor(R.color.titlebar_bg_white));
        titleBar.getTitleTv().setTextColor(getResources().getColor(R.color.cc_title));
        titleBar.getLeftTv().setTextColor(getResources().getColor(R.color.cc_sub_title));
        titleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_home_side_yellow));
        titleBar.getRightTv().setText(R.string.continue_2);
        titleBar.setIconReturn(R.drawable.cc3_ic_black_tb_back);
        titleBar.setBackOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                finish();
            }
        });
        // The ImageSelectEvent is posted before this screen finishes and the publish screen opens
        // in normal mode with no extra data.
        titleBar.setRightBtnOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                EventBus.getDefault().post(new ImageSelectEvent(true));
                finish();
                FreshReleaseActivity.start(ImageSetTagActivity.this, PublishTopicModel.Type.normal,null);
            }
        });

        final AdPageAdapter adapter = new AdPageAdapter(this);
        pager.setAdapter(adapter);
        // Page 0 is already the default, so only a positive index needs setCurrentItem.
        if(pos>0) {
            pager.setCurrentItem(pos);
        }
        // pos+1 is added before the string is joined because evaluation runs left to right: pos 2
        // with 5 images gives "3/5".
        titleBar.setTitle(pos+1+"/"+adapter.getCount());
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                titleBar.setTitle((position+1)+"/"+adapter.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only pages the pager has created are its children, so just those are visited.
                // Each page's tag layout accepts new tags only in the idle state, and dragging or
                // settling turns adding off.
                if(pager.getChildCount()>0){
                    for (int i = 0; i < pager.getChildCount(); i++) {
                        View v = pager.getChildAt(i);
                        ImageTagLayout layout = (ImageTagLayout) v.findViewById(R.id.content);
                        if(layout!=null){
                            if(state==ViewPager.SCROLL_STATE_IDLE){
                                layout.enableAdd(true);
                            }else{
                                layout.enableAdd(false);
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Pages come from a snapshot of TApplication.imageInfoCache, taken when the adapter is built;
     * later changes to that map are not seen.
     */
    public class AdPageAdapter extends PagerAdapter {

        private ArrayList<ImageInfo> images = new ArrayList<>();
        private Context context;

        public AdPageAdapter(Context context) {
            this.context = context;
            // Only the first image with an empty _data is dropped. The break ends the for-each
            // right after the removal, so the loop never continues over a list it has just
            // changed, which would throw ConcurrentModificationException.
            images.clear();
            images.addAll(TApplication.imageInfoCache.values());
            for (ImageInfo item : images) {
                if(TextUtils.isEmpty(item._data)){
                    images.remove(item);
                    break;
                }
            }

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page is matched by its own root view because instantiateItem returns the view it
            // added.
            return view == object;
        }

        /**
         * Adds the inflated page to the container itself, as PagerAdapter requires of
         * instantiateItem. destroyItem later removes this same view.
         */
        public View createPageView(ViewGroup parent,int position){
            ImageInfo i = images.get(position);
            View v = LayoutInflater.from(context).inflate(R.layout.item_taglayout,parent,false);
            ImageTagLayout layout = (ImageTagLayout) v.findViewById(R.id.content);
            layout.setMode(ImageTagLayout.Mode.edit);
            layout.setViewpager(pager);
            layout.setImageInfo(i);
            parent.addView(v,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            return createPageView(container,position);
        }
    }

}
