package particles.live.wallpaper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;
import particles.live.wallpaper.util.AppPreferences;

/** Starts a fresh stub API server for each test and points the app's settings at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    ApiServer server;
    String baseUrl;
    AppPreferences prefs;

    @Before
    public void startServer() throws Exception {
        startServer("stubs/apiserver/data.properties");
    }

    void startServer(String dataFile) throws Exception {
        if (server != null) {
            server.stop();
        }
        server = new ApiServer(0, dataFile);
        baseUrl = "http://127.0.0.1:" + server.port() + "/";
        prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        prefs.setBaseUrl(baseUrl);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets time pass on the main looper (and real time for background tasks) until it holds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the activity to start another one and returns that intent. */
    static Intent waitForStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
