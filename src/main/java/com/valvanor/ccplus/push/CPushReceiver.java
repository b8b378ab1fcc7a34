/*
 * Handles broadcasts from the Getui push SDK and sends the push client id to the server. onReceive
 * branches on the integer "action" extra. One branch acknowledges the message to the SDK, then
 * turns its UTF-8 JSON payload into a PushMsg1 for NotificationUtil to display. The other stores
 * the reported client id in Constants.cachedPath. setPushClientId is a separate static entry that
 * sends an id through DataApi and sets Constants.debugEnabled once the server reports success.
 */
package com.valvanor.ccplus.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.Constants;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.PushMsg1;
import com.valvanor.ccplus.utils.GsonUtil;
import com.valvanor.ccplus.utils.PrefUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * 个推push接收器
 */

public class CPushReceiver extends BroadcastReceiver {
    public CPushReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Timber.i("GetuiSdk onReceive() action = " + bundle.getInt("action"));
        boolean suc = false;
        switch (bundle.getInt("action")) {
            case 10001:
                // Returning here while logged out also skips the feedback call, so such messages
                // are neither acknowledged nor shown.
                if (!PrefUtil.isLoggedIn()){
                    Timber.i("GetuiSdk onReceive()  当前未登录 不继续执行Notify");
                    return;
                }
                byte[] payload = bundle.getByteArray("payload");
                String appid = bundle.getString("appid");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                Timber.d("appid： " + appid + " taskid： " + taskid + " messageid： " + messageid);
                // Feedback is sent before the payload is examined, so a message with a null
                // payload is still acknowledged but shows nothing.
                suc = com.igexin.sdk.PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                Timber.i("第三方回执接口调用" + (suc ? "成功" : "失败"));

                if (payload != null) {
                    try {
                        String data = new String(payload, "UTF-8");
                        Timber.d("GetuiSdk receiver payload : " + data);
                        // If parsing yields null, showPushNotification posts nothing, because it
                        // only acts on a non-null msg.
                        PushMsg1 msg = GsonUtil.parseJson(data, PushMsg1.class);
                        NotificationUtil.showPushNotification(context, msg);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 10002:
                String clientid = bundle.getString("clientid");
                Timber.d("PushConsts.GET_CLIENTID: " + clientid);
                // The id is only stored here; this receiver does not call setPushClientId itself.
                Constants.cachedPath = clientid;
                break;
            default:
                break;
        }
    }

    /**
     * 设置第三方推送的client id
     */
    public static void setPushClientId(String clientid) {
        // Once debugEnabled is true, every later call returns here, so no request is sent after
        // one successful bind; an empty or null id is never sent.
        if (TextUtils.isEmpty(clientid) || Constants.debugEnabled) {
            return;
        }
        Timber.d("setPushClientId：" + clientid);
        DataApi.bindClientId(clientid, new Callback<String>() {
            @Override
            public void onFailure(HttpError httpError) {
                Timber.d(httpError.getMessage());
            }

            @Override
            public void onSuccess(String s, Response response) {
                Timber.d("设置PushClientId返回： " + s);
                try {
                    if (s != null) {
                        JSONObject respJobj = new JSONObject(s);
                        boolean result = respJobj.getBoolean("result");
                        if (result) {
                            // A false result, a null body or JSON without a boolean "result"
                            // leaves the flag unchanged; a parse failure is caught below and only
                            // printed.
                            Constants.debugEnabled = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
