/*
 * Robolectric tests that run MainActivity through several simulated launches against one shared
 * preference file. They check when the rate prompt appears, what each of its buttons stores, the
 * in-app review and update listeners, push notifications and the boot broadcast. setUp resets the
 * singletons and seeds the preferences. launch() then clears only AppHelper, so anything a test
 * expects to carry from one launch to the next must live in the preferences. Time moves only when
 * the main looper is idled, so every prompt expectation is counted in simulated seconds.
 */
package com.briletia.sleep.timer.off.music.relax;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.briletia.sleep.timer.off.music.relax.activity.ExitActivity;
import com.briletia.sleep.timer.off.music.relax.activity.FaQ_activity;
import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;
import com.briletia.sleep.timer.off.music.relax.services.MyFirebaseMessagingService;
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.firebase.messaging.RemoteMessage;

import app.ads.AdConfig;
import app.dialog.RateUsDialog;
import app.events.MainActivityEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Rate prompt and in-app review, update check on resume, push messages, boot receiver. */
@RunWith(RobolectricTestRunner.class)
public class PromptsPushBootTest {
    private Application app;
    private SharedPreferences prefs;

    /**
     * Runs before each test: it nulls the static instances so getInstance rebuilds them against
     * this test's Application and preferences.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceStore.instance = null;
        AppHelper.instance = null;
        AdConfig.adsDisabled = false;
        PreferenceStore.getInstance().ensurePreferences(app);
        prefs = PreferenceStore.getInstance().preferences;
        // Tests that clear the preferences, as ratePromptBranches does, write these same three
        // help flags again, so every launch starts from the same screens.
        prefs.edit().putBoolean("user_allow_policy", true).putBoolean("HELPFIRSTLAUNCH", true)
                .putBoolean("HELP4SHOW", false).putBoolean("SHOWHELP5", false).commit();
        // Lets the push test post its notification without a permission check failing.
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
    }

    /** A fresh process: the session state in AppHelper starts anew, the prefs stay. */
    private static ActivityController<MainActivity> launch(boolean shouldAnimate) {
        AppHelper.instance = null;
        // Set before setup() so the activity sees the value on its first create and resume, not
        // after.
        AppHelper.getInstance().shouldAnimate = shouldAnimate;
        // Without this reset, getLatestDialog could return a prompt still showing from an earlier
        // launch.
        ShadowDialog.reset();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static void idleMs(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets PromptTimer tick, one second at a time, until its count reaches n. */
    private static void tickUntil(int n) {
        // At most 120 one-second steps, so a timer that never reaches n costs two simulated
        // minutes and then fails the assertion. Because the loop stops as soon as the count
        // reaches n, a one-per-second timer ends exactly at n.
        for (int i = 0; i < 120 && AppHelper.getInstance().currentCount < n; i++) idleMs(1000);
        assertTrue(AppHelper.getInstance().currentCount >= n);
    }

    private static RateUsDialog shownRateDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null both for a dialog of another type and for a prompt already dismissed, so
        // assertNull means that no prompt is up right now.
        return d instanceof RateUsDialog && d.isShowing() ? (RateUsDialog) d : null;
    }

    private static void tapWhenReady(RateUsDialog d, int id) {
        assertNotNull("RateUsDialog shown", d);
        // 600 ms passes the dialog's 500 ms of ignored taps; the 300 ms after the click lets the
        // work it posts run.
        idleMs(600);
        d.findViewById(id).performClick();
        idleMs(300);
    }

    @Test
    public void ratePromptShowsAfterLikeUsSecondsAndCountsCloseAndHappy() {
        // A launch count of 4 meets the default threshold, and 10 makes the prompt due at count
        // 10.
        prefs.edit().putInt("update_lunch_count", 4).putInt("application_add_count", 2)
                .putInt("TOTAL_SECONDS_LIKEUS", 10).commit();
        ActivityController<MainActivity> first = launch(true);
        tickUntil(9);
        assertEquals(9, AppHelper.getInstance().currentCount);
        assertNull("too early", shownRateDialog());
        tickUntil(10);
        RateUsDialog dialog = shownRateDialog();
        assertNotNull("RateUsDialog at TOTAL_SECONDS_LIKEUS", dialog);
        dialog.findViewById(R.id.close_btn).performClick();   // not ready during its first 500 ms
        // Drains the queued work, so the next assertions show that the early tap was dropped and
        // not merely delayed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertFalse(prefs.contains("LIKE_CLOSE_COUNT"));
        tapWhenReady(dialog, R.id.close_btn);
        assertFalse(dialog.isShowing());
        assertEquals(1, prefs.getInt("LIKE_CLOSE_COUNT", -1));
        idleMs(5000);
        assertNull("shown once per session", shownRateDialog());
        first.pause().stop().destroy();
        // The count reached 10 and then ticked through the 5 idle seconds, so at least 15 seconds
        // were stored when the activity was destroyed.
        int stored = prefs.getInt("SET_LAST_COUNTER_RUNNING_STORE", -1);
        assertTrue(stored >= 15);

        // Next launch: the count goes on from the stored seconds, so the prompt comes at the first tick.
        prefs.edit().putLong("FIRST_AD_TIME", 99L).putBoolean("NEXT_AD_SHOWN", true).commit();
        ActivityController<MainActivity> second = launch(true);
        // stored + 1 is at least 16, which is already past 10, so the prompt is due on the first
        // tick.
        tickUntil(stored + 1);
        tapWhenReady(shownRateDialog(), R.id.close_btn);
        assertEquals(2, prefs.getInt("LIKE_CLOSE_COUNT", -1));
        assertFalse(AppHelper.getInstance().shouldAnimate);
        assertEquals(0L, prefs.getLong("FIRST_AD_TIME", -1L));
        assertFalse(prefs.getBoolean("NEXT_AD_SHOWN", true));
        idleMs(3000);
        // The count stays 0 for 3 seconds, which shows that the second close stopped and reset the
        // timer rather than letting it keep ticking.
        assertEquals("second close stops the prompt timer", 0, AppHelper.getInstance().currentCount);
        second.pause().stop().destroy();

        // Third launch: the count starts from the stored 0 again; a happy tap submits, and after it
        // nothing is counted any more.
        assertEquals(0, prefs.getInt("SET_LAST_COUNTER_RUNNING_STORE", -1));
        ActivityController<MainActivity> third = launch(true);
        // Starting from the stored 0, ten full seconds are needed again.
        tickUntil(10);
        tapWhenReady(shownRateDialog(), R.id.happy_constraint_layout);
        assertNull(shownRateDialog());
        assertTrue(prefs.getBoolean("SUBMIT_DATA_LIKE_US", false));
        third.pause().stop().destroy();
        launch(true);
        // Three seconds on a fourth launch: the count stays at 0 and no prompt appears.
        idleMs(3000);
        assertEquals(0, AppHelper.getInstance().currentCount);
        assertNull(shownRateDialog());
    }

    @Test
    public void ratePromptBranches() {
        // New user below NEW_USER_LUNCH_SHOW (4): nothing, even with a completed timer.
        prefs.edit().putInt("update_lunch_count", 3).putBoolean("timer_complete_min", true).commit();
        ActivityController<MainActivity> c = launch(true);
        idleMs(5000);
        assertNull(shownRateDialog());
        c.pause().stop().destroy();

        // The remote NEW_USER_LUNCH_SHOW lowers it; a completed timer skips the seconds.
        prefs.edit().putInt("NEW_USER_LUNCH_SHOW", 3).putInt("SET_LAST_COUNTER_RUNNING_STORE", 0).commit();
        c = launch(true);
        tickUntil(1);
        assertNotNull(shownRateDialog());
        c.pause().stop().destroy();

        // Returning user (2 launches): shown at once, but not while offline; unhappy submits.
        prefs.edit().clear().putBoolean("HELPFIRSTLAUNCH", true).putBoolean("HELP4SHOW", false)
                .putBoolean("SHOWHELP5", false).putBoolean("IS_NEW_USER", false).putInt("update_lunch_count", 2).commit();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network info can be restored after the offline check.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        c = launch(true);
        tickUntil(3);
        assertNull("offline", shownRateDialog());
        shadowOf(cm).setActiveNetworkInfo(online);
        // One more tick after going back online shows the prompt, so the connectivity check runs
        // again on each tick.
        idleMs(1000);
        RateUsDialog dialog = shownRateDialog();
        assertNotNull("online again", dialog);
        tapWhenReady(dialog, R.id.unhappy_constraint_layout);
        assertFalse(dialog.isShowing());
        assertTrue(prefs.getBoolean("SUBMIT_DATA_LIKE_US", false));
        // The unhappy tap submits without recording a close.
        assertFalse(prefs.contains("LIKE_CLOSE_COUNT"));
    }

    @Test
    public void inAppReviewAfterSixLaunchesRunsTheFailurePath() {
        // After three closes of the prompt (LIKE_CLOSE_COUNT >= 3) Splash sets shouldAnimate false.
        prefs.edit().putInt("LIKE_CLOSE_COUNT", 3).putInt("LIKE_US_CLOSE_LUNCH_COUNT", 5).commit();
        ActivityController<MainActivity> c = launch(false);
        idleMs(8000);
        assertEquals(6, prefs.getInt("LIKE_US_CLOSE_LUNCH_COUNT", -1));
        // shouldAnimate false and the threshold not yet met, so the prompt timer never ran.
        assertEquals("no prompt timer below the threshold", 0, AppHelper.getInstance().currentCount);
        c.pause().stop().destroy();

        // Cleared so that only the second launch's log entries are examined.
        ShadowLog.clear();
        launch(false);
        assertFalse(prefs.getBoolean("SIX_LUNCH_AFTER_CLOSE_SHOW", true));
        // The six-launch branch uses up its flag and resets the close count before the review is
        // asked for.
        assertEquals(0, prefs.getInt("LIKE_CLOSE_COUNT", -1));
        idleMs(10000);
        // The real Play review library is asked at count 5; with no Play Store its task fails.
        assertEquals("timer stopped after the request", 5, AppHelper.getInstance().currentCount);
        boolean failed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InAppReview")) {
            // Any entry under the InAppReview tag that starts with this prefix counts as the
            // failure listener having run.
            failed |= item.msg.startsWith("kind 6:");
        }
        assertTrue("review request failure listener ran", failed);
        assertNull(shownRateDialog());
    }

    @Test
    public void updateCheckOnResumeAndItsLaunchThrottle() {
        // This value later appears as InAppUpdateLaunchCount, which ties the throttle to this
        // launch count.
        prefs.edit().putInt("APPLAUNCHCOUNT", 5).commit();
        ActivityController<MainActivity> c = launch(true);
        MainActivity main = c.get();
        idleMs(2000);
        // The real app-update library has no Play Store to ask here: no update, nothing shown.
        assertNull(shadowOf(main).getNextStartedActivity());
        // The key is written only when an update flow starts.
        assertFalse(prefs.contains("InAppUpdateLaunchCount"));

        // The same success listener, given an available update, starts the flow once per launch count.
        FakeAppUpdateManager store = new FakeAppUpdateManager(main);
        store.setUpdateAvailable(999);
        store.getAppUpdateInfo().addOnSuccessListener(new MainActivityEventListener(main, 8, store));
        idleMs(100);
        assertTrue(store.isImmediateFlowVisible());
        // Starting the flow stores the current launch count, 5.
        assertEquals(5, prefs.getInt("InAppUpdateLaunchCount", -1));
        // A second manager with the same update: the stored count already equals the launch count,
        // so the listener does not start the flow.
        FakeAppUpdateManager again = new FakeAppUpdateManager(main);
        again.setUpdateAvailable(999);
        again.getAppUpdateInfo().addOnSuccessListener(new MainActivityEventListener(main, 8, again));
        idleMs(100);
        assertFalse("not twice in one launch", again.isImmediateFlowVisible());
    }

    @Test
    public void pushMessageBecomesNotificationWithOkAndCancel() throws Exception {
        // The service is only created here; each message is delivered by calling onMessageReceived
        // directly.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        service.onMessageReceived(new RemoteMessage.Builder("to").addData("title", "Good night").addData("body", "Set a timer").build());
        // All three messages below post with id 0, each replacing the last, which is why the size
        // is 1 at the end.
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("Good night", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Set a timer", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getString(R.string.app_name), n.getChannelId());
        assertEquals(2, n.actions.length);
        assertEquals(app.getString(R.string.ok), n.actions[0].title.toString());
        // getSavedIntent reads the intent wrapped in the PendingIntent without sending it.
        Intent ok = shadowOf(n.actions[0].actionIntent).getSavedIntent();
        assertEquals("com.pushnotification.open.activity.user.click.new", ok.getAction());
        assertEquals("yes", ok.getStringExtra("showhelp"));
        // Tapping the notification body sends the same action as OK.
        assertEquals(ok.getAction(), shadowOf(n.contentIntent).getSavedIntent().getAction());
        // OK opens the help screen that its action names: tips and promo card, help seen stored,
        // and back goes on to the main screen.
        n.actions[0].actionIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The intent carries only an action, so the package manager's resolution to FaQ_activity
        // is checked.
        assertEquals(FaQ_activity.class.getName(), app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        // Built with the intent that was sent, so the showhelp extra reaches the screen.
        FaQ_activity faq = Robolectric.buildActivity(FaQ_activity.class, opened).setup().get();
        idleMs(1000);
        assertTrue(prefs.getBoolean("helpseen", false));
        ArrayList<View> tips = new ArrayList<>();
        faq.getWindow().getDecorView().findViewsWithText(tips, app.getString(R.string.usage_tips_text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, tips.size());
        assertEquals(View.VISIBLE, faq.findViewById(R.id.rel_static).getVisibility());
        assertFalse(((TextView) faq.findViewById(R.id.txt_app_nam)).getText().toString().isEmpty());
        faq.findViewById(R.id.backbutton).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(faq).getNextStartedActivity().getComponent().getClassName());
        assertEquals(app.getString(R.string.cancel), n.actions[1].title.toString());
        Intent cancel = shadowOf(n.actions[1].actionIntent).getSavedIntent();
        assertEquals(ExitActivity.class.getName(), cancel.getComponent().getClassName());
        // Only create() is run, and isFinishing shows that ExitActivity finishes itself during
        // onCreate.
        Activity exit = Robolectric.buildActivity(ExitActivity.class, cancel).create().get();
        assertTrue(exit.isFinishing());

        // A notification payload without data, then a message with neither: the fixed text.
        Bundle payload = new Bundle();
        payload.putString("gcm.n.title", "Title only");
        payload.putString("gcm.n.body", "Body only");
        service.onMessageReceived(new RemoteMessage(payload));
        n = shadowOf(nm).getNotification(0);
        assertEquals("Title only", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Body only", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        service.onMessageReceived(new RemoteMessage(new Bundle()));
        n = shadowOf(nm).getNotification(0);
        // An empty bundle has no title in either place, so the fixed text is used.
        assertEquals("Sleep Timer", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(1, shadowOf(nm).size());
    }

    @Test
    public void bootClearsStoredTimerState() {
        prefs.edit().putBoolean("timerrunning", true).putInt("minite", 30).putBoolean("applicationadd", true).commit();
        // Delivered to the manifest-registered receiver; the idle that follows runs its onReceive
        // before the asserts.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getBoolean("timerrunning", true));
        assertEquals(0, prefs.getInt("minite", -1));
        assertFalse(prefs.getBoolean("applicationadd", true));
    }
}
