/*
 * Invites someone to become a friend by mobile number or email. A tap on the submit view runs
 * checkInput, which reads the text into inviteAccount and stops with a toast if the text is empty
 * or fails the phone or email check. Only after that does onInviteClick show a progress dialog and
 * call DataApi.inviteUser with the stored value, and both callback paths dismiss the dialog.
 */
package com.valvanor.ccplus.ui.friends;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.utils.EmailMobileUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.TitleBar;

import timber.log.Timber;

/**
 * 通过邮箱或手机号邀请请好友页面
 */
public class InviteFriendsActivity extends BaseActivity {

    TitleBar titleBar;

    EditText inviteEdit;

    TextView submitText;

    /**
     * Written by checkInput and read by the request right after it. It holds the raw, untrimmed
     * text.
     */
    private String inviteAccount;


    private boolean checkInput() {
        inviteAccount = inviteEdit.getText().toString();
        if (TextUtils.isEmpty(inviteAccount)) {
            ToastUtil.showToastById(R.string.prompt_username_is_empty);
            return false;
        } else {
            // The numeric test decides which validator applies: input that isNumeric accepts must
            // pass isValidMobile, and anything else must pass isValidEmail.
            boolean isNumber = EmailMobileUtil.isNumeric(inviteAccount);
            if (isNumber && !EmailMobileUtil.isValidMobile(inviteAccount)) {
                ToastUtil.showToastById(R.string.prompt_error_phone);
                return false;
            } else if (!isNumber && !EmailMobileUtil.isValidEmail(inviteAccount)) {
                ToastUtil.showToastById(R.string.prompt_error_email);
                return false;
            } else {
                return true;
            }
        }
    }

    void onInviteClick(View v) {
        if (checkInput()) {
            showProgress("正在加载...");
            DataApi.inviteUser(inviteAccount, new Callback<BaseResult>() {
                @Override
                public void onFailure(HttpError error) {
                    dismissProgress();
                    ToastUtil.showToastById(R.string.net_error_tip);
                    Timber.e(error.getMessage());
                }

                @Override
                public void onSuccess(BaseResult baseResult, Response response) {
                    dismissProgress();
                    // A null body or a false result ends silently once the dialog closes. When
                    // result is true, sendMessage chooses between the fixed confirmation and the
                    // server's msg text.
                    if (baseResult != null && baseResult.result) {
                        if (baseResult.sendMessage) {
                            ToastUtil.showToast("已发出邀请");
                        } else {
                            ToastUtil.showToast(baseResult.msg);
                        }
                    }
                }
            });
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        // Must follow setContentView, because injection looks the views up in the inflated layout.
        ButterKnife.inject(this);
    }
}
