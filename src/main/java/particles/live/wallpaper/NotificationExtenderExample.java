/*
 * Intercepts each incoming OneSignal notification, displays it itself with a red accent colour,
 * and logs the Android notification id it was shown under.
 */
package particles.live.wallpaper;

import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import java.math.BigInteger;

public class NotificationExtenderExample extends NotificationExtenderService {

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult notification) {
        NotificationExtenderService.OverrideSettings backgroundExtender = new NotificationExtenderService.OverrideSettings();
        backgroundExtender.extender = new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder notifBuilder) {
                // The hex string parses as ARGB opaque red. intValue keeps the low 32 bits, giving
                // the signed int that setColor expects.
                return notifBuilder.setColor(new BigInteger("FFFF0000", 16).intValue());
            }
        };
        Log.d("OneSignalExample", "Notification displayed with id: " + displayNotification(backgroundExtender).androidNotificationId);
        // Returning true tells OneSignal this service has handled display, so its default
        // notification is not shown as well.
        return true;
    }
}
