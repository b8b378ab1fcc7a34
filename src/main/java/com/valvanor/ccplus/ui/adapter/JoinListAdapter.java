/*
 * Lists the users who joined, each row showing a round avatar, a nickname and a join time. Tapping
 * a row opens that user's profile. Avatar urls are built from a base url that callers set through
 * setBaseUrl.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.common.utils.TransformPicasso;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.TopicUser;
import com.valvanor.ccplus.ui.mine.PersonalInfoActivity;

/**
 * 参加用户列表适配器
 */
public class JoinListAdapter extends LazyBaseAdapter<TopicUser> {

    /**
     * Prefix placed in front of each user's photoUrl.
     */
    private String baseUrl;

    public JoinListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_ac_detail_join_list;
    }

    @Override
    public View bindView(ViewHolder holder, int position) {
        final TopicUser item = getItem(position);
        final ImageView icon = holder.findView(R.id.icon);
        final TextView name = holder.findView(R.id.name);
        final TextView time = holder.findView(R.id.time);
        final String url = TextUtils.isEmpty(baseUrl + item.photoUrl) ? null : baseUrl + item.photoUrl;
        Picasso.with(context).load(url).transform(TransformPicasso.roundedTransform(150.0F))
                .centerCrop()
                .fit()
                .placeholder(R.drawable.cc_ic_default_circle)
                .error(R.drawable.cc_ic_default_circle)
                .into(icon);

        // A user without a nickname shows the fixed fallback text instead of an empty label.
        name.setText(TextUtils.isEmpty(item.nickName) ? "暂无" : item.nickName);
        time.setText(item.createTime);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile by the id of the user captured at bind time.
                PersonalInfoActivity.startForUser(context, item.id);
            }
        });
        return holder.itemView;
    }

    /**
     * Only rows bound after this call use the new prefix. Rows already on screen keep their old
     * avatar until they are bound again.
     */
    public void setBaseUrl(String url) {
        baseUrl = url;
    }
}
