/*
 * Shows the user's profile from the server and lets them change avatar, real name, nickname and
 * gender, or open the phone, email and account binding screens. On creation it fetches the profile
 * through CCPlusAPI, fills the views in showUserInfo and caches the record with PrefUtil; later
 * edits update both the views and that cache. Taps reach handleClick, which either opens the
 * gender dialog or starts a child activity whose request code (1 to 5, or UCrop's) selects the
 * branch in onActivityResult. An avatar change runs pick, crop into cropFile, upload, profile
 * update and finally an AvatarEvent that this activity receives through EventBus, so registration
 * in onCreate must come first.
 */
package com.valvanor.ccplus.ui.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenlario.common.utils.TransformPicasso;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.AvatarEvent;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.ImageUpload;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.model.WxUserInfo;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.account.AccountTipsActivity;
import com.valvanor.ccplus.ui.account.BindAccountActivity;
import com.valvanor.ccplus.ui.image.ImagePickActivity;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.StringUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.WeixinHelper;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.yalantis.ucrop.UCrop;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class MySmartiActivity extends BaseActivity {
    /**
     * View fields stay package-private because the generated injector assigns them directly; they
     * are null before inject and after reset.
     */
    ImageView icon;

    TextView smartiId;

    TextView phoneVerify;

    TextView emailVerify;

    TextView userName;

    TextView nickName;

    TextView gender;

    TextView bindTitle;

    ImageView bindIcon;

    TextView bindId;

    /**
     * Latest profile from the server, set in showUserInfo and forwarded to the bind screens; null
     * until the first successful load.
     */
    SmartiInfo.UserInfo userInfo;

    LinearLayout bindWrapper;

    /**
     * Built once on first use and reused, so its item list and initially checked index come from
     * that first call.
     */
    AlertDialog genderDialog;
    String[] genderOptions;
    WeixinHelper weixinHelper;
    /**
     * Current sex code; 0, 1 and 2 index genderOptions as female, male and secret, matching the
     * codes showUserInfo reads.
     */
    private int genderIndex;
    /**
     * Crop destination kept across the pick, crop and upload steps, and read again when the
     * AvatarEvent is posted.
     */
    private File cropFile;

    /**
     * Dispatches on the id of the tapped view; request codes started here come back in
     * onActivityResult to select the matching branch.
     */
    void handleClick(View view) {
        switch (view.getId()) {
            case R.id.icon: {
                SmartiInfo.UserInfo info = PrefUtil.getUserInfo();
                if (info != null) {
                    // A missing photoUrl becomes an empty Uri rather than null; with no cached
                    // profile the tap does nothing.
                    ToActivity.openBigImage(this, Uri.parse(info.photoUrl != null ? info.photoUrl : ""));
                }
                break;
            }
            case R.id.smarti_qrcode_wrapper: {
                Intent intent = new Intent(this, MyQrActivity.class);
                // If MyQrActivity is already in this task, the activities above it are cleared
                // rather than another copy being stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            }
            case R.id.icon_wrapper:
                // Request code 5; the picked image Uri returns in onActivityResult, where cropping
                // starts.
                startActivityForResult(new Intent(this, ImagePickActivity.class), 5);
                break;
            case R.id.smarti_username_wrapper:
                // The same code is sent as the serializable_data extra and used as request code;
                // results 1 and 2 update the real name and nickname views.
                startInputActivity(1);
                break;
            case R.id.smarti_nickname_wrapper:
                startInputActivity(2);
                break;
            case R.id.smarti_gender_wrapper:
                showGenderDialog();
                break;
            case R.id.phone_verify_wrapper:
                // Passes null when the profile has not loaded, which startBindActivity handles
                // like an empty value.
                startBindActivity(3, "phone", userInfo != null ? userInfo.mobile : null, userInfo);
                break;
            case R.id.email_verify_wrapper:
                startBindActivity(4, "email", userInfo != null ? userInfo.email : null, userInfo);
                break;
            default:
                break;
        }
    }

    /**
     * The settings arrow always goes on the right; a left image is added only for a nonzero
     * drawableId, so passing 0 removes an earlier red dot. setBounds is required because
     * setCompoundDrawables draws each drawable with the bounds it already has.
     */
    public void setArrowDrawable(TextView textView, int drawableId) {
        Drawable arrow = getResources().getDrawable(
                R.drawable.c_ic_settings_arrow);
        arrow.setBounds(0, 0, arrow.getMinimumWidth(),
                arrow.getMinimumHeight());
        Drawable image = null;
        if (drawableId != 0) {
            image = getResources().getDrawable(
                    drawableId);
            image.setBounds(0, 0, image.getMinimumWidth(),
                    image.getMinimumHeight());
        }
        textView.setCompoundDrawables(image, null, arrow, null);
    }

    void startInputActivity(int code) {
        Intent intent = new Intent(this, InputActivity.class);
        intent.putExtra("serializable_data", code);
        startActivityForResult(intent, code);
    }

    /**
     * A null or empty data opens BindAccountActivity with the code as extra; a present value opens
     * AccountTipsActivity with type and value. Both reply under code, 3 for phone or 4 for email.
     */
    public void startBindActivity(final int code, String type, String data, SmartiInfo.UserInfo userInfo) {
        if (TextUtils.isEmpty(data)) {
            Intent intent = new Intent(this, BindAccountActivity.class);
            intent.putExtra("serializable_data", code);
            intent.putExtra("serializable_key", userInfo);
            startActivityForResult(intent, code);
        } else {
            Intent intent = new Intent(this, AccountTipsActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("data", data);
            intent.putExtra("serializable_key", userInfo);

            startActivityForResult(intent, code);
        }

    }

    private void showUserInfo(SmartiInfo ret) {
        // A null response or result false only shows a toast, leaving the views and the cached
        // profile untouched.
        if (ret == null || !ret.result) {
            ToastUtil.showToast("加载失败");
            return;
        }
        Timber.d(ret.toJson());
        userInfo = ret.userInfo;


        // Without a userInfo block nothing is shown or cached.
        if (userInfo == null) {
            return;
        }

        Picasso picasso = Picasso.with(this);
        // Round-crops the avatar for display and falls back to the default circle while loading or
        // on error.
        picasso.load(userInfo.photoUrl).transform(TransformPicasso.roundedTransform(150))
                .centerCrop().fit().error(R.drawable.cc_ic_default_circle).placeholder(R.drawable.cc_ic_default_circle).into(icon);


        smartiId.setText(userInfo.smartiId);

        phoneVerify.setText(userInfo.mobile);
        // An empty mobile turns the row into a bind prompt with a red dot; the email row below
        // follows the same rule.
        if (TextUtils.isEmpty(userInfo.mobile)) {
            phoneVerify.setText(R.string.bind);
            setArrowDrawable(phoneVerify, R.drawable.red_dot);
        }

        emailVerify.setText(userInfo.email);
        if (TextUtils.isEmpty(userInfo.email)) {
            emailVerify.setText(R.string.bind);
            setArrowDrawable(emailVerify, R.drawable.red_dot);
        }

        userName.setText(userInfo.realname);
        nickName.setText(userInfo.nickname);

        // Codes other than 0, 1 or 2 are still stored in genderIndex but leave the gender text
        // unchanged.
        genderIndex = userInfo.sex;
        if (userInfo.sex == 0) {
            gender.setText(R.string.female);
        } else if (1 == userInfo.sex) {
            gender.setText(R.string.male);
        } else if (2 == userInfo.sex) {
            gender.setText(R.string.secret);
        }


        // Only when isLoginByToken is false and isBind is false does bindWrapper get a listener,
        // and tapping it calls weixinHelper.sendAuth.
        if(PrefUtil.isLoginByToken()){
            bindId.setText(R.string.already_bind);

        }else {
            if(userInfo.isBind){
                bindId.setText(R.string.already_bind);

            }else{
                bindWrapper.setOnClickListener(new DebouncingClickListener() {
                    @Override
                    public void doClick(View v) {
                        weixinHelper.sendAuth();
                    }
                });
            }
        }


        // The cache saved here is what handleClick, updateProfile and the result handlers later
        // read and modify.
        PrefUtil.saveUserInfo(userInfo);


    }

    void loadSmartiInfo() {
        // A failed request is ignored, so the views keep their layout defaults and no message
        // appears.
        CCPlusAPI.getInstance().getUserInfo(new Callback<SmartiInfo>() {

            @Override
            public void onFailure(HttpError error) {

            }

            @Override
            public void onSuccess(SmartiInfo ret, Response response) {
                showUserInfo(ret);
            }
        });
    }

    /**
     * Sends either a new avatar storage path or a gender code, passing null for the other and for
     * the two middle fields. On success a gender is parsed back into the cached sex, so "1" stores
     * sex 1, and an avatar triggers an AvatarEvent. A body that is not JSON or lacks a boolean
     * result is only logged.
     */
    void updateProfile(final String url, final String gender) {

        CCPlusAPI.getInstance().updateUserInfo(url, null, null, gender,
                new Callback<String>() {

                    @Override
                    public void onFailure(HttpError error) {
                        dismissProgress();
                        ToastUtil.showToastById(R.string.get_failed_please_check);
                    }

                    @Override
                    public void onSuccess(String s, Response response) {
                        dismissProgress();
                        try {
                            Timber.d(s);
                            JSONObject jo = new JSONObject(s);

                            if (jo.getBoolean("result")) {
                                SmartiInfo.UserInfo userInfo = PrefUtil.getUserInfo();
                                if (userInfo != null && (gender != null)) {
                                    userInfo.sex = Integer.parseInt(gender);
                                    PrefUtil.saveUserInfo(userInfo);
                                }


                                if (url != null) {
                                    // The event carries the local cropped file, not the uploaded
                                    // path, and is handled by onEventMainThread(AvatarEvent) in
                                    // this same activity.
                                    EventBus.getDefault().post(new AvatarEvent(true, Uri.fromFile(cropFile)));
                                }

                            } else {
                                ToastUtil.showToastById(R.string.failed);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    void showGenderDialog() {
        if (genderDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The chosen index, say 1 for male, is shown at once and sent as the string "1" before
            // the dialog closes.
            builder.setSingleChoiceItems(genderOptions, genderIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    genderIndex = which;
                    gender.setText(genderOptions[genderIndex]);
                    updateProfile(null, "" + genderIndex);
                    dialog.dismiss();
                }
            }).setTitle(getString(R.string.select_gender));
            genderDialog = builder.create();
        }
        genderDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_smarti);
        // Must follow setContentView so the injector finds the views it requires.
        ButterKnife.inject(this);
        // Registered before the profile request starts so AvatarEvent and WxUserInfo posts reach
        // this activity; onDestroy unregisters to stop delivery to a destroyed activity.
        EventBus.getDefault().register(this);
        weixinHelper = WeixinHelper.getInstance(this);

        // Order must stay female, male, secret so that a dialog index equals the sex code.
        genderOptions = new String[]{
                getString(R.string.female),
                getString(R.string.male),
                getString(R.string.secret)
        };
        loadSmartiInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the new avatar and writes its Uri string into the cached photoUrl, so a later tap on
     * the icon opens that same Uri.
     */
    public void onEventMainThread(AvatarEvent event) {
        if (event != null && event.refresh) {
            Picasso picasso = Picasso.with(this);
            picasso.load(event.uri).transform(TransformPicasso.roundedTransform(150))
                    .centerCrop().fit().error(R.drawable.cc_ic_default_circle).placeholder(R.drawable.cc_ic_default_circle).into(icon);
            SmartiInfo.UserInfo userInfo = PrefUtil.getUserInfo();

            if (userInfo != null) {
                userInfo.photoUrl = event.uri.toString();
                Timber.d("onEventMainThread: " + event.uri.toString());
                PrefUtil.saveUserInfo(userInfo);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The returned text replaces both the shown real name and the cached realname
                    // when a cache exists.
                    String name = data.getStringExtra("serializable_data");
                    userName.setText(name);
                    SmartiInfo.UserInfo userInfo = PrefUtil.getUserInfo();
                    if (userInfo != null) {
                        userInfo.realname = name;
                        PrefUtil.saveUserInfo(userInfo);
                    }
                    break;
                case 2:
                    nickName.setText(data.getStringExtra("serializable_data"));
                    break;
                case 3:
                    // An empty result clears the text and leaves the red dot; a nonempty one keeps
                    // only the arrow.
                    phoneVerify.setText(data.getStringExtra("serializable_data"));
                    if (!TextUtils.isEmpty(phoneVerify.getText())) {
                        setArrowDrawable(phoneVerify, 0);
                    }
                    break;
                case 4:
                    emailVerify.setText(data.getStringExtra("serializable_data"));
                    if (!TextUtils.isEmpty(emailVerify.getText())) {
                        setArrowDrawable(emailVerify, 0);
                    }
                    break;

                case 5:
                    final Uri uri = data.getData();

                    if (uri != null) {
                        // A fixed file name in the cache directory, so each crop overwrites the
                        // previous one.
                        cropFile = new File(getCacheDir(), "cropped_avator_name.jpg");
                        UCrop uCrop = UCrop.of(uri, Uri.fromFile(cropFile));
                        // Square crop saved as JPEG at quality 80; UCrop.start opens its crop
                        // screen, whose result returns under UCrop.REQUEST_CROP.
                        uCrop = uCrop.withAspectRatio(1, 1);
                        final UCrop.Options options = new UCrop.Options();
                        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
                        options.setCompressionQuality(80);
                        options.setStatusBarColor(getResources().getColor(R.color.topbar_1));
                        options.setToolbarColor(getResources().getColor(R.color.topbar_1));
                        uCrop = uCrop.withOptions(options);
                        uCrop.start(this);
                    }

                    break;

                case UCrop.REQUEST_CROP:
                    uploadCroppedAvatar(data);
                    break;
            }
        }
    }

    /**
     * The progress started here is dismissed by updateProfile's callbacks. If the upload reports
     * result false, it is dismissed on this path with a failure toast.
     */
    private void uploadCroppedAvatar(final Intent data) {
        showProgress(R.string.uploading);
        final Uri croppedUri = UCrop.getOutput(data);
        if (croppedUri != null) {
            // The upload reads cropFile directly; croppedUri only decides whether it runs.
            DataApi.uploadImage(cropFile, new Callback<ImageUpload>() {
                @Override
                public void onSuccess(ImageUpload result, Response response) {
                    // Only the first storage entry is used; a null result or an empty list counts
                    // as failure.
                    if (result == null || result.data == null || result.data.size() <= 0) {
                        dismissProgress();
                        ToastUtil.showToastById(R.string.failed);
                        return;
                    }
                    Timber.d(result.toJson());
                    ImageUpload.ImageStorage storage = result.data.get(0);
                    if (storage.result) {
                        updateProfile(storage.storagePath, null);
                    } else {
                        dismissProgress();
                        ToastUtil.showToastById(R.string.failed);
                    }
                }

                @Override
                public void onFailure(HttpError error) {
                    dismissProgress();
                    ToastUtil.showToastById(R.string.get_failed_please_check);

                }
            });

        }
    }


    public void onEventMainThread(WxUserInfo event) {
        // With no access token the screen finishes instead of binding.
        if(TextUtils.isEmpty(StringUtil.getAccessToken())){
            finish();
        }else{
            if (event != null) {
                Timber.d("login wx: " + event.toJson());

                // Binding needs a nonempty openid; events without one are only logged.
                if (!TextUtils.isEmpty(event.openid)) {
                    showProgress(R.string.loading);
                    CCPlusAPI.getInstance().bindCcAccount(null,event.openid,new Callback<BaseResult>() {
                        @Override
                        public void onFailure(HttpError error) {
                            dismissProgress();
                        }

                        @Override
                        public void onSuccess(BaseResult baseResult, Response response) {
                            dismissProgress();
                            if (baseResult == null) {
                                ToastUtil.showToast("服务器异常");
                                return;
                            }

                            if (baseResult.result) {
                                // After a successful bind the listener is replaced by one that
                                // does nothing, so further taps no longer call sendAuth.
                                bindWrapper.setOnClickListener(new DebouncingClickListener() {
                                    @Override
                                    public void doClick(View v) {

                                    }
                                });
                            } else {
                                // Result false shows the server's errorMsg; a null body shows a
                                // fixed message instead.
                                ToastUtil.showToast(baseResult.errorMsg);
                            }
                        }
                    });
                }
            }
        }


    }
}
