/*
 * Shows a grid of topic subjects: either the full list for one label type, or the user's
 * subscribed topics, chosen by a boolean extra that startForResult passes in. onCreate reads that
 * flag, attaches MyAdapter to the grid and asks DataApi for one list or the other. Both requests
 * report to the shared responseCallback, which fills the adapter. The same flag later decides
 * which image path field bindView uses for each cell. Tapping a cell opens
 * TopicSubjectDetailActivity, and finishing hands RESULT_OK back to the caller.
 */
package com.valvanor.ccplus.ui.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenlario.Global;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.TopicSubjectResp;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;
import com.valvanor.ccplus.ui.fragment.WaterFallFragment;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.ScaleImageView;
import com.valvanor.ccplus.widget.TitleBar;

public class AllSubjectActivity extends BaseActivity {

    TitleBar titleBar;

    GridView gridView;

    MyAdapter adapter;

    /**
     * Set once in onCreate from the intent extra and read again in bindView, so the request made
     * and the image field used always match.
     */
    boolean showMySubscribed;

    /**
     * onSuccess ignores a null body or a false result and leaves the adapter unchanged. onFailure
     * does nothing, so a failed first load leaves the grid empty and shows no message.
     */
    Callback<TopicSubjectResp> responseCallback = new Callback<TopicSubjectResp>() {
        @Override
        public void onSuccess(TopicSubjectResp errorResp, Response response) {
            if (errorResp != null && errorResp.result) {
                adapter.setItems3(errorResp.list);
            }
        }

        @Override
        public void onFailure(HttpError error) {

        }
    };

    /**
     * The extra key must match the one onCreate reads; if the extra is absent, onCreate falls back
     * to false, which means the full list.
     */
    public static void startForResult(Activity context, boolean showMySubscribed, int requestCode) {
        Intent i = new Intent(context, AllSubjectActivity.class);
        i.putExtra("serializable_key", showMySubscribed);
        context.startActivityForResult(i, requestCode);
    }

    @Override
    public void finish() {
        // Setting the result before super.finish means the caller's onActivityResult gets
        // RESULT_OK whenever finish runs, whichever way the screen was closed.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_subject);
        // Must come after setContentView, because the views are looked up in the inflated layout;
        // from here on titleBar and gridView are set.
        ButterKnife.inject(this);

        showMySubscribed = getIntent().getBooleanExtra("serializable_key", false);

        adapter = new MyAdapter(this);
        gridView.setAdapter(adapter);

        // In full-list mode the title stays as the layout defines it; only subscribed mode
        // replaces it.
        if (!showMySubscribed) {
            DataApi.fetchLabelListByType("item_type_zhuanti", responseCallback);
        } else {
            titleBar.setTitle("我订阅的专题");
            DataApi.fetchSubscribedTopics(responseCallback);
        }
    }

    class MyAdapter extends LazyBaseAdapter<TopicSubjectResp.Entity> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_all_subject_list_layout;
        }

        @Override
        public View bindView(ViewHolder holder, int position) {
            final TopicSubjectResp.Entity entity = getItem(position);

            ScaleImageView imageView = (ScaleImageView) holder.findView(R.id.icon);
            TextView textView = (TextView) holder.findView(R.id.name);

            String url = "";
            // Subscribed entries carry imgPath directly, while others nest it under imageInfo. If
            // imageInfo is null, string concatenation appends the literal text null to the server
            // prefix.
            if (showMySubscribed) {
                url = Global.getBaseFileServer() + entity.imgPath;
            } else {
                url = Global.getBaseFileServer() + (entity.imageInfo != null ? entity.imageInfo.imgPath : null);
            }
            // fit waits until the view is measured and centerCrop fills it. The same drawable is
            // shown while the image loads and if loading fails.
            Picasso.with(context).
                    load(url).
                    centerCrop().
                    fit().
                    placeholder(R.drawable.cc_bg_default_topic_grid).
                    error(R.drawable.cc_bg_default_topic_grid).
                    into(imageView);

            textView.setText(entity.name);

            // A fresh listener is set on every bind because item views are recycled for other
            // positions. The captured final entity makes a click open the entity last bound to
            // this view.
            holder.itemView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    TopicSubjectDetailActivity.start(AllSubjectActivity.this, entity.id, WaterFallFragment.TopicType.zhuanti, entity.isHarkEye());
                }
            });
            return holder.itemView;
        }
    }

}
