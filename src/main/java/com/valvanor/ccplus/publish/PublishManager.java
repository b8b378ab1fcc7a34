/*
 * Uploads queued images one at a time and keeps their database rows in step. publish appends an
 * image to a PublishQueue whose callbacks save rows on add, mark them sending on peek, and delete
 * them on poll unless they failed. Only the head of the queue is started. It is either handed
 * straight to a PublishTask, or its delay is counted down through message 1 in one-second steps.
 * The task compresses the image, posts it as multipart form data and reads the JSON reply.
 * onPublishFinished then removes the head and schedules the next item one second later. Once the
 * queue is empty, checkUnfinished stops the service and reports success or failure from the rows
 * left in the database.
 */
package com.valvanor.ccplus.publish;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenlario.Global;
import com.fenlario.TApplication;
import com.fenlario.model.pic.PublishImageModel;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.utils.AsyncTask;
import com.valvanor.ccplus.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The no-argument Handler constructor binds to the creating thread's Looper. PublishService builds
 * this object in onStartCommand, so handleMessage and the postDelayed runnables run on the main
 * thread.
 */
public class PublishManager extends Handler implements PublishQueue.PublishQueueCallback{

    public PublishManager(Context context) {
        super();
        this.context = context.getApplicationContext();
        // Passing this as the callback makes every add2DB, peek and poll on the queue write
        // through to the database.
        queue = new PublishQueue(this);
        notifier = new PublishNotifier(this.context);
    }

    private PublishTask publishTask;
    private PublishQueue  queue;
    private Context       context;
    private PublishNotifier notifier;

    /**
     * Rows still in the database once the queue is empty are items that ended as faild, because
     * onPolled keeps those. The service is stopped first, and the database scan runs one second
     * later on the idle executor.
     */
    private void checkUnfinished() {
        PublishService.stopPublishService();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                new AsyncTask<Void, Void, ArrayList<PublishImageModel>>() {

                    @Override
                    protected ArrayList<PublishImageModel> doInBackground(Void... params) {
                        return PublishImageDB.loadAll();
                    };

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        Timber.d("开始检查 是否仍有未上传完成图片 ...");
                    }

                    @Override
                    protected void onPostExecute(ArrayList<PublishImageModel> data) {
                        super.onPostExecute(data);
                        if (data != null && data.size() > 0) {
                            // clear bypasses the queue callbacks, so the failed rows stay in the
                            // database. They are passed to the failure notification, whose tap
                            // restarts PublishService with them.
                            queue.clear();
                            notifier.notifyPublishFailed("请点击重新上传", data);
                        } else {
                            notifier.notifyPublishSuccess("图片全部上传完成");
                        }
                        
                    };

                }.executeOnExecutor(CCApp.getInstance().idleExecutor);

            }
        }, 1000);
    }

    /**
     * Uploads a single model in the background. The result is true when the item should be removed
     * from the database, either because it was uploaded or because its source file no longer
     * exists.
     */
    private class PublishTask extends AsyncTask<Void, Void, Boolean> {
        PublishImageModel model;

        public PublishTask(PublishImageModel model) {
            super();
            this.model = model;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (model != null) {
                try {
                    String serverPath = model.getServerPath();
                    File src = new File(model.getFilePath());
                    // A missing source file counts as success, so the item is dropped instead of
                    // being retried every time.
                    if (!src.exists()) {
                        return true;
                    } else {
                        File realFile = CommonUtils.compressImage(model);
                        Timber.d("上传图片大小: " + realFile.length() / 1024 + "KB " + "路径:" + realFile.getAbsolutePath());

                        // Passes the directory part of the server path, up to and including its
                        // last slash: "a/b/c.jpg" gives "a/b/". With no slash, lastIndexOf returns
                        // -1, so the substring is empty.
                        String url = model.getFormatUrl(Global.getAccessToken(),
                                serverPath.substring(0, serverPath.lastIndexOf("/") + 1));
                        Timber.d("上传图片url:" + url);
                        String resultJson = upload(url, model.getServerPath(), realFile);
                        // Success needs a body that is neither null nor the literal text "null", a
                        // non-empty "data" array, and a true "result" in its first element. Any
                        // other reply, or a JSON parse exception, falls through to the failure
                        // marking below.
                        if (resultJson != null && !resultJson.trim().equals("null")) {
                            JSONObject json = new JSONObject(resultJson);
                            JSONArray jsonArray = json.getJSONArray("data");

                            if (jsonArray.length() != 0 && ((JSONObject) jsonArray.get(0)).getBoolean("result")) {
                                Timber.d("图片上传成功！");
                                // Only the compressed upload copy is deleted here; the source file
                                // is handled in onPostExecute.
                                realFile.delete();
                                return true;
                            }

                        } else {
                            Timber.e( "图片上传失败: " + serverPath);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every unsuccessful path with a model ends here. Saving faild makes onPolled keep
                // the row, so checkUnfinished later reports it.
                model.setStatus(PublishImageModel.PublishStatus.faild);
                PublishImageDB.save(model);
            }
            return false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result && model != null) {
                Timber.d( "发布成功 从DB删除: " + model.getFilePath());
                CCApp.getInstance().idleExecutor.submit(new Runnable() {
                    @Override public void run() {
                        // The source file is deleted from disk only when its path contains
                        // "capture"; other sources are kept.
                        if (model.getFilePath().contains("capture")) {
                            new File(model.getFilePath()).delete();
                        }
                    }
                });
                PublishImageDB.delete2(model);
            }
            // Called on success and on failure, so the queue advances either way.
            onPublishFinished(model);
        }
    }

    /**
     * Sends a synchronous multipart POST with a "filePath" text part and a "file" part built from
     * the image. Because execute blocks, this must run off the main thread; PublishTask calls it
     * from doInBackground. The reply body is returned on a 2xx status, and null is returned for
     * any other status or an exception.
     */
    public static String upload(String url, String serverName, File file) {
        final String IMAGE_TYPE = "image/jpeg; charset=utf-8";

        String resultJson = null;

        try {
            MediaType MEDIA_TYPE_PNG = MediaType.parse(IMAGE_TYPE);
            MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
            builder.addFormDataPart("filePath", serverName);
            Timber.d("params: " + "filePath =" + serverName);
            RequestBody imageBody = RequestBody.create(MEDIA_TYPE_PNG, file);
            builder.addFormDataPart("file", file.getName(), imageBody);

            RequestBody requestBody = builder.build();

            Request request = new Request.Builder().url(url).post(requestBody).build();

            Response response = TApplication.getInstance().okHttpClient.newCall(request).execute();

            if (response.isSuccessful()) {
                resultJson = response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultJson;
    }

    private synchronized void onPublishFinished(PublishImageModel model) {
        // poll removes the item that just finished, and its onPolled callback deletes its row
        // unless the item failed.
        queue.poll();
        Timber.d( "publishFinished: " + queue.size());
        if (queue.size() == 0) {
            checkUnfinished();
        } else {
            // For example, three queued items become two after the poll, so the progress
            // notification shows 2 remaining.
            notifier.notifyPublishing(model,  "剩余待上传: " + queue.size() + " 张");
            
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // peek runs onPeeked on the new head and marks it sending. publish then sees
                    // that head as first and starts it.
                    publish(queue.peek());
                }
            }, 1000);
        }

    }

    /**
     * Drops the in-memory queue, pending delay messages and the notifications. Rows already saved
     * stay in the database.
     */
    public void stop() {
        if (publishTask != null && publishTask.getStatus() != AsyncTask.Status.FINISHED) {
            publishTask.cancel(true);
        }
        removeMessages(1);
        queue.clear();
        PublishNotifier.cancelAll();
    }

    public void publish(PublishImageModel image) {
        if (image != null) {
            // The first image into an empty queue becomes the head and starts at once. For
            // example, publish(B) while A is at the head only appends B; B starts from
            // onPublishFinished after A.
            if (queue.isEmpty()) {
                queue.add2DB(image);
            }
            // This peek fires onPeeked, which marks the current head as sending and saves it, even
            // when the image passed in is a different one.
            PublishImageModel first = queue.peek();
            if (first != null && first.getUuid().equals(image.getUuid())) {
                // A head with a positive timing gets no task and no message from this call.
                if (image.getTiming() <= 0) {
                    if (image.getDelay() <= 0) {
                        Timber.d(image.getFilePath() + "-立即发布");
                        publishTask = new PublishTask(image);
                        publishTask.executeOnExecutor(CCApp.getInstance().idleExecutor);
                    } else {
                        Timber.d(image.getFilePath() + "-延迟发布");
                        Message message = obtainMessage(1);
                        message.obj = image;
                        // The delay counts down by 1000 on each resend. A delay of 3000 goes to
                        // 2000, 1000 and then 0, so the task starts on the third message, about
                        // three seconds later. A delay of 1500 goes to 500 and then -500, so it
                        // starts after two seconds.
                        image.setDelay(image.getDelay() - 1000);
                        sendMessageDelayed(message, 1000);
                        // The peek above has just set the head to sending, so this check passes on
                        // every tick. The row is therefore written back as waiting once a second
                        // while the delay runs.
                        if (image.getStatus() != PublishImageModel.PublishStatus.waiting) {
                            image.setStatus(PublishImageModel.PublishStatus.waiting);
                            PublishImageDB.save(image);
                        }
                    }
                }

            } else {
                Timber.d(image.getFilePath() + "-添加到队列等等发布");
                // A non-head image is appended and saved as waiting. It is started later, once it
                // reaches the head through onPublishFinished.
                queue.add2DB(image);
                if (first == null) {
                    publish(image);
                }
                if (image.getStatus() != PublishImageModel.PublishStatus.waiting) {
                    image.setStatus(PublishImageModel.PublishStatus.waiting);
                    PublishImageDB.save(image);
                }

            }
        }
    }

    @Override
    public void onPolled(PublishImageModel image) {
        // Failed rows are kept so that checkUnfinished can offer them for retry.
        if(image.getStatus()!=PublishImageModel.PublishStatus.faild){
            PublishImageDB.delete2(image);
        }
        
    }

    @Override
    public void onAdded(PublishImageModel image) {
        PublishImageDB.save(image);
    }

    @Override
    public void onPeeked(PublishImageModel image) {
        image.setStatus(PublishImageModel.PublishStatus.sending);
        PublishImageDB.save(image);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1: {
            PublishImageModel image = (PublishImageModel) msg.obj;
            publish(image);
        }
            break;
        default:
            break;
        }
    }

}
