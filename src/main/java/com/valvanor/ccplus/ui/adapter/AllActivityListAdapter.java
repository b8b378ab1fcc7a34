/*
 * Binds activity entities to list rows showing a cover image, name, introduction, join count with
 * a "joined" label, and start time. The cover URL is the file server base plus the entity's full
 * image path.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.Global;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.ActivityList;

public class AllActivityListAdapter extends LazyBaseAdapter<ActivityList.ActivityEntity> {

    public AllActivityListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_topic_list_select_layout;
    }

    @Override
    public View bindView(ViewHolder viewHolder, int i) {

        ActivityList.ActivityEntity listBean = getItem(i);

        ImageView iconIv = (ImageView) viewHolder.findView(R.id.icon);
        TextView titleTv = (TextView) viewHolder.findView(R.id.name);
        TextView contentTv = (TextView) viewHolder.findView(R.id.content);
        TextView itemNum = (TextView) viewHolder.findView(R.id.cc3_topic_share);
        TextView itemTime = (TextView) viewHolder.findView(R.id.cc3_topic_read);

        // A missing imageInfo yields a null path segment, and the result is still joined to the
        // file server base.
        String iconUrl = Global.getBaseFileServer() + (listBean.imageInfo != null ? listBean.imageInfo.imgPath : null);

        Picasso.with(context).load(iconUrl)
                .centerCrop()
                .fit()
                .placeholder(R.drawable.cc_bg_default_topic_grid)
                .error(R.drawable.cc_bg_default_topic_grid)
                .into(iconIv);

        titleTv.setText(listBean.name);
        contentTv.setText(listBean.introduction);

        // Example: joinCount 12 produces "12 " followed by the joined string.
        itemNum.setText(listBean.joinCount + " " + context.getResources().getString(R.string.joined));

            // Visibility is set on every bind so a recycled row always shows the time.
            itemTime.setVisibility(View.VISIBLE);
            itemTime.setText(listBean.startTime);

        return viewHolder.itemView;
    }
}
