/*
 * Shows a vertical list of topic labels. The factory methods store either a user id or a boolean
 * under "jion" in the arguments. onCreateView reads them, sets up a RecyclerView with
 * TopicFragment.VerticalAdapter, and requests the "item_type_huati_zhuti" label list through
 * DataApi, filling the adapter only on a successful result. A non-empty user id forces joined to
 * true and is sent with the request; otherwise the joined flag is sent with a null user id.
 * Failures are ignored, so the list stays empty.
 */
package com.valvanor.ccplus.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.TopicSubjectResp;

public class AllHotTopicFragment extends BaseFragment {

    /**
     * Sets only "userId". The missing "jion" key reads as false, but onCreateView then forces
     * joined to true.
     */
    public static AllHotTopicFragment newInstanceForUser(String userId) {
        Bundle b = new Bundle();
        b.putString("userId", userId);
        AllHotTopicFragment instance = new AllHotTopicFragment();
        instance.setArguments(b);
        return instance;
    }

    /**
     * The key is spelled "jion", and it must match the read in onCreateView.
     */
    public static AllHotTopicFragment newInstanceForJoin(boolean join) {
        Bundle b = new Bundle();
        b.putBoolean("jion", join);
        AllHotTopicFragment instance = new AllHotTopicFragment();
        instance.setArguments(b);
        return instance;
    }

    RecyclerView recyclerView;

    TopicFragment.VerticalAdapter adapter;

    String userId;
    boolean joined;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_all_hot_topic, container, false);
        ButterKnife.inject(this, rootView);

        // getArguments returns null for an instance that was not made by one of the factories, and
        // the reads below would then fail.
        Bundle b = getArguments();
        userId = b.getString("userId");
        joined = b.getBoolean("jion");

        // For example, newInstanceForUser("42") gives userId "42" and joined true, whatever the
        // boolean argument holds.
        if (!TextUtils.isEmpty(userId)) {
            joined = true;
        }

        // The adapter is attached before any data arrives, and the callbacks later fill this same
        // instance.
        adapter = new TopicFragment.VerticalAdapter(getActivity());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        if (!TextUtils.isEmpty(userId)) {
            // The user branch always passes true, together with the user id.
            DataApi.fetchLabelList("item_type_huati_zhuti", true, userId, new Callback<TopicSubjectResp>() {
                @Override
                public void onFailure(HttpError error) {

                }

                @Override
                public void onSuccess(TopicSubjectResp topicSubjectResp, Response response) {
                    // A null response or a false result leaves the adapter unchanged.
                    if (topicSubjectResp != null && topicSubjectResp.result) {
                        adapter.setItems(topicSubjectResp.list);
                    }
                }

            });
        } else {
            // Without a user id, the request carries the joined flag from the arguments and a null
            // id.
            DataApi.fetchLabelList("item_type_huati_zhuti", joined, null, new Callback<TopicSubjectResp>() {
                @Override
                public void onFailure(HttpError error) {

                }

                @Override
                public void onSuccess(TopicSubjectResp topicSubjectResp, Response response) {
                    if (topicSubjectResp != null && topicSubjectResp.result) {
                        adapter.setItems(topicSubjectResp.list);
                    }
                }

            });
        }


        return rootView;
    }
}
