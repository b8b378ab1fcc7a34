/*
 * Starts a WeChat payment for the prepay ID passed in the intent. onCreate checks that WeChat is
 * installed and recent enough, fills a PayReq with app, merchant, nonce and timestamp, signs it
 * and sends it. payReq and signLog must be created before fillPayRequest runs, since both are
 * written there. The activity finishes itself in onPause.
 */
package com.valvanor.ccplus.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valvanor.ccplus.utils.ToastUtil;

import java.security.SecureRandom;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import timber.log.Timber;

public class PayActivity extends Activity {
    final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);
    PayReq payReq;
    StringBuffer signLog;

    /**
     * Fills 16 bytes from SecureRandom and passes them through MD5.toHexDigest, so each request
     * gets a new noncestr.
     */
    private String createNonce() {
        byte[] content = new byte[16];
        new SecureRandom().nextBytes(content);
        return MD5.toHexDigest(content);
    }

    /**
     * Joins the pairs in the order given as name=value&, appends key=, hashes with MD5.toHexDigest
     * and upper-cases the result. For appid=a and noncestr=b the input is appid=a&noncestr=b&key=
     * followed by the key. Any change in the order of the pairs changes the signature.
     */
    private String signParams(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        // logged before the key is appended so the key never reaches the log
        signLog.append("sign str\n" + sb.toString() + "\n\n");
        sb.append("key=");
        sb.append("YOUR_API_KEY");
        String sign = MD5.toHexDigest(sb.toString().getBytes()).toUpperCase();
        Log.e("orion", sign);
        return sign;
    }
    private void fillPayRequest(String prepayId) {
        payReq.appId = "YOUR_WECHAT_APP_ID";
        payReq.partnerId = "YOUR_MCH_ID";
        payReq.prepayId = prepayId;
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = createNonce();
        payReq.timeStamp = String.valueOf(getTimestamp());

        // Names are lower-case and listed alphabetically: appid, noncestr, package, partnerid,
        // prepayid, timestamp. signParams joins them in that order. The values are the ones just
        // stored on payReq, so the signature covers what is sent.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", payReq.appId));
        signParams.add(new BasicNameValuePair("noncestr", payReq.nonceStr));
        signParams.add(new BasicNameValuePair("package", payReq.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", payReq.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", payReq.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", payReq.timeStamp));

        payReq.sign = signParams(signParams);
        signLog.append("sign\n" + payReq.sign + "\n\n");
        Timber.d(signLog.toString());
        Log.e("orion", signParams.toString());
    }

    private long getTimestamp() {
        // Seconds since the epoch, with the fraction dropped: 1234567 ms becomes 1234.
        return System.currentTimeMillis() / 1000;
    }
    private void sendPayRequest() {
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wxApi.sendReq(payReq);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        payReq = new PayReq();
        signLog = new StringBuffer();

        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // The installed WeChat must report a supported API value of at least this constant. If it
        // does not, or WeChat is missing, a toast is shown and the activity closes before any
        // request is built.
        boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 570425345;
        if (!wxApi.isWXAppInstalled() || !isPaySupported) {
            ToastUtil.showToast("您没有安装微信或微信版本过低");
            finish();
            return;
        }

        Intent data = getIntent();
        Log.i("PayActivity",data.getStringExtra("prePayId"));
        // A missing prePayId extra gives null, which is stored and signed as the prepayId.
        fillPayRequest(data.getStringExtra("prePayId"));
        sendPayRequest();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause ends the activity once WeChat's payment screen covers it, so
        // returning from WeChat does not show this screen again.
        finish();
    }
}
