/*
 * Signs a user in with a verification code sent to a mobile number or email, or through WeChat
 * authorization. getValidateCode checks the typed account, starts a 60-second countdown on the
 * code button and asks the API to send a code. codeCallback reports the outcome, and on error
 * onCodeError stops the countdown and re-enables the button. submit checks the account and code
 * and hands them to LoginUtil. A WxUserInfo event delivered through EventBus between onCreate and
 * onDestroy starts a token login with its openid.
 */
package com.valvanor.ccplus.ui.account;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.tencent.bugly.crashreport.CrashReport;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.Account;
import com.valvanor.ccplus.model.WxUserInfo;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.utils.EmailMobileUtil;
import com.valvanor.ccplus.utils.LoginUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.WeixinHelper;
import com.valvanor.ccplus.widget.BanEmojiEditText;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginByCodeActivity extends BaseActivity {
    /**
     * Assigned by the view injector during ButterKnife.inject in onCreate, and null before that.
     */
    BanEmojiEditText mTeleEt;
    BanEmojiEditText mValidCodeEt;
    TextView mGetmCaptureCodeTv;

    private String username;
    private String verifyCode;
    private String mobile;
    private Timer countdownTimer;
    /**
     * Seconds left before a new code can be requested. The timer in sendValidCode and onCodeError
     * both read and reset it, to 60 when the countdown ends or a request fails.
     */
    private int countdown = 60;
    WeixinHelper weixinHelper;
    /**
     * A new LoginUtil is created for each login attempt in submit or onEventMainThread. onDestroy
     * hides its loading UI only if one was created.
     */
    LoginUtil loginUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_cc_quick);
        ButterKnife.inject(this);

        EventBus.getDefault().register(this);
        weixinHelper = WeixinHelper.getInstance(this);
        Account account = PrefUtil.getAccount();
        // Prefills the account field with the stored username. An empty stored name leaves the
        // field unchanged.
        if (!TextUtils.isEmpty(account.username)) {
            mTeleEt.setText(account.username);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (loginUtil != null) {
            loginUtil.hideLoading();
        }
    }

    public void onEventMainThread(WxUserInfo wxUserInfo) {
        // Events without an openid are ignored, so they start no login.
        if (wxUserInfo != null && !TextUtils.isEmpty(wxUserInfo.openid)) {
            loginUtil = new LoginUtil(LoginByCodeActivity.this);
            loginUtil.loginByToken(wxUserInfo.openid);
        }
    }


    // 获取短信验证码
    void getValidateCode() {
        // One field takes either a mobile number or an email. All-digit input must pass the mobile
        // check and anything else the email check, and only then is a code requested.
        mobile = mTeleEt.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showToastById(R.string.prompt_username_is_empty);
        } else if (EmailMobileUtil.isNumeric(mobile) && !EmailMobileUtil.isValidMobile(mobile)) {
            ToastUtil.showToastById(R.string.prompt_error_phone);
        } else if (!EmailMobileUtil.isNumeric(mobile) && !EmailMobileUtil.isValidEmail(mobile)) {
            ToastUtil.showToastById(R.string.prompt_error_email);
        } else {
            sendValidCode(mobile);
        }
    }

    // 发获取验证码请求
    private void sendValidCode(String phoneNumber) {
        // The post-decrement shows the current value and then lowers it. Starting from 60, the
        // button reads (60) and countdown becomes 59.
        mGetmCaptureCodeTv.setText("重新获取" + "(" + countdown-- + ")");
        mGetmCaptureCodeTv.setEnabled(false);
        countdownTimer = new Timer();
        // With zero delay and a 1000 ms period the first tick runs at once and shows (59). Each
        // later tick shows one less, until the tick showing (1) takes countdown to 0 and ends the
        // countdown.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so view changes are posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_re_get_validcode)
                                + "(" + countdown-- + ")");
                        if (countdown <= 0) {
                            // Inside the Runnable this resolves to the enclosing TimerTask's
                            // cancel, which stops further ticks.
                            cancel();
                            mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_get_validcode));
                            mGetmCaptureCodeTv.setEnabled(true);
                            countdown = 60;
                        }
                    }
                });
            }
        }, 0, 1000);
        // The request goes out after the button is disabled, so it cannot be tapped again while
        // the call is in flight.
        CCPlusAPI.getInstance().sendBindCode(phoneNumber, codeCallback);
    }

    /**
     * Expects JSON with a boolean result and, when that is false, an errorMsg string. Malformed
     * JSON or a missing key throws JSONException, which leads to onCodeError(null) and the generic
     * message.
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
     * Shows errorMsg, or the generic failure string when it is null. It then stops the countdown
     * timer, restores the button text and enables it, and resets countdown to 60 so the next
     * request starts fresh.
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

    void clicks(View v) {
        // Ids without a case fall through and do nothing.
        switch (v.getId()) {
            case R.id.yg_toolsbar_back:
                ToActivity.navigateUp(this);
                break;
            case R.id.to_weixin_login:
                weixinHelper.sendAuth();
                break;
        }
    }

    void toRegiser() {
        ToActivity.openRegister(this);
        // finish removes this screen from the back stack once the next one is opened.
        finish();
    }

    void toChangePsw() {
        ToActivity.openLogin(this);
        finish();
    }

    void submit() {
        if (checkLoginInput()) {
            // Tags crash reports with the entered account before the login starts.
            CrashReport.setUserId(username);
            loginUtil = new LoginUtil(LoginByCodeActivity.this);
            // The entered verification code is passed as the second argument of loginByPassword.
            loginUtil.loginByPassword(username, verifyCode);
        }
    }

    /**
     * 登录之前先对数据进行验证
     */
    private boolean checkLoginInput() {
        // Checks run in order and only the first failure is shown. For example, a valid mobile
        // number with an empty code shows only the empty-code prompt. username and verifyCode are
        // stored for submit even when a check fails.
        boolean isPass = false;
        username = mTeleEt.getText().toString().trim();
        verifyCode = mValidCodeEt.getText().toString().trim();

        Resources res = getResources();
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showToast(res.getString(R.string.prompt_username_is_empty));
        } else if (EmailMobileUtil.isNumeric(username)
                && !EmailMobileUtil.isValidMobile(username)) {
            ToastUtil.showToast(res.getString(R.string.prompt_error_phone));
        } else if (!EmailMobileUtil.isNumeric(username)
                && !EmailMobileUtil.isValidEmail(username)) {
            ToastUtil.showToast(res.getString(R.string.prompt_error_email));
        } else if (TextUtils.isEmpty(verifyCode)) {
            ToastUtil.showToast(res.getString(R.string.prompt_verifycode_is_empty));
        } else {
            isPass = true;
        }
        return isPass;
    }


}
