/*
 * Registers a new account from a nickname, a mobile number or email, a password and a verification
 * code. getValidateCode checks the account, starts a 60-second countdown on the code button and
 * requests a registration code; codeCallback and onCodeError handle the reply as a pair. submit
 * validates all the input, shows a progress dialog and calls registerUser. On success
 * registerCallback logs in with the same credentials through LoginUtil. onDestroy cancels any
 * countdown timer.
 */
package com.valvanor.ccplus.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.utils.EmailMobileUtil;
import com.valvanor.ccplus.utils.LoginUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.BanEmojiEditText;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class RegisterActivity extends BaseActivity {

    BanEmojiEditText mNickNameEt;
    BanEmojiEditText mTeleEt;
    BanEmojiEditText mPwdEt;
    BanEmojiEditText mValidCodeEt;
    TextView mGetmCaptureCodeTv;
    TextView mSubmitBtn;
    TextView mTermTv;

    private String nickname;
    private String username;
    private String password;
    private String verifyCode;
    /**
     * The account the last code was requested for. Once it is set, checkRegisterInput requires the
     * submitted username to equal it.
     */
    private String phone;
    private Timer countdownTimer;
    /**
     * Seconds left before another code can be requested. It is shared by the timer task and
     * onCodeError, and reset to 60 when either ends a countdown.
     */
    private int countdown = 60;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.inject(this);

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks after the activity is destroyed, and purge removes the
        // cancelled tasks from the timer's queue.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.purge();
        }
        super.onDestroy();
    }

    // 获取短信验证码
    void getValidateCode() {
        // Accepts an all-digit value only if it is a valid mobile number, and any other value only
        // if it is a valid email.
        phone = mTeleEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToastById(R.string.prompt_username_is_empty);
        } else if (EmailMobileUtil.isNumeric(phone) && !EmailMobileUtil.isValidMobile(phone)) {
            ToastUtil.showToastById(R.string.prompt_error_phone);
        } else if (!EmailMobileUtil.isNumeric(phone) && !EmailMobileUtil.isValidEmail(phone)) {
            ToastUtil.showToastById(R.string.prompt_error_email);
        } else {
            sendValidCode(phone);
        }
    }

    // 发获取验证码请求
    private void sendValidCode(String phoneNumber) {
        // The button first reads (60) and countdown drops to 59. The zero-delay timer then shows
        // (59) at once and one less each second. The tick showing (1) reaches 0, cancels the task,
        // and restores and enables the button.
        mGetmCaptureCodeTv.setText("重新获取" + "(" + countdown-- + ")");
        mGetmCaptureCodeTv.setEnabled(false);
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask ticks run off the UI thread, so view updates are posted to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_re_get_validcode)
                                + "(" + countdown-- + ")");
                        if (countdown <= 0) {
                            cancel();
                            mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_get_validcode));
                            mGetmCaptureCodeTv.setEnabled(true);
                            countdown = 60;
                        }
                    }
                });
            }
        }, 0, 1000);
        // Uses the registration code endpoint, not the bind-code endpoint the code-login screen
        // uses.
        CCPlusAPI.getInstance().sendRegisterCode(phoneNumber, codeCallback);
    }

    void clicks(View view) {
        switch (view.getId()) {
            case R.id.yg_toolsbar_back:
                ToActivity.navigateUp(this);
                break;
            case R.id.userterm_tv:
                // Opens the terms page at baseUrl plus userDealPath, passing an empty string as
                // the second argument.
                ToActivity.openWebPage(this, "", CCPlusAPI.baseUrl + CCPlusAPI.userDealPath);
                break;
        }
    }

    /**
     * A false result passes errorMsg to onCodeError. Bad JSON or a missing key takes the null
     * path, which shows the generic code-failure message.
     */
    Callback<String> codeCallback = new Callback<String>() {
        @Override
        public void onSuccess(String result, Response response) {
            JSONObject obj;
            try {
                obj = new JSONObject(result);
                if (obj.getBoolean("result")) {
                    ToastUtil.showToast(getResources().getString(R.string.success_get_verifycode));
                } else {
                    String errorMsg = obj.getString("errorMsg");
                    onCodeError(errorMsg);
                }
            } catch (JSONException e) {
                onCodeError(null);
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpError httpError) {
            onCodeError("网络错误");
        }
    };

    /**
     * Shows the given message, or the generic one for null. It then stops the countdown timer and
     * makes the button usable again with countdown back at 60.
     */
    public void onCodeError(String errorMsg) {
        if (errorMsg != null) {
            ToastUtil.showToast(errorMsg);
        } else {
            ToastUtil.showToast(getResources().getString(R.string.error_get_verifycode));
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_get_validcode));
        mGetmCaptureCodeTv.setEnabled(true);
        countdown = 60;
    }

    // 提交注册信息
    void submit() {
        if (checkRegisterInput()) {
            // The dialog shown here is dismissed at the start of both registerCallback branches.
            showProgress(R.string.dialog_loading);
            CCPlusAPI.getInstance().registerUser(nickname, username, password, verifyCode, registerCallback);
        }
    }

    /**
     * When result is true, a success toast is shown and the submitted credentials are used to log
     * in. When it is false, errorMsg is shown as a long toast only if it is not empty. A missing
     * key or bad JSON shows the generic register error instead.
     */
    Callback<String> registerCallback = new Callback<String>() {
        @Override
        public void onSuccess(String result, Response response) {
            dismissProgress();
            Timber.d(result);
            JSONObject obj;
            try {
                obj = new JSONObject(result);
                if (obj.getBoolean("result")) {
                    ToastUtil.showToastById(R.string.prompt_register_success);
                    loginAfterRegister();
                } else {
                    String errorMsg = obj.getString("errorMsg");
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtil.showToastWithDuration(errorMsg, Toast.LENGTH_LONG);
                    }
                }
            } catch (JSONException e) {
                ToastUtil.showToastById(R.string.prompt_register_error);
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpError httpError) {
            dismissProgress();
            ToastUtil.showToastById(R.string.prompt_register_error);
        }
    };

    private void loginAfterRegister() {
        // Uses the username and password that checkRegisterInput stored, with MainActivity as the
        // class passed to LoginUtil.
        new LoginUtil(username, password, MainActivity.class, this).loginWithStoredAccount();
    }

    private boolean checkRegisterInput() {
        boolean isPass = false;
        // Only username is trimmed. Nickname, password and code are used exactly as typed, so
        // spaces count toward the password length.
        nickname = mNickNameEt.getText().toString();
        username = mTeleEt.getText().toString().trim();
        password = mPwdEt.getText().toString();
        verifyCode = mValidCodeEt.getText().toString();

        // 验证
        if(TextUtils.isEmpty(nickname)) {
            ToastUtil.showToast("请输入您的名称");
        } else if (TextUtils.isEmpty(username)) {
            ToastUtil.showToastById(R.string.prompt_username_is_empty);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showToastById(R.string.prompt_pwd_is_empty);
        } else if (password.length() < 6 || password.length() > 40) {
            ToastUtil.showToastById(R.string.prompt_pwd_is_6);
        } else if (EmailMobileUtil.isNumeric(username) && !EmailMobileUtil.isValidMobile(username)) {
            ToastUtil.showToastById(R.string.prompt_error_phone);
        } else if (!EmailMobileUtil.isNumeric(username) && !EmailMobileUtil.isValidEmail(username)) {
            ToastUtil.showToastById(R.string.prompt_error_email);
        } else if (!TextUtils.isEmpty(phone) && !username.equals(phone)) {
            ToastUtil.showToastById(R.string.prompt_account_not_fix);
        } else if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showToastById(R.string.prompt_verifycode_is_empty);
        } else {
            isPass = true;
        }
        return isPass;
    }

}
