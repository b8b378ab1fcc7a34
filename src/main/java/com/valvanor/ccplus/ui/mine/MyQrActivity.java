/*
 * Shows the signed-in user's name, avatar and a QR code made from their id. onCreate binds the
 * views, reads the stored user info and calls loadQrCode. loadQrCode builds the bitmap on the
 * app's idle executor and posts it through the main-looper handler, which hides the progress bar
 * and shows the image or an error toast. With no stored user, userId stays null and no QR code is
 * built.
 */
package com.valvanor.ccplus.ui.mine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenlario.common.ui.widget.SquareView;
import com.fenlario.common.utils.TransformPicasso;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.QrCodeUtil;
import com.valvanor.ccplus.utils.ToastUtil;

public class MyQrActivity extends BaseActivity {

    private TextView qrDespText;
    private SquareView qrView;
    private ProgressBar progressBar;
    private ImageView qrFaceImage;
    private TextView qrNameText;
    private String userId;

    /**
     * Runs on the main thread because it is built on the main looper, so it may touch views; a
     * null msg.obj is reported with a failure toast.
     */
    Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            progressBar.setVisibility(View.GONE);
            if (msg.obj != null)
                qrView.setImageBitmap((Bitmap) msg.obj);
            else{
                ToastUtil.showToast("获取二维码失败");
            }
        }
    };

    public void loadQrCode() {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // A drawable already on the view means the code was built before, so a repeat call does
        // not rebuild it.
        if (qrView.getDrawable() == null) {
            progressBar.setVisibility(View.VISIBLE);
            CCApp.getInstance().idleExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Message message = handler.obtainMessage();
                    // Built off the main thread; the encoded text is the user id with the
                    // addfriends_ prefix.
                    Bitmap bitmap = QrCodeUtil.createQrCode("addfriends_" + MyQrActivity.this.userId, 500);
                    message.obj = bitmap;
                    handler.sendMessage(message);
                }
            });

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qr);
        ButterKnife.inject(this);
        qrFaceImage = (ImageView) findViewById(R.id.cc_qrface_iv);
        qrNameText = (TextView) findViewById(R.id.cc_qrname_tv);
        qrView = (SquareView) findViewById(R.id.cc_qrview_iv);
        qrDespText = (TextView) findViewById(R.id.cc_qrview_desp);
        progressBar = (ProgressBar) findViewById(R.id.cc_qrview_pb);

        SmartiInfo.UserInfo userInfo = PrefUtil.getUserInfo();
        if (userInfo != null) {
            userId = userInfo.id;
            qrNameText.setText(userInfo.realname);
            // An empty photo URL is passed as null rather than as an empty string; the round
            // default image serves as both placeholder and error image.
            Picasso.with(this).load(TextUtils.isEmpty(userInfo.photoUrl) ? null : userInfo.photoUrl)
                    .transform(TransformPicasso.roundedTransform(150.0F))
                    .centerCrop().fit()
                    .error(R.drawable.cc_ic_default_circle)
                    .placeholder(R.drawable.cc_ic_default_circle)
                    .into(qrFaceImage);
        }
        // Called even with no user info; it then returns at once because userId is empty.
        loadQrCode();
    }

    void finishActivity() {
        finish();
    }
}
