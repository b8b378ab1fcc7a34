/*
 * Feeds a RecyclerView with cards that show a scaled image, sponsor name and avatar, a praise
 * count and icon, and linked content text. Callers replace, append, remove, clear or update
 * entities from events. Image scale ratios are cached by position in scaleCache. Praise taps call
 * one of two DataApi endpoints, chosen by hawkEyeMode, and on success change the entity and redraw
 * its card. Card clicks open a detail screen chosen by the same flag and then pass the entity to
 * the optional listener.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotix.recyclermod.RecyclerViewUtils;
import com.fenlario.common.utils.TransformPicasso;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.PraiseResult;
import com.valvanor.ccplus.model.TopicEvent;
import com.valvanor.ccplus.model.WaterFallResp;
import com.valvanor.ccplus.ui.hawkeye.HawkEyeDetailActivity;
import com.valvanor.ccplus.ui.topic.FreshDetailActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.HrefTextView;
import com.valvanor.ccplus.widget.ScaleImageView;
import com.valvanor.ccplus.widget.animator.LikeAnimator;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class WaterFallAdapter extends RecyclerView.Adapter {
    private List<WaterFallResp.Entity> entities = new ArrayList<>();

    /**
     * These two fields belong to each instance, so every adapter keeps its own listener and
     * RecyclerView for click handling.
     */
    private OnItemActionListener listener;
    /**
     * Prefix joined to the relative image and avatar paths in bindItem, so setBaseUrl has to be
     * called before items are bound.
     */
    private String baseUrl;
    /**
     * Holds image scale ratios keyed by adapter position. setItems, removeById and clear empty it,
     * since positions then refer to other entities.
     */
    SparseArray<Float> scaleCache = new SparseArray<>();
    /**
     * Used only to resolve a holder's current adapter position when its card is clicked or
     * long-pressed.
     */
    private RecyclerView recyclerView;
    /**
     * False by default. When true, praise requests go to the hawk-eye endpoint and clicks open
     * HawkEyeDetailActivity.
     */
    private boolean hawkEyeMode;
    private Context context;
    private LayoutInflater inflater;

    public WaterFallAdapter(OnItemActionListener listener, RecyclerView mRv, Context context) {
        this.listener = listener;
        this.recyclerView = mRv;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Requests the opposite of the current isPraised. The entity changes only when the server
     * reports result true. The count is stored as the absolute value of the returned count, so a
     * returned -3 is shown as 3. Position is the value captured when the card was bound.
     */
    private void togglePraise(final TextView praiseCountTv, final WaterFallResp.Entity entity, final ImageView icon, final int position) {
        if (!hawkEyeMode) {
            DataApi.praiseTopic(entity.id, !entity.isPraised, new Callback<PraiseResult>() {
                @Override
                public void onFailure(HttpError httpError) {
                    httpError.printStackTrace();
                    Timber.e(httpError.getMessage());
                    ToastUtil.showToastById(R.string.net_error_tip);
                }

                @Override
                public void onSuccess(PraiseResult praiseResult, Response response) {
                    //更新赞的状态
                    if (praiseResult.result) {
                        entity.isPraised = !entity.isPraised;
                        entity.praisedCount = Math.abs(praiseResult.praisedCount);
                        Timber.d(praiseResult.toJson());
                        updatePraiseView(praiseCountTv, icon, entity, true);
                        // Rebinds the card at the bound position so the holder shows the updated
                        // entity state.
                        notifyItemChanged(position);
                    } else {
                        ToastUtil.showToast("点赞失败");
                    }

                }
            });
        } else {
            // Same flow as the branch above, sent to the hawk-eye praise endpoint.
            DataApi.praiseHawkEye(entity.id, !entity.isPraised, new Callback<PraiseResult>() {
                @Override
                public void onFailure(HttpError httpError) {
                    httpError.printStackTrace();
                    Timber.e(httpError.getMessage());
                    ToastUtil.showToastById(R.string.net_error_tip);
                }

                @Override
                public void onSuccess(PraiseResult praiseResult, Response response) {
                    //更新赞的状态
                    if (praiseResult.result) {
                        entity.isPraised = !entity.isPraised;
                        entity.praisedCount = Math.abs(praiseResult.praisedCount);
                        Timber.d(praiseResult.toJson());
                        updatePraiseView(praiseCountTv, icon, entity, true);
                        notifyItemChanged(position);
                    } else {
                        ToastUtil.showToast("点赞失败");
                    }

                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return entities.size();
    }


    /**
     * Every view type inflates the same card layout.
     */
    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_waterfall, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    /**
     * Animates only when asked and the entity is now praised. Binds pass false, so scrolling never
     * replays the animation, and un-praising shows no animation. The animation runs for 500 ms
     * with no delay.
     */
    void updatePraiseView(TextView praiseCountTv, ImageView icon, WaterFallResp.Entity entity, boolean animtor) {
        praiseCountTv.setText("" + entity.praisedCount);
        icon.setImageResource(entity.isPraised ? R.drawable.cc3_waterfall_item_like : R.drawable.cc3_waterfall_item_unlike);
        if (animtor && entity.isPraised) {
            new LikeAnimator().animate(icon, 500L, 0L, new AccelerateDecelerateInterpolator(), null);
        }
    }

    /**
     * Matches on id and skips entities with an empty id. Every matching entity takes the event's
     * praise state and counts and is rebound at the index indexOf finds for it.
     */
    public void updateFromEvent(TopicEvent event) {
        for (final WaterFallResp.Entity entity : entities) {
            if (!TextUtils.isEmpty(entity.id) && entity.id.equals(event.id)) {
                entity.isPraised = event.isPraised;
                entity.commentCount = event.commentCount;
                entity.praisedCount = event.praisedCount;
                entity.isPraised = event.isPraised;
                notifyItemChanged(entities.indexOf(entity));
            }
        }
    }

    public void bindItem(final ViewHolder holder, final int position) {
        // Returns early when there are no entities, so a stale bind does not call get on an empty
        // list.
        if (entities.size() == 0) {
            return;
        }

        final WaterFallResp.Entity entity = entities.get(position);
        if (entity.imageInfo != null) {
            // The ratio is computed once per position from the image's parsed width and height
            // through ScaleImageView.calculateScale. Later binds at that position reuse it until
            // the cache is cleared.
            Float scale = scaleCache.get(position);
            if (scale == null) {
                entity.imageInfo.paserSize();
                scale = holder.image.calculateScale(entity.imageInfo.width, entity.imageInfo.height);
                scaleCache.put(position, scale);
            }

            holder.image.setScale(scale);
        }

        // With no imageInfo, a null path is passed, and Picasso then shows the placeholder without
        // making a request.
        Picasso.with(context)
                .load(entity.imageInfo != null ? baseUrl + entity.imageInfo.imgShortPath : null)
                .centerInside()
                .error(R.drawable.cc_bg_default_image)
                .placeholder(R.drawable.cc_bg_default_image)
                .fit()
                .into(holder.image);

        if (entity.sponsor != null) {
            if (!TextUtils.isEmpty(entity.sponsor.nickName)) {
                // Names longer than 7 characters are cut to 7 and followed by an ellipsis, so
                // "Valentinus" is shown as "Valenti...".
                String nickName = entity.sponsor.nickName.length() > 7 ? entity.sponsor.nickName.substring(0, 7) + "..." : entity.sponsor.nickName;
                holder.name.setText(nickName);
            } else {
                holder.name.setText("");
            }
            Picasso.with(context)
                    .load(baseUrl + entity.sponsor.photoUrl)
                    .error(R.drawable.default_circle)
                    .transform(TransformPicasso.roundedTransform(150.0F))
                    .placeholder(R.drawable.default_circle)
                    .centerCrop()
                    .fit()
                    .into(holder.avatar);
        }

        updatePraiseView(holder.praiseCount, holder.praiseIcon, entity, false);

        // A new debounced listener is made on each bind, and it captures this holder, entity and
        // position for togglePraise.
        DebouncingClickListener clickListener = new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                togglePraise(holder.praiseCount, entity, holder.praiseIcon, position);
            }
        };

        holder.praiseCount.setText("" + entity.praisedCount);
        holder.praiseCount.setOnClickListener(clickListener);
        holder.praiseIcon.setOnClickListener(clickListener);

        holder.content.setHrefText(entity.getContent(), null);
    }

    /**
     * Removes the first entity with a matching id. The scale cache is cleared because every later
     * position shifts down by one. The break ends the loop right after the removal, so the list is
     * not iterated again after it changed.
     */
    public void removeById(String id) {
        for (WaterFallResp.Entity item : entities) {
            if (!TextUtils.isEmpty(item.id) && item.id.equals(id)) {
                int index = entities.indexOf(item);
                entities.remove(item);
                scaleCache.clear();
                notifyItemRemoved(index);
                break;
            }
        }
    }

    /**
     * New items go after the current end, so with 10 existing and 5 appended the insert is
     * reported at 10 with a count of 5. Cached scales stay valid because existing positions do not
     * move. An empty input makes addAll return false, so nothing is reported.
     */
    public void appendItems(List<WaterFallResp.Entity> inputList) {
        if (inputList != null) {
            int lastIndex = entities.size();
            if (entities.addAll(inputList)) {
                int count = inputList.size();
                notifyItemRangeInserted(lastIndex, count);
            }

        }
    }

    public void setHawkEyeMode(boolean hawkEyeMode) {
        this.hawkEyeMode = hawkEyeMode;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView avatar;
        HrefTextView content;
        ScaleImageView image;
        TextView name;
        View rootView;
        ImageView praiseIcon;
        TextView praiseCount;


        public ViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.image = (ScaleImageView) itemView.findViewById(R.id.image_in_waterfall);
            this.content = (HrefTextView) itemView.findViewById(R.id.content);
            this.avatar = (ImageView) itemView.findViewById(R.id.icon);
            this.name = (TextView) itemView.findViewById(R.id.name);
            this.praiseIcon = (ImageView) itemView.findViewById(R.id.praise_in_waterfall_iv);
            this.praiseCount = (TextView) itemView.findViewById(R.id.praise_in_waterfall_tv);
            rootView.setOnClickListener(this);
            rootView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is resolved at click time rather than captured at bind time. The
            // context is cast to AppCompatActivity, so the adapter must be built with an activity
            // of that type. The card's image is handed to the detail screen along with the entity
            // id.
            WaterFallResp.Entity entity = entities.get(RecyclerViewUtils.getAdapterPosition(recyclerView, this));
            if (!hawkEyeMode) {
                FreshDetailActivity.start((AppCompatActivity) context, v.findViewById(R.id.image_in_waterfall), entity.id);
            } else {
                HawkEyeDetailActivity.launch((AppCompatActivity) context, v.findViewById(R.id.image_in_waterfall), entity.id);
            }
            Timber.d("onClick: " + entity.id + " count:" + getItemCount());
            if (listener != null) {
                listener.onItemClick(v, entity);
            }

        }

        @Override
        public boolean onLongClick(View v) {
            WaterFallResp.Entity entity = entities.get(RecyclerViewUtils.getAdapterPosition(recyclerView, this));
            // The long press counts as consumed only when a listener exists and returns true.
            return listener != null && listener.onItemLongClick(v, entity);
        }
    }

    public void clear() {
        entities.clear();
        scaleCache.clear();
        notifyDataSetChanged();
    }

    public void setBaseUrl(String mBaseUrl) {
        this.baseUrl = mBaseUrl;
    }

    /**
     * A null list leaves the current entities and cache untouched.
     */
    public void setItems(List<WaterFallResp.Entity> inputList) {
        if (inputList != null) {
            entities.clear();
            scaleCache.clear();
            if (entities.addAll(inputList)) {
                notifyDataSetChanged();
            }

        }
    }

    public static interface OnItemActionListener {
        void onItemClick(View v, WaterFallResp.Entity entity);

        boolean onItemLongClick(View v, WaterFallResp.Entity entity);
    }

    /**
     * Gives each item half the spacing on the left and on the right, so two neighbouring items add
     * up to the full spacing between them. Each item gets the full spacing below, and only
     * positions 0 and 1, treated as the top row, get it above. With spacing 16 that is 8 on each
     * side, 16 below, and 16 above the first two items.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacesItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
            outRect.bottom = spacing;

            // getChildAdapterPosition returns NO_POSITION (-1) for a view not tied to the adapter,
            // and such a view gets no top offset.
            int pos = parent.getChildAdapterPosition(view);
            //最顶部的两个
            if (pos == 0 || pos == 1) {
                outRect.top = spacing;
            }

        }
    }
}
