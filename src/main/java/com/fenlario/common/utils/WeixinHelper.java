/*
 * Wraps the WeChat SDK to share a web-page card with a title, description and optional thumbnail
 * into a chat or onto the moments timeline. The constructor creates and registers the IWXAPI
 * instance that every other method uses. Each send builds a webpage object, wraps it in a media
 * message, attaches a request with a time-stamped transaction id, and returns the SDK's sendReq
 * result.
 */
package com.fenlario.common.utils;

import android.content.Context;

import com.fenlario.common.httpapi.HttpParameters;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信第三方api调用帮助类
 */
public class WeixinHelper {

    /**
     * Set once in the constructor and shared by every send and the install check.
     */
    private IWXAPI api;

    /**
     * 分享给微信好友
     */
    public static final int WX_FRIEND = 1;

    /**
     * 分享到微信朋友圈
     */
    public static final int WX_FRIEND_CIRCLE = 2;

    /**
     * 构造函数
     */
    public WeixinHelper(Context activity) {
        api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    private String buildTransaction(final String type) {
        // The id is the type prefix followed by the current milliseconds, for example webpage plus
        // the clock value, so repeated sends get distinct ids.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public boolean isInstalled() {
        // The null check lets the method report false instead of throwing if the api field is
        // unset.
        return api != null && api.isWXAppInstalled();
    }

    public boolean sendReq(String url, String type, String webTitle, String content, byte[] buffer) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://app.example/download.html";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = webTitle;
        msg.description = content;
        // A null thumbnail leaves thumbData unset, and the card is sent without an image.
        if (buffer != null) {
            msg.thumbData = buffer;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // This variant always targets a one-to-one chat session.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }

    /**
     * @param webTitle 视图的标题
     * @param content 视图的文字说明
     * @return 发送返回后的真假值
     */
    public boolean sendToWxF(String webTitle, String content, byte[] thumbData, int type) {
        WXWebpageObject webpage = new WXWebpageObject();
        // The shared link is the app download page from HttpParameters, whatever the title and
        // content are.
        webpage.webpageUrl = HttpParameters.appDownloadPageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = webTitle;
        msg.description = content;
        if (thumbData != null) {
            msg.thumbData = thumbData;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Only WX_FRIEND selects a chat session; WX_FRIEND_CIRCLE and any other value post to the
        // timeline.
        if (type == WX_FRIEND) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        return api.sendReq(req);
    }
}
