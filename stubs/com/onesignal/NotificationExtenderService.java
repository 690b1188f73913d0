// Stand-in for OneSignal's NotificationExtenderService. A push arrives as the service's start
// intent (extras "title", "body" and "data", a JSON text); the subclass may change and display
// it, and it then reaches the received handler. displayNotification really posts it through the
// NotificationManager with the extender applied.
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import org.json.JSONObject;

public abstract class NotificationExtenderService extends Service {
    private static int nextId = 1;
    private OSNotificationPayload currentPayload;

    public static class OverrideSettings {
        public NotificationCompat.Extender extender;
    }

    public static class OSNotificationDisplayedResult {
        public int androidNotificationId;
    }

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult notification);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        OSNotificationPayload payload = new OSNotificationPayload();
        // The id is the service's start id here, whereas OneSignal fills notificationID with the
        // id its server gave the notification in the push.
        payload.notificationID = String.valueOf(startId);
        payload.title = intent.getStringExtra("title");
        payload.body = intent.getStringExtra("body");
        try {
            payload.additionalData = new JSONObject(intent.getStringExtra("data"));
        } catch (Exception e) {
            payload.additionalData = null;
        }
        currentPayload = payload;
        if (!onNotificationProcessing(new OSNotificationReceivedResult(payload))) {
            displayNotification(new OverrideSettings());
        }
        OneSignal.notificationReceived(new OSNotification(payload));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    protected OSNotificationDisplayedResult displayNotification(OverrideSettings settings) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "push")
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(currentPayload.title)
                .setContentText(currentPayload.body)
                .setAutoCancel(true);
        if (settings != null && settings.extender != null) {
            builder = settings.extender.extend(builder);
        }
        OSNotificationDisplayedResult result = new OSNotificationDisplayedResult();
        result.androidNotificationId = nextId++;
        manager.notify(result.androidNotificationId, builder.build());
        return result;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
