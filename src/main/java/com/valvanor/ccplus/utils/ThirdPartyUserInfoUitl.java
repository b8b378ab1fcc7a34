/*
 * Copies a third-party account's avatar into the user's own profile in three asynchronous steps.
 * The image is downloaded to a temp file, uploaded through DataApi, and then updateUserInfo is
 * called with the returned storage path and the given names. Each step starts from the previous
 * step's success callback. Failures are only logged, and nothing is reported back to the caller.
 */
package com.valvanor.ccplus.utils;

import android.net.Uri;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.internal.Util;
import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.Constants;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.imageloader.ImageDownloader;
import com.valvanor.ccplus.model.ImageUpload;

import java.io.File;

import org.json.JSONObject;

import timber.log.Timber;

public class ThirdPartyUserInfoUitl {

    public static void saveThirdPartyAvatar(String avatarUrl, String screenName, String friendlyName) {
        File file = new File(Constants.tempDir);
        // Makes sure the temp directory exists before the downloader writes into it.
        if (!file.exists()) file.mkdirs();
        // Naming the file after the MD5 hex of the URL means repeated calls for the same avatar
        // use one file path.
        final String filePath = Constants.tempDir + Util.md5Hex(avatarUrl) + ".jpg";
        CCApp.getInstance().imageDownloader.saveToPictures(CCApp.getInstance().idleExecutor, Uri.parse(avatarUrl),
                filePath, new ImageDownloader.OnPictureSavedListener() {
                    @Override
                    public void onPictureSaved(final String filePath, Uri uri) {
                        // The path reported by the downloader, not the one computed above, is the
                        // one uploaded.
                        uploadAvatar(filePath, screenName, friendlyName);
                    }

                }, false);
    }

    public static void uploadAvatar(String filePath, final String screenName, final String friendlyName) {
        DataApi.uploadImage(new File(filePath), new Callback<ImageUpload>() {
            @Override
            public void onFailure(HttpError error) {
                Timber.e("网络错误");
            }

            @Override
            public void onSuccess(ImageUpload resp, Response response) {
                // Only the first storage entry is used; a null or empty response is logged as a
                // failure, while an entry whose result is false ends the chain with no log.
                if (resp != null && resp.data != null && resp.data.size() > 0) {
                    Timber.d(resp.toJson());
                    ImageUpload.ImageStorage storage = resp.data.get(0);
                    if (storage.result) {
                        // storagePath is sent as the new avatar, and the names pass through
                        // unchanged from saveThirdPartyAvatar.
                        CCPlusAPI.getInstance().updateUserInfo(storage.storagePath, null,
                                screenName, friendlyName, new Callback<String>() {
                                    @Override
                                    public void onFailure(HttpError error) {
                                        Timber.e("网络错误");
                                    }

                                    @Override
                                    public void onSuccess(String resp, Response response) {
                                        try {
                                            Timber.d(resp);
                                            // The reply is parsed as JSON with a boolean "result";
                                            // a malformed body or a missing key throws
                                            // JSONException, which is caught below and printed.
                                            JSONObject json = new JSONObject(resp);
                                            if (json.getBoolean("result")) {
                                                Timber.e("设置成功!");
                                            } else {
                                                Timber.e("头像修改失败，请稍后重试！");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                } else {
                    Timber.e("修改失败");
                }
            }
        });
    }

}
