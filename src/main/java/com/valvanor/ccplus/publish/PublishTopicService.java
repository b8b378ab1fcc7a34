/*
 * An Android started service that hosts one PublishTopicManager and feeds it the topics delivered
 * in start intents. The "data" extra may hold one PublishTopicModel or an ArrayList of them. Each
 * model is reset to status create if needed and passed to the manager. The manager stops the
 * service when its queue empties, and onDestroy cancels the remaining work.
 */
package com.valvanor.ccplus.publish;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.model.PublishTopicModel;

import java.util.ArrayList;

import timber.log.Timber;

public class PublishTopicService extends Service {

    private PublishTopicService service;
    private PublishTopicManager manager;

    public PublishTopicService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through startService.
        return null;
    }

    public static void stopPublishService() {
        Intent intent2 = new Intent(CCApp.getInstance(),
                PublishTopicService.class);
        CCApp.getInstance().stopService(intent2);
    }

    public static void start(Context context, PublishTopicModel data) {
        Intent t = new Intent(context, PublishTopicService.class);
        // start sends one topic; onStartCommand also accepts an ArrayList of topics under the same
        // "data" key.
        t.putExtra("data", data);
        context.startService(t);
    }

    private void publishAll(ArrayList<PublishTopicModel> data) {
        if (data == null || data.size() <= 0)
            return;
        for (PublishTopicModel m : data) {
            publish(m);
        }
    }

    public void publish(PublishTopicModel data) {
        if (data.getStatus() == PublishTopicModel.PublishStatus.create)
            manager.publish(data);
        else {
            // 状态不是 create 时先重置并保存, 再发布
            data.setStatus(PublishTopicModel.PublishStatus.create);
            PublishTopicDB.save(data);
            manager.publish(data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("停止发布服务");
        // Stops an unfinished upload and empties the queue; the queued models stay in the
        // database.
        manager.cancelAll();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (service == null)
            service = this;
        // The manager is created once per service instance, so every start request shares its
        // queue.
        if (manager == null)
            manager = new PublishTopicManager(this);
        if (intent != null) {
            if (intent.getSerializableExtra("data") instanceof ArrayList)
                publishAll((ArrayList<PublishTopicModel>) intent.getSerializableExtra("data"));
            else if (intent.getSerializableExtra("data") instanceof PublishTopicModel) {
                publish((PublishTopicModel) intent.getSerializableExtra("data"));
            }
        }
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so that topic is published again.
        return START_REDELIVER_INTENT;
    }
}
