/*
 * Shows another user's profile and offers add-friend, share, delete, call, email and schedule
 * actions. onCreate binds the views, then initData reads the target user from the launching intent
 * and sets a provisional layout from the intent's friend and colleague flags. A deep-link URI's
 * userId query parameter wins over the extra. loadFriendInfo then fetches the profile, and
 * bindFriendInfo recomputes the same layout from the server's friendship flag and fills in the
 * fields. userId, isFriend, isSelf, user and photoUrl are shared between these steps and the click
 * listeners, which read whatever the latest load left there.
 */
package com.valvanor.ccplus.ui.friends;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenlario.activity.address.AddressInfoHelper;
import com.fenlario.common.utils.TransformPicasso;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.FriendInfo;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.mine.Schedule4OtherActivity;
import com.valvanor.ccplus.utils.DialogUtil;
import com.valvanor.ccplus.utils.FriendUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.UIUtil;
import com.valvanor.ccplus.widget.CustomPopupWindow;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.ShareDialog;
import com.valvanor.ccplus.widget.TitleBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

import timber.log.Timber;

/**
 * Desc: 展示好友信息界面
 */
public class FriendInfoActivity extends BaseActivity {


    TitleBar     titleBar;           //标题栏
    LinearLayout itemsWrapper;   //项目容器


    ImageView faceImage;          //头像

    TextView    nickTv;           //昵称
    TextView smartiIdTv;           //通行证账号
    TextView introTv;           //个人简介
    TextView mobileTv;                //手机
    TextView emailTv;                //邮件
    TextView    areaTv;               //地区

    LinearLayout scheduleLayout;       //查看他人日程

    TextView bottomTv;               //加好友或者发送按钮文字

    TextView sendColleTv;               //给同事发消息


    /**
     * When the intent carries a URI, its query value replaces the extra, so a URI without userId
     * leaves this null and nothing is loaded.
     */
    String  userId;
    String  userName;
    String  serializableKey;  //删除好友时使用的好友id
    /**
     * Starts from the intent flag, is replaced by the server's answer in bindFriendInfo, and is
     * forced true when viewing oneself.
     */
    boolean isFriend;
    boolean isColleague;
    boolean isSelf;
    /**
     * Null until a profile load succeeds; the share link falls back to sex 1 while it is null.
     */
    FriendInfo.UserEntity user;

    /**
     * Both are built on first use and then reused, so the menu and the share link keep the state
     * from that moment.
     */
    CustomPopupWindow popupWindow;
    ShareDialog       shareDialog;
    private String photoUrl;
    private String companyName;

    /**
     * Every call reports RESULT_OK to the caller, whether or not anything on this screen changed.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_info);
        // Views must be bound before initData, which sets their visibility and listeners;
        // loadFriendInfo must follow initData because it needs userId.
        ButterKnife.inject(this);

        initData();
        loadFriendInfo();
    }

    private void initData() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            userId = intent.getStringExtra("serializable_data");
            userName = intent.getStringExtra("serializable_name");
            serializableKey = intent.getStringExtra("serializable_key");
            isFriend = intent.getBooleanExtra("isFriend", false);
            isColleague = intent.getBooleanExtra("isColleague", false);
            companyName = intent.getStringExtra("companyName");
            Timber.d(userId);

            Uri data = intent.getData();
            if (data != null) {
                Timber.d("scheme: " + data.getScheme());
                Timber.d("path: " + data.getPath());
                // A deep link overrides any userId passed as an extra, e.g. a URI with ?userId=42
                // loads user 42 whatever serializable_data held.
                userId = data.getQueryParameter("userId");
                Timber.d("userId: " + userId);
            }

            //查看的是自己的资料
            if (!TextUtils.isEmpty(userId) && userId.equals(PrefUtil.getUserInfo().id)) { isSelf = true; }
        }

        //根据传入参数修改界面
        if (isSelf) isFriend = true;

        // Viewing oneself counts as a friend for layout. Friends and colleagues see the contact
        // items and the overflow button; strangers see neither, only the add-friend text.
        if (isFriend) {
            itemsWrapper.setVisibility(View.VISIBLE);
            titleBar.getRightTv().setVisibility(View.VISIBLE);
            sendColleTv.setVisibility(View.GONE);

            bottomTv.setText("发送消息");
        } else {
            bottomTv.setText("加为好友");

            if (isColleague) {
                itemsWrapper.setVisibility(View.VISIBLE);
                sendColleTv.setVisibility(View.GONE);

                titleBar.getRightTv().setVisibility(View.VISIBLE);
            } else {
                itemsWrapper.setVisibility(View.GONE);
                titleBar.getRightTv().setVisibility(View.GONE);
                sendColleTv.setVisibility(View.GONE);
            }
        }
        // Hides the bottom button after its text was chosen, so one's own profile offers neither
        // send nor add.
        if (isSelf) { bottomTv.setVisibility(View.GONE); }

        scheduleLayout.setOnClickListener(clickListener);
        titleBar.setIconRight(R.drawable.cc_ic_top_overflow);
        titleBar.setRightBtnOnClickListener(clickListener);
        faceImage.setOnClickListener(clickListener);
    }

    /**
     * One debounced listener serves the overflow button, the schedule row and the avatar, telling
     * them apart by view identity. The schedule screen gets schedule_type 1 plus this user's id
     * and name; the name comes only from the intent extra, never from the loaded profile.
     */
    DebouncingClickListener clickListener = new DebouncingClickListener() {
        @Override public void doClick(View view) {
            if (view == titleBar.getRightTv()) {
                showOverflowMenu();
            } else if (view == scheduleLayout) {
                Intent intent = new Intent(FriendInfoActivity.this, Schedule4OtherActivity.class);
                intent.putExtra("schedule_type", 1);
                intent.putExtra("id", userId);
                intent.putExtra("name", userName);
                startActivity(intent);
            } else if (faceImage == view) {
                // The avatar opens full size only after a load has set a non-empty photoUrl.
                if (!TextUtils.isEmpty(photoUrl)) {
                    ToActivity.openBigImage(FriendInfoActivity.this, Uri.parse(photoUrl));
                }
            }
        }
    };

    /**
     * Null or empty input becomes "", otherwise UTF-8 form encoding is applied, e.g. "a b&c"
     * becomes "a+b%26c". If encoding throws, the raw string is returned.
     */
    String urlEncode(String s) {
        if (TextUtils.isEmpty(s)) {
            s = "";
        } else {
            try {
                s = URLEncoder.encode(s, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return s;
    }

    /**
     * The popup is inflated once; the delete entry shows only for a friend who is not oneself, and
     * that choice is fixed when the popup is first built.
     */
    void showOverflowMenu() {
        if (popupWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.pop_friendinfo_overflow1, null);
            RelativeLayout wrap = (RelativeLayout) view.findViewById(R.id.pop_wrapper);
            LinearLayout menusWrapper = (LinearLayout) view.findViewById(R.id.menu_wrapper);

            TextView btn1 = (TextView) view.findViewById(R.id.menu_1_btn);
            TextView btn2 = (TextView) view.findViewById(R.id.menu_2_btn);
            TextView btn3 = (TextView) view.findViewById(R.id.menu_3_btn);

            // The outer wrapper shares the listener, so a tap outside the menu also reaches
            // dismissPopup at the end of doClick.
            wrap.setOnClickListener(menuClickListener);
            btn1.setOnClickListener(menuClickListener);
            btn2.setOnClickListener(menuClickListener);
            btn3.setOnClickListener(menuClickListener);

            if (isFriend && !isSelf) {
                btn2.setVisibility(View.VISIBLE);
            } else { btn2.setVisibility(View.GONE); }

            popupWindow = DialogUtil.createPopupWindow(this, view, menusWrapper);
        }

        popupWindow.showAtLocation(titleBar, Gravity.BOTTOM, 0, 0);
    }


    //右上角的三个button
    DebouncingClickListener menuClickListener = new DebouncingClickListener() {
        // Every tap ends by dismissing the popup, including wrapper taps that match no case and
        // the empty menu_3 case.
        @Override public void doClick(View view) {
            switch (view.getId()) {
                case R.id.menu_1_btn:
                    // The dialog and its link are built on the first share only, so later shares
                    // reuse the nickname, contact text and photo from that first tap.
                    if (shareDialog == null) {
                        shareDialog = new ShareDialog(FriendInfoActivity.this);
                        shareDialog.setShareTitle("商企管家名片");
                        shareDialog.setShareContent(nickTv.getText().toString());
                        shareDialog.setShareImageUrl(photoUrl);

                        // Every "/mobile" is removed from the joined base URL and path, e.g.
                        // "x/mobile/card" becomes "x/card". MessageFormat then fills arguments in
                        // order: encoded nickname, encoded company, sex, mobile, email and photo
                        // URL. Mobile and email are passed as raw text, not through urlEncode.
                        String url = MessageFormat.format((DataApi.baseApiUrl + DataApi.businessCardPath).replaceAll("/mobile", ""),
                                urlEncode(nickTv.getText().toString()),
                                urlEncode(companyName),
                                user != null ? user.sex : 1,
                                !TextUtils.isEmpty(mobileTv.getText()) ? mobileTv.getText().toString() : "",
                                !TextUtils.isEmpty(emailTv.getText()) ? emailTv.getText().toString() : "",
                                photoUrl);

                        Timber.d("url: " + url);
                        shareDialog.setShareUrl(url);
                    }
                    shareDialog.show();
                    break;

                case R.id.menu_2_btn:
                    DialogUtil.showConfirmDialog(
                            FriendInfoActivity.this,
                            "你将从对方的好友列表中消失，且以后不再接收此人的消息和动态！",
                            new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Deletion uses serializableKey, the id from the launching
                                    // intent, not userId.
                                    deleteFriend(serializableKey);
                                }
                            });
                    break;
                case R.id.menu_3_btn:

                    break;
            }

            popupWindow.dismissPopup();
        }
    };

    /*
     * 删除好友
   */
    private void deleteFriend(String friendId) {
        // Without the key from the intent nothing is sent and only an error is logged.
        if (TextUtils.isEmpty(friendId)) {
            Timber.e("deleteFriend  friendId 为空");
            return;
        }

        showProgress("处理中...");
        DataApi.deleteFriend(friendId, new Callback<BaseResult>() {
            @Override public void onFailure(HttpError error) {
                dismissProgress();
                ToastUtil.showToastById(R.string.net_error_tip);
                Timber.d(error.getMessage());
            }

            @Override public void onSuccess(BaseResult result, Response response) {
                dismissProgress();
                if (result != null) {
                    // On success FriendUtil updates the local friend data keyed by userId, then
                    // the screen closes with RESULT_OK. A false result shows the server's
                    // errorMsg; a null body shows a generic error.
                    if (result.result) {
                        ToastUtil.showToast("删除成功");
                        FriendUtil.deleteFriendAndRefresh(FriendInfoActivity.this, userId);
                        finish();
                    } else {
                        ToastUtil.showToast(result.errorMsg);
                    }
                } else {
                    ToastUtil.showToast("删除出错!");
                }
            }
        });
    }

    /**
     * 根据接口返回的数据设置界面
     */
    private void bindFriendInfo(FriendInfo info) {
        // Returns without touching the screen when the body is missing, reports failure or has no
        // user, so the layout from initData stays.
        if (info == null || !info.result || info.user == null) return;

        // Same layout rules as initData, now driven by the server's flag; isColleague still comes
        // only from the intent.
        isFriend = info.isFriend();
        if (isSelf) isFriend = true;
        if (isFriend) {
            itemsWrapper.setVisibility(View.VISIBLE);

            titleBar.getRightTv().setVisibility(View.VISIBLE);

            sendColleTv.setVisibility(View.GONE);

            bottomTv.setText("发送消息");
        } else {
            bottomTv.setText("加为好友");

            if (isColleague) {
                itemsWrapper.setVisibility(View.VISIBLE);
                sendColleTv.setVisibility(View.GONE);
                titleBar.getRightTv().setVisibility(View.VISIBLE);
            } else { //互相不是好友以及同事的时候
                itemsWrapper.setVisibility(View.GONE);
                sendColleTv.setVisibility(View.GONE);
                titleBar.getRightTv().setVisibility(View.GONE);
            }
        }
        if (isSelf) { bottomTv.setVisibility(View.GONE); }


        user = info.user;
        if (user != null) {

            photoUrl = user.photoUrl;
            // Picasso refuses an empty path but accepts null, which shows the placeholder image.
            Picasso.with(FriendInfoActivity.this)
                    .load(TextUtils.isEmpty(user.photoUrl) ? null : user.photoUrl)
                    .transform(TransformPicasso.roundedTransform(150f))
                    .placeholder(R.drawable.cc_ic_default_circle)
                    .error(R.drawable.cc_ic_default_circle)
                    .centerCrop().fit()
                    .into(faceImage);

            nickTv.setText(user.nickname);

            smartiIdTv.setText("通行证ID: " + user.smartino);
            // Sex 0 shows the female icon; any other value shows the male icon.
            UIUtil.setRightDrawable(this, nickTv, user.sex == 0 ? R.drawable.cc_ic_mine_female : R.drawable.cc_ic_mine_male);
            areaTv.setText("");

            mobileTv.setText(user.mobile);
            emailTv.setText(user.email);
        }
    }

    /*
    * 对方不是自己好友则请求加好友
    */
    void requestFriend(View v) {
        // Does nothing for friends, whose button reads as send message, or when no id is known.
        // Otherwise it opens the verification screen with the id under serializable_data, the key
        // that screen reads back.
        if (isFriend || TextUtils.isEmpty(userId)) return;

        Intent intent = new Intent(FriendInfoActivity.this, FriendVertifyActivity.class);
        intent.putExtra("serializable_data", userId);
        startActivity(intent);
    }

    /*
    * 给同事发信息按钮的点击，暂无操作
    */
    void sendColleague(View v) {

    }

    /*
   * 拨打电话
   */
    void call(View v) {
        // Reads the number from the tapped view itself, which is mobileTv, so an empty field shows
        // no dialog.
        String number = ((TextView) v).getText().toString();
        if (!TextUtils.isEmpty(number)) {
            AddressInfoHelper.showCallDialog(this, "呼叫: " + number, number);
        }
    }

    /*
    * 发邮件
   */
    void mailTo(View v) {
        final String mail = ((TextView) v).getText().toString();
        if (!TextUtils.isEmpty(mail)) {
            // The negative button opens the mail composer and the positive one only closes. An
            // ActivityNotFoundException, thrown when no app handles mailto, becomes a toast.
            new AlertDialog.Builder(this)
                    .setMessage("发邮件至: " + mail)
                    .setNegativeButton("去编辑", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Uri uri;
                            if (!TextUtils.isEmpty(mail)) {
                                uri = Uri.parse("mailto:" + mail);
                            } else {
                                uri = Uri.parse("mailto:");
                            }
                            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                            intent.putExtra(Intent.EXTRA_SUBJECT, ""); // 主题
                            intent.putExtra(Intent.EXTRA_TEXT, ""); // 正文

                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                ToastUtil.showToastById(R.string.email_error_tip);
                            }
                        }
                    })
                    .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }


    /*
    * 查询好友详情
   */
    void loadFriendInfo() {
        // Without a userId no request is made and the screen keeps its intent-based layout. On
        // failure the progress is dismissed and the error is only logged, with no message to the
        // user.
        if (!TextUtils.isEmpty(userId)) {
            showProgress(R.string.dialog_loading);
            DataApi.fetchUserInfo(userId, new Callback<FriendInfo>() {
                @Override public void onFailure(HttpError error) {
                    dismissProgress();
                    Timber.e(error.getMessage());
                    error.printStackTrace();
                }

                @Override public void onSuccess(FriendInfo result, Response response) {
                    dismissProgress();
                    bindFriendInfo(result);
                }
            });
        }
    }


}
