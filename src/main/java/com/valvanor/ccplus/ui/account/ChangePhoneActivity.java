/*
 * Lets the user replace the account's phone number: a typed mobile number is checked, a
 * verification code is requested while a countdown disables the code button, and the number is
 * then submitted with the code. requestValidCode records the number the code was sent to in
 * fixedAccount, and validateInputs refuses to submit any other number. Both callbacks parse a JSON
 * reply, reading a boolean "result" and, on failure, an "errorMsg" string. On success the new
 * number is handed back to the caller.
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
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.utils.EmailMobileUtil;
import com.valvanor.ccplus.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ChangePhoneActivity extends BaseActivity {

    private String fixedAccount;
    private String account;
    private String validCode;

    TextView titleBar;
    EditText phoneInput;
    EditText validCodeInput;
    TextView validCodeButton;
    TextView submitButton;

    /**
     * Static, so all instances share one count; it goes back to 60 when a countdown ends or a send
     * fails.
     */
    private static int countdownSeconds = 60;
    private Timer countdownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bind_phoneemail);
        ButterKnife.inject(this);
        titleBar.setText("更换手机");
        phoneInput.setHint("请输入手机号码");
    }

    void quit() {
        finish();
    }

    /**
     * The label shows 60, then ticks every 1000 ms starting at once, so 59 appears almost
     * immediately. On the tick that shows 1 the count reaches 0, and the button is restored about
     * 58 seconds after the tap. The request is sent after the timer starts, so a failed reply can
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
     * restored, so the user can ask again at once.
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
        // Stored before the checks, so even a rejected entry replaces the number that
        // validateInputs compares against.
        fixedAccount = phoneInput.getText().toString();

        Resources resource = getResources();

        if (TextUtils.isEmpty(fixedAccount)) {
            ToastUtil.showToast(resource.getString(R.string.prompt_username_is_empty));
        } else if (!EmailMobileUtil.isValidMobile(fixedAccount)) {
            ToastUtil.showToast(resource.getString(R.string.prompt_error_phone));
        } else {
            startCountdown(fixedAccount);
        }
    }

    /**
     * Reads both inputs into the fields used by submit and changePhoneCallback, shows the first
     * failing check and returns false, or returns true. A numeric entry must be a valid mobile,
     * and anything else a valid email. For example, requesting a code for one number and then
     * editing the field gives the not-fixed prompt; if no code was requested, that check is
     * skipped.
     */
    private boolean validateInputs() {
        account = phoneInput.getText().toString();
        validCode = validCodeInput.getText().toString();

        Resources resource = getResources();

        if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast(resource.getString(R.string.prompt_username_is_empty));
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

        // Both branches of changePhoneCallback dismiss this dialog.
        showProgress(getResources().getString(R.string.dialog_loading));

        CCPlusAPI.getInstance().modifyPhoneNumber(account, validCode, changePhoneCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running countdown, so no tick reaches the destroyed activity's views.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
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

    //更换手机
    Callback<String> changePhoneCallback = new Callback<String>() {
        @Override
        public void onSuccess(String s, Response response) {
            dismissProgress();
            JSONObject obj;
            Timber.d(s);
            try {
                obj = new JSONObject(s);
                boolean result = obj.getBoolean("result");
                if (result) {
                    ToastUtil.showToast("更换成功");

                    Intent data = new Intent();
                    // The caller receives the new number under "serializable_data" with RESULT_OK.
                    data.putExtra("serializable_data", account);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    final String errorMessage = obj.getString("errorMsg");
                    // An empty error message shows nothing and leaves the form open.
                    if (!TextUtils.isEmpty(errorMessage))
                        ToastUtil.showToastWithDuration(errorMessage, Toast.LENGTH_LONG);
                }
            } catch (JSONException e) {
                ToastUtil.showToast("更换失败");
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(HttpError e) {
            dismissProgress();
            ToastUtil.showToast("网络错误");
        }


    };
}
