/*
 * Pager adapter for a banner carousel whose pages are ImageViews loaded from each header's
 * titlePicture. The constructor copies the given entries into its own list, so later changes to
 * the caller's list do not alter the pages. Tapping a page opens its jumpUrl in a web page,
 * records a "banner" analytics event with id, title and url, and posts a banner log to the server.
 * Pages are added in instantiateItem and removed in destroyItem, and the page view itself is the
 * key object.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.HeaderEntity;
import com.valvanor.ccplus.utils.ToActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class AdPageAdapter extends PagerAdapter {


    private Context context;
    private ArrayList<HeaderEntity> headers = new ArrayList<>();

    public AdPageAdapter(Context ctx, List<HeaderEntity> headers){
        context = ctx;
        this.headers.clear();
        this.headers.addAll(headers);
    }

    /**
     * Adds the page to the container before returning it, as the PagerAdapter contract requires of
     * instantiateItem.
     */
    public View createPageView(ViewGroup container, int position){
        ImageView iv = new ImageView(context);

        final HeaderEntity header = headers.get(position);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToActivity.openWebPageNoNavi(context, "", header.jumpUrl);

                // U-Meng event log for the banner click
                Map<String, String> map = new HashMap<>();
                map.put("id", header.id);
                map.put("title", header.title);
                map.put("url", header.jumpUrl);
                MobclickAgent.onEvent(context, "banner", map);

                // The server log is fire-and-forget: failures are only printed and the success
                // body only logged, so navigation never waits on it.
                DataApi.addBannerLog(header.id, new Callback<String>() {
                    @Override
                    public void onFailure(HttpError error) {
                        error.printStackTrace();
                    }

                    @Override
                    public void onSuccess(String s, Response response) {
                        Timber.d(s);
                    }
                });
            }
        });

        Picasso.with(context).load(headers.get(position).titlePicture)
                .centerCrop().fit()
                .tag(context)
                .into(iv);

        // MATCH_PARENT in both directions makes each banner fill the pager.
        container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return iv;
    }

    @Override
    public int getCount() {
        return headers.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the very view it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPageView(container, position);
    }
}
