/*
 * Robolectric tests of registration and login against the server at AppHarness's baseUrl, checking
 * toasts, field errors, finishing state, started intents and stored prefs. The register and login
 * helpers fill a screen's fields and click its button. The tests expect an empty server for each
 * test: mobile 9876543210 is free at the start, and the first account gets user id "1" and
 * referral code "PLW1001".
 */
package particles.live.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import particles.live.wallpaper.util.NetworkHelper;

public class AccountsTest extends AppHarness {

    /**
     * setup() takes the activity through create, start and resume, so its views and listeners
     * exist before the fields are filled and the button is clicked.
     */
    RegistrationActivity register(String name, String mobile, String password, String confirm, boolean terms) {
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        activity.nameField.setText(name);
        activity.mobileField.setText(mobile);
        activity.passwordField.setText(password);
        activity.confirmField.setText(confirm);
        ((android.widget.CheckBox) activity.findViewById(R.id.check)).setChecked(terms);
        activity.registerButton.performClick();
        return activity;
    }

    LoginActivity login(String mobile, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.mobileField.setText(mobile);
        activity.passwordField.setText(password);
        activity.loginButton.performClick();
        return activity;
    }

    @Test
    public void registrationCreatesUserAndRefusesSameMobile() {
        RegistrationActivity first = register("Asha", "9876543210", "secret1", "secret1", true);
        // A successful registration finishes the activity, so the test waits for that before
        // reading the toast.
        waitFor(first::isFinishing);
        assertEquals("Registration successful", ShadowToast.getTextOfLatestToast());

        // Same mobile under another name: the server refuses it, and the screen stays open.
        RegistrationActivity second = register("Ravi", "9876543210", "secret2", "secret2", true);
        waitFor(() -> "Mobile number already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.isFinishing());
    }

    @Test
    public void brokenFieldShowsItsErrorAndPostsNothing() {
        // Each line breaks one field (two-letter name, nine-digit mobile, five-character password,
        // mismatched confirmation) and expects an error on that field.
        assertNotNull(register("As", "9876543210", "secret1", "secret1", true).nameField.getError());
        assertNotNull(register("Asha", "987654321", "secret1", "secret1", true).mobileField.getError());
        assertNotNull(register("Asha", "9876543210", "short", "short", true).passwordField.getError());
        assertNotNull(register("Asha", "9876543210", "secret1", "secret2", true).confirmField.getError());
        RegistrationActivity unticked = register("Asha", "9876543210", "secret1", "secret1", false);
        assertEquals("Please apply terms and privacy policy", ShadowToast.getTextOfLatestToast());
        waitFor(() -> true);
        assertFalse(unticked.isFinishing());
        // nothing reached the server: the mobile number is still free
        assertTrue(new NetworkHelper(unticked).postData(baseUrl + "register", "name=Asha&mobile=9876543210&password=secret1").contains("\"true\""));
    }

    @Test
    public void loginStoresSessionAndHomeShowsTask() {
        // Registers Asha straight through NetworkHelper, so the login has an account without going
        // through RegistrationActivity.
        new NetworkHelper(RuntimeEnvironment.getApplication()).postData(baseUrl + "register", "name=Asha&mobile=9876543210&password=secret1");
        LoginActivity activity = login("9876543210", "secret1");
        // The intent LoginTask started; its target must be StartActivity.
        Intent home = waitForStarted(activity);
        assertEquals(StartActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(prefs.isLoggedIn());
        assertEquals("1", prefs.getUserId());
        assertEquals("Asha", prefs.getName());
        assertEquals("PLW1001", prefs.getReferralCode());
        // Builds StartActivity from that intent to check that a logged-in home screen shows the
        // task button and hides the login button.
        StartActivity start = Robolectric.buildActivity(StartActivity.class, home).setup().get();
        assertEquals(View.VISIBLE, start.taskButton.getVisibility());
        assertEquals(View.GONE, start.loginButton.getVisibility());

        // The register link still works on the finished login screen; the check reads the intent
        // its click queued.
        activity.registerLink.performClick();
        assertEquals(RegistrationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsRefusedAndStoresNothing() {
        new NetworkHelper(RuntimeEnvironment.getApplication()).postData(baseUrl + "register", "name=Asha&mobile=9876543210&password=secret1");
        LoginActivity activity = login("9876543210", "wrong12");
        waitFor(() -> "Invalid mobile number or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // After a refused login nothing is stored: logged_in keeps its false default, the user id
        // stays "", and no activity is started.
        assertFalse(prefs.isLoggedIn());
        assertEquals("", prefs.getUserId());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }
}
