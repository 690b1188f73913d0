// Stand-in for OneSignal's push payload: the fields the app reads.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public String notificationID, title, body, smallIcon, largeIcon, bigPicture, smallIconAccentColor;
    public String sound, ledColor, groupKey, groupMessage, fromProjectNumber, rawPayload, launchURL;
    public int lockScreenVisibility = 1;
    public JSONObject additionalData;
}
