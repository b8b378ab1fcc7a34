/*
 * Shows the members who joined one activity, using a single fetch with no paging. The activity id
 * is read as a String from the "serializable_data" extra. onCreate binds the list, attaches the
 * adapter, and then requests the members. Only a non-null response with result true fills the
 * adapter, together with its file preview base URL. Failures are ignored, so the list simply stays
 * empty.
 */
package com.valvanor.ccplus.ui.activitx;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ActivityMembers;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.JoinListAdapter;

public class AllJoinedAcActivity extends BaseActivity {

    ListView listView;

    private JoinListAdapter adapter; // 加入人员列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_join_ac);
        // Must run before listView is used below, since the injector fills that field.
        ButterKnife.inject(this);

        Intent intent = getIntent();
        String activityId = intent.getStringExtra("serializable_data");

        adapter = new JoinListAdapter(this);
        listView.setAdapter(adapter);

        DataApi.fetchActivityMembers(activityId, new Callback<ActivityMembers>() {

            @Override
            public void onSuccess(ActivityMembers resp, Response response) {
                if (resp != null && resp.result){
                    adapter.setBaseUrl(resp.filePreviewUrl);
                    adapter.setItems3(resp.list);
                }
            }

            @Override
            public void onFailure(HttpError error) {}
        });

    }

}
