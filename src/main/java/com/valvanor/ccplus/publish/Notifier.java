/*
 * Wraps the system notification service for subclasses. The constructor looks up the
 * NotificationManager once, and postNotification and cancel pass an id straight to it. The static
 * cancelAll gets its own manager from the application instance, so it needs no Notifier object. It
 * clears the three fixed ids that PublishNotifier posts under.
 */
package com.valvanor.ccplus.publish;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.valvanor.ccplus.CCApp;

public abstract class Notifier {

    private final NotificationManager    notificationManager;
    protected final Context  context;

    /**
     * Read by Android as milliseconds: wait 0, vibrate 150, pause 100, vibrate 250.
     */
    public final static long[] vibratePattern = new long[] { 0, 150, 100, 250 };

    public Notifier(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    protected final void postNotification(final int id, final Notification notification) {
        notificationManager.notify(id, notification);
    }

    public static void cancelAll() {
        NotificationManager notificationManager = (NotificationManager) CCApp.getInstance()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1000);
        notificationManager.cancel(2000);
        notificationManager.cancel(3000);
        
    }

    public final void cancel(int id) {
        notificationManager.cancel(id);
    }

}
