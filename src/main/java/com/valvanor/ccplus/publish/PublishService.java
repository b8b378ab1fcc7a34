/*
 * Started service that owns one PublishManager and feeds it the "data" list from each start
 * intent, one item at a time. start packs that list, and the failure notification's intent uses
 * the same key. The manager is created lazily on the first onStartCommand. onDestroy stops it,
 * which cancels the running upload and the notifications. PublishManager calls stopPublishService
 * once its queue is empty.
 */
package com.valvanor.ccplus.publish;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.fenlario.model.pic.PublishImageModel;
import com.valvanor.ccplus.CCApp;

import java.util.ArrayList;

import timber.log.Timber;

public class PublishService extends Service {

    private PublishManager manager;
    private PublishService service;
    private PublishBinder binder;

    public PublishService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // binder stays null until the first onStartCommand, so a bind before any start gets no
        // binder.
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (service == null) {
            service = this;
        }

        if (binder == null) {
            binder = new PublishBinder();
        }

        if (manager == null) {
            manager = new PublishManager(this);
        }

        // The system can pass a null intent when it restarts a started service.
        if (intent != null) {
            ArrayList<PublishImageModel> data = (ArrayList<PublishImageModel>) intent
                    .getSerializableExtra("data");
            publishAll(data);
        }

        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so its list is queued again.
        return START_REDELIVER_INTENT;
    };

    /**
     * 发图
     * @param data
     */
    private void publishAll(ArrayList<PublishImageModel> data) {
        if (data != null && data.size() > 0) {
            for (PublishImageModel mImageModel : data) {
                publish(mImageModel);
            }
        }
    }

    /**
     * Every item is set to create before reaching the manager, so rows left as faild, waiting or
     * sending start over. The status check only avoids a save when the item is already create.
     */
    public void publish(PublishImageModel mImageModel) {
        if (mImageModel.getStatus() == PublishImageModel.PublishStatus.create) {
            manager.publish(mImageModel);
        } else {
            mImageModel.setStatus(PublishImageModel.PublishStatus.create);
            PublishImageDB.save(mImageModel);
            
            manager.publish(mImageModel);
        }
    }

    public static void stopPublishService() {
        Intent Service = new Intent(CCApp.getInstance(), PublishService.class);
        CCApp.getInstance().stopService(Service);
    }

    public static void start(Context context, ArrayList<PublishImageModel> data) {
        Intent i = new Intent(context, PublishService.class);
        i.putExtra("data", data);
        context.startService(i);
    }

    public class PublishBinder extends Binder {
        
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("停止发布服务");
        manager.stop();
    }
}
