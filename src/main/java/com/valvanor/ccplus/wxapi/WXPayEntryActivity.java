/*
 * Receives WeChat's payment answers and relays every one, success or not, as a PayEvent tagged
 * WXPAY whose value is the errCode as decimal text, so -2 becomes "-2". The screen then closes.
 * Both intent entry points route through WeixinHelper.handleIntent, and incoming requests just
 * close the screen.
 */
package com.valvanor.ccplus.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.valvanor.ccplus.model.PayEvent;
import com.valvanor.ccplus.utils.WeixinHelper;

import de.greenrobot.event.EventBus;
import timber.log.Timber;

/**
 * 微信支付回调页面：把支付结果（errCode）作为 PayEvent 发给 WebActivity，由其通知 H5
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeixinHelper.getInstance(getApplicationContext()).handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        WeixinHelper.getInstance(getApplicationContext()).handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Timber.d("wx pay errCode: " + resp.errCode);
        // The code is sent unfiltered; reading its meaning is left to the subscriber.
        EventBus.getDefault().post(new PayEvent(PayEvent.WXPAY, String.valueOf(resp.errCode)));
        finish();
    }
}
