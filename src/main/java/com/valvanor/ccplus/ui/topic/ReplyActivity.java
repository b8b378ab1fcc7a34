/*
 * Lets the user write a comment or a reply on a topic and sends it through
 * DataApi.saveTopicComment. onCreate reads the topic id, the parent id, the comment flag and the
 * name being replied to from the intent. It then sets the title and the hint and starts with
 * Publish disabled. A click on Publish runs submit. On a positive result the screen finishes with
 * RESULT_OK.
 */
package com.valvanor.ccplus.ui.topic;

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

/**
 * 回复
 */
public class ReplyActivity extends BaseActivity {

    /**
     * content holds the trimmed text that checkContent sets and sendReply later sends.
     */
    private String topicId;
    private String parentId;
    private String content;
    private boolean naviUp;
    private boolean isComment;
    TitleBar titleBar;
    BanEmojiEditText replyEditText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reply);
        ButterKnife.inject(this);
        Intent i = getIntent();
        topicId = i.getStringExtra("serializable_key");
        parentId = i.getStringExtra("serializable_data");
        naviUp = i.getBooleanExtra("navi_up",false);
        // Defaults to true, so an intent without the flag shows the comment title.
        isComment = i.getBooleanExtra("isComment",true);
        String replyUserName = i.getStringExtra("replyname");
        if(isComment){
            titleBar.setTitle(R.string.comment);
        }else{
            titleBar.setTitle(R.string.reply);
        }
        titleBar.getRightTv().setText(R.string.release_a);
        titleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_mine_icon_border));
        titleBar.getRightTv().setEnabled(false);

        if(!TextUtils.isEmpty(replyUserName)){
            replyEditText.setHint("回复@"+replyUserName);
        }
        replyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // At 150 or more characters the toast repeats on every change, at 150, at 151 and
                // so on. Any non-empty text, even only spaces, enables Publish.
                long length = replyEditText.getText().length();
                if(length>0){
                    if(length>=150){
                        ToastUtil.showToast("最多只能输入150字");
                    }
                    titleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_home_side_yellow));
                    titleBar.getRightTv().setEnabled(true);
                }else{
                    titleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_mine_icon_border));
                    titleBar.getRightTv().setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        CommonUtils.showKeyboardDelayed(this);
    }


    /**
     * checkContent has to run first because it fills content, which sendReply reads.
     */
    void submit(View view){
        if(checkContent()){
            sendReply();
        }
    }

    private void sendReply(){
        // With an empty topic id nothing is sent and no message is shown.
        if(!TextUtils.isEmpty(topicId)){
            showProgress(R.string.dialog_loading);
            Timber.d("topicId: "+topicId+",parentId: "+parentId + " , content: " +content);
            DataApi.saveTopicComment(topicId,parentId,content,new Callback<ReplyResp>() {
                @Override
                public void onSuccess(ReplyResp replyResp, Response response) {
                    dismissProgress();
                    // Success needs a non-null response whose result is true. Any other answer
                    // shows a send-failure toast and keeps the screen open.
                    if(replyResp!=null && replyResp.result){
                        Timber.d(replyResp.toJson());
                        setResult(Activity.RESULT_OK);
                        finish();
                    }else{
                        ToastUtil.showToast("发送失败");
                    }
                }

                @Override
                public void onFailure(HttpError httpError) {
                    // Both callbacks dismiss the progress dialog first, so it closes whether the
                    // request succeeds or fails.
                    dismissProgress();
                    Timber.d(httpError.getMessage());
                    ToastUtil.showToastById(R.string.net_error_tip);
                }
            });
        }
    }

    private boolean checkContent(){
        content = replyEditText.getText().toString().trim();;
        if(TextUtils.isEmpty(content)){
            ToastUtil.showToast("输入不能为空");
            return false;
        }
        return true;
    }
}
