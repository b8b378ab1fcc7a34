/*
 * Shows a topic screen made of a header, holding a horizontal strip of special topics and two
 * "more" links, above a vertical list of topics, all filled from one fetchAllTopics response.
 * initData and pull-to-refresh both call loadTopics, whose success path gives specialTopicList to
 * HorizontalAdapter and topicList to VerticalAdapter. The fragment registers on the default
 * EventBus when its view is created and reloads when a park-change event carries a different id.
 * Page start and end are reported to analytics on resume, on pause and on visibility changes.
 */
package com.valvanor.ccplus.ui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnotix.recyclermod.HeaderAndFooterRecyclerViewAdapter;
import com.jalnotix.recyclermod.RecyclerViewUtils;
import com.fenlario.Global;
import com.fenlario.common.utils.TransformPicasso;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ParkRefreshEvent;
import com.valvanor.ccplus.model.TopicSubjectResp;
import com.valvanor.ccplus.ui.adapter.LazyRecyclerAdapter;
import com.valvanor.ccplus.ui.mine.PersonalInfoActivity;
import com.valvanor.ccplus.ui.topic.TopicSubjectDetailActivity;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class TopicFragment extends BaseDelayFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * mRefreshLayout and mListView are injected by ButterKnife in onCreateView from
     * cc_swipe_layout and content_listview, so they are null before then.
     */
    MultiSwipeRefreshLayout mRefreshLayout;

    RecyclerView mListView;

    /**
     * Wrapped in initViews by a header/footer adapter, and that wrapper is what mListView actually
     * holds.
     */
    VerticalAdapter verticalAdapter;
    /**
     * Lives inside the header view, not the fragment layout. ViewHolder.onClick uses it to resolve
     * adapter positions.
     */
    RecyclerView horizontalList;

    HorizontalAdapter horizontalAdapter;

    TextView moreSubjectButton;
    TextView moreTopicButton;


    /**
     * Park id captured in onCreateView. Park-change events are compared against it so the same
     * park doesn't trigger a reload.
     */
    private String userId;

    public static TopicFragment newInstance() {
        return new TopicFragment();
    }


    /**
     * Both outcomes stop the refresh spinner. A failure marks the init status failed, while a null
     * body or a false result leaves the status and items unchanged. HorizontalAdapter.setItems
     * ignores a null list and keeps its old items.
     */
    private void loadTopics() {

        DataApi.fetchAllTopics(new Callback<TopicSubjectResp>() {


            @Override
            public void onFailure(HttpError error) {
                setInitStatus(InitStatus.failed);
                mRefreshLayout.setRefreshing(false);

            }

            @Override
            public void onSuccess(TopicSubjectResp topicSubjectResp, Response response) {
                mRefreshLayout.setRefreshing(false);
                if (topicSubjectResp != null && topicSubjectResp.result) {
                    setInitStatus(InitStatus.success);
                    horizontalAdapter.setItems(topicSubjectResp.specialTopicList);
                    verticalAdapter.setItems(topicSubjectResp.topicList);
                }
            }
        });


    }


    /**
     * Needs the injected views, so it must run after ButterKnife.inject. The header is inflated
     * without a parent and added as a header of the wrapped vertical adapter, so the horizontal
     * strip and the "more" buttons scroll with the list.
     */
    private void initViews() {
        mRefreshLayout.setColorSchemeResources(R.color.cc_home_side_yellow);
        mRefreshLayout.setOnRefreshListener(this);

        final View header = LayoutInflater.from(getActivity()).inflate(R.layout.header_topic_subject, null);

        horizontalList = (RecyclerView) header.findViewById(R.id.recycler_horizontal_list);

        moreSubjectButton = (TextView) header.findViewById(R.id.to_more_zhuanti);
        moreTopicButton = (TextView) header.findViewById(R.id.to_more_huati);

        moreSubjectButton.setOnClickListener(clickListener);
        moreTopicButton.setOnClickListener(clickListener);

        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getActivity());
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalList.setLayoutManager(horizontalLayoutManager);

        // The item_fresh_poi_marginLeft dimension sets the spacing, which SpacesItemDecoration
        // splits between neighbouring items.
        horizontalList.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.item_fresh_poi_marginLeft)));
        horizontalAdapter = new HorizontalAdapter(getActivity());
        horizontalList.setAdapter(horizontalAdapter);

        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(getActivity());
        verticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(verticalLayoutManager);

        verticalAdapter = new VerticalAdapter(getActivity());

        final HeaderAndFooterRecyclerViewAdapter headerAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(verticalAdapter);
        headerAndFooterRecyclerViewAdapter.addHeaderView(header);
        mListView.setAdapter(headerAndFooterRecyclerViewAdapter);

    }

    @Override
    public void onRefresh() {
        loadTopics();
    }

    @Override
    public void initData() {
        // Shows the loading status before the first fetch, whereas refreshes go straight to
        // loadTopics.
        setInitStatus(InitStatus.loading);
        loadTopics();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_topic_subject, container, false);
        ButterKnife.inject(this, view);

        // EventBus rejects a second registration of the same subscriber, and a recreated view
        // would otherwise register this instance again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        userId = PrefUtil.getCurrentPark().id;

        initViews();

        return view;
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }


    public void onEventMainThread(ParkRefreshEvent t) {
        // Only change events with data count. A different id, or "1" when the event's id is null,
        // replaces userId and reloads the topics.
        if (t != null && t.type == ParkRefreshEvent.Type.change) {
            if (t.data != null) {
                Timber.d(t.data.id);
                final String id;
                if (t.data.id != null) {
                    id = t.data.id;
                } else {
                    id = "1";
                }
                if (!userId.equals(id)) {
                    userId = id;
                    Timber.d("onEventMainThread: " + id);
                    loadTopics();
                }
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("话题");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("话题");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the fragment is resumed, visibility changes are not reported, and onResume and
        // onPause report page start and end themselves.
        if (isResumed()) {
            Timber.d("FreshFragment isVisibleToUser:" + isVisibleToUser);
            if (isVisibleToUser) {
                MobclickAgent.onPageStart("话题");
            } else {
                MobclickAgent.onPageEnd("话题");
            }
        }
    }

    /**
     * Gives every item half the spacing on each side, except the first item, which has no left
     * inset. Example: spacing 20 gives item 0 insets of 0 and 10 and later items 10 and 10, which
     * leaves a 20-pixel gap between neighbours. Integer division turns 21 into halves of 10.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacesItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            outRect.top = 0;
            outRect.bottom = 0;

            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = 0;
                outRect.right = spacing / 2;
            } else {
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
            }
        }
    }

    /**
     * An inner class, so its ViewHolder can reach horizontalList and the enclosing fragment's
     * getActivity. It keeps its own list, filled by setItems.
     */
    class HorizontalAdapter extends RecyclerView.Adapter {

        private List<TopicSubjectResp.Entity> items;
        private final Context context;
        private final LayoutInflater inflater;

        public HorizontalAdapter(Context context) {
            items = new ArrayList<>();
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        public ViewHolder createItemView(ViewGroup parent, int viewType) {
            final View itemView = inflater.inflate(R.layout.item_horizontal_topic_list,
                    parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ViewHolder) holder, position);
        }

        /**
         * The image URL is the file-server base plus the entity's imgPath. One default drawable
         * serves as both placeholder and error image, and the image is center-cropped to fit.
         */
        public void bindItem(ViewHolder holder, int position) {
            final TopicSubjectResp.Entity item = getItem(position);
            if (item != null) {
                holder.mTextView.setText(item.name);
                Picasso.with(context)
                        .load(Global.getBaseFileServer() + (item.imageInfo != null ? item.imageInfo.imgPath : null))
                        .centerCrop()
                        .fit()
                        .placeholder(R.drawable.cc_bg_default_topic_grid)
                        .error(R.drawable.cc_bg_default_topic_grid)
                        .into(holder.mImageView);
            }
        }


        /**
         * Ignores a null list. Otherwise it copies the elements into the adapter's own list, so
         * later changes to the caller's list don't appear until setItems runs again.
         */
        public void setItems(List<TopicSubjectResp.Entity> items) {
            if (items != null) {
                this.items.clear();
                this.items.addAll(items);
                // 刷新数据
                notifyDataSetChanged();
            }
        }

        public TopicSubjectResp.Entity getItem(int position) {
            // Returns null when the list is empty. Otherwise the position must be within range.
            return items.size() == 0 ? null : items.get(position);
        }


        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView mImageView;

            TextView mTextView;


            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.inject(this, itemView);
                itemView.setOnClickListener(this);
            }


            @Override
            public void onClick(View v) {
                // The position is resolved against horizontalList. The detail screen opens with
                // the zhuanti type and the entity's isHarkEye flag.
                final int position = RecyclerViewUtils.getAdapterPosition(horizontalList, this);

                final TopicSubjectResp.Entity entity = getItem(position);
                if (entity != null) {
                    TopicSubjectDetailActivity.start(getActivity(), entity.id,
                            WaterFallFragment.TopicType.zhuanti, entity.isHarkEye());
                }
            }
        }
    }

    /**
     * Shared by both header buttons and dispatched on the clicked view's id.
     */
    DebouncingClickListener clickListener = new DebouncingClickListener() {
        @Override
        public void doClick(View view) {
            switch (view.getId()) {
                case R.id.to_more_zhuanti:
                    ToActivity.openAllSubject(getActivity());
                    break;
                case R.id.to_more_huati:
                    ToActivity.openAllHotTopic(getActivity());
                    break;
            }

        }
    };

    /**
     * A static class, so it reaches context through its base adapter rather than through the
     * fragment. Rows use item_hot_topic_list.
     */
    public static class VerticalAdapter extends LazyRecyclerAdapter<TopicSubjectResp.Entity> {

        public VerticalAdapter(Context context) {
            super(context);
        }


        @Override
        public View bindView(final ViewHolder holder, int position) {

            // Returns null when there is no entity at the position, and otherwise the holder's
            // root view after binding. The sponsor's name and avatar are filled, and made to open
            // the sponsor's profile, only when a sponsor is present.
            final TopicSubjectResp.Entity entity = getItem(position);
            View view = null;
            if (entity != null) {
                ImageView iconView = (ImageView) holder.findView(R.id.icon);
                TextView nameView = (TextView) holder.findView(R.id.name);
                ImageView backgroundView = (ImageView) holder.findView(R.id.topic_image_backgroud);
                TextView countView = (TextView) holder.findView(R.id.count_in_topic);
                TextView contentView = (TextView) holder.findView(R.id.content);


                if (entity.sponsor != null) {
                    nameView.setText(entity.sponsor.nickName);

                    Picasso.with(context)
                            .load(Global.getBaseFileServer() + entity.sponsor.photoUrl)
                            .error(R.drawable.default_circle)
                            .transform(TransformPicasso.roundedTransform(150.0F))
                            .placeholder(R.drawable.default_circle)
                            .centerCrop()
                            .fit().into(iconView);

                    // One debounced listener is shared by the name and the avatar, so both open
                    // the same profile.
                    final DebouncingClickListener clickListener = new DebouncingClickListener() {
                        @Override
                        public void doClick(View v) {
                            PersonalInfoActivity.startForUser(context, entity.sponsor.id);
                        }
                    };
                    nameView.setOnClickListener(clickListener);
                    iconView.setOnClickListener(clickListener);


                }


                Picasso.with(context).load(Global.getBaseFileServer() + (entity.imageInfo != null ? entity.imageInfo.imgPath : null))
                        .centerCrop()
                        .fit()
                        .placeholder(R.drawable.cc_bg_default_image)
                        .error(R.drawable.cc_bg_default_image)
                        .into(backgroundView);
                // Concatenating with an empty string turns the count into text, because setText
                // with an int would be read as a resource id.
                countView.setText("" + entity.count);
                contentView.setText(entity.name);
                // The whole row opens the topic detail with the huati type and without the flag
                // that the horizontal strip passes.
                holder.rootView.setOnClickListener(new DebouncingClickListener() {
                    @Override
                    public void doClick(View v) {
                        TopicSubjectDetailActivity.start(context, entity.id, WaterFallFragment.TopicType.huati);
                    }
                });


                view = holder.rootView;
            }
            return view;
        }


        @Override
        public int getLayoutId() {
            return R.layout.item_hot_topic_list;
        }
    }


}
