/*
 * A full-width dialog anchored to the bottom, with two buttons that each send the set URL, title,
 * content and image as a page share through WeixinHelper; the buttons differ only in the scene
 * value. The setters must be called before a button is tapped. Every tap dismisses the dialog
 * first. share then checks the helper, fetches the thumbnail on the app's idle executor and sends
 * from the main thread, showing a toast when the helper is not installed or sending fails.
 */
package com.valvanor.ccplus.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.WeixinHelper;

import java.io.IOException;

import timber.log.Timber;

/**
 * Bottom sheet that shares a web page to a WeChat friend or to WeChat Moments through
 * WeixinHelper. The optional image becomes the thumbnail; without it WeixinHelper uses the app
 * logo.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    /** sendToWxF shares to Moments for 1 and to a chat for any other value. */
    private static final int SCENE_MOMENTS = 1;
    private static final int SCENE_CHAT = 0;
    private static final int THUMB_SIZE = 150;

    private String shareUrl;
    private String shareTitle;
    private String shareContent;
    private String shareImageUrl;

    public ShareDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);
        findViewById(R.id.share_wx_friend).setOnClickListener(this);
        findViewById(R.id.share_wx_circle).setOnClickListener(this);
        findViewById(R.id.share_cancel).setOnClickListener(this);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before sharing, so the cancel button needs no branch of its own.
        dismiss();
        if (v.getId() == R.id.share_wx_friend) {
            share(SCENE_CHAT);
        } else if (v.getId() == R.id.share_wx_circle) {
            share(SCENE_MOMENTS);
        }
    }

    /**
     * The thumbnail is fetched off the main thread; the request is then sent from the main thread.
     */
    private void share(final int scene) {
        final WeixinHelper helper = WeixinHelper.getInstance(getContext().getApplicationContext());
        // When the helper reports it is not installed, nothing is fetched or sent.
        if (!helper.isInstalled()) {
            ToastUtil.showToastById(R.string.weixin_error_tip);
            return;
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        CCApp.getInstance().idleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Null when there is no image URL or the download fails; the share still goes out
                // without a thumbnail of its own.
                final byte[] thumb = loadThumb();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fields are read here, on the main thread after the download, so
                        // values set in the meantime are the ones sent.
                        if (!helper.sendToWxF(shareTitle, shareContent, shareUrl, thumb, scene)) {
                            ToastUtil.showToastById(R.string.share_fail);
                        }
                    }
                });
            }
        });
    }

    private byte[] loadThumb() {
        if (TextUtils.isEmpty(shareImageUrl)) {
            return null;
        }
        try {
            Bitmap bitmap = Picasso.with(getContext()).load(shareImageUrl)
                    .resize(THUMB_SIZE, THUMB_SIZE).centerCrop().get();
            return WeixinHelper.bmpToByteArray(bitmap, true);
        } catch (IOException e) {
            Timber.e(e, "share thumbnail not loaded: " + shareImageUrl);
            return null;
        }
    }
}
