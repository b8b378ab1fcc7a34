/*
 * Binds topic entries into list rows that show a cover image, the name wrapped in hash marks, the
 * guide text and a share count. The read-count view is hidden on every row.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.Global;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.TopicSubjectResp;

import java.text.DecimalFormat;

public class SubjectListAdapter extends LazyBaseAdapter<TopicSubjectResp.Entity> {
    public SubjectListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_topic_list_select_layout;
    }

    @Override
    public View bindView(ViewHolder holder, int position) {
        final TopicSubjectResp.Entity item = getItem(position);
        ImageView icon = (ImageView) holder.findView(R.id.icon);
        TextView name = (TextView) holder.findView(R.id.name);
        TextView content = (TextView) holder.findView(R.id.content);
        TextView cc3_topic_share = (TextView) holder.findView(R.id.cc3_topic_share);
        TextView cc3_topic_read = (TextView) holder.findView(R.id.cc3_topic_read);
        cc3_topic_read.setVisibility(View.GONE);
        // The image path is appended to Global.getBaseFileServer(), and the same default topic
        // drawable serves as placeholder and as the error image.
        Picasso.with(context).load(Global.getBaseFileServer() + (null != item.imageInfo ? item.imageInfo.imgPath : null)).centerCrop().fit().placeholder(R.drawable.cc_bg_default_topic_grid).error(R.drawable.cc_bg_default_topic_grid).into(icon);
        // The name gets a # on each side, so a name Spring is shown as #Spring#.
        name.setText("#" + item.name + "#");
        content.setText(item.guide);
        // Counts of 10000 and up are shown in units of ten thousand with two decimals plus a fixed
        // suffix. For example, 12345 gives 1.2345, which is formatted as 1.23. Smaller counts show
        // the raw number followed by the posts string.
        if (item.count >= 10000) {
            cc3_topic_share.setText(new DecimalFormat("#.00").format(item.count / 10000f) + "万分享");
        } else {
            cc3_topic_share.setText(item.count + " " + context.getResources().getString(R.string.posts));
        }

        return holder.itemView;
    }
}
