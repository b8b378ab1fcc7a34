/*
 * Lists the users who liked one item, as a BaseListActivity subclass that supplies the adapter,
 * the response class, the request URL and the handling of each loaded page. initView reads the
 * target id and the hawk-eye flag from the intent. getApiUrl builds the request for the current
 * page from those values and the current park, choosing the hawk-eye or the topic endpoint.
 * onDataLoaded replaces or extends the JoinListAdapter's rows and sets the footer state. Tapping a
 * row opens that user's profile.
 */
package com.valvanor.ccplus.ui.topic;

import android.content.Context;
import android.content.Intent;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.model.LikesList;
import com.valvanor.ccplus.model.TopicUser;
import com.valvanor.ccplus.ui.BaseListActivity;
import com.valvanor.ccplus.ui.adapter.JoinListAdapter;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;
import com.valvanor.ccplus.ui.mine.PersonalInfoActivity;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.QueryUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.LoadingFooter;

import timber.log.Timber;

public class AllLikedActivity extends BaseListActivity<LikesList> {
    /**
     * The two extras are read back under the same keys in initView.
     */
    public static void start(Context activityContext, String data, boolean isHawkEye) {
        Intent intent = new Intent(activityContext, AllLikedActivity.class);
        intent.putExtra("serializable_data", data);
        intent.putExtra("isHawkEye", isHawkEye);
        activityContext.startActivity(intent);
    }

    @Override
    protected void onDataLoaded(LikesList data) {
        // totalPages is taken before the result flag is checked.
        totalPages = data.totalPages;
        if (data.result) {
            ((JoinListAdapter) adapter).setBaseUrl(data.filePreviewUrl);
            // The first page replaces the rows and later pages append. The end footer shows once
            // page equals totalPages, for example page 3 of 3. An empty first page shows the
            // no-data footer instead.
            if (page == 1) {
                adapter.setItems3(data.list);
                if (data.list != null && data.list.size() == 0) {
                    loadingFooter.setState(LoadingFooter.State.None);
                } else if (page == totalPages) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                }
            } else {
                adapter.addItems(data.list);
                if (page == totalPages) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                }
            }
        } else {
            // A false result sets the error footer and shows a toast; the rows stay as they were.
            loadingFooter.setState(LoadingFooter.State.Error);
            ToastUtil.showToast(getString(R.string.get_failed_please_check));
        }
    }

    @Override
    protected void onItemSelected(Object item) {
        // The cast expects each row item to be a TopicUser.
        PersonalInfoActivity.startForUser(this, ((TopicUser) item).id);
    }

    @Override
    protected boolean hasLightTitleBar() {
        return false;
    }

    /**
     * Null until initView reads it from the intent, and getApiUrl needs it.
     */
    String targetId;
    private boolean isHawkEye;

    @Override
    protected void initView() {
        titleBar.setTitle(getString(R.string.like));
        targetId = getIntent().getStringExtra("serializable_data");
        isHawkEye = getIntent().getBooleanExtra("isHawkEye", false);
        Timber.d("id>>>>: " + targetId);
    }

    /**
     * Built fresh for each request, so it carries the current page and park. For example, page 2
     * adds page=2 to the query.
     */
    @Override
    protected String getApiUrl() {
        QueryUtil qu = new QueryUtil();
        qu.add("id", targetId);
        qu.add("page", Integer.valueOf(page));
        qu.add("parkId", PrefUtil.getCurrentPark().id);
        return qu.buildUrl(isHawkEye ? DataApi.baseApiUrl + "/hawkEye/getHawkEyePraisedList.json"
                : DataApi.baseApiUrl + "/topic/getNewThingPraisedList.json");
    }

    @Override
    protected LazyBaseAdapter createAdapter() {
        return new JoinListAdapter(this);
    }

    @Override
    protected Class getResponseClass() {
        return LikesList.class;
    }
}
