/*
 * Starts OneSignal push handling when the process starts. It registers one handler for received
 * notifications and one for opened notifications, shows notifications even while the app is in the
 * foreground, and unsubscribes when notifications are disabled. The received handler logs the
 * payload and any "customkey" value; the opened handler logs custom data and button actions, then
 * brings StartActivity forward with an "openURL" extra.
 */
package particles.live.wallpaper;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class YourAppClass extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        OneSignal.startInit(this)
                .setNotificationReceivedHandler(new ReceivedHandler())
                .setNotificationOpenedHandler(new OpenedHandler())
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
    }

    private class ReceivedHandler implements OneSignal.NotificationReceivedHandler {
        @Override
        public void notificationReceived(OSNotification result) {
            // additionalData is null when the notification has no custom data, so it is checked
            // before use below.
            JSONObject data = result.payload.additionalData;
            Log.e("json","-"+data);
            String customKey = "";

            String notificationId = result.payload.notificationID;
            String title = result.payload.title;
            String body = result.payload.body;
            String smallIcon = result.payload.smallIcon;
            String largeIcon = result.payload.largeIcon;
            String bigPicture = result.payload.bigPicture;
            String smallIconAccentColor = result.payload.smallIconAccentColor;
            String sound = result.payload.sound;
            String ledColor = result.payload.ledColor;
            int lockScreenVisibility = result.payload.lockScreenVisibility;
            String groupKey = result.payload.groupKey;
            String groupMessage = result.payload.groupMessage;
            String fromProjectNumber = result.payload.fromProjectNumber;
            String rawPayload = result.payload.rawPayload;

            // Of the payload fields read above, only the notification id is logged.
            Log.i("OneSignalExample", "NotificationID received: " + notificationId);


            if (data != null) {
                // optString with a null fallback returns null when the key is absent, and the
                // following check then skips logging.
                customKey = data.optString("customkey", null);
                if (customKey != null)
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
            }
        }
    }

    private class OpenedHandler implements OneSignal.NotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            // ActionTaken means a notification button was pressed, not the notification body.
            OSNotificationAction.ActionType action = result.action.type;
            JSONObject data = result.notification.payload.additionalData;
            String customKey;
            // Stays null without custom data; that null is still put into the intent extra.
            String openURL = null;
            String launchUrl = result.notification.payload.launchURL;

            if (data != null) {
                customKey = data.optString("customkey", null);
                openURL = data.optString("openURL", null);
                if (customKey != null)
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
                if (openURL != null)
                    Log.i("OneSignalExample", "openURL to webview with URL value: " + openURL);
            }
            if (action == OSNotificationAction.ActionType.ActionTaken) {
                Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);
                if (result.action.actionID.equals("id1"))
                    Log.i("OneSignalExample", "button id called: " + result.action.actionID);
                else
                    Log.i("OneSignalExample", "button id called: " + result.action.actionID);
            }
            Intent intent = new Intent(getApplicationContext(), StartActivity.class);
            // NEW_TASK is required when starting an activity from the application context;
            // REORDER_TO_FRONT brings an existing StartActivity forward instead of stacking
            // another one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("openURL", openURL);
            Log.i("OneSignalExample", "openURL = " + openURL);
            startActivity(intent);
        }
    }
}
