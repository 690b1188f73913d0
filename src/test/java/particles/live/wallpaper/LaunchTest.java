/*
 * Startup tests for SplashScreenActivity. launch recreates what Android does on first start:
 * permissions start out denied so setup asks for them. It then puts the server URL into
 * decryptedData and hands back a granted result, which lets the config fetch run. The tests check
 * the config values stored in preferences, the update dialog shown for a different version, and
 * that the splash stays put when the fetch fails or is refused. startServer can swap in an edited
 * copy of the data file partway through a test.
 */
package particles.live.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class LaunchTest extends AppHarness {
    /**
     * The order matters. The result arrays below line up with it by position, where 0 is
     * PERMISSION_GRANTED and -1 is PERMISSION_DENIED, and index 1 is the one given a rationale.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Launches the splash as Android does and answers its permission request with a grant. */
    SplashScreenActivity launch(String serverUrl) {
        // Denying first makes setup find the permissions missing and request them with code 1001.
        // The same code is handed back at the result below.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(1001, shadowOf(splash).getLastRequestedPermission().requestCode);
        // Anything started during setup is dropped, so waitForStarted sees only what the granted
        // result starts.
        shadowOf(splash).clearNextStartedActivities();
        // Set after setup and before the result, so the fetch that the result triggers uses this
        // URL.
        splash.decryptedData = serverUrl;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        splash.onRequestPermissionsResult(1001, PERMISSIONS, new int[]{0, 0});
        return splash;
    }

    /**
     * The splash should start StartActivity and finish itself. The config values from the stub
     * data file should be in preferences by then.
     */
    @Test
    public void launchFetchesConfigAndOpensHome() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof YourAppClass);
        SplashScreenActivity splash = launch(baseUrl);
        Intent next = waitForStarted(splash);
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("ca-app-pub-0000000000000000/1000000002", prefs.getAdsCode());
        assertEquals("ca-app-pub-0000000000000000/1000000001", prefs.getInterstitialAdUnitId());
        assertEquals("0", prefs.getAdMode());
        assertEquals("0", prefs.getLoginFlag());
        assertEquals("3,6", prefs.getViewCnt());
        assertEquals("https://particles.live.wallpaper/privacy", prefs.getPrivacyPolicyLink());
    }

    /** Denies both; the system clears its pending request before it hands a result back. */
    @Test
    public void deniedPermissionsAreAskedAgainOnlyWhileTheSystemStillAsks() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[1], true);
        Object request = shadowOf(splash).getLastRequestedPermission();
        // Activity ignores a new permission request while this private flag says one is pending.
        // Clearing it lets the code under test request again. With a rationale for the second
        // permission, a denial brings a new request object. Without one, the last request stays
        // the same object.
        ReflectionHelpers.setField(splash, "mHasCurrentPermissionsRequest", false);
        splash.onRequestPermissionsResult(1001, PERMISSIONS, new int[]{-1, -1});
        assertNotSame(request, shadowOf(splash).getLastRequestedPermission());

        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[1], false);
        request = shadowOf(splash).getLastRequestedPermission();
        ReflectionHelpers.setField(splash, "mHasCurrentPermissionsRequest", false);
        splash.onRequestPermissionsResult(1001, PERMISSIONS, new int[]{-1, -1});
        assertSame(request, shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void otherVersionShowsUpdateDialog() throws Exception {
        Path data = Files.createTempFile("data", ".properties");
        // Only the version line changes, so this launch differs from a normal one only by its
        // version.
        Files.writeString(data, Files.readString(Paths.get("stubs/apiserver/data.properties")).replace("config.Version=1.0", "config.Version=2.0"));
        startServer(data.toString());
        SplashScreenActivity splash = launch(baseUrl);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Nothing may start before the user answers the dialog.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // The positive button opens the store page. The negative one finishes the splash.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=particles.live.wallpaper", shadowOf(splash).getNextStartedActivity().getDataString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusedOrUnreachableConfigStaysOnSplash() throws Exception {
        // The extra path makes every request go to a path the server has no data for.
        SplashScreenActivity splash = launch(baseUrl + "nowhere/");
        waitFor(() -> "Something wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(splash.isFinishing());

        Path data = Files.createTempFile("data", ".properties");
        // Changing app_key is expected to make the server refuse the config. The banner code is
        // cleared first so an empty ads code afterwards shows that no code was saved.
        Files.writeString(data, Files.readString(Paths.get("stubs/apiserver/data.properties")).replace("app_key=", "app_key=other"));
        startServer(data.toString());
        prefs.setBannerAdCode("");
        splash = launch(baseUrl);
        int[] ticks = {0};
        // The counter passes 100 on the 101st call, so this is a fixed wait of 100 looper steps of
        // 100 ms, about 10 s of looper time, rather than a wait for a condition.
        waitFor(() -> ++ticks[0] > 100);
        assertEquals("", prefs.getAdsCode());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
