/*
 * Base activity for the app's screens. onCreate optionally makes the status bar transparent,
 * registers a receiver for the language-change broadcast and applies the saved locale; the
 * receiver later reapplies it and rebuilds the screen. One progress dialog is shared by all
 * activities through static fields, with the activity that created it recorded as owner, so only
 * the owner's onStop or onDestroy tears it down. onResume and onPause report page start and end to
 * analytics.
 */
package com.valvanor.ccplus.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.umeng.analytics.MobclickAgent;
import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.utils.CommonUtils;
import com.valvanor.ccplus.utils.DialogUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.StatusBarUtil;

import java.util.Locale;

import timber.log.Timber;

public class BaseActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by all activities; only the activity that created it reuses it, and
     * it is kept until dismissProgress clears it.
     */
    protected static DialogUtil mDialog;
    /**
     * Activity that created mDialog; ensureDialog compares it by identity, so a dialog made by one
     * screen is never reused by another.
     */
    private static BaseActivity sDialogOwner;
    protected static String CHANGE_LANGUAGE_ACTION = "change_language";
    protected boolean isNetWorkConnected;
    LanguageReceiver mLanguageReceiver;//更改语言的广播
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getTransparentFlag()) {
            StatusBarUtil.setTransparent(this);
        }

        // 注册更换语言广播监听

        registerLanguageReceiver();
        changeLanguage();

        CommonUtils.getNetworkType(this);
    }


    /**
     * Subclasses return false to keep the default status bar; BaseListActivity does this.
     */
    protected boolean getTransparentFlag() {
        return true;
    }

    //注册广播：更换语言
    private void registerLanguageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(CHANGE_LANGUAGE_ACTION);
        mLanguageReceiver = new LanguageReceiver();
        // Registered on every onCreate and unregistered in onDestroy, so each live activity
        // receives the broadcast.
        registerReceiver(mLanguageReceiver,filter);
    }

    /**
     * Reads the saved language code and writes it into the Resources configuration; e.g. "en"
     * gives new Locale("en"), while an empty code falls back to the device default locale.
     */
    public void changeLanguage(){
        String languageCode = PrefUtil.getLanguage();
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        android.content.res.Configuration config = resources.getConfiguration();
        if (!TextUtils.isEmpty(languageCode)) {
            config.locale = new Locale(languageCode);
            resources.updateConfiguration(config,dm);
        } else {
            config.locale =  Locale.getDefault();
            resources.updateConfiguration(config,dm);
        }
    }

    /**
     * If another activity owns the current dialog, it is dismissed first; a new one is then
     * created with this activity as its context and owner.
     */
    private void ensureDialog() {
        if (mDialog != null && sDialogOwner != this) {
            mDialog.dismissProgress();
            mDialog = null;
        }
        if (mDialog == null) {
            mDialog = new DialogUtil(this);
            sDialogOwner = this;
        }
    }

    public void showProgress(int resId) {
        ensureDialog();
        mDialog.showProgressById(resId);
    }

    public void showProgress(String message) {
        ensureDialog();
        mDialog.showProgress(message);
    }

    public void showProgress(String message,boolean cancelable) {
        ensureDialog();
        mDialog.showProgressCancelable(message,cancelable);
    }

    /**
     * Can be called when nothing is shown; it always clears ownership.
     */
    public void dismissProgress() {
        if (mDialog != null) {
            mDialog.dismissProgress();
            mDialog = null;
        }
        sDialogOwner = null;
    }

    public String getClassName(){
        return this.getClass().getName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLanguageReceiver != null) {
            unregisterReceiver(mLanguageReceiver);
        }
        // Only the owner dismisses, so a screen closing behind another one leaves the other's
        // dialog alone.
        if (sDialogOwner == this) dismissProgress();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sDialogOwner == this) dismissProgress();
    }


    class LanguageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (CHANGE_LANGUAGE_ACTION.equals(intent.getAction())) {
                // LanguageActivity is left as it is; every other open activity reapplies the
                // locale and rebuilds itself.
                if (LanguageActivity.class.getName().equals(getClassName())) {
                    Timber.d("LanguageActivity 不进行设置");
                }
                else {
                    Timber.d("LanguageReceiver in " + getClassName() + ">changeLanguage()");
                    changeLanguage();

                    // recreate() needs API 11; below that, the activity finishes and restarts
                    // itself by its class name in the app's package.
                    if (Build.VERSION.SDK_INT >= 11) {
                        Timber.d("LanguageReceiver in " + getClassName() + ">recreate()");
                        BaseActivity.this.recreate();
                    } else {
                        BaseActivity.this.finish();
                        Intent i = new Intent();
                        i.setClassName(CCApp.getInstance().getPackageName(), getClassName());
                        BaseActivity.this.startActivity(i);
                    }
                }
            }
        }
    }

    /**
     * Returns the launching intent's data URI, or null when there is no intent or no data.
     */
    public Uri getImageData() {
        if (getIntent() != null && getIntent().getData() != null) {
            return getIntent().getData();
        } else {
            return null;
        }
    }
}
