/*
 * Tests of the task area, MiddleActiviy, whose fragments replace each other in R.id.framemain.
 * openTasks registers a user on the stub server, stores the login state and tier settings, builds
 * the activity and waits for the first sync. post sends requests straight to the server through
 * the app's NetworkHelper. Tests use it both to record finished tasks behind the UI's back and to
 * read stats. Going back to the task screen then re-syncs it. shown() and text() read the
 * activity's current state, and every step that waits on the network or on timers polls with
 * waitFor.
 */
package particles.live.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import particles.live.wallpaper.fragments.ClickFragment;
import particles.live.wallpaper.fragments.HistoryFragment;
import particles.live.wallpaper.fragments.InstallFragment;
import particles.live.wallpaper.fragments.PaymentFragment;
import particles.live.wallpaper.fragments.TaskFragment;
import particles.live.wallpaper.fragments.ViewFragment;
import particles.live.wallpaper.fragments.WalletFragment;
import particles.live.wallpaper.util.NetworkHelper;

public class TasksTest extends AppHarness {
    /**
     * Kept so a test can take the activity through pause, stop and destroy itself.
     */
    ActivityController<MiddleActiviy> controller;
    MiddleActiviy activity;

    String post(String endpoint, String body) {
        // baseUrl ends with a slash, so the endpoint is appended directly. The response body comes
        // back as a string.
        return new NetworkHelper(RuntimeEnvironment.getApplication()).postData(baseUrl + endpoint, body);
    }

    /** Logs a new user in, as LoginActivity does, and opens the task area as the home screen does. */
    void openTasks() {
        // Every test has its own fresh server, so this registration is the first one. The user id
        // stored next is taken to be the id it gets.
        post("register", "name=Asha&mobile=9876543210&password=secret1");
        prefs.setUserId("1");
        prefs.setName("Asha");
        prefs.setLoggedIn(true);
        prefs.setViewClick("1,4");
        prefs.setViewCount("3,6");
        prefs.setBannerAdCode("ca-app-pub-0000000000000000/1000000002");
        prefs.setInterstitialTypeId("1");
        controller = Robolectric.buildActivity(MiddleActiviy.class).setup();
        activity = controller.get();
        // A task count of "5" means the first sync with the server has finished and filled the
        // counters.
        waitFor(() -> "5".equals(text(R.id.taskview)));
    }

    Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.framemain);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    Fragment startNextTask() {
        activity.findViewById(R.id.re1).performClick();
        // The wait ends either when a task fragment replaces the task screen or when a toast
        // appears. When every task is done no fragment opens, and only the "Success" toast shows.
        waitFor(() -> !(shown() instanceof TaskFragment) || ShadowToast.shownToastCount() > 0);
        return shown();
    }

    /** Goes back to the task screen and waits for its sync to show the views done. */
    void backToTasks(String viewsDone) {
        activity.onBackPressed();
        // The text check makes the wait last until the re-sync has shown the new done count, not
        // just until the screen is back.
        waitFor(() -> shown() instanceof TaskFragment && viewsDone.equals(text(R.id.vcomplete)));
    }

    /** Waits for the done popup and presses Done. */
    void pressDone() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.done).performClick();
        // The fragment must be resumed too, so whatever it does on resume has run before the test
        // goes on.
        waitFor(() -> shown() instanceof TaskFragment && shown().isResumed());
    }

    @Test
    public void taskRowPicksTaskFromSyncedCountsAndTiers() {
        openTasks();
        assertEquals("0", text(R.id.vcomplete));
        assertEquals("2", text(R.id.taskdownload));
        assertEquals("3", text(R.id.taskclick));
        assertTrue(startNextTask() instanceof ViewFragment);
        post("view_done", "user_id=1&type=0");
        backToTasks("1");
        assertTrue(startNextTask() instanceof ClickFragment);
        post("view_done", "user_id=1&type=0");
        post("view_done", "user_id=1&type=0");
        backToTasks("3");
        assertTrue(startNextTask() instanceof InstallFragment);
        for (String type : new String[]{"0", "0", "2", "2", "2", "1", "1"}) {
            post("view_done", "user_id=1&type=" + type);
        }
        backToTasks("5");
        assertTrue(startNextTask() instanceof TaskFragment);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
    }

    /** Goes back from the open task screen; its blinking text stays as it is from then on. */
    void leaveAndCheckBlinkingStops(int textId) {
        View text = activity.findViewById(textId);
        activity.onBackPressed();
        // The visibility at the moment of leaving. Blinking would toggle it. The loop idles in 100
        // ms steps for 2.5 s of wall time and asserts it never changes.
        int visibility = text.getVisibility();
        long end = System.currentTimeMillis() + 2500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(visibility, text.getVisibility());
        }
    }

    @Test
    public void taskRowWorksWithoutInterstitialCodeAndIgnoresTapAfterLeaving() {
        prefs.setInterstitialAdCode("");
        openTasks();
        // Changed only after the activity is built, so the click below runs with type "0" and an
        // empty ad code.
        prefs.setInterstitialTypeId("0");
        assertTrue(startNextTask() instanceof ViewFragment);
        activity.onBackPressed();
        waitFor(() -> shown() instanceof TaskFragment);
        activity.findViewById(R.id.re1).performClick();
        controller.pause().stop().destroy();
        // the wait ends with no activity to open the next task in, and it opens none
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void leftTaskScreensStopBlinkingAndReporting() {
        openTasks();
        assertTrue(startNextTask() instanceof ViewFragment);
        leaveAndCheckBlinkingStops(R.id.tv1);
        // With the stored success-view count set to 1, the next row click is expected to open the
        // click task.
        prefs.setSuccessView("1");
        assertTrue(startNextTask() instanceof ClickFragment);
        ((ViewGroup) activity.findViewById(R.id.clickadli)).getChildAt(0).performClick();
        leaveAndCheckBlinkingStops(R.id.tv);
        // A success_click of "0" shows that leaving after tapping a banner, without pressing Done,
        // reported nothing.
        assertTrue(post("task_stats", "user_id=1").contains("\"success_click\":\"0\""));
    }

    @Test
    public void viewTaskReportsAfterItsSecondsAndDoneReturns() {
        openTasks();
        assertTrue(startNextTask() instanceof ViewFragment);
        pressDone();
        waitFor(() -> "1".equals(text(R.id.vcomplete)));
    }

    @Test
    public void clickTaskReportsOnlyAfterBannerOpened() {
        openTasks();
        post("view_done", "user_id=1&type=0");
        prefs.setSuccessView("1");
        assertTrue(startNextTask() instanceof ClickFragment);
        ViewGroup banners = (ViewGroup) activity.findViewById(R.id.clickadli);
        // 150 steps of 100 ms is 15 s of looper time with no banner tapped. The stats must still
        // show 0, so time alone reports nothing. Tapping the first banner and pressing Done brings
        // it to 1.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertTrue(post("task_stats", "user_id=1").contains("\"success_click\":\"0\""));
        banners.getChildAt(0).performClick();
        pressDone();
        assertTrue(post("task_stats", "user_id=1").contains("\"success_click\":\"1\""));
    }

    @Test
    public void installTaskReports() {
        openTasks();
        // A count of 3 is the tier that opens the install task.
        prefs.setSuccessView("3");
        assertTrue(startNextTask() instanceof InstallFragment);
        ((ViewGroup) activity.findViewById(R.id.clickadliup)).getChildAt(0).performClick();
        pressDone();
        waitFor(() -> "1".equals(text(R.id.dcomplete)));
    }

    @Test
    public void walletShowsServerFigures() {
        openTasks();
        // The second registration uses a referral code. It is expected to credit the referral
        // figure checked below.
        post("register", "name=Ravi&mobile=9000000000&password=secret1&referral_code=PLW1001");
        post("view_done", "user_id=1&type=0");
        post("view_done", "user_id=1&type=0");
        post("click_done", "user_id=1&type=2");
        post("click_done", "user_id=1&type=1");
        activity.findViewById(R.id.wallet).performClick();
        // Waiting for a balance other than "0" makes sure the wallet fetch has filled the figures.
        waitFor(() -> shown() instanceof WalletFragment && !"0".equals(text(R.id.currentbalance)));
        // The four parts add up to the balance: 2.00 + 2.00 + 5.00 + 10.00 = 19.00.
        assertEquals("19.00", text(R.id.currentbalance));
        assertEquals("2.00", text(R.id.allview));
        assertEquals("2.00", text(R.id.click));
        assertEquals("5.00", text(R.id.alldownload));
        assertEquals("10.00", text(R.id.referral));
    }

    @Test
    public void payoutWithinBalanceAppearsInHistory() {
        openTasks();
        post("click_done", "user_id=1&type=1");
        post("click_done", "user_id=1&type=1");
        activity.findViewById(R.id.payment).performClick();
        waitFor(() -> shown() instanceof PaymentFragment);
        ValidatedEditText amount = (ValidatedEditText) activity.findViewById(R.id.payamount);
        ((TextView) activity.findViewById(R.id.paycontact)).setText("9876543210");
        // Types 50 and presses Done on each pass until the clamp yields 10. That only happens once
        // the field has an upper bound of 10, so the loop also waits for the fragment to set it.
        waitFor(() -> {
            amount.setText("50");
            amount.onEditorAction(amount, EditorInfo.IME_ACTION_DONE, null);
            return "10".equals(amount.getText().toString());
        });
        activity.findViewById(R.id.paybutton).performClick();
        waitFor(() -> shown() instanceof TaskFragment);
        assertEquals("Payout request sent", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.history).performClick();
        waitFor(() -> shown() instanceof HistoryFragment && ((RecyclerView) activity.findViewById(R.id.rechis)).getChildCount() == 1);
        assertEquals("9876543210", text(R.id.rephnnum));
        assertEquals("10.00", text(R.id.recamount));
        assertEquals("Pending", text(R.id.status));

        // After the payout of 10, a direct request for 1 more is refused.
        assertTrue(post("payout", "user_id=1&method=UPI&contact=9876543210&amount=1").contains("Insufficient balance"));
    }

    @Test
    public void validatedEditTextClampsInput() {
        ValidatedEditText field = new ValidatedEditText(RuntimeEnvironment.getApplication(), null);
        field.setMinValue(1);
        field.setMaxValue(10);
        // Each pair is the input and the expected text after Done, with bounds 1 to 10. 25 clamps
        // to 10, 0 rises to 1, non-numeric text becomes 1, and 7 stays.
        String[][] cases = {{"25", "10"}, {"0", "1"}, {"abc", "1"}, {"7", "7"}};
        for (String[] c : cases) {
            field.setText(c[0]);
            field.onEditorAction(field, EditorInfo.IME_ACTION_DONE, null);
            assertEquals(c[1], field.getText().toString());
        }
        field.setText("4");
        // The text at focus gain, "4", is restored when focus is lost with the field empty.
        field.onFocusChange(field, true);
        field.setText("");
        field.onFocusChange(field, false);
        assertEquals("4", field.getText().toString());
        // Actions other than Done are not consumed, so onEditorAction returns false.
        assertFalse(field.onEditorAction(field, EditorInfo.IME_ACTION_NEXT, null));
    }
}
