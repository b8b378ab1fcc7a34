/*
 * Receives WeChat's answers to the app's requests and, for a granted sign-in, runs a two-step HTTP
 * chain through CCPlusAPI: the authorization code is traded for an access token, and the token
 * with its openid is traded for the user's profile, which goes out on the default EventBus. Both
 * intent entry points hand the intent to WeixinHelper, which calls back onReq or onResp on this
 * activity. The activity finishes right after starting the chain, so the requests continue in
 * static callbacks that hold no reference to it. Every failure along the way ends in the same
 * wx_login_failed toast.
 */
package com.valvanor.ccplus.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.squareup.okhttp.Response;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.WxToken;
import com.valvanor.ccplus.model.WxUserInfo;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.WeixinHelper;

import de.greenrobot.event.EventBus;
import timber.log.Timber;

/**
 * 微信回调页面：登录授权返回的 code 换取 WxToken，再取 WxUserInfo，通过 EventBus 发给登录/绑定页面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String APP_SECRET = "YOUR_WX_APP_SECRET";
    private static final String WX_API = "https://api.weixin.qq.com/sns";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeixinHelper.getInstance(getApplicationContext()).handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the answer now being handled when the running
        // activity is reused.
        setIntent(intent);
        WeixinHelper.getInstance(getApplicationContext()).handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not served; the page just closes.
        finish();
    }

    /**
     * Only a granted sign-in carries a code; share answers and refusals just close the page.
     */
    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            fetchToken(((SendAuth.Resp) resp).code);
        } else {
            Timber.d("wx resp errCode: " + resp.errCode);
        }
        // Every answer, granted or not, closes the page at once without waiting for the token
        // call.
        finish();
    }

    private static void fetchToken(String code) {
        String url = WX_API + "/oauth2/access_token?appid=" + WeixinHelper.APP_ID
                + "&secret=" + APP_SECRET + "&code=" + code + "&grant_type=authorization_code";
        CCPlusAPI.getInstance().getByUrl(new Callback<WxToken>() {
            @Override
            public void onSuccess(WxToken token, Response response) {
                // An answer counts only with errcode 0 and a non-empty access_token; a nonzero
                // errcode or a missing token fails here and gets the same toast as a network
                // error.
                if (token != null && token.errcode == 0 && !TextUtils.isEmpty(token.access_token)) {
                    fetchUserInfo(token);
                } else {
                    Timber.e("wx token: " + (token == null ? null : token.errmsg));
                    ToastUtil.showToastById(R.string.wx_login_failed);
                }
            }

            @Override
            public void onFailure(HttpError e) {
                Timber.e(e.getMessage());
                ToastUtil.showToastById(R.string.wx_login_failed);
            }
        }, url, WxToken.class);
    }

    private static void fetchUserInfo(WxToken token) {
        // The openid returned with the token names the user whose profile is asked for.
        String url = WX_API + "/userinfo?access_token=" + token.access_token + "&openid=" + token.openid;
        CCPlusAPI.getInstance().getByUrl(new Callback<WxUserInfo>() {
            @Override
            public void onSuccess(WxUserInfo info, Response response) {
                if (info != null && info.errcode == 0) {
                    // Only subscribers registered for WxUserInfo on the default bus at this moment
                    // receive the profile.
                    EventBus.getDefault().post(info);
                } else {
                    Timber.e("wx userinfo: " + (info == null ? null : info.errmsg));
                    ToastUtil.showToastById(R.string.wx_login_failed);
                }
            }

            @Override
            public void onFailure(HttpError e) {
                Timber.e(e.getMessage());
                ToastUtil.showToastById(R.string.wx_login_failed);
            }
        }, url, WxUserInfo.class);
    }
}
