package particles.live.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import particles.live.wallpaper.util.AppPreferences;

/**
 * Starts the app in its host, Robolectric, against a running stub API server (see README):
 * the Application, then the launcher activity, whose decryptedData points it at the server,
 * with its permissions granted as a user would, and prints what the home screen shows.
 * Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() {
        String url = System.getProperty("api", "http://127.0.0.1:8080/");
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application " + app.getClass().getSimpleName() + " started, API server " + url);
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class);
        // The refused decrypt keeps this value, and the splash's own decryptAndSave stores it as the base URL.
        controller.get().decryptedData = url;
        SplashScreenActivity splash = controller.setup().get();
        shadowOf(splash).clearNextStartedActivities();
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).grantPermissions(permissions);
        splash.onRequestPermissionsResult(1001, permissions, new int[]{0, 0});
        Intent next = AppHarness.waitForStarted(splash);
        StartActivity home = Robolectric.buildActivity(StartActivity.class, next).setup().get();
        AppHarness.waitFor(() -> true);
        System.out.println("Home screen (" + home.getClass().getSimpleName() + "), title \"" + home.getTitle() + "\":");
        System.out.println("  top banners: " + home.topAdContainer.getChildCount() + ", bottom banners: " + home.bottomAdContainer.getChildCount());
        for (ImageView button : new ImageView[]{home.startButton, home.loginButton, home.taskButton, home.notificationButton,
                home.moreAppButton, home.shareButton, home.rateUsButton, home.privacyButton, home.telegramButton}) {
            if (button.getVisibility() == View.VISIBLE) {
                System.out.println("  button " + home.getResources().getResourceEntryName(button.getId()));
            }
        }
        System.out.println("  stored base URL " + new AppPreferences(app).getBaseUrl());
    }
}
