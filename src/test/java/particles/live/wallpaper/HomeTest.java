/*
 * Robolectric tests of the home screen, StartActivity, against the stub server that AppHarness
 * starts for each test. Each test writes the stored preferences it needs, builds a fresh home with
 * openHome, then clicks a button or presses back and checks the intent, toast or dialog that
 * follows. After changing a preference, a test opens a new home rather than reusing the old one,
 * so every check runs on an activity built after the change.
 */
package particles.live.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.google.android.gms.ads.AdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppHarness {

    /**
     * setup() takes the activity through create, start, resume and visible. Idling the main looper
     * then runs any work posted during setup before a test reads views. The controller is returned
     * so a test can drive the lifecycle later.
     */
    ActivityController<StartActivity> openHome() {
        ActivityController<StartActivity> home = Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Only explicit intents carry a component. Chooser and VIEW intents would throw here, so those
     * are checked by action or data string instead.
     */
    static String startedClass(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Three cases. Type "0" with an ad code opens the ad first, and MainActivity opens only once
     * home returns to the foreground. Type "1" goes straight to MainActivity. Type "0" with an
     * empty code also goes straight there.
     */
    @Test
    public void startShowsInterstitialInAdModeZeroThenOpensWallpaper() {
        prefs.setInterstitialAdCode("ca-app-pub-0000000000000000/1000000001");
        prefs.setInterstitialTypeId("0");
        ActivityController<StartActivity> controller = openHome();
        StartActivity home = controller.get();
        home.startButton.performClick();
        Intent ad = waitForStarted(home);
        assertEquals(AdActivity.class.getName(), startedClass(ad));

        // waitForStarted already took the ad intent off the queue, so a null here means nothing
        // else was started while home was stopped.
        controller.pause().stop();
        assertNull(shadowOf(home).peekNextStartedActivity());
        Robolectric.buildActivity(AdActivity.class, ad).setup().get().finish();
        // Restarting and resuming home is the lifecycle it goes through when the ad finishes, and
        // that is what starts the wallpaper screen.
        controller.restart().start().resume();
        assertEquals(MainActivity.class.getName(), startedClass(shadowOf(home).getNextStartedActivity()));

        prefs.setInterstitialTypeId("1");
        // Each new home has its own shadow queue, so the intents left on earlier instances don't
        // disturb this check.
        StartActivity other = openHome().get();
        other.startButton.performClick();
        assertEquals(MainActivity.class.getName(), startedClass(waitForStarted(other)));

        prefs.setInterstitialTypeId("0");
        prefs.setInterstitialAdCode("");
        StartActivity noAd = openHome().get();
        noAd.startButton.performClick();
        assertEquals(MainActivity.class.getName(), startedClass(waitForStarted(noAd)));
    }

    @Test
    public void startOfflineShowsNetworkToast() {
        StartActivity home = openHome().get();
        // A null active network makes the device look offline. The click should then only toast
        // and start nothing.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.startButton.performClick();
        waitFor(() -> "Network is not available..!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(home).peekNextStartedActivity());
    }

    /**
     * Cases covered: flag "0" while logged out shows login and hides tasks. Flag "1" hides both.
     * Logged in with flag "1" hides login and shows tasks.
     */
    @Test
    public void loginAndTaskFollowLoginStateAndFlag() {
        prefs.setInactiveAll("0");
        StartActivity home = openHome().get();
        assertEquals(View.VISIBLE, home.loginButton.getVisibility());
        assertEquals(View.GONE, home.taskButton.getVisibility());
        home.loginButton.performClick();
        // Read without waiting, so the click is expected to start the activity synchronously.
        assertEquals(LoginActivity.class.getName(), startedClass(shadowOf(home).getNextStartedActivity()));

        prefs.setInactiveAll("1");
        home = openHome().get();
        assertEquals(View.GONE, home.loginButton.getVisibility());
        assertEquals(View.GONE, home.taskButton.getVisibility());

        prefs.setLoggedIn(true);
        home = openHome().get();
        assertEquals(View.GONE, home.loginButton.getVisibility());
        assertEquals(View.VISIBLE, home.taskButton.getVisibility());
        home.taskButton.performClick();
        assertEquals(MiddleActiviy.class.getName(), startedClass(shadowOf(home).getNextStartedActivity()));
    }

    @Test
    public void buttonsStartTheirIntents() {
        prefs.setPrivacyPolicyLink("https://particles.live.wallpaper/privacy");
        StartActivity home = openHome().get();
        home.shareButton.performClick();
        // The share click goes through a chooser, and the real share intent rides in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Particles Live Wallpaper  http://play.google.com/store/apps/details?id=particles.live.wallpaper"));

        home.rateUsButton.performClick();
        assertEquals("market://details?id=particles.live.wallpaper", shadowOf(home).getNextStartedActivity().getDataString());
        home.privacyButton.performClick();
        assertEquals("https://particles.live.wallpaper/privacy", shadowOf(home).getNextStartedActivity().getDataString());
        home.telegramButton.performClick();
        assertEquals(telegramActivity.class.getName(), startedClass(shadowOf(home).getNextStartedActivity()));
        home.notificationButton.performClick();
        assertEquals(NotificationActivity.class.getName(), startedClass(shadowOf(home).getNextStartedActivity()));
        home.moreAppButton.performClick();
        assertEquals(MoreAppActivity.class.getName(), startedClass(shadowOf(home).getNextStartedActivity()));
        // With activity checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException. The repeated privacy click is expected to show the fallback
        // toast instead.
        shadowOf(home.getApplication()).checkActivities(true);
        home.privacyButton.performClick();
        assertEquals("No app can open this link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksBeforeExit() {
        StartActivity home = openHome().get();
        home.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // AlertDialog delivers button clicks to its listener through a handler message. That is
        // why each click is followed by idling the main looper before isFinishing is read.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!home.isFinishing());
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }
}
