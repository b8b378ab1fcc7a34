/*
 * Resets the password for an account given as a mobile number or an email. The account is checked,
 * a verification code is requested while a countdown disables the code button, and then the
 * account, new password and code are submitted. requestValidCode records the account the code went
 * to in fixedAccount, and validateInputs refuses to submit for a different one. Both callbacks
 * read a JSON reply with a boolean "result" and, on failure, an "errorMsg" string. On success a
 * logged-in user is signed out and sent to the login screen before this activity finishes.
 */
package com.valvanor.ccplus.ui.account;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.utils.EmailMobileUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class FindPwdActivity extends BaseActivity {
    private String fixedAccount;
    private String account;
    private String password;
    private String validCode;

    EditText accountInput;
    EditText passwordInput;
    EditText validCodeInput;
    TextView validCodeButton;
    TextView submitButton;

    /**
     * Kept per instance; it goes back to 60 when a countdown ends or a send fails.
     */
    private int countdownSeconds = 60;
    private Timer countdownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find_pwd);
        ButterKnife.inject(this);
    }

    void quit() {
        finish();
    }

    /**
     * The label shows 60, then ticks every 1000 ms starting at once, so 59 appears almost
     * immediately. On the tick that shows 1 the count reaches 0, and the button is restored about
     * 58 seconds after the tap. The request goes out after the timer starts, so a failed reply can
     * stop it through onSendCodeFailed.
     */
    private void startCountdown(final String username) {
        validCodeButton.setText("重新获取(" + countdownSeconds-- + ")");
        validCodeButton.setEnabled(false);

        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer ticks run on a background thread, so the button is changed on the UI
                // thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        validCodeButton.setText(
                                getResources().getString(R.string.hint_re_get_validcode)
                                        + "(" + countdownSeconds-- + ")");
                        if (countdownSeconds <= 0) {
                            // This cancel resolves to the enclosing TimerTask and stops further
                            // ticks.
                            cancel();
                            validCodeButton.setText(
                                    getResources().getString(R.string.hint_get_validcode));
                            validCodeButton.setEnabled(true);
                            countdownSeconds = 60;
                        }
                    }
                });
            }
        }, 0, 1000);

        CCPlusAPI.getInstance().sendResetCode(username, sendCodeCallback);
    }

    /**
     * A null message falls back to the generic error string. The timer is cancelled and the button
     * restored, so a new request can be made at once.
     */
    public void onSendCodeFailed(String message) {
        if (message != null) {
            ToastUtil.showToast(message);
        } else {
            ToastUtil.showToast(getResources().getString(R.string.error_get_verifycode));
        }

        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        validCodeButton.setText(getResources().getString(R.string.hint_get_validcode));
        validCodeButton.setEnabled(true);
        countdownSeconds = 60;
    }

    void requestValidCode() {
        // Stored before the checks, so even a rejected entry replaces the account that
        // validateInputs compares against.
        fixedAccount = accountInput.getText().toString();
        Resources resource = getResources();
        if (TextUtils.isEmpty(fixedAccount)) {
            ToastUtil.showToast(resource.getString(R.string.prompt_username_is_empty));
        } else if (EmailMobileUtil.isNumeric(fixedAccount) && !EmailMobileUtil.isValidMobile(fixedAccount)) {
            ToastUtil.showToast(resource.getString(R.string.prompt_error_phone));
        } else if (!EmailMobileUtil.isNumeric(fixedAccount) && !EmailMobileUtil.isValidEmail(fixedAccount)) {
            ToastUtil.showToast(resource.getString(R.string.prompt_error_email));
        } else {
            startCountdown(fixedAccount);
        }
    }

    /**
     * Reads all three inputs into the fields used by submit, shows the first failing check and
     * returns false, or returns true. The password must be 6 to 40 characters inclusive, so 5 or
     * 41 characters are rejected. If a code was requested for one account and the field was then
     * edited, the not-fixed prompt appears; with no code requested, that check is skipped.
     */
    private boolean validateInputs() {
        account = accountInput.getText().toString();
        password = passwordInput.getText().toString();
        validCode = validCodeInput.getText().toString();

        Resources resource = getResources();

        if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast(resource.getString(R.string.prompt_username_is_empty));
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(resource.getString(R.string.prompt_pwd_is_empty));
        } else if (password.length() < 6 || password.length() > 40) {
            ToastUtil.showToast(resource.getString(R.string.prompt_pwd_is_6));
        } else if (EmailMobileUtil.isNumeric(account) && !EmailMobileUtil.isValidMobile(account)) {
            ToastUtil.showToast(resource.getString(R.string.prompt_error_phone));
        } else if (!EmailMobileUtil.isNumeric(account) && !EmailMobileUtil.isValidEmail(account)) {
            ToastUtil.showToast(resource.getString(R.string.prompt_error_email));
        } else if (!TextUtils.isEmpty(fixedAccount) && !account.equals(fixedAccount)) {
            ToastUtil.showToast(resource.getString(R.string.prompt_account_not_fix));
        } else if (TextUtils.isEmpty(validCode)) {
            ToastUtil.showToast(resource.getString(R.string.prompt_verifycode_is_empty));
        } else {
            return true;
        }

        return false;
    }

    void submit() {
        if (!validateInputs()) {
            return;
        }

        // resetPasswordCallback dismisses this dialog on every path.
        showProgress(getResources().getString(R.string.dialog_loading));
        CCPlusAPI.getInstance().updatePassword(account, password, validCode,
                resetPasswordCallback);
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled and its queue purged before the base class tears down, so no tick
        // reaches the destroyed views.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.purge();
        }
        super.onDestroy();
    }

    //获取验证码
    Callback<String> sendCodeCallback = new Callback<String>() {
        @Override
        public void onSuccess(String s, Response response) {
            JSONObject obj;
            try {
                obj = new JSONObject(s);
                boolean result = obj.getBoolean("result");

                if (result) {
                    ToastUtil.showToast(getResources().getString(R.string.success_get_verifycode));
                } else {
                    // A missing "errorMsg" or "result" throws JSONException, which ends in
                    // onSendCodeFailed(null) and the generic message.
                    String errorMessage = obj.getString("errorMsg");
                    onSendCodeFailed(errorMessage);
                }
            } catch (JSONException e) {
                onSendCodeFailed(null);
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpError e) {
            onSendCodeFailed("网络错误");
        }

    };

    Callback<String> resetPasswordCallback = new Callback<String>() {
        @Override
        public void onSuccess(String s, Response response) {
            Timber.d(s);

            JSONObject obj;
            try {
                obj = new JSONObject(s);
                boolean result = obj.getBoolean("result");

                if (result) {
                    ToastUtil.showToast("修改成功");

                    /**
                     * 如已登录 则找回密码将修改密码 退出登陆并重新登陆
                     */
                    if (PrefUtil.isLoggedIn()) {
                        // Logout runs first, then the main screen is closed through its static
                        // instance.
                        CCApp.getInstance().logout(null);
                        MainActivity.getInstance().finish();
                        Intent i = new Intent(FindPwdActivity.this, LoginActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP reuses a LoginActivity already in the task and
                        // clears the activities above it.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                    // Reached whether or not the user was logged in, so any successful reset
                    // closes this screen.
                    finish();
                } else {
                    final String errorMessage = obj.getString("errorMsg");
                    if (!TextUtils.isEmpty(errorMessage))
                        ToastUtil.showToastWithDuration(errorMessage, Toast.LENGTH_LONG);
                }
            } catch (JSONException e) {
                // The progress dialog is dismissed again after the try block; that later call
                // covers the success and server-error paths.
                dismissProgress();
                ToastUtil.showToast("修改失败");
                e.printStackTrace();
            }

            dismissProgress();
        }

        @Override
        public void onFailure(HttpError e) {
            // A transport failure only hides the dialog and shows a network error, leaving the
            // form as it was.
            dismissProgress();
            ToastUtil.showToast("网络错误");
        }


    };
}
