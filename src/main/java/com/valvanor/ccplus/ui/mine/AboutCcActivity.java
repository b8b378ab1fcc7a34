/*
 * Shows the app version and offers rating, feature description, QR code and update-check rows.
 * onCreate shows the version name, caches the installed version code and starts one asynchronous
 * update query. checkUpdate stores the returned AppUpdate and sets the update label. handleClick
 * later reads that stored value, so a tap on the update row before the reply arrives, or after a
 * failed query, sees null.
 */
package com.valvanor.ccplus.ui.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.AppUpdate;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.Updater;

import timber.log.Timber;

public class AboutCcActivity extends BaseActivity {

    TextView versionTv;
    TextView updateTv;

    /**
     * Last update info from the server; stays null until checkUpdate succeeds with a non-null
     * body.
     */
    private AppUpdate appUpdate;
    private int currentVersionCode;

    /**
     * A null body leaves both the field and the label unchanged, and a failure is only logged.
     * Example: server version 12 against installed 11 sets the new-version text; 11 or lower sets
     * the latest-version text.
     */
    private void checkUpdate() {
        DataApi.getAppUpdate(new Callback<AppUpdate>() {
            @Override
            public void onFailure(HttpError e) {
                Timber.d("AppUpdate:error :  " + e.getMessage());
            }

            @Override
            public void onSuccess(AppUpdate appUpdate, Response response) {
                if (appUpdate != null) {
                    AboutCcActivity.this.appUpdate = appUpdate;
                    Timber.d("AppUpdate: " + appUpdate.toJson());
                    if (appUpdate.version > CCApp.getVersionCode(CCApp.getInstance())) {
                        updateTv.setText(R.string.new_version_found);
                    } else {
                        updateTv.setText(R.string.latest_version);
                    }
                }
            }
        });

    }

    void handleClick(View view) {
        switch (view.getId()) {
            // Opens the store listing for this package through the market scheme; when no app
            // handles that URI, startActivity throws and the catch shows a toast instead.
            case R.id.smarti_vote_wrapper:
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToastById(R.string.app_market);
                }
                break;
            case R.id.smarti_function_wrapper://功能说明
                // Opens the page built from the API base URL and the user-deal path, with an empty
                // title.
                ToActivity.openWebPage(this, "", CCPlusAPI.baseUrl + CCPlusAPI.userDealPath);
                break;
            case R.id.smarti_qrcode_wrapper://窗窗二维码
                startActivity(new Intent(this, CcpQrActivity.class));
                break;
            case R.id.smarti_update_wrapper://检查更新
                // Compares against the version code cached in onCreate; null means no successful
                // reply yet, so the fetch-failed message is shown.
                if (appUpdate != null) {
                    if (appUpdate.version > currentVersionCode) {
                        Updater.showUpdateDialog(this, appUpdate);
                    } else {
                        ToastUtil.showToastById(R.string.this_is_the_latest_version);
                    }
                } else {
                    ToastUtil.showToastById(R.string.get_failed_please_check);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_cc);
        ButterKnife.inject(this);
        // Needs ButterKnife.inject first, since versionTv is null before it; the label is a fixed
        // app name, then " v", then the version name.
        versionTv.setText("商企管家" + " v" + CCApp.getVersionName(MainActivity.getInstance()));
        currentVersionCode = CCApp.getVersionCode(CCApp.getInstance());
        checkUpdate();
    }
}
