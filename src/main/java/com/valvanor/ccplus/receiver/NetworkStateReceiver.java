/*
 * Reacts to connectivity broadcasts by resuming or stopping pending image uploads. On a connected
 * network it loads the unfinished PublishImageModel records from PublishImageDB through a task run
 * on CCApp's idleExecutor. It then starts PublishService with those records; in any other state it
 * stops the service.
 */
package com.valvanor.ccplus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.fenlario.model.pic.PublishImageModel;
import com.valvanor.ccplus.CCApp;
import com.valvanor.ccplus.publish.PublishImageDB;
import com.valvanor.ccplus.publish.PublishService;
import com.valvanor.ccplus.utils.AsyncTask;

import java.util.ArrayList;

import timber.log.Timber;

public class NetworkStateReceiver extends BroadcastReceiver {

    /**
     * 监听网络变化
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // A broadcast without extras is ignored, so the service is neither started nor stopped.
        if (bundle != null) {
            NetworkInfo mNetworkInfo = (NetworkInfo) bundle.get("networkInfo");
            // A missing networkInfo extra counts as not connected and falls to the stop branch.
            if (mNetworkInfo != null && mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                new AsyncTask<Void, Void, ArrayList<PublishImageModel>>(){
                    @Override
                    protected ArrayList<PublishImageModel> doInBackground(Void... voids) {
                        return PublishImageDB.loadAll();
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        Timber.d("网络恢复**尝试**启动 PublishService ...");
                    }

                    @Override
                    protected void onPostExecute(ArrayList<PublishImageModel> list) {
                        super.onPostExecute(list);
                        if (list!=null){
                            // A null or empty list starts nothing, so the service is only launched
                            // when uploads remain.
                            if (list.size()>0){
                                Timber.d("网络恢复 开始启动 PublishService , 未完成数:"+list.size());
                                PublishService.start(context, list);
                            }
                        }
                    }
                }.executeOnExecutor(CCApp.getInstance().idleExecutor, new Void[0]);
            } else {
                Timber.d("网络断开 关闭 PublishService");
                PublishService.stopPublishService();
            }
        }
    }
}
