/*
 * Runs a signed GET through HttpApi.doGetAddressRequest on the application's idleExecutor with
 * caching off. It then hands the result to a Handler, so the callback runs on the thread that
 * created this helper. When a message resource has been set, a progress dialog is shown first and
 * is dismissed once a result is delivered. The callback lives in one field, so a newer request
 * replaces the callback that earlier results will reach.
 */
package com.fenlario.common.httpapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenlario.TApplication;

/**
 * 请求远程API时的帮助类
 */
public class HttpApiHelper {

    private Context context;
    /**
     * -1 means no progress dialog is shown.
     */
    private int messageResId = -1;
    private ProgressDialog progressDialog;
    private IHttpCallback<Object> callback;

    // 在主线程中把请求结果交给回调
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Results for a missing context or a finishing Activity are dropped before the
                    // callback or the dismissal runs.
                    if (null == context) {
                        return;
                    }
                    if (context instanceof Activity && ((Activity) context).isFinishing()) {
                        return;
                    }

                    if (callback != null && context != null) {
                        callback.onResult(msg.obj);
                    }
                    dismissProgress();

                    break;
            }
        }
    };

    public HttpApiHelper(Context context) {
        this.context = context;
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void sendResult(Object obj) {
        Message msg = handler.obtainMessage(1);
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    private void showProgress(int messageResId) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            // The text is set only when the dialog is first built, so a later setMessageResId does
            // not change a dialog that already exists.
            progressDialog.setMessage(context.getResources().getString(messageResId));
        }
        progressDialog.show();
    }

    public void setMessageResId(int messageResId) {
        this.messageResId = messageResId;
    }

    /**
     * 调用httpapi.
     */
    public <T> void request(final String url, final boolean useGroupToken, final Class<T> type,
            IHttpCallback callback) {
        this.callback = callback;
        if (null == context) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        if (messageResId != -1) {
            showProgress(messageResId);
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Both flags are false, so no cache is written or read, and a failed request
                // delivers null to the callback.
                Object ret = HttpApi.getInstance(context).doGetAddressRequest(url, useGroupToken, type, false, false);
                sendResult(ret);
            }
        };
        TApplication.getInstance().idleExecutor.execute(task);
    }

    public interface IHttpCallback<T> {
        void onResult(T t);
    }
}
