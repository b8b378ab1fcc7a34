/*
 * Shows a grid of services filtered by a classification type that arrives with the launching
 * Intent. onCreate sets the layout, injects the views and then calls initView. initView attaches
 * the adapter, applies an optional title and starts loadServices. loadServices shows a progress
 * dialog and asks DataApi.fetchServices for the list, and its callback closes the dialog and then
 * either fills the adapter or shows a network error toast.
 */
package com.valvanor.ccplus.ui.servicx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ServiceList;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.HomeServiceGridAdatper;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.TitleBar;

import timber.log.Timber;

/**
 * 更多服务
 */
public class MoreServiceActivity extends BaseActivity {

    // bound by MoreServiceActivity$$ViewInjector
    TitleBar titleBar;
    GridView gridView;

    private HomeServiceGridAdatper adapter;

    private void initView() {
        adapter = new HomeServiceGridAdatper(this, false);
        gridView.setAdapter(adapter);

        Intent intent = getIntent();
        // The classification type comes under the shared "serializable_data" key; when the extra
        // is absent this is null and is passed on as is.
        String classfiyType = intent.getStringExtra("serializable_data");
        String title = intent.getStringExtra("url_title");
        // A missing or empty title leaves the title bar as the layout defines it.
        if (!TextUtils.isEmpty(title))
            titleBar.setTitle(title);

        loadServices(classfiyType);
    }

    private void loadServices(String classifyType) {
        showProgress(R.string.dialog_loading);
        // The first two filters are null, so only the classification type narrows the query,
        // unlike SearchServiceActivity, which passes park id and name.
        DataApi.fetchServices(null, null, classifyType, new Callback<ServiceList>() {

            @Override
            public void onSuccess(ServiceList data, Response response) {
                dismissProgress();
                // A null body or a false result leaves the grid unchanged and shows the user
                // nothing.
                if (data != null && data.result) {
                    adapter.setItems3(data.list);
                }
            }

            @Override
            public void onFailure(HttpError error) {
                dismissProgress();
                Timber.e(error.getMessage());
                error.printStackTrace();
                ToastUtil.showToastById(R.string.net_error_tip);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cc_more_service);
        // Must come before initView, which dereferences gridView and titleBar.
        ButterKnife.inject(this);
        initView();
    }
}
