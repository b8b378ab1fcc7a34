/*
 * Gives BaseListFragment what a paged user list needs: the request form, layout, model class, API
 * URL, adapter and a handler for each page's response. handleData records currentPage and
 * totalPages from the server, fills or extends the FansListAdapter, and sets the loading footer. A
 * page 1 response is also written to local storage on a background thread. onLoadFailed replays
 * that stored response through handleData.
 */
package com.valvanor.ccplus.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.model.FansResp;
import com.valvanor.ccplus.ui.adapter.FansListAdapter;
import com.valvanor.ccplus.widget.LoadingFooter;

/**
 * Paged list of the users a user follows (isFollow) or of the user's fans; an empty dataId means
 * the current user. The first page is cached and shown when the network fails.
 */
public class FansFragment extends BaseListFragment<FansResp> {

    private static final String LIST_PATH = "/personalCenter/getAttentionList.json";

    private boolean isFollow;
    private String dataId;
    /**
     * The last page count reported by the server. It is 0 until the first response arrives.
     */
    private int totalPages;

    public static FansFragment newInstance(boolean isFollow, String dataId) {
        FansFragment fragment = new FansFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFollow", isFollow);
        args.putString("dataId", dataId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments set in newInstance, so both values return when the fragment is
        // recreated.
        isFollow = getArguments().getBoolean("isFollow");
        dataId = getArguments().getString("dataId");
    }

    /**
     * "guanzhu" lists the followed users, "fans" the followers.
     */
    private String getListType() {
        // The same value is sent in the request form and used in the cache key.
        return isFollow ? "guanzhu" : "fans";
    }

    private String getCacheKey() {
        // For example, type fans and user 42 give the API URL plus "?type=fans&userId=42", so each
        // list and user gets its own cache entry. A null dataId becomes "userId=null".
        return getApiName() + "?type=" + getListType() + "&userId=" + dataId;
    }

    @Override
    protected FormEncodingBuilder buildParams(int page) {
        return DataApi.buildPageForm(page, getListType(), dataId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_activities;
    }

    @Override
    protected Class getModelClass() {
        return FansResp.class;
    }

    @Override
    protected int getTotalPages() {
        return totalPages;
    }

    @Override
    protected String getApiName() {
        return DataApi.baseApiUrl + LIST_PATH;
    }

    /**
     * In the current user's own follow list every user is followed, so each row starts as
     * "unfollow".
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new FansListAdapter(getActivity(), true, isFollow && TextUtils.isEmpty(dataId));
    }

    @Override
    protected void handleData(final FansResp resp) {
        // A null response or result false marks the load as failed and leaves the items untouched.
        if (resp == null || !resp.result) {
            setInitStatus(InitStatus.failed);
            return;
        }
        currentPage = resp.currentPage;
        totalPages = resp.totalPages;
        FansListAdapter fansAdapter = (FansListAdapter) adapter;
        fansAdapter.setTag(resp.filePreviewUrl);
        // Page 1 replaces the items. An empty list sets the footer to None. A single-page result
        // with rows, where currentPage 1 equals totalPages 1, sets it to TheEnd.
        if (currentPage == 1) {
            setInitStatus(InitStatus.success);
            fansAdapter.setItems(resp.list);
            if (resp.list != null && resp.list.size() == 0) {
                loadingFooter.setState(LoadingFooter.State.None);
            } else if (currentPage == totalPages) {
                loadingFooter.setState(LoadingFooter.State.TheEnd);
            }
            // The write runs off the main thread. Replaying a cached page 1 through handleData
            // writes it again under the same key.
            CCApp.getInstance().idleExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    resp.store2Local(getCacheKey());
                }
            });
        } else {
            fansAdapter.addItems(resp.list);
            if (currentPage == totalPages) {
                loadingFooter.setState(LoadingFooter.State.TheEnd);
            }
        }
    }

    @Override
    protected void onLoadFailed(int page) {
        // Without a cached entry, nothing more happens after the failure.
        FansResp cached = FansResp.fromLocal(getCacheKey());
        if (cached != null) {
            handleData(cached);
        }
    }
}
