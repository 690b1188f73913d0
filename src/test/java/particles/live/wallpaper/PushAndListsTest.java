/*
 * Tests of push handling and the screens that list server data. The extender service gets a push
 * intent and should post a notification and log its fields. The open handler is called directly
 * and should bring the home screen forward with the URL carried by the push. The notification list
 * and more-apps grid fill from the stub server, and the Telegram screen picks its link by whether
 * that app is installed. Each list test polls with waitFor until the rows or images have loaded
 * before it reads them.
 */
package particles.live.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class PushAndListsTest extends AppHarness {

    @Test
    public void extenderColoursAndPostsPushThenHandlerLogsIt() {
        // The data extra is a JSON string, and its customkey value is expected back in a log line.
        Intent push = new Intent().putExtra("title", "Hello").putExtra("body", "New tasks").putExtra("data", "{\"customkey\":\"k1\"}");
        // Start id 7 is passed to startCommand, and the log is expected to report it as the
        // notification id.
        Robolectric.buildService(NotificationExtenderExample.class, push).create().startCommand(0, 7);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(0xFFFF0000, posted.color);
        assertEquals("Hello", posted.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(ShadowLog.getLogsForTag("OneSignalExample").stream().anyMatch(l -> l.msg.equals("NotificationID received: 7")));
        assertTrue(ShadowLog.getLogsForTag("OneSignalExample").stream().anyMatch(l -> l.msg.equals("customkey set with value: k1")));
    }

    @Test
    public void openedPushBringsHomeForwardWithItsUrl() throws Exception {
        OSNotificationPayload payload = new OSNotificationPayload();
        // The handler reads openURL from additionalData and is expected to pass it on as an extra
        // of the same name.
        payload.additionalData = new JSONObject("{\"openURL\":\"https://particles.live.wallpaper/news\"}");
        OneSignal.notificationOpened(new OSNotificationOpenResult(new OSNotification(payload),
                new OSNotificationAction(OSNotificationAction.ActionType.Opened, null)));
        // Read from the application's queue, since this start does not come from an activity under
        // test.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://particles.live.wallpaper/news", started.getStringExtra("openURL"));
        // REORDER_TO_FRONT brings an existing home activity forward instead of stacking a new one
        // on top.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }

    @Test
    public void notificationListShowsServerNotifications() {
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.notrec);
        // The list fills after a network round trip, so the test waits for both rows before
        // reading the first.
        waitFor(() -> list.getChildCount() == 2);
        View first = list.getChildAt(0);
        assertEquals("2026-12-01 09:00", ((TextView) first.findViewById(R.id.datetime)).getText().toString());
        assertEquals("Welcome! Set the particles as your live wallpaper.", ((TextView) first.findViewById(R.id.txtnot)).getText().toString());
    }

    @Test
    public void moreAppsShowsLogosAndTapOpensLink() {
        MoreAppActivity activity = Robolectric.buildActivity(MoreAppActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.morec);
        // The wait also needs the third logo's drawable, so rows and images have loaded and been
        // laid out before the tap.
        waitFor(() -> grid.getChildCount() == 3 && ((ImageView) grid.getChildAt(2)).getDrawable() != null);
        View second = grid.getChildAt(1);
        // getLeft and getTop are relative to the grid, which is the coordinate space
        // dispatchTouchEvent on the grid expects. The tap lands at the second item's centre.
        float x = second.getLeft() + second.getWidth() / 2f, y = second.getTop() + second.getHeight() / 2f;
        // A DOWN and an UP at the same point, 50 ms apart, make a tap. It is kept as a Runnable so
        // it can be repeated once activity checking is on.
        Runnable tap = () -> {
            long now = SystemClock.uptimeMillis();
            grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        };
        tap.run();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("https://play.google.com/store/apps/details?id=ocean.waves", opened.getDataString());
        // From here, a link nothing can resolve throws, and the second tap is expected to show the
        // fallback toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        tap.run();
        assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void telegramOpensLinkOrStorePage() {
        prefs.setLink("https://t.me/particleslivewallpaper");
        telegramActivity activity = Robolectric.buildActivity(telegramActivity.class).setup().get();
        activity.findViewById(R.id.tvJoinLink).performClick();
        // Without the Telegram package installed, the click opens its store page.
        assertEquals("https://play.google.com/store/apps/details?id=org.telegram.messenger",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // Once a package with that name is installed, the click opens the link stored in
        // preferences instead.
        PackageInfo telegram = new PackageInfo();
        telegram.packageName = "org.telegram.messenger";
        shadowOf(activity.getPackageManager()).installPackage(telegram);
        activity.findViewById(R.id.tvJoinLink).performClick();
        assertEquals("https://t.me/particleslivewallpaper",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
