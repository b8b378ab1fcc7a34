/*
 * Publishes topics one at a time. Each model goes into a PublishTopicQueue, and the model at the
 * head is handled by a background PublishTask. The task compresses and uploads the model's images,
 * then calls DataApi.createTopic with the model's request body. The manager is the queue's
 * callback, so enqueueing saves a model to PublishTopicDB, peeking marks it sending, and polling
 * deletes it. When a task ends, onPublishFinished polls the head and, after a delay, either
 * publishes the new head or stops PublishTopicService. PublishTopicNotifier shows progress and
 * results.
 */
package com.valvanor.ccplus.publish;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fenlario.Global;
import com.fenlario.TApplication;
import com.fenlario.common.ui.widget.GridViewHelper;
import com.fenlario.model.pic.PublishImageModel;
import com.fenlario.model.pic.UpPicType;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.FreshModels.Image;
import com.valvanor.ccplus.model.PublishTopicModel;
import com.valvanor.ccplus.model.PublishTopicModel.PublishStatus;
import com.valvanor.ccplus.model.TopReleaseResp;
import com.valvanor.ccplus.utils.AsyncTask;
import com.valvanor.ccplus.utils.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Extends Handler so its delayed runnables and what-1 messages run on the looper of the thread
 * that created it, the main thread when the service builds it in onStartCommand.
 */
public class PublishTopicManager extends Handler implements PublishTopicQueue.PublishQueueCallback {
    private Context context;
    private PublishTopicQueue queue;
    private PublishTopicNotifier notifier;
    /**
     * The task last started by publish; cancelAll uses it to stop an upload that has not finished.
     */
    private PublishTask currentTask;

    public PublishTopicManager(Context context) {
        // The application context is kept so the manager does not hold on to the service or an
        // activity.
        this.context = context.getApplicationContext();
        queue = new PublishTopicQueue(this); // 新建队列, 并添加此类为队列的回调
        notifier = new PublishTopicNotifier(this.context);
        // The in-progress notification is posted with an empty body as soon as the manager exists.
        notifier.notifyPublishing("");
    }

    /**
     * Called from onPostExecute for success and failure alike. poll removes the head and, through
     * onDequeued, deletes it from the database unless it is marked faild, so failed topics stay
     * stored. If nothing remains, the service is stopped after 2 s. Otherwise the new head is
     * published after 1 s, and because queue.peek() fires onPeeked, that model is already marked
     * sending when publish receives it.
     */
    private synchronized void onPublishFinished(PublishTopicModel model) {
        queue.poll();
        Timber.d("publishFinished: " + queue.size());
        if (queue.size() == 0)
            // 所有的话题都发布完了, 就停止服务
            postDelayed(new Runnable() {
                public void run() {
                    PublishTopicService.stopPublishService();
                }
            }, 2000);
        else
            // 还有话题要发布, 继续发布
            postDelayed(new Runnable() {
                public void run() {
                    publish(queue.peek());
                }
            }, 1000);
    }

    /**
     * 取消所有任务的发布
     */
    public void cancelAll() {
        // Only a task that has not reached FINISHED is cancelled; cancel(true) asks for the
        // running upload to be interrupted.
        if (currentTask != null && currentTask.getStatus() != AsyncTask.Status.FINISHED)
            currentTask.cancel(true);
        // Drops pending what-1 messages, which handleMessage would otherwise turn into publish
        // calls.
        removeMessages(1);
        // clear is inherited and does not go through poll, so onDequeued does not run and the
        // models remain in the database.
        queue.clear();
        PublishNotifier.cancelAll();
    }

    /**
     * 发布一个任务, 并把当前发布的任务添加到数据库中
     *
     * @param model 待发布的任务
     */
    public void publish(PublishTopicModel model) {
        if (model == null)
            return;
        // On an empty queue the model is enqueued first and saved through onEnqueued, so the peek
        // below finds it at the head and it starts at once.
        if (queue.isEmpty()) // 队列为空, 第一次添加到数据库中
            queue.add2DB(model);
        // This peek is not a plain read: through onPeeked it sets the head's status to sending and
        // saves it.
        PublishTopicModel queueHead = queue.peek();
        // Models are matched by uuid. This is also the path onPublishFinished takes when it passes
        // in the new head.
        if (queueHead != null && queueHead.getUuid().equals(model.getUuid())) {
            // 立即发布任务
            Timber.d(model.getUuid() + "-立即发布");
            currentTask = new PublishTask(model);
            // Runs on the executor held by CCApp; the upload work happens in doInBackground.
            currentTask.executeOnExecutor(CCApp.getInstance().executor);
        } else {
            // 添加到队列等等发布
            Timber.d(model.getUuid() + "-添加到队列等等发布");
            // A model that is not at the head is appended and saved, and waits until
            // onPublishFinished brings it to the head.
            queue.add2DB(model);
            if (queueHead == null)
                publish(model);
            // The stored status becomes waiting, so the saved record shows that the topic is
            // queued rather than sending.
            if (model.getStatus() != PublishStatus.waiting) {
                model.setStatus(PublishStatus.waiting);
                PublishTopicDB.save(model);
            }
        }

    }

    @Override
    public void onDequeued(PublishTopicModel model) {
        // A failed model is kept in the database, in line with the failure notification that opens
        // DraftsActivity; a model in any other status is removed once it is dequeued.
        if (model.getStatus() != PublishStatus.faild) {
            PublishTopicDB.delete3(model);
        }
    }

    @Override
    public void onEnqueued(PublishTopicModel model) {
        // Every add2DB persists the model, so a queued topic stays in the database until it is
        // dequeued.
        PublishTopicDB.save(model);
    }

    @Override
    public void onPeeked(PublishTopicModel model) {
        // Every peek that finds a head, including those in publish and onPublishFinished, marks
        // that head as sending and saves it.
        model.setStatus(PublishStatus.sending);
        PublishTopicDB.save(model);
    }

    /**
     * doInBackground uploads the images and returns whether all of them succeeded; onPostExecute
     * then creates the topic and always hands the model to onPublishFinished.
     */
    private class PublishTask extends AsyncTask<Void, Void, Boolean> {
        PublishTopicModel model;

        public PublishTask(PublishTopicModel model) {
            this.model = model;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (model != null) {
                // A topic without local images skips the upload loop and returns true.
                if (model.imageLocalPaths != null && model.imageLocalPaths.size() > 0) {
                    try {
                        for (int i = 0; i < model.imageLocalPaths.size(); i++) {
                            File cacheFile = null;

                            // A cropped copy is preferred over the original; when one is used,
                            // cacheFile remembers it so the copy can be deleted after a successful
                            // upload.
                            String path = model.imageLocalPaths.get(i).crop_data;
                            if (TextUtils.isEmpty(path))
                                path = model.imageLocalPaths.get(i)._data;
                            else
                                cacheFile = new File(path);

                            // A path whose file does not exist is skipped without error and adds
                            // nothing to imageLabelList.
                            File originFile = new File(path);
                            if (originFile.exists()) {
                                if (model.imageLabelList == null)
                                    model.imageLabelList = new ArrayList<>();
                                // 如果图片已经上传 直接跳过
                                if (model.uploadedImages != null) {
                                    // uploadedImages maps a local path to its uploaded Image and
                                    // is saved with the model after each upload, so a retried
                                    // topic reuses earlier uploads instead of sending them again.
                                    Image image = model.uploadedImages.get(path);
                                    if (image != null && image.imageUrl != null) {
                                        String uploadedPath = image.imageUrl;
                                        // The new Image copies the URL and size but takes the
                                        // current tag list, so tags changed since the earlier
                                        // upload are the ones used.
                                        Image image2 = new Image();
                                        image2.imageUrl = uploadedPath;
                                        image2.width = image.width;
                                        image2.height = image.height;
                                        // 给图片添加标签
                                        if (model.imageLocalPaths.get(i).mTagList == null)
                                            model.imageLocalPaths.get(i).mTagList = new ArrayList<>();
                                        image2.label = model.imageLocalPaths.get(i).mTagList;
                                        model.imageLabelList.add(image2);
                                        Timber.d("跳过,已经上传过了:" + path);
                                        continue;
                                    }
                                } else
                                    model.uploadedImages = new HashMap<>();

                                // 图片的服务器上传路径
                                PublishImageModel picModel = new PublishImageModel();
                                // The name part joins the current time in milliseconds with the
                                // index; for example, time 1234567 and i = 2 give "12345672".
                                String serverPath = GridViewHelper.buildServerPath(
                                        "" + new Date().getTime() + i, path);

                                Timber.d("serverImgPath: " + serverPath);

                                picModel.setFilePath(path);
                                picModel.setServerPath(serverPath);
                                picModel.setPicType(UpPicType.topic);
                                // 压缩图片
                                File filePic = CommonUtils.compressImage(picModel);

                                Timber.d("上传图片大小: " + (filePic.length() / 1024) +
                                        "KB" + " 路径:" + filePic.getAbsolutePath());

                                // Only the directory part of serverPath, up to and including the
                                // last slash, goes into the URL; for example, "topic/a/b.jpg"
                                // gives "topic/a/".
                                String uploadUrl = picModel.getFormatUrl(
                                        Global.getAccessToken(),
                                        serverPath.substring(0, serverPath.lastIndexOf("/") + 1));

                                Timber.d("上传图片url:" + uploadUrl);
                                // 上传图片
                                String result = uploadImage(uploadUrl,
                                        picModel.getServerPath(), filePic);
                                Timber.d(result);
                                // uploadImage returns null on a non-success status or on any
                                // exception. That, or a literal "null" body, aborts the batch
                                // through the catch below.
                                if ((result == null) || (result.trim().equals("null"))) {
                                    Timber.e("图片上传失败: " + serverPath);
                                    throw new IOException("upload image to server failed");
                                }

                                // The response is expected to be an object whose data array holds,
                                // at index 0, a boolean result and, on success, a storagePath
                                // string. Missing keys throw JSONException, which the catch also
                                // treats as a failure.
                                JSONObject jo = new JSONObject(result);
                                JSONArray array = jo.getJSONArray("data");
                                // An empty data array, or result false, counts as a failed upload
                                // and aborts the whole batch via the catch below.
                                if (array.length() == 0
                                        || !array.getJSONObject(0).getBoolean("result")) {
                                    Timber.e("图片上传失败: " + serverPath);
                                    throw new IOException("upload image to server failed");
                                }
                                // Past the check above, the array is non-empty and result is true,
                                // so this block always runs.
                                if (array.length() != 0) {
                                    jo = array.getJSONObject(0);
                                    boolean isSuccess = jo.getBoolean("result");
                                    if (isSuccess) {
                                        Timber.d("图片上传成功！");

                                        String fileUrl = jo.getString("storagePath");

                                        Image image = new Image();
                                        image.imageUrl = fileUrl;
                                        image.width = picModel.width;
                                        image.height = picModel.height;
                                        // The map is updated and saved right after each image, so
                                        // if a later image fails, the images already uploaded are
                                        // skipped on the next attempt.
                                        model.uploadedImages.put(path, image);
                                        // 给图片添加标签
                                        if (model.imageLocalPaths.get(i).mTagList == null) {
                                            model.imageLocalPaths.get(i).mTagList = new ArrayList<>();
                                        }
                                        image.label = model.imageLocalPaths.get(i).mTagList;
                                        model.imageLabelList.add(image);
                                        PublishTopicDB.save(model);
                                        // The compressed file and any crop copy are deleted only
                                        // after their upload succeeded.
                                        filePic.delete();
                                        if (cacheFile != null && cacheFile.exists())
                                            cacheFile.delete();
                                    }

                                }

                            }
                        }
                    } catch (Exception e) {
                        // Any exception, whether from the network, JSON parsing or file handling,
                        // marks the whole topic faild and saves it with a message for the user.
                        // Images uploaded before the failure stay in uploadedImages.
                        model.setStatus(PublishStatus.faild);
                        model.exception = "网络错误,部分图片上传失败";
                        PublishTopicDB.save(model);
                        e.printStackTrace();
                        Timber.e("发生异常:" + e.getMessage());
                        return false;
                    }
                }
                return true;
            } else {
                Timber.e("传入的 bean 为 null");
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // true means every image is uploaded, or there were none, so the topic is sent with
            // the model's request body; the outcome arrives later in the callback.
            if (result) {
                if (model != null) {

                    DataApi.createTopic(model.getRequestBody(), new com.valvanor.ccplus.api.http.Callback<TopReleaseResp>() {
                        @Override
                        public void onFailure(HttpError error) {
                            // A network error stores the topic as faild and shows the failure
                            // notification, which leads to the drafts screen.
                            Timber.e("发布失败 HttpError: " + error.getMessage());
                            model.exception = "网络错误,发布失败";
                            model.setStatus(PublishStatus.faild);
                            notifier.notifyPublishFailed("网络错误,请检查网络连接", model);

                            PublishTopicDB.save(model);
                        }

                        @Override
                        public void onSuccess(TopReleaseResp response, Response response2) {
                            if (response != null) {
                                Timber.d("发布结果:" + response.toJson());
                                // A response with result false saves the model as faild and
                                // notifies; a null response leaves the model untouched.
                                if (response.result) {  // 发布成功
                                    // On success the stored record is deleted and the notifier
                                    // shows the success notification and toast and posts the
                                    // upload event.
                                    Timber.d("发布成功 从DB删除: " + model.getUuid());
                                    notifier.notifyPublishSuccess(model);
                                    PublishTopicDB.delete3(model);
                                } else {
                                    model.exception = "发布失败";
                                    model.setStatus(PublishStatus.faild);
                                    notifier.notifyPublishFailed("发布失败", model);
                                    PublishTopicDB.save(model);
                                }
                            }
                        }
                    });
                }
            } else {
                // false means the uploads failed, in which case doInBackground has already saved
                // the faild status, or the model was null; the failure notification is shown in
                // both cases.
                if (model != null) {
                    model.setStatus(PublishStatus.faild);
                }
                notifier.notifyPublishFailed("网络错误,请检查网络连接", model);
            }
            // 无论发布成功还是失败,都应该执行poll, handler
            onPublishFinished(model);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Only what 1 is handled, with the model in msg.obj; cancelAll removes pending messages of
        // this kind.
        switch (msg.what) {
            case 1:
                publish((PublishTopicModel) msg.obj);
                break;
        }
    }

    /**
     * Sends a blocking multipart form POST through the OkHttp client held by TApplication, with
     * the server path in field filePath and the file in part file, typed image/jpeg. It returns
     * the response body only for a successful status; a failed status or any exception gives null,
     * which the caller treats as a failed upload. Because it blocks on the network, it is called
     * from doInBackground.
     */
    public static String uploadImage(String url, String path, File file) {
        String result = null;

        try {
            MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg; charset=utf-8");
            MultipartBuilder builder = new MultipartBuilder();
            builder.type(MultipartBuilder.FORM);

            builder.addFormDataPart("filePath", path);
            Timber.d("params: filePath =" + path);


            builder.addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE_JPEG, file));
            RequestBody requestBody = builder.build();

            Request request = new Request.Builder().url(url).post(requestBody).build();
            Response response = TApplication.getInstance().okHttpClient.newCall(request).execute();
            if (response.isSuccessful())
                result = response.body().string();


        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
