/*
 * Lets a user pick a park and a feedback type, write text and attach images, then uploads the
 * images and submits the feedback. onCreate injects the views and reads the current park, and a
 * text watcher keeps the submit action enabled only while there is text and a type is shown.
 * Choosing a type fetches that park's types into a single-choice dialog. A park picked elsewhere
 * comes back through onActivityResult and clears the type. Submitting runs PublishTask off the
 * main thread when images are attached, and only a full set of uploaded paths reaches
 * submitFeedback, which sends the request and, on success, opens the feedback list and finishes.
 */
package com.valvanor.ccplus.ui.feedback;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenlario.Global;
import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.ui.widget.GridViewHelper;
import com.fenlario.common.ui.widget.ShareGridView;
import com.fenlario.model.pic.PublishImageModel;
import com.fenlario.model.pic.UpPicType;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.FeedbackTypeRes;
import com.valvanor.ccplus.model.ParkList;
import com.valvanor.ccplus.publish.PublishManager;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.park.AllParkActivity;
import com.valvanor.ccplus.utils.AsyncTask;
import com.valvanor.ccplus.utils.CommonUtils;
import com.valvanor.ccplus.utils.ImagesHelper;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.BanEmojiEditText;
import com.valvanor.ccplus.widget.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class FeedbackActivity extends BaseActivity {

    TitleBar titleBar;

    BanEmojiEditText contentEditText;

    ShareGridView imageGridView;

    /**
     * Park the feedback is sent for. It is read from preferences in onCreate and replaced by the
     * park picker, and its id is used both to load types and to submit.
     */
    ParkList.ParkEntity park;

    TextView parkText;

    TextView typeText;

    TextView restCountText;

    AlertDialog typeDialog;

    /**
     * Upload task of the latest submit, which onDestroy cancels. A new submit replaces it, so only
     * the most recent task is held.
     */
    AsyncTask<Void, Void, List<String>> publishTask;

    /**
     * Maps a local image path (ImageInfo._data) to the storage path the server returned for it. It
     * lives across submit attempts, so a retry after a partial failure uploads only images with no
     * entry. PublishTask reads and writes it on its background thread.
     */
    Map<String, String> uploadedPaths = new HashMap<>();

    /**
     * Position of the chosen type in feedbackTypes, or -1 for none. It is set only together with
     * typeText, and it is reset to -1 with typeText cleared when the park changes. The empty-text
     * check in submitFeedback therefore keeps the -1 case away from the list lookup.
     */
    private int selectedTypeIndex = -1;

    /**
     * Types for the current park as last loaded. Each successful load refills the list, so dialog
     * positions index straight into it.
     */
    List<FeedbackTypeRes.FeedbackType> feedbackTypes = new ArrayList<>();

    /**
     * Final step of a submit. It checks again that a type is chosen and the text is not empty; on
     * either failure it shows a toast and dismisses the progress shown by
     * uploadImagesAndSubmit. imagePaths may be null when no images are attached.
     */
    private void submitFeedback(List<String> imagePaths) {
        if (TextUtils.isEmpty(typeText.getText().toString())) {
            dismissProgress();
            ToastUtil.showToastById(R.string.must_select_type);
        } else {
            Editable editable = contentEditText.getText();
            String content = editable.toString();
            Timber.d("content: " + content);
            if (TextUtils.isEmpty(content)) {
                dismissProgress();
                ToastUtil.showToastById(R.string.must_input_feedback_content);
            } else {
                // Paths are joined with commas and no trailing comma, so [a, b, c] gives "a,b,c".
                // With no images the value stays null rather than becoming an empty string.
                String imagePathsStr = null;
                if (imagePaths != null && imagePaths.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < imagePaths.size(); i++) {
                        sb.append(imagePaths.get(i));
                        if (i < imagePaths.size() - 1) {
                            sb.append(",");
                        }
                    }
                    imagePathsStr = sb.toString();
                }
                try {
                    // The typeText check above stands in for a range check on selectedTypeIndex.
                    FeedbackTypeRes.FeedbackType type = feedbackTypes.get(selectedTypeIndex);
                    // Arguments in order are the park id, the text, the joined image paths, an
                    // empty string, the type id, the app's version name and an OS string such as
                    // "Android 9 Level 28".
                    DataApi.submitFeedback(park.id, content, imagePathsStr, "",
                            type != null ? type.feedbackTypeId : "",
                            CCApp.getVersionName(FeedbackActivity.this),
                            "Android " + Build.VERSION.RELEASE + " " + "Level " + Build.VERSION.SDK_INT,
                            new Callback<BaseResult>() {

                        @Override
                        public void onFailure(HttpError error) {
                            dismissProgress();
                            ToastUtil.showToastById(R.string.get_failed_please_check);
                            error.printStackTrace();
                        }

                        @Override
                        public void onSuccess(BaseResult data, Response response) {
                            // Progress is dismissed before the result is checked, so the spinner
                            // goes away in both branches.
                            dismissProgress();
                            if (data != null && data.result) {
                                // The dialog cannot be cancelled, so the only way out is OK. OK
                                // opens the feedback list and finishes this screen, and finish
                                // also clears the selected images.
                                new AlertDialog.Builder(FeedbackActivity.this)
                                        .setCancelable(false)
                                        .setMessage(R.string.feedback_success)
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();

                                                startActivity(new Intent(FeedbackActivity.this,
                                                        FeedbackListActivity.class)
                                                );
                                                finish();
                                            }
                                        })
                                        .create().show();
                            } else {
                                ToastUtil.showToastById(R.string.failed);
                            }
                        }
                    });
                } catch(Exception e) {
                    dismissProgress();
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches the current park's types and shows them in a single-choice dialog with the prior
     * choice checked. Without a park it only shows a failure toast. A successful reply with an
     * empty list shows nothing and leaves feedbackTypes as it was.
     */
    private void loadFeedbackTypes() {
        if (park == null) {
            ToastUtil.showToastById(R.string.failed);
            return;
        }
        showProgress(R.string.loading);
        DataApi.getFeedbackTypes(park.id, new Callback<FeedbackTypeRes>() {

            @Override
            public void onFailure(HttpError error) {
                dismissProgress();
                ToastUtil.showToastById(R.string.get_failed_please_check);
                error.printStackTrace();
            }

            @Override
            public void onSuccess(FeedbackTypeRes data, Response response) {
                dismissProgress();
                if (data != null && data.result) {
                    if (data.list != null && data.list.size() > 0) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this);
                        // The list is replaced before the dialog is built, so the position passed
                        // to onClick lines up with feedbackTypes.
                        feedbackTypes.clear();
                        feedbackTypes.addAll(data.list);
                        final String[] typeNames = new String[data.list.size()];
                        for (int i = 0; i < data.list.size(); i++) {
                            typeNames[i] = data.list.get(i).feedbackTypeName;
                        }
                        // Passing -1 as the checked item leaves every entry unchecked.
                        builder.setSingleChoiceItems(typeNames, selectedTypeIndex, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedTypeIndex = which;
                                typeText.setText(typeNames[selectedTypeIndex]);

                                // Picking a type enables submit only if text is already there. The
                                // text watcher covers the opposite order, text typed after the
                                // type.
                                if (contentEditText.getText().length() > 0) {
                                    titleBar.getRightTv().setTextColor(FeedbackActivity.this.getResources().getColor(R.color.cc_home_side_yellow));
                                    titleBar.getRightTv().setEnabled(true);
                                }
                                dialog.dismiss();
                            }
                        });
                        builder.setTitle(R.string.select_type);
                        typeDialog = builder.create();
                        typeDialog.show();
                    }
                } else {
                    ToastUtil.showToastById(R.string.get_failed_please_check);
                }
            }
        });
    }

    /**
     * Entry point for the submit action. It shows a progress dialog, then either starts
     * PublishTask on the app executor or, with no images, submits at once with null paths. Every
     * later outcome dismisses this progress.
     */
    void uploadImagesAndSubmit() {
        List<ImageInfo> images = imageGridView.getRealImageList();
        showProgress(getString(R.string.loading), false);
        if (images.size() > 0) {
            publishTask = new PublishTask(images);
            publishTask.executeOnExecutor(CCApp.getInstance().executor);
        }
        else{
            submitFeedback((List<String>) null);
        }
    }

    /**
     * Uploads each attached image in the background and collects one server storage path per
     * image, in the order of the image list.
     */
    private class PublishTask extends AsyncTask<Void, Void, List<String>> {

        List<ImageInfo> images;

        public PublishTask(List<ImageInfo> images) {
            this.images = images;
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            final List<String> result = new ArrayList<>();
            if (images != null && images.size() > 0) {
                for (ImageInfo imageInfo : images) {
                    final PublishImageModel imageModel = new PublishImageModel();
                    // The server path is built from the current time in milliseconds with "2"
                    // appended, plus the local path.
                    final String serverImgPath = GridViewHelper.buildServerPath(
                            new Date().getTime() + "2",
                            imageInfo._data
                    );
                    // Images already uploaded in an earlier attempt are reused
                    String filePath = uploadedPaths.get(imageInfo._data);
                    if (!TextUtils.isEmpty(filePath)) {
                        result.add(filePath);
                        continue;
                    }
                    Timber.d("serverImgPath: " + serverImgPath);
                    imageModel.setFilePath(imageInfo._data);
                    imageModel.setServerPath(serverImgPath);
                    imageModel.setPicType(UpPicType.topic);
                    // The image is compressed into a new file before upload, and that file is
                    // deleted only after the server reports success.
                    final File imgFile = CommonUtils.compressImageWithQuality(imageModel, 3);
                    Timber.d("上传图片大小: " + imgFile.length() / 1024 + "KB 路径:" + imgFile.getAbsolutePath());
                    // The URL takes the access token and the directory part of the server path,
                    // everything up to and including the last slash, so "x/y/z.jpg" yields "x/y/".
                    String url = imageModel.getFormatUrl(Global.getAccessToken(),
                            serverImgPath.substring(0, serverImgPath.lastIndexOf("/") + 1));
                    Timber.d("上传图片url:" + url);
                    String response = PublishManager.upload(url,
                            imageModel.getServerPath(), imgFile);

                    Timber.d(response);
                    // An upload counts only if the reply is JSON whose data array has a first
                    // element with result true. A null body, the literal text null, an empty
                    // array, result false or bad JSON all leave this image without a path, and the
                    // loop goes on to the next image.
                    if (response != null && !response.trim().equals("null")) {
                        JSONArray arr = null;
                        try {
                            arr = new JSONObject(response).getJSONArray("data");

                            if (arr.length() != 0) {
                                JSONObject object = arr.getJSONObject(0);
                                if (object.getBoolean("result")) {
                                    Timber.d("图片上传成功！");
                                    imgFile.delete();
                                    String storagePath = object.getString("storagePath");
                                    result.add(storagePath);
                                    // Caching the path lets a later attempt skip this image.
                                    uploadedPaths.put(imageInfo._data, storagePath);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Timber.e("图片上传失败: " + serverImgPath);
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<String> result) {
            super.onPostExecute(result);
            // Each image adds at most one entry, so equal counts mean every image got a path. On a
            // shortfall, the paths gathered so far stay in uploadedPaths for the next try.
            if (result.size() == images.size()) {
                submitFeedback(result);
            } else {
                dismissProgress();
                ToastUtil.showToastById(R.string.failed);
            }
        }
    }

    /**
     * Dispatches clicks from the three wrapper views on the clicked view's id.
     */
    void onFeedbackClick(View view) {
        switch (view.getId()) {
            case R.id.cc_feedback_park_wrapper:
                Intent intent = new Intent(FeedbackActivity.this, AllParkActivity.class);
                // The picker is started with request code 598, which onActivityResult matches to
                // read the chosen park back from the serializable_key extra.
                intent.putExtra("serializable_data", 160);
                intent.putExtra("serializable_key", true);
                startActivityForResult(intent, 598);
                break;
            case R.id.cc_feedback_type_wrapper:
                loadFeedbackTypes();
                break;
            case R.id.cc_feedback_mine:
                startActivity(new Intent(FeedbackActivity.this, FeedbackListActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // 清除选中的图片
        ImagesHelper.getInstance().reset();
        imageGridView.clearSelection();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the image grid first so it can handle its own image picks; the park
        // result is checked after that.
        imageGridView.handleActivityResult(requestCode,resultCode,data);

        // -1 is Activity.RESULT_OK.
        if (-1 == resultCode && requestCode == 598) {
            ParkList.ParkEntity park = (ParkList.ParkEntity) data.getSerializableExtra("serializable_key");
            if (null != park) {
                this.park = park;
                parkText.setText(park.name);
                // A new park invalidates the type chosen from the old park's list, so the index
                // and the text are cleared together. The submit action's state is left as it was,
                // and the typeText check in submitFeedback then asks for a type again.
                this.selectedTypeIndex = -1;
                typeText.setText("");
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice_cc);
        ButterKnife.inject(this);

        // The submit action starts grey and disabled. The text watcher or the type dialog enables
        // it once both text and a type are present.
        titleBar.getRightTv().setText(R.string.ok);
        titleBar.getRightTv().setTextColor(this.getResources().getColor(R.color.cc_mine_icon_border));
        titleBar.getRightTv().setEnabled(false);

        // The park may be null here; submitting would then fail on park.id, and loading types is skipped.
        park = PrefUtil.getCurrentPark();
        parkText.setText(park != null ? park.name : "");

        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                long length = contentEditText.getText().length();
                Timber.d("length: " + length);

                // Emptying the text disables submit whatever the type. Non-empty text enables it
                // only when a type is shown.
                if (length > 0) {
                    if (!TextUtils.isEmpty(typeText.getText().toString())) {
                        titleBar.getRightTv().setTextColor(FeedbackActivity.this.getResources().getColor(R.color.cc_home_side_yellow));
                        titleBar.getRightTv().setEnabled(true);
                    }
                } else {
                    titleBar.getRightTv().setTextColor(FeedbackActivity.this.getResources().getColor(R.color.cc_mine_icon_border));
                    titleBar.getRightTv().setEnabled(false);
                }
                // The counter shows how many of 200 characters are left, so 150 typed characters
                // show 50. The toast fires only when exactly none remain.
                long restLength = 200 - length;
                if (restLength == 0) {
                    ToastUtil.showToastById(R.string.max_input_length);
                }
                restCountText.setText(String.valueOf(restLength));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) requests interruption of a running upload. This field is the only reference
        // kept to that task.
        if (publishTask != null) {
            publishTask.cancel(true);
        }
    }

}
