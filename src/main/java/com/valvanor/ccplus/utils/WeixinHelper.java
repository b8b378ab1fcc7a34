/*
 * A process-wide WeChat SDK wrapper. The first getInstance call creates the IWXAPI, registers the
 * app id and keeps that caller's context. Later calls return the same object and ignore their
 * context argument. Login goes through sendAuth, and the SDK's reply comes back by passing the
 * result Intent to handleIntent. The share methods wrap a web page link in a message and send it
 * to a chat or to the timeline, using bmpToByteArray for thumbnails.
 */
package com.valvanor.ccplus.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenlario.common.httpapi.HttpParameters;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valvanor.ccplus.R;

import java.io.ByteArrayOutputStream;

import timber.log.Timber;

public class WeixinHelper {
    public static final String APP_ID = "YOUR_WX_APP_ID";
    private static WeixinHelper helper = null;
    private IWXAPI api;
    private Context mContext;
    public static final int WX_FRIEND = 1;
    public static final int WX_FRIEND_CIRCLE = 2;
    public static final int WX_OTHER = 3;
    //缩略图尺寸
    private static final int THUMB_SIZE = 150;

    /**
     * 将Bitmap压缩为不大于30K的JPEG字节数据
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        // Starts at JPEG quality 100 and drops by 10 while the output exceeds 30 * 1024 = 30,720
        // bytes. For example, 80 KB at 100 and 28 KB at 90 stops at 90. The loop ends after
        // quality 0 at the latest, so an image that is still too large there is returned above 30
        // KB.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int currentPrecent = 100;//压缩比率，这里默认从100%不压缩

        bmp.compress(Bitmap.CompressFormat.JPEG, currentPrecent, os);
        Timber.d(String.format("压缩图片至原来的百分之%d大小", currentPrecent));
        while (os.toByteArray().length > 30 * 1024 && currentPrecent > 0) {//当图片压缩完大小大于30K，继续压缩
            os.reset();
            currentPrecent -= 10;
            Timber.d(String.format("压缩图片至原来的百分之%d大小", currentPrecent));
            bmp.compress(Bitmap.CompressFormat.JPEG, currentPrecent, os);
        }
        byte[] result = os.toByteArray();
        // Recycling makes the bitmap unusable afterwards, so callers pass true only for a bitmap
        // they own.
        if (needRecycle) {
            bmp.recycle();
        }

        try {
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The transaction id is the type followed by the current time in milliseconds, for example
     * "webpage" plus the millis value, or just the millis when the type is null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type +
                String.valueOf(System.currentTimeMillis());
    }

    /**
     * registerApp must run before any request is sent, so the constructor does it once, right
     * after creating the API object.
     */
    private WeixinHelper(final Context context) {
        mContext = context;

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);

        // 将该app注册到微信
        api.registerApp(APP_ID);
    }

    /**
     * Double-checked creation under the class lock keeps two threads from building two instances.
     * Only the first context is ever stored.
     */
    public static WeixinHelper getInstance(final Context context) {
        if (helper == null) {
            synchronized (WeixinHelper.class) {
                if (helper == null) {
                    helper = new WeixinHelper(context);
                }
            }
        }

        return helper;
    }

    /**
     * Passes an Intent coming back from WeChat to the SDK, which calls the handler with the
     * response, such as the sendAuth result.
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler iwxapiEventHandler) {
        api.handleIntent(intent, iwxapiEventHandler);
    }

    public boolean isInstalled() {
        return api == null ? false : api.isWXAppInstalled();
    }

    /**
     * Asks WeChat for login authorisation with user-info scope, and the fixed state string is
     * returned in the response. If WeChat is not installed, it only shows a toast.
     */
    public void sendAuth() {
        if (isInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "ccplus_CC001_301";
            api.sendReq(req);
        } else {
            ToastUtil.showToast("请先安装微信");
        }
    }

    // bitmap可以为null
    public boolean sendReq(String id, String type, String title, String content, byte[] bitmap) {
        // The shared link is always HttpParameters.appDownloadPageUrl and the scene is always a
        // chat session. The thumbnail is attached only when it is non-null.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = HttpParameters.appDownloadPageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        if (bitmap != null) {
            msg.thumbData = bitmap;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();

        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        return api.sendReq(req);
    }

    /**
     * @param title       分享的标题
     * @param desc        分享的描述
     * @param url         分享的Web地址
     * @param thumbnail   在微信中显示的图标
     * @param toScenetype 为1时分享到朋友圈，否则分享给微信好友
     */
    public boolean sendToWxF(String title, String desc, String url, byte[] thumbnail, int toScenetype) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        if (thumbnail != null) {
            msg.thumbData = thumbnail;
        } else {
            // Without a thumbnail, it decodes the share logo and compresses it with
            // bmpToByteArray, recycling the decoded bitmap.
            Resources r = mContext.getResources();
            Bitmap bmp = BitmapFactory.decodeResource(r, R.drawable.ic_share2_logo);
            msg.thumbData = bmpToByteArray(bmp, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();

        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Only 1 selects the timeline, and every other value sends to a chat session.
        if (toScenetype == 1) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        return api.sendReq(req);
    }
}
