/*
 * Shows the add-friend screen. onCreate fills the account label and the QR card dialog from the
 * stored user info and makes the search frame open SearchActivity. Taps on the invite, scan and
 * my-QR views reach handleClick through the injector's listeners. A scan started with request code
 * 182 comes back in onActivityResult. There, text of the form addfriends_<account> opens that
 * friend's info, and any other non-empty text goes to ScanResultActivity.
 */
package com.valvanor.ccplus.ui.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.qrcode.CaptureActivity;
import com.valvanor.ccplus.ui.qrcode.ScanResultActivity;
import com.valvanor.ccplus.ui.servicx.SearchActivity;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.widget.QrcodeDialog;

import timber.log.Timber;

/**
 * 添加好友页面，包括邀请、创建群聊、登录人二维码名片，扫一扫，搜索
 */
public class AddFriendsActivity extends BaseActivity{
    /**
     * Stays empty when no user info is stored.
     */
    String smartiAccount = "";
    QrcodeDialog qrcodeDialog;
    TextView mSearchEt;
    LinearLayout mSearchFrame;
    TextView mAccountTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends);
        // Must follow setContentView, since the injector finds views in the inflated layout;
        // mAccountTv and mSearchFrame are null before this call.
        ButterKnife.inject(this);

        qrcodeDialog = new QrcodeDialog(this);
        SmartiInfo.UserInfo userInfo = PrefUtil.getUserInfo();
        // With no stored user, the label keeps its layout text and the dialog gets no user info,
        // yet the QR view can still show the dialog.
        if (userInfo != null) {
            qrcodeDialog.setUserInfo(userInfo);
            this.smartiAccount = userInfo.smartiId;
            mAccountTv.setText("我的商企管家账号: " + smartiAccount);
        }

        mSearchFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(AddFriendsActivity.this, SearchActivity.class);
                // onActivityResult has no branch for request code 100, so nothing returned from
                // the search screen is handled here.
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.animation_2, R.anim.animation_1);//进入和退出的动画
            }
        });
    }

    void handleClick(View v){
        switch (v.getId()){
            case R.id.cc_invite_ll:
                Intent intent = new Intent();
                // The intent's context is MainActivity's instance, but the activity is started
                // from this screen.
                intent.setClass(MainActivity.getInstance(), InviteFriendsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.cc_scancode_ll:
                Intent openQRScan = new Intent();
                openQRScan.setClass(MainActivity.getInstance(), CaptureActivity.class);
                // 182 must match the request code checked in onActivityResult, or scan results are
                // ignored.
                startActivityForResult(openQRScan, 182);
                break;
            case R.id.cc_myqrcode_iv:
                qrcodeDialog.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.d("*************************");
        // 扫描二维码/条码回传
        if (resultCode == Activity.RESULT_OK&&requestCode==182) {

            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");

            Timber.i(scanResult);

            if (!TextUtils.isEmpty(scanResult)){
                // 好友名片二维码: addfriends_账号
                String[] fixedLengthString = scanResult.split("_");
                if (scanResult.startsWith("addfriends") && fixedLengthString.length > 1) {
                    String usrAccount = fixedLengthString[1];
                    ToActivity.openFriendInfoSimple(this, usrAccount, false);
                }else {
                    // Any other text, such as a URL, is passed on under the same "result" key and
                    // started through MainActivity's instance.
                    Intent intent1 = new Intent(MainActivity.getInstance(), ScanResultActivity.class);
                    intent1.putExtra("result", scanResult);
                    MainActivity.getInstance().startActivity(intent1);
                }
            }
        }
    }
}
