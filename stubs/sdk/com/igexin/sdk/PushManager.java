// Stand-in for the Getui push SDK (a push service): no push server is reached and no receipt is sent; it hands the app a local client id and delivers the payloads given to it, both as the SDK's broadcast to the app's receiver.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class PushManager {
    /** The broadcast action the app's receiver declares for its app id. */
    private static final String ACTION = "com.igexin.sdk.action.YOUR_GETUI_APP_ID";
    private static final PushManager INSTANCE = new PushManager();

    private String clientid;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Registers this device: the client id goes to the receiver as action 10002. */
    public void initialize(Context context) {
        if (clientid == null) {
            // This stub makes a new id in each process, while the Getui SDK keeps a server-issued
            // id for the device.
            clientid = UUID.randomUUID().toString().replace("-", "");
        }
        Bundle bundle = new Bundle();
        bundle.putInt("action", 10002);
        bundle.putString("clientid", clientid);
        send(context, bundle);
    }

    /**
     * This stub does nothing here, so later deliver calls still broadcast, while the SDK stops
     * receiving pushes.
     */
    public void turnOffPush(Context context) {
    }

    public String getClientid(Context context) {
        return clientid;
    }

    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        return false;
    }

    /** Delivers a transparent message as action 10001 with its payload, as a push arrives. */
    public void deliver(Context context, String taskid, String messageid, byte[] payload) {
        Bundle bundle = new Bundle();
        bundle.putInt("action", 10001);
        bundle.putString("appid", "YOUR_GETUI_APP_ID");
        bundle.putString("taskid", taskid);
        bundle.putString("messageid", messageid);
        bundle.putByteArray("payload", payload);
        send(context, bundle);
    }

    private static void send(Context context, Bundle bundle) {
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }
}
