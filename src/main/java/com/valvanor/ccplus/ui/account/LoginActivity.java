/*
 * Drives the password login screen. Fields are filled by ButterKnife in onCreate, the saved
 * username is prefilled, and taps route to submit, onClick, toRegister or toChangePsw. submit
 * validates the typed username and password and hands them to LoginUtil. WeChat login instead
 * starts an auth request and waits for a WxUserInfo event on EventBus, which the activity can only
 * receive between its register in onCreate and unregister in onDestroy. loginUtil holds the latest
 * login attempt, so its loading indicator can be hidden when the screen is destroyed.
 */
package com.valvanor.ccplus.ui.account;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tencent.bugly.crashreport.CrashReport;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.model.Account;
import com.valvanor.ccplus.model.WxUserInfo;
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

import de.greenrobot.event.EventBus;

import timber.log.Timber;

/**
 * 登录(包含手机验证码登录)
 * <p/>
 * The activity class for the login screen.
 */
public class LoginActivity extends BaseActivity {

    TextView mTitlebarRight;
    BanEmojiEditText mTeleEt;
    BanEmojiEditText mPwdEt;
    TextView mSubmitBtn;
    TextView mToRegisterTv;
    TextView mToUpdatePwdTv;
    TextView mVisitorTv;

    /**
     * Set by validateInput as a side effect and read by submit right after. The username is
     * trimmed; the password is kept exactly as typed.
     */
    private String username;
    private String password;
    LoginUtil loginUtil;
    WeixinHelper weixinHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_cc);
        // Must follow setContentView so the injector can find this layout's views. Every view
        // field is null before this call.
        ButterKnife.inject(this);
        EventBus.getDefault().register(this);
        weixinHelper = WeixinHelper.getInstance(this);

        // A saved username is prefilled so a returning user only has to type the password; an
        // empty one leaves the field blank.
        Account account = PrefUtil.getAccount();
        // 设置用户名
        if (!TextUtils.isEmpty(account.username))
            mTeleEt.setText(account.username);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Hides the loading indicator of the most recent login attempt, if one was started, so it
        // does not outlive the activity.
        if (loginUtil != null) loginUtil.hideLoading();
    }

    /**
     * Returns true only when every check passes, and each failure shows exactly one toast. The
     * checks run in order: empty username, empty password, then format. A username that isNumeric
     * accepts goes through the mobile check and any other through the email check, so the field
     * takes either a phone number or an email address.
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


    void toRegister() {
        ToActivity.openRegister(this);
        // finish removes this screen, so leaving registration does not come back here. toChangePsw
        // does not finish, so the login screen stays on the back stack.
        finish();
    }


    void toChangePsw() {
        ToActivity.toForgetPwd(this);
    }

    void submit() {
        if (validateInput()) {
            // Bugly set user
            CrashReport.setUserId(username);
            // Each valid submit creates a new LoginUtil that replaces any earlier one, with
            // SetDefaultParkActivity passed as its target class.
            loginUtil = new LoginUtil(username, password, SetDefaultParkActivity.class, this);
            loginUtil.loginWithStoredAccount();
        }
    }

    /**
     * Dispatches the clicks of five views by their id; an id with no case here does nothing.
     */
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.yg_toolsbar_back:
                ToActivity.navigateUp(this);
                break;
            case R.id.userterm_tv:
                // Opens the user terms page at the API base URL plus the terms path, passing an
                // empty string as the second argument.
                ToActivity.openWebPage(LoginActivity.this, "", CCPlusAPI.baseUrl + CCPlusAPI.userDealPath);
                break;
            case R.id.yg_toolsbar_right:
                Intent intent = new Intent(this, IPSetActivity.class);
                startActivity(intent);
                break;
            case R.id.to_vertifycode_login:// 手机号验证码登陆
                // Switches to code login and finishes this screen, so pressing back from code
                // login does not return here.
                startActivity(new Intent(this, LoginByCodeActivity.class));
                finish();
                break;
            case R.id.to_weixin_login:// 微信登录
                // Only starts the WeChat auth; the result comes back later as a WxUserInfo event
                // to onEventMainThread.
                weixinHelper.sendAuth();
                break;
        }
    }

    /**
     * 微信登录
     */
    public void onEventMainThread(WxUserInfo info) {
        // EventBus delivers this event on the main thread because of the method name. A login by
        // token starts only when the event carries a non-empty openid; otherwise the event is
        // dropped silently.
        if (info != null) {
            Timber.d("login wx: " + info.toJson());
            if (!TextUtils.isEmpty(info.openid)) {
                loginUtil = new LoginUtil(this);
                loginUtil.loginByToken(info.openid);
            }
        }
    }
}
