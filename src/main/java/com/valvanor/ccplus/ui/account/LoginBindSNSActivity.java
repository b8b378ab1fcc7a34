/*
 * Drives a login screen that combines password login with a verification-code request. submit
 * validates the typed account and password and hands them to LoginUtil. getValidateCode validates
 * the same account field and calls startCountdown, which disables the get-code button, ticks a
 * 60-second countdown on a Timer and sends the code request. The request's callback either
 * confirms with a toast or calls resetValidateCode, which stops the Timer and restores the button.
 * The countdown, the timer and the button are state shared by these methods.
 */
package com.valvanor.ccplus.ui.account;

import android.content.Intent;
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
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.IPSetActivity;
import com.valvanor.ccplus.ui.park.SetDefaultParkActivity;
import com.valvanor.ccplus.utils.EmailMobileUtil;
import com.valvanor.ccplus.utils.LoginUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.WeixinHelper;
import com.valvanor.ccplus.widget.BanEmojiEditText;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity class for the login screen.
 */
public class LoginBindSNSActivity extends BaseActivity {

    TextView mTitlebarRight;
    BanEmojiEditText mTeleEt;
    BanEmojiEditText mPwdEt;
    TextView mSubmitBtn;
    TextView mToRegisterTv;
    TextView mToUpdatePwdTv;
    TextView mVisitorTv;

    /**
     * 验证码
     */
    BanEmojiEditText mValidCodeEt;
    /**
     * 获取验证码
     */
    TextView mGetmCaptureCodeTv;

    private String username;
    private String password;
    LoginUtil loginUtil;
    WeixinHelper weixinHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_cc_bind);
        // Must run after setContentView so the injector can find this layout's views.
        ButterKnife.inject(this);
        weixinHelper = WeixinHelper.getInstance(this);

        Account account = PrefUtil.getAccount();
        // 设置用户名
        if (!TextUtils.isEmpty(account.username))
            mTeleEt.setText(account.username);

        // The right toolbar button is shown with a settings label; tapping it opens IPSetActivity
        // through onClick.
        mTitlebarRight.setVisibility(View.VISIBLE);
        mTitlebarRight.setText("设置");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the loading indicator of the latest login attempt so it does not outlive the
        // screen.
        if (loginUtil != null) loginUtil.hideLoading();
    }

    /**
     * Returns true only if username and password are non-empty and the username passes a format
     * check. That is the mobile rule when isNumeric accepts it, and the email rule otherwise. Each
     * failure shows one toast. Also sets username and password for submit.
     */
    private boolean validateInput() {
        username = mTeleEt.getText().toString().trim();
        password = mPwdEt.getText().toString();
        Resources resources = getResources();
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showToast(resources.getString(R.string.prompt_username_is_empty));
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(resources.getString(R.string.prompt_pwd_is_empty));
        } else if (EmailMobileUtil.isNumeric(username) && !EmailMobileUtil.isValidMobile(username)) {// 手机号码
            ToastUtil.showToast(resources.getString(R.string.prompt_error_phone));
        } else if (!EmailMobileUtil.isNumeric(username) && !EmailMobileUtil.isValidEmail(username)) {
            ToastUtil.showToast(resources.getString(R.string.prompt_error_email));
        } else {
            return true;
        }
        return false;
    }


    /**
     * Seconds left before the get-code button is enabled again. It is reset to 60 whenever a
     * countdown ends or is aborted.
     */
    private int countdown = 60;
    private Timer timer;

    /**
     * 获取验证码
     */
    void getValidateCode() {
        // The account field gets the same three checks as in validateInput, minus the password,
        // and a code request is sent only for input that passes them.
        phone = mTeleEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToastById(R.string.prompt_username_is_empty);
        } else if (EmailMobileUtil.isNumeric(phone) && !EmailMobileUtil.isValidMobile(phone)) {// 手机号码
            ToastUtil.showToastById(R.string.prompt_error_phone);
        } else if (!EmailMobileUtil.isNumeric(phone) && !EmailMobileUtil.isValidEmail(phone)) {
            ToastUtil.showToastById(R.string.prompt_error_email);
        } else {// 获取验证码
            startCountdown(phone);
        }
    }
    private String phone;

    private void startCountdown(String phone) {
        // Shows 60 and leaves countdown at 59. The first tick runs at once because the delay is 0,
        // so it shows 59, and each later tick a second apart shows one less.
        mGetmCaptureCodeTv.setText("重新获取(" + countdown-- + ")");
        mGetmCaptureCodeTv.setEnabled(false);

        // A new Timer is made for each request. The button is disabled just above, so it cannot
        // start a second request while this countdown runs.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Ticks run on the Timer's own thread, so the counter and the button are only
                // touched after moving to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_re_get_validcode) + "(" + countdown-- + ")");
                        // The tick that shows 1 brings countdown to 0. This cancel() is the
                        // enclosing TimerTask's and stops further ticks; the button is then
                        // restored and the counter reset for the next request.
                        if (countdown <= 0) {
                            cancel();
                            mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_get_validcode));
                            mGetmCaptureCodeTv.setEnabled(true);
                            countdown = 60;// reset
                        }
                    }
                });
            }
        }, 0, 1000);
        // The request is sent after the countdown starts, so a failure that arrives later has to
        // undo it through resetValidateCode.
        CCPlusAPI.getInstance().sendRegisterCode(phone, callback);
    }

    /**
     * Handles the code request's reply. A JSON body whose boolean result is true gets a success
     * toast and the countdown keeps running. If result is false, errorMsg is shown and the button
     * is reset. A body that is not JSON or lacks these keys falls to the catch and shows the
     * generic error.
     */
    Callback<String> callback = new Callback<String>() {
        @Override
        public void onFailure(HttpError error) {
            resetValidateCode("网络错误");
        }

        @Override
        public void onSuccess(String response, Response raw) {
            try {
                JSONObject json = new JSONObject(response);
                if (json.getBoolean("result")) {// 获取验证码
                    ToastUtil.showToast(getResources().getString(R.string.success_get_verifycode));
                } else {
                    String msgString = json.getString("errorMsg");
                    resetValidateCode(msgString);
                }
            } catch (JSONException e) {
                resetValidateCode(null);
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows msg, or the generic code error when msg is null, then stops the timer and re-enables
     * the button with countdown back at 60. When no countdown is running, it only restores the
     * label and the enabled state.
     */
    public void resetValidateCode(String msg) {
        if (msg != null) {
            ToastUtil.showToast(msg);
        } else {
            ToastUtil.showToast(getResources().getString(R.string.error_get_verifycode));
        }

        if (timer != null) timer.cancel();
        mGetmCaptureCodeTv.setText(getResources().getString(R.string.hint_get_validcode));
        mGetmCaptureCodeTv.setEnabled(true);
        countdown = 60;// reset
    }


    void toRegister() {
        ToActivity.openRegister(this);
        // finish drops this screen, so returning from registration does not come back here;
        // toChangePsw keeps it on the back stack.
        finish();
    }

    void toChangePsw() {
        ToActivity.toForgetPwd(this);
    }

    void submit() {
        if (validateInput()) {
            // Bugly set user
            CrashReport.setUserId(username);
            // Each valid submit replaces loginUtil, so onDestroy only reaches the latest attempt.
            loginUtil = new LoginUtil(username, password, SetDefaultParkActivity.class, this);
            loginUtil.loginWithStoredAccount();
        }
    }

    /**
     * Handles the back, right toolbar and WeChat views by their id; any other id does nothing.
     */
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.yg_toolsbar_back:
                ToActivity.navigateUp(this);
                break;
            case R.id.yg_toolsbar_right:
                Intent intent = new Intent(this, IPSetActivity.class);
                startActivity(intent);
                break;
            case R.id.to_weixin_login:// 微信登录
                // Only starts the WeChat auth request.
                weixinHelper.sendAuth();
                break;
        }
    }

}
