/*
 * A title-less dialog that fills its avatar, name and code views from a user. The views are looked
 * up once in the constructor. setUserInfo loads the avatar through Picasso and builds the QR
 * bitmap on the app's idle executor, then posts it back to the main thread, so the code image can
 * appear after the dialog is already showing.
 */
package com.valvanor.ccplus.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.common.utils.TransformPicasso;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.utils.QrCodeUtil;

/**
 * The user's card as a dialog: avatar, name and the QR code "addfriends_" + user id, which the
 * add-friends scanner reads.
 */
public class QrcodeDialog extends Dialog {

    private static final int QR_SIZE = 500;

    private final ImageView faceView;
    private final TextView nameView;
    private final ImageView codeView;

    public QrcodeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_qrcode);
        faceView = (ImageView) findViewById(R.id.qr_dialog_face_iv);
        nameView = (TextView) findViewById(R.id.qr_dialog_name_tv);
        codeView = (ImageView) findViewById(R.id.qr_dialog_code_iv);
    }

    /**
     * Shows the user's avatar and name and draws the QR code off the main thread.
     */
    public void setUserInfo(final SmartiInfo.UserInfo userInfo) {
        nameView.setText(userInfo.realname);
        // An empty URL becomes null, so Picasso makes no request and the default circle stays,
        // while an empty path string would be rejected.
        Picasso.with(getContext()).load(TextUtils.isEmpty(userInfo.photoUrl) ? null : userInfo.photoUrl)
                .transform(TransformPicasso.roundedTransform(150.0F))
                .centerCrop().fit()
                .error(R.drawable.cc_ic_default_circle)
                .placeholder(R.drawable.cc_ic_default_circle)
                .into(faceView);
        // Created here, but tied to the main looper, so the bitmap is set on the UI thread where
        // views may be touched.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        CCApp.getInstance().idleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap code = QrCodeUtil.createQrCode("addfriends_" + userInfo.id, QR_SIZE);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        codeView.setImageBitmap(code);
                    }
                });
            }
        });
    }
}
