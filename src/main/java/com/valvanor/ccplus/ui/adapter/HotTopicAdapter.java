/*
 * Binds hot-topic rows, showing the first image of each topic as a thumbnail along with its praise
 * and comment counts. Rows come from the base adapter's list, which is filled through addItems or
 * setItems3.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.TopicImage;
import com.valvanor.ccplus.model.TopicList;

/**
 * 热门话题列表适配器
 */
public class HotTopicAdapter extends LazyBaseAdapter<TopicList.Topic> {

    public HotTopicAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_hot_topics_list;
    }

    @Override
    public View bindView(ViewHolder holder, int position) {

        TopicList.Topic item = getItem(position);
        ImageView image = holder.findView(R.id.icon);
        TextView title = holder.findView(R.id.title_main_tv);
        TextView topicTitle = holder.findView(R.id.content);
        TextView topicTag = holder.findView(R.id.cc_hot_topics_tag);
        TextView viewsCount = holder.findView(R.id.cc_hot_topics_views);
        TextView messagesCount = holder.findView(R.id.cc_hot_topics_comments);

        // With no images the default picture is shown, so a recycled row does not keep the previous
        // topic's picture.
        if (item.imageList != null && item.imageList.size() > 0) {
            // Only the first image is used. An empty path is turned into null so that Picasso
            // falls back to the default topic picture.
            TopicImage topicImage = item.imageList.get(0);
            String iconUrl = topicImage.path;
            Picasso.with(context).load(!TextUtils.isEmpty(iconUrl) ? iconUrl : null)
                    .placeholder(R.drawable.cc_bg_default_topic_grid)
                    .error(R.drawable.cc_bg_default_topic_grid)
                    .centerCrop()
                    .fit()
                    .into(image);
        } else {
            // Cancelling first stops a load still pending for the row's previous topic from
            // finishing later and replacing the default picture.
            Picasso.with(context).cancelRequest(image);
            image.setImageResource(R.drawable.cc_bg_default_topic_grid);
        }
        // Appending "" turns the counts into text. setText with an int argument would read it as a
        // string resource id.
        viewsCount.setText(item.praisedCount + "");
        messagesCount.setText(item.commentCount + "");
        return holder.itemView;
    }
}
