/*
 * Lets the user choose a topic to join while publishing. Its overrides give BaseListActivity a
 * request URL, a response class and an adapter, and onDataLoaded receives the parsed
 * TopicSubjectResp and shows the whole list as one page. Choosing an item opens
 * FreshReleaseActivity preset with that topic's id and name, then closes this screen.
 */
package com.valvanor.ccplus.ui.topic;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.model.PublishTopicModel;
import com.valvanor.ccplus.model.TopicSubjectResp;
import com.valvanor.ccplus.ui.BaseListActivity;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;
import com.valvanor.ccplus.ui.adapter.SubjectListAdapter;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.QueryUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.LoadingFooter;

public class AllTopicActivity extends BaseListActivity<TopicSubjectResp> {

    @Override
    protected void onItemSelected(Object item) {
        TopicSubjectResp.Entity entity = (TopicSubjectResp.Entity) item;
        FreshReleaseActivity.startWithSubject(this, PublishTopicModel.Type.topic, entity.id, entity.name);
        // Finishing means that going back from the editor skips this picker.
        finish();
    }

    @Override
    protected boolean hasLightTitleBar() {
        return true;
    }

    @Override
    protected void initView() {
        titleBar.setTitle(getString(R.string.join_topic));
    }



    /**
     * Asks for the labels of one fixed item type within the currently selected park.
     * getCurrentPark must return a park here, because its id is read directly.
     */
    @Override
    protected String getApiUrl() {
        QueryUtil query = new QueryUtil();
        query.add("itemType", "item_type_huati_zhuti");
        query.add("parkId", PrefUtil.getCurrentPark().id);
        String url = DataApi.baseApiUrl + "/topic/getAllLabelList.json";
        return query.buildUrl(url);
    }

    /**
     * The list is not paged. page and totalPages are both forced to 1, so page == totalPages
     * always holds and a non-empty list sets the footer to TheEnd. An empty list sets it to None.
     * A false result sets Error and shows a toast asking the user to check.
     */
    @Override
    protected void onDataLoaded(TopicSubjectResp entity) {
        page = 1;
        totalPages = 1;
        if (entity.result) {
            totalPages = 1;
            adapter.setItems3(entity.list);

            if (entity.list != null && entity.list.size() == 0) {
                loadingFooter.setState(LoadingFooter.State.None);
            } else if (page == totalPages) {
                loadingFooter.setState(LoadingFooter.State.TheEnd);
            }
        } else {
            loadingFooter.setState(LoadingFooter.State.Error);
            ToastUtil.showToast(getString(R.string.get_failed_please_check));
        }
    }

    @Override
    protected Class getResponseClass() {
        return TopicSubjectResp.class;
    }

    @Override
    protected LazyBaseAdapter createAdapter() {
        return new SubjectListAdapter(this);
    }
}
