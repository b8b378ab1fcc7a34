/*
 * Lets the user write a reply to a topic, optionally under a parent comment. onCreate reads
 * topicId and parentId from the intent extras and keeps the title bar's submit view disabled until
 * the input has text. A tap calls checkContent, which trims the text into content and rejects it
 * if empty, and then submitReply posts it with DataApi.saveHawkEyeComment. On success the activity
 * returns RESULT_OK and finishes.
 */
package com.valvanor.ccplus.ui.hawkeye;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ReplyResp;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.utils.CommonUtils;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.BanEmojiEditText;
import com.valvanor.ccplus.widget.TitleBar;

import timber.log.Timber;

public class HawkEyeReplyActivity extends BaseActivity {

    TitleBar titleBar;

    BanEmojiEditText contentEdit;
    private String topicId;
    private String parentId;
    /**
     * Set by checkContent just before submitReply reads it, so it always holds the trimmed text
     * from the latest tap.
     */
    private String content;
    private boolean navigateUp;


    private void submitReply() {
        // With a null or empty topicId nothing is sent and no message is shown.
        if (!TextUtils.isEmpty(topicId)) {
            showProgress(R.string.dialog_loading);
            Timber.d("topicId: " + topicId + ",parentId: " + parentId + " , content: " + content);
            DataApi.saveHawkEyeComment(topicId, parentId, content, new Callback<ReplyResp>() {
                @Override
                public void onFailure(HttpError error) {
                    dismissProgress();
                    Timber.d(error.getMessage());
                    ToastUtil.showToastById(R.string.net_error_tip);
                }

                @Override
                public void onSuccess(ReplyResp resp, Response response) {
                    dismissProgress();
                    if (resp != null && resp.result) {
                        Timber.d(resp.toJson());
                        // A caller that started this screen for a result gets RESULT_OK only here.
                        // A server refusal keeps the screen open with a toast.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.showToast("发送失败");
                    }
                }
            });
        }
    }

    /**
     * 检查内容为空
     */
    private boolean checkContent() {
        content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast("输入不能为空");
            return false;
        } else {
            return true;
        }
    }

    void onSubmitClick(View v) {
        if (checkContent()) {
            submitReply();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);
        ButterKnife.inject(this);
        Intent intent = getIntent();
        // serializable_key carries the topic id and serializable_data the parent id.
        // getStringExtra yields null for either one if it is absent.
        topicId = intent.getStringExtra("serializable_key");
        parentId = intent.getStringExtra("serializable_data");
        navigateUp = intent.getBooleanExtra("navi_up", false);
        titleBar.getRightTv().setText(R.string.submit);
        titleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_mine_icon_border));
        titleBar.getRightTv().setEnabled(false);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button follows the raw length, not the trimmed one. Three spaces give a
                // length of 3 and enable it, but checkContent trims them to empty and shows the
                // empty-input toast.
                long len = contentEdit.getText().length();
                if (len > 0) {
                    // At 150 characters or more the warning toast repeats on every further change.
                    // This check does not limit the length itself.
                    if (len >= 150) {
                        ToastUtil.showToast("最多只能输入150字");
                    }
                    titleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_home_side_yellow));
                    titleBar.getRightTv().setEnabled(true);
                } else {
                    titleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_mine_icon_border));
                    titleBar.getRightTv().setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        CommonUtils.showKeyboardDelayed(this);

    }
}
