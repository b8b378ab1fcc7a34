/*
 * Shows a QR code for the app download page and lets the user share that link. onCreate binds the
 * views and calls loadQrCode. loadQrCode builds the code with a logo on a background executor and
 * hands the bitmap to qrHandler on the main thread. The handler hides the progress bar and shows
 * the image, or a failure toast.
 */
package com.valvanor.ccplus.ui.mine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.fenlario.common.ui.widget.SquareView;
import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.utils.QrCodeUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.ShareDialog;

public class CcpQrActivity extends BaseActivity {

    SquareView qrCodeView;                //二维码
    ProgressBar qrProgressBar;          //二维码进度条

    private ShareDialog shareDialog;

    /**
     * Bound to the main looper so handleMessage can touch views even though the message is sent
     * from the executor thread; msg.obj carries the bitmap or null.
     */
    Handler qrHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            qrProgressBar.setVisibility(View.GONE);
            if (msg.obj != null) {
                qrCodeView.setImageBitmap((Bitmap) msg.obj);
            } else {
                ToastUtil.showToast("获取二维码失败");
            }
        }
    };

    /**
     * 加载二维码
     */
    public void loadQrCode() {
        String url = "http://app.example/download.html";
        // An image already in the view means the code was built before, so the call returns and
        // the work is not repeated.
        if (TextUtils.isEmpty(url) || qrCodeView.getDrawable() != null) {
            return;
        }
        qrProgressBar.setVisibility(View.VISIBLE);
        CCApp.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                Message message = qrHandler.obtainMessage();
                // The code is built at 500 pixels, and the logo is decoded as RGB_565, two bytes
                // per pixel instead of four, before being drawn over the centre.
                int qrViewSize = 500;
                Bitmap qrBitMap = QrCodeUtil.createQrCode("http://app.example/download.html", qrViewSize);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap logoBitMap = BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ic_logo_cc, options);
                QrCodeUtil.overlayCenteredBitmap(qrBitMap, logoBitMap, qrViewSize);
                message.obj = qrBitMap;
                qrHandler.sendMessage(message);
            }
        });
    }

    void closePage() {
        finish();
    }

    void showShareDialog() {
        // Built once and reused; the link, title and text are set only on the first call.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this);
            shareDialog.setShareUrl("http://app.example/download.html");
            shareDialog.setShareTitle("商企管家 APP下载");
            shareDialog.setShareContent("商企管家，让写字楼生活更美好！");
        }
        shareDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccp_qr);
        ButterKnife.inject(this);
        loadQrCode();
    }
}
