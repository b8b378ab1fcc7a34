/*
 * Lets the user type a message and send a friend request to the user whose id arrives as
 * serializable_data. onCreate binds views before initTitleBar, which labels the title bar's right
 * button and makes it submit. sendRequest checks the text, posts it with DataApi.applyFriend and
 * closes the screen with RESULT_OK once the server accepts.
 */
package com.valvanor.ccplus.ui.friends;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.TitleBar;

import timber.log.Timber;

/**
 * Desc: 加好友的时候发个私信
 */
public class FriendVertifyActivity extends BaseActivity {
    EditText vertifyEditText;
    TitleBar titleBar;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_vertify);
        ButterKnife.inject(this);

        initTitleBar();
    }

    private void initTitleBar() {
        // The id is read once and captured by the listener, so every tap sends to the same id,
        // null if the extra was absent.
        final String userId = getIntent().getStringExtra("serializable_data");
        titleBar.getRightTv().setText("发送");
        titleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_home_side_yellow));

        titleBar.setRightBtnOnClickListener(new DebouncingClickListener() {
            @Override public void doClick(View v) {
                sendRequest(userId);
            }
        });
    }

    private void sendRequest(String friendId) {
        String words = vertifyEditText.getText().toString();

        // Empty text is stopped with a prompt before any request or progress dialog.
        if (TextUtils.isEmpty(words)) {
            ToastUtil.showToast("请输入验证信息");
            return;
        }

        showProgress("处理中...");
        DataApi.applyFriend(friendId, words, false, new Callback<BaseResult>() {
            @Override public void onFailure(HttpError error) {
                dismissProgress();
                ToastUtil.showToastById(R.string.net_error_tip);
                Timber.d(error.getMessage());
            }

            @Override public void onSuccess(BaseResult result, Response response) {
                dismissProgress();
                // A false result shows the server's errorMsg and keeps the screen open for another
                // try; a null body only dismisses the progress.
                if (result != null) {
                    if (result.result) {
                        ToastUtil.showToast("已发出请求");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.showToast(result.errorMsg);
                    }
                }
            }
        });
    }
}
