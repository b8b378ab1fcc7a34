/*
 * Lets the user report content: it fetches the report types, shows them as single-choice rows, and
 * submits the chosen type plus an optional note with the ReportModel passed in the launching
 * intent. The send button starts disabled and is enabled once a row is tapped; selectedIndex here
 * and selectedPosition in the adapter hold the same choice. Loading, errors and retry go through
 * the empty view, whose click reruns loadReportTypes. A successful submit closes the screen; any
 * other result shows a toast and leaves it open.
 */
package com.valvanor.ccplus.ui.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.ReportModel;
import com.valvanor.ccplus.model.ReportType;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.BanEmojiEditText;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.NoScrollListView;

import timber.log.Timber;

public class ReportActivity extends BaseActivity {


    TextView titleTextView;
    TextView sendTextView;
    BanEmojiEditText contentEditText;
    NoScrollListView typeListView;
    AdapterEmptyView emptyView;
    TypeAdapter typeAdapter;
    ReportModel report;

    /**
     * The model travels under "serializable_key", the same key onCreate reads back, so both places
     * must change together.
     */
    public static void start(Context context, ReportModel model) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("serializable_key", model);
        context.startActivity(intent);
    }

    /**
     * -1 means no type chosen yet; submitReport refuses to send while it stays -1.
     */
    private int selectedIndex = -1;

    /**
     * A tap stores the position both here and in the adapter, redraws so only that row is ticked,
     * and turns the send button on in the highlight colour.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            selectedIndex = position;
            typeAdapter.setSelectedPosition(selectedIndex);
            typeAdapter.notifyDataSetChanged();
            sendTextView.setTextColor(getResources().getColor(R.color.cc_home_side_yellow));
            sendTextView.setEnabled(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintColor(getResources().getColor(R.color.topbar_2));
        setContentView(R.layout.activity_report);
        // inject must come after setContentView, because it looks the views up in the inflated
        // layout; every field used below depends on it.
        ButterKnife.inject(this);
        // Send starts greyed and disabled until itemClickListener records a type.
        sendTextView.setText(R.string.submit);
        sendTextView.setTextColor(getResources().getColor(R.color.cc_mine_icon_border));
        sendTextView.setEnabled(false);

        typeAdapter = new TypeAdapter(this);
        typeListView.setOnItemClickListener(itemClickListener);
        typeListView.setAdapter(typeAdapter);
        // report stays null if the extra is absent; submitReport then silently sends nothing once
        // the type check passes.
        report = (ReportModel) getIntent().getParcelableExtra("serializable_key");
        // After a failed load, tapping the empty view retries the same fetch.
        emptyView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                loadReportTypes();
            }
        });
        loadReportTypes();
    }

    /**
     * Single-choice adapter over report types: selectedPosition marks the one ticked row, and
     * getSelectedTypeId maps it back to that type's id.
     */
    class TypeAdapter extends LazyBaseAdapter<ReportType.TypeEntity> {
        public TypeAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_company_change_list;
        }

        @Override
        public View bindView(LazyBaseAdapter.ViewHolder holder, int position) {
            ReportType.TypeEntity obj = (ReportType.TypeEntity) getItem(position);
            TextView tv = (TextView) holder.findView(R.id.title_main_tv);
            CheckBox checkview = (CheckBox) holder.findView(R.id.icon);
            // The box does not take taps itself, so selection stays with the list's item click
            // listener.
            checkview.setClickable(false);
            tv.setText(obj.typeName);
            // With exactly one type the box is drawn disabled, though it can still be ticked
            // below.
            if (getCount() == 1) {
                checkview.setEnabled(false);
            } else {
                checkview.setEnabled(true);
            }

            // Rows are reused, so the checked state is set in both branches; otherwise a recycled
            // row could keep an old tick.
            if (selectedPosition == position) {
                checkview.setChecked(true);
            } else {
                checkview.setChecked(false);

            }
            return holder.itemView;
        }

        int selectedPosition = -1;

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        /**
         * Returns null when nothing is chosen; after tapping the third row, position 2 yields that
         * entry's id.
         */
        public String getSelectedTypeId() {
            return selectedPosition != -1 ? ((ReportType.TypeEntity) getItem(selectedPosition)).id : null;
        }

    }

    /**
     * Order of guards: no type shows a prompt toast and stops; a missing report model makes the
     * call a no-op.
     */
    private void submitReport() {
        if (selectedIndex == -1) {
            ToastUtil.showToast("请选择举报内容的类型");
            return;
        }
        String content = contentEditText.getText().toString();
        if (report != null) {
            if (!TextUtils.isEmpty(content)) {//补充说明是选填，有输入才加
                report.additionalContent = content;
            }
            // Read from the adapter, which holds the same position as selectedIndex.
            report.reportTypeId = typeAdapter.getSelectedTypeId();
            Timber.d(report.toJson());
            // The form is built after the note and type id are written into report, so it carries
            // both.
            DataApi.submitReport(report.getForm(), new com.valvanor.ccplus.api.http.Callback<BaseResult>() {

                @Override
                public void onFailure(HttpError error) {
                    ToastUtil.showToastById(R.string.net_error_tip);
                    Timber.i(error, error.getMessage());
                }

                @Override
                public void onSuccess(BaseResult baseResult, Response response) {
                    // A null body is treated as a server error; a false result shows the server's
                    // own message and keeps the screen open.
                    if (baseResult != null) {
                        if (baseResult.result) {
                            ToastUtil.showToast("举报成功");
                            finish();
                            return;
                        } else {
                            ToastUtil.showToast(baseResult.errorMsg);
                        }
                    }else{
                        ToastUtil.showToast("服务器错误");

                    }

                }
            });
        }
    }

    /**
     * Shows loading before the request. Success hides the empty view and adds the types; a false
     * result or null body shows the error state, a network failure the network-error state, and
     * either can be tapped to retry.
     */
    void loadReportTypes() {
        emptyView.showLoading();
        emptyView.show();
        DataApi.fetchReportTypes(new com.valvanor.ccplus.api.http.Callback<ReportType>() {
            @Override
            public void onFailure(HttpError error) {
                emptyView.showNetError();
                Timber.i(error, error.getMessage());
            }

            @Override
            public void onSuccess(ReportType reportType, Response response) {
                if (reportType != null) {
                    Timber.d(reportType.toJson());
                    if (reportType.result) {
                        emptyView.hide();
                        typeAdapter
                                .addItems(reportType.list);

                    } else {
                        emptyView.showError();
                        ToastUtil.showToast(reportType.errorMsg);
                    }
                } else {
                    emptyView.showError();
                    ToastUtil.showToastById(R.string.get_failed_please_check);
                }
            }
        });
    }

    /**
     * Back closes the screen, the right toolbar button submits, and any other id is ignored.
     */
    void handleClick(View v) {
        switch (v.getId()) {
            case R.id.yg_toolsbar_back:
                finish();
                break;
            case R.id.yg_toolsbar_right:
                submitReport();
                break;
            default:
                break;
        }
    }

}
