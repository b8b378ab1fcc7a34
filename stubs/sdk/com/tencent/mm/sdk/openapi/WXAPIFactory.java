// Stand-in for the WeChat SDK (sign-in, share, pay service): WeChat is reported not installed, requests are not sent (sendReq false) and no answer ever comes, so nothing is ever paid; only a test's own setWXAppInstalled(true) makes requests count as handed to WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    private static boolean installed;

    public static void setWXAppInstalled(boolean wxAppInstalled) {
        installed = wxAppInstalled;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return installed;
            }

            @Override
            public boolean isWXAppInstalled() {
                return installed;
            }

            @Override
            public int getWXAppSupportAPI() {
                return installed ? 0x22000001 : 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return installed;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // Always false, and the handler is never called, even when installed is true; the
                // WeChat SDK parses the intent and passes the answer to the handler.
                return false;
            }
        };
    }
}
