/*
 * Shows one schedule entry fetched by id from the server and lets the user edit or delete it.
 * onCreate reads the id, date and type extras, binds the views, then loadDetail fetches the entry
 * in the background. Every network outcome is turned into a message code for the main-thread
 * handler, which fills the views, closes the screen, or reports the delete result. The changed
 * flag is shared between the delete worker, the edit-result callback and finish, so the caller
 * gets RESULT_OK only after a successful delete or an edit that returned OK.
 */
package com.fenlario.activity.schedule;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.model.schedule.ScheduleDayDetailEntity;
import com.fenlario.model.schedule.ScheduleDayDetailResult;
import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.ScheduleEvent;

import de.greenrobot.event.EventBus;

import timber.log.Timber;

public class ScheduleDetailActivity extends BaseActivity {
    /** 来自 "schedule_type"：0 可编辑，1 不可删除 */
    private int scheduleType = 0;
    private LinearLayout deleteLayout;
    private TextView contentText;
    private TextView remindText;
    private TextView timeText;
    private TitleBar titleBar;
    /**
     * Taken from the "id" extra; used both to fetch the entry and to delete it.
     */
    private String scheduleId;
    /**
     * Used only for logging and in the ScheduleEvent posted after a successful delete.
     */
    private String scheduleDate;
    /**
     * Holds the last successfully loaded entry and is replaced on each reload; the edit button
     * passes it to the edit screen.
     */
    private ScheduleDayDetailEntity dayDetail;
    /** 是否只有改变才需要返回结果 */
    private boolean changed;
    /**
     * Parallel arrays: the label at index i describes the reminder value at the same index. By the
     * labels, -1 is never, 0 is at start time, and positive values are minutes before (1440 is one
     * day).
     */
    private String[] remindLabels = new String[] {"永不", "正点", "10分钟前", "30分钟前", "1小时前", "1天前"};
    private String[] remindValues = new String[] {"-1", "0", "10", "30", "60", "1440"};

    /**
     * Created with the activity on the main thread, so handleMessage runs there even when the
     * delete worker sends the message. Codes 9 and 16 come from loadDetail, and 17 and 18 from the
     * delete worker.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Load succeeded: dayDetail is already set, so the views can be filled.
            case 9:
                hideLoading();
                showDetail();
                break;
            // Load failed or the result was not "success": the screen closes instead of showing
            // empty fields.
            case 16:
                hideLoading();
                finish();
                break;

            // Delete succeeded: posts a ScheduleEvent carrying the entry's date so EventBus
            // subscribers can react. finish then returns RESULT_OK because the worker set changed.
            case 17:
                hideLoading();
                CustomToast.show(ScheduleDetailActivity.this, "删除成功");
                Timber.d("date: " + scheduleDate);
                EventBus.getDefault().post(new ScheduleEvent(scheduleDate, 74290));
                finish();
                break;
            // Delete failed: the screen stays open so the user can try again.
            case 18:
                hideLoading();
                CustomToast.show(ScheduleDetailActivity.this, "删除失败");
                break;
            default:
                break;
            }
        }
    };

    /**
     * 获取提醒选项的标题
     * 
     * @param val 提醒值
     * @return 对应的标题，找不到时为空串
     */
    private String getRemindLabel(String val) {
        // Returns the label at the first index whose value contains val. For example, "30" does
        // not match "-1", "0" or "10", then matches index 3 and returns "30分钟前".
        for (int i = 0; i < remindValues.length; i++) {
            if (remindValues[i].contains(val)) {
                return remindLabels[i];
            }
        }

        // No reminder value matched.
        return "";
    }

    /**
     * view 显示详情数据
     */
    private void showDetail() {
        // Reached only from the handler after a successful load, so dayDetail is set here.
        contentText.setText(dayDetail.getContent());
        remindText.setText(getRemindLabel(dayDetail.getRemind()));
        // An allday value of "1" shows the all-day text; otherwise the range is shown as "start ~
        // end".
        if (dayDetail.getAllday().equals("1")) {
            timeText.setText("全天日程");
        } else {
            timeText.setText(dayDetail.getStartTime() + " ~ " + dayDetail.getEndTime());
        }
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.bar);
        TextView rightTextView = titleBar.getRightBtn();
        // Any type other than 0 hides the edit button; a GONE view receives no clicks, so the
        // listener below stays inert.
        if (scheduleType != 0) {
            rightTextView.setVisibility(View.GONE);
        }
        rightTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the edit screen with the loaded entry; onActivityResult checks request
                // code 99 to reload afterwards.
                Intent tIntent = new Intent(ScheduleDetailActivity.this, ScheduleAddActivity.class);
                tIntent.putExtra("schedule_day_detail", dayDetail);
                startActivityForResult(tIntent, 99);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });
    }

    private void initViews() {
        deleteLayout = (LinearLayout) findViewById(R.id.schedule_detail_delete_ll);
        contentText = (TextView) findViewById(R.id.schedule_detail_content_tv);
        timeText = (TextView) findViewById(R.id.schedule_detail_time_tv);
        remindText = (TextView) findViewById(R.id.schedule_detail_remind_tv);

        // Only type 1 hides the delete row, so type 2 keeps delete while the edit button is
        // hidden.
        if (scheduleType == 1) {
            deleteLayout.setVisibility(View.GONE);
        }
        deleteLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The delete request runs on the app's shared executor, and the outcome comes back
                // as code 17 or 18 so the UI is touched only on the main thread.
                showLoading(R.string.loading);
                CCApp.getInstance().executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        String result = HttpApi.getInstance(ScheduleDetailActivity.this).doGetRequest(
                                HttpParameters.getDeleteCalendarUrl(scheduleId), String.class, false, false);

                        Message msg = Message.obtain();
                        // Success is a substring test on the raw response body; a null response
                        // counts as failure.
                        if (result != null && result.contains("success")) {
                            // Set before the message is sent, so finish, called later from the
                            // handler, sees it.
                            changed = true;
                            msg.what = 17;
                        } else {
                            msg.what = 18;
                        }
                        handler.sendMessage(msg);
                    }
                });
            }
        });
    }

    /**
     * Fetches the entry by scheduleId. A null result, or any result value other than "success",
     * gives code 16, which closes the screen.
     */
    private void loadDetail() {
        new AsyncTask<Void, Void, ScheduleDayDetailResult>() {
            @Override
            protected ScheduleDayDetailResult doInBackground(Void... params) {
                return HttpApi.getInstance(ScheduleDetailActivity.this)
                        .doGetRequest(HttpParameters.getCalendarByIdUrl(scheduleId), ScheduleDayDetailResult.class, false, false);
            }

            @Override
            protected void onPostExecute(ScheduleDayDetailResult result) {
                // onPostExecute already runs on the main thread; the outcome still goes through
                // the handler, the same way as the delete result.
                Message msg = Message.obtain();
                if (result != null && result.getResult().equals("success")) {
                    dayDetail = result.getScheduleDayDetailEntity();
                    msg.what = 9;
                } else {
                    msg.what = 16;
                }
                handler.sendMessage(msg);
            }
        }.execute();
    }

    @Override
    public void finish() {
        // -1 is RESULT_OK. When nothing changed, no result is set and the caller gets the default
        // RESULT_CANCELED.
        if (changed) {
            setResult(-1);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the edit screen (request 99) reloads the entry and marks it
        // changed, so the caller also learns of the edit.
        if (resultCode == -1) {
            if (requestCode == 99) {
                showLoading(R.string.loading);
                loadDetail();
                changed = true;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_detail_layout);
        // If an extra is missing, scheduleType stays 0 and scheduleId or scheduleDate is null.
        if (getIntent() != null) {
            scheduleType = getIntent().getIntExtra("schedule_type", 0);
            scheduleId = getIntent().getStringExtra("id");
            scheduleDate = getIntent().getStringExtra("date");
            Timber.d("date: " + scheduleDate);
        }
        // Views must be bound before loadDetail, because a successful load ends in showDetail
        // writing to them.
        initTitleBar();
        initViews();

        showLoading(R.string.loading);

        loadDetail();
    }
}
