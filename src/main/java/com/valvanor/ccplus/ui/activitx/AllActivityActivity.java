/*
 * Lists the current park's activities that have not expired, one page at a time, and lets the user
 * pick one to publish a post under. The overrides supply the request URL, response class and
 * adapter. onDataLoaded handles each parsed page by dropping expired entries, replacing or
 * extending the adapter's items and setting the footer state. Picking an item opens the release
 * screen for that activity and closes this list.
 */
package com.valvanor.ccplus.ui.activitx;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.model.ActivityList;
import com.valvanor.ccplus.model.PublishTopicModel;
import com.valvanor.ccplus.ui.BaseListActivity;
import com.valvanor.ccplus.ui.adapter.AllActivityListAdapter;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;
import com.valvanor.ccplus.ui.topic.FreshReleaseActivity;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.QueryUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.LoadingFooter;

import java.util.ArrayList;
import java.util.List;

public class AllActivityActivity extends BaseListActivity<ActivityList> {

    /**
     * A null or empty list is returned unchanged. Otherwise a new list keeps only entries whose
     * expiration() is false, so ten entries with three expired yield seven.
     */
    private List<ActivityList.ActivityEntity> filterExpired(List<ActivityList.ActivityEntity> activities) {
        if (activities != null && activities.size() != 0) {
            List<ActivityList.ActivityEntity> fresh = new ArrayList<>();

            for (ActivityList.ActivityEntity entity : activities) {
                if (!entity.expiration()) {
                    fresh.add(entity);
                }
            }

            activities = fresh;
        }
        return activities;
    }

    @Override
    protected void onDataLoaded(ActivityList data) {
        // page and totalPages are taken from the response before result is checked, so they update
        // even on a failed page.
        page = data.currentPage;
        totalPages = data.totalPages;
        if (data.result) {
            // Page 1 replaces the adapter contents; later pages append.
            if (page == 1) {
                List<ActivityList.ActivityEntity> filtered = filterExpired(data.activitylist);
                adapter.setItems3(filtered);
                // If every entry on page 1 was expired, the footer shows None even when more pages
                // exist. A null list skips this check and only tests for the last page.
                if (filtered != null && filtered.size() == 0) {
                    loadingFooter.setState(LoadingFooter.State.None);
                } else if (page == totalPages) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                }
            } else {
                adapter.addItems(filterExpired(data.activitylist));
                if (page == totalPages) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                }
            }
        } else {
            loadingFooter.setState(LoadingFooter.State.Error);
            ToastUtil.showToast(getString(R.string.get_failed_please_check));
        }
    }

    @Override
    protected void onItemSelected(Object item) {
        ActivityList.ActivityEntity entity = (ActivityList.ActivityEntity) item;
        FreshReleaseActivity.start(this, PublishTopicModel.Type.activity, entity.id);
        // The list acts as a picker: after the release screen is opened, this screen is closed
        // rather than left on the back stack.
        finish();
    }

    @Override
    protected boolean hasLightTitleBar() {
        return true;
    }

    @Override
    protected void initView() {
        titleBar.setTitle(getString(R.string.ongoing_activity));

    }

    @Override
    protected String getApiUrl() {
        // The request carries the current page and the current park's id as query parameters, so
        // each page is fetched for the selected park only.
        QueryUtil util = new QueryUtil();
        util.add("page", page);
        util.add("parkId", PrefUtil.getCurrentPark().id);

        return util.buildUrl(DataApi.baseApiUrl + DataApi.activityListPath);
    }

    @Override
    protected LazyBaseAdapter createAdapter() {
        return new AllActivityListAdapter(this);
    }

    @Override
    protected Class getResponseClass() {
        return ActivityList.class;
    }
}
