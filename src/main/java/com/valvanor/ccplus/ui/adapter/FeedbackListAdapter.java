/*
 * Lists the user's feedback entries with creation time, text and, when files are attached, a
 * thumbnail of the first file. Tapping a row opens FeedbackDetailActivity, passing the entry id
 * under the "serializable_data" extra.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.Global;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.FeedbackListRes;
import com.valvanor.ccplus.ui.feedback.FeedbackDetailActivity;
import com.valvanor.ccplus.widget.DebouncingClickListener;

public class FeedbackListAdapter extends LazyBaseAdapter<FeedbackListRes.MyFeedback> {
    public FeedbackListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_feedback_list;
    }

    @Override
    public View bindView(ViewHolder holder, int position) {
        final FeedbackListRes.MyFeedback feedback = getItem(position);
        ImageView iconView=holder.findView(R.id.icon);
        TextView timeView=holder.findView(R.id.cc_feedback_time);
        TextView contentView=holder.findView(R.id.content);

        timeView.setText(feedback.createTime);
        contentView.setText(feedback.content);
        // filePath holds comma-separated paths, and only the first is shown: for "a.jpg,b.jpg" the
        // thumbnail loads the file-server base followed by "a.jpg".
        if(!TextUtils.isEmpty(feedback.filePath)){
            String[] imgPaths=feedback.filePath.split(",");
            iconView.setVisibility(View.VISIBLE);
           String url= TextUtils.isEmpty(Global.getBaseFileServer()+imgPaths[0])?null:Global.getBaseFileServer()+imgPaths[0];

            Picasso.with(context).load(url).placeholder(R.drawable.cc_bg_default_topic_grid).error(R.drawable.cc_bg_default_topic_grid).centerInside().fit().into(iconView);

        }

        else {
            // Hiding the icon for entries without files also stops a recycled row from showing an
            // earlier entry's thumbnail.
            iconView.setVisibility(View.GONE);
        }
        // The listener captures this row's feedback entry, so each bind replaces it with one for
        // the current item.
        holder.itemView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                Intent intent=new Intent(context, FeedbackDetailActivity.class);
                intent.putExtra("serializable_data",feedback.id);
                context.startActivity(intent);
            }
        });

        return holder.itemView;
    }
}
