/*
 * Shows a RecyclerView list of users (TopicUser), each with an avatar, a name and a
 * follow/unfollow button. When focusAll and focusOnLoad are both true, setItems and addItems mark
 * every incoming user as followed before storing them. Tapping the button sends setAttention with
 * the opposite of the user's current state. Only when the server confirms does it flip isFocus and
 * rebind that row. Tapping anywhere else on the row opens the user's profile.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.common.utils.TransformPicasso;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.TopicUser;
import com.valvanor.ccplus.ui.mine.PersonalInfoActivity;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import java.util.List;

public class FansListAdapter extends LazyRecyclerAdapter<TopicUser> {
    //是否全部关注
    boolean focusAll = true;
    /**
     * Forces isFocus to true on loaded users only when focusAll is also true; the one-argument
     * constructor leaves this false, so incoming flags are kept as they are.
     */
    boolean focusOnLoad = false;

    public FansListAdapter(Context context) {
        super(context);
    }

    public FansListAdapter(Context context, boolean focusAll, boolean focusOnLoad) {
        super(context);
        this.focusAll = focusAll;
        this.focusOnLoad = focusOnLoad;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_fans_list;
    }

    /**
     * A null list is ignored and keeps the current items, while an empty list clears them. The
     * whole list is redrawn afterwards.
     */
    @Override
    public void setItems(List<TopicUser> items) {
        if (null != items) {
            this.items.clear();
            if (focusAll && focusOnLoad) {
                for (TopicUser user : items) {
                    user.isFocus = true;
                }
            }
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }


    /**
     * Appends the new users and notifies only the inserted range, starting at the old size: with
     * 10 items and 5 new ones, positions 10–14 are reported. Null or empty input changes nothing.
     */
    @Override
    public void addItems(List<TopicUser> items) {
        if (null != items && items.size() > 0) {
            int count = this.items.size();
            if (focusAll && focusOnLoad) {
                for (TopicUser user : items) {
                    user.isFocus = true;
                }
            }

            if (this.items.addAll(items)) {
                notifyItemRangeInserted(count, items.size());
            }
        }
    }

    @Override
    public View bindView(ViewHolder holder, final int position) {
        ImageView iconView = holder.findView(R.id.icon);
        TextView nameView = holder.findView(R.id.name);
        TextView contentView = holder.findView(R.id.content);
        TextView timeView = holder.findView(R.id.time);
        final TopicUser user = (TopicUser) getItem(position);
        // The avatar address is the inherited tag prefix followed by photoUrl. It is cropped into
        // a circle by the rounded transform, and the default circle image is used while loading
        // and on error.
        Picasso.with(context).load(tag + user.photoUrl).
                error(R.drawable.default_circle).
                transform(TransformPicasso.roundedTransform(150.0F)).
                placeholder(R.drawable.default_circle).
                centerCrop().
                fit().
                into(iconView);
        nameView.setText(user.realname);
        // Background, label and text colour all follow isFocus: followed users get the follow
        // background, sub-title grey text and the unfollow label, and others get white text and
        // the add-follow label.
        timeView.setBackgroundResource(user.isFocus ? R.drawable.cc3_bg_follow_btn : R.drawable.cc3_ic_follow_fresh);
        timeView.setText(user.isFocus ? "取消关注" : "+ 关注");
        timeView.setTextColor(user.isFocus ? context.getResources().getColor(R.color.cc_sub_title) : 0xffffffff);
        timeView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                // The local flag changes only when the server answers with result true; a failure
                // or a false result leaves the row unchanged.
                DataApi.setAttention(user.id, "guanzhu", !user.isFocus, new Callback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult, Response response) {
                        if (null != baseResult && baseResult.result) {
                            user.isFocus = !user.isFocus;
                            // Rebinds just this row, at the position captured when it was bound.
                            FansListAdapter.this.notifyItemChanged(position);
                        }
                    }

                    @Override
                    public void onFailure(HttpError error) {

                    }
                });
            }
        });
        holder.rootView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                PersonalInfoActivity.startForUser(context, user.id);
            }
        });


        return holder.rootView;

    }
}
