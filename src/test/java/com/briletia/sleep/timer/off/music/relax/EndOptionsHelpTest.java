/*
 * Robolectric tests that drive MainActivity through its window, clicks and lifecycle. They check
 * the end-option toggles, permission prompts, first-run help, the battery prompt and rotation.
 * setUp resets static singletons and LiveData flags so each test starts from the same state, seeds
 * preferences as after a first run, and wires a real SleepTimerService into the bind so Start can
 * run end to end. Each test opens the screen with openMain and acts with tap or touch, both of
 * which move the paused main looper on by fixed amounts. Results are read from preferences, view
 * state, recorded dialogs and the intents the shadow application logged.
 */
package com.briletia.sleep.timer.off.music.relax;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;
import com.briletia.sleep.timer.off.music.relax.receiver.AdminReceiver;
import com.briletia.sleep.timer.off.music.relax.services.SleepTimerService;
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import app.ads.InterstitialAdManager;
import app.dialog.AppListDialog;
import app.dialog.BatteryPermissionDialog;
import app.dialog.CustomAlertDialog;
import app.dialog.DeviceAdminDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * On the main screen: the end-option toggles and their permission prompts, the first-run help up
 * to the first Start, the vivo/oppo battery prompt and rotate.
 */
@RunWith(RobolectricTestRunner.class)
public class EndOptionsHelpTest {
    /**
     * The Robolectric application; it logs the activities and services started, which the helpers
     * read back.
     */
    private Application app;
    /**
     * The same preferences object PreferenceStore gives the app, so values written here are the
     * ones MainActivity reads, and the asserts see its writes.
     */
    private SharedPreferences prefs;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Build.MANUFACTURER as it was before the test, put back in tearDown because two tests
     * overwrite that static field.
     */
    private String manufacturer;
    /**
     * Created once per test; its binder answers MainActivity's bind, and timerStarted feeds it the
     * start intents.
     */
    private ServiceController<SleepTimerService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manufacturer = Build.MANUFACTURER;
        // Frames on the looper's clock: the Start pulse is an endless chain of animations, which
        // would otherwise move time on by itself and never let the looper go idle.
        ShadowChoreographer.setPaused(true);
        // Cleared so each singleton is rebuilt against this test's application rather than reused
        // from an earlier test.
        PreferenceStore.instance = null;
        AppHelper.instance = null;
        AppHelper.imageLoader = null;
        InterstitialAdManager.instance = null;
        InterstitialAdManager.secondAdAllowed = false;
        MainActivity.defaultTrue = Boolean.TRUE;
        // The service's shared LiveData flags start false, so no stop, extend or finish signal
        // carries over between tests.
        SleepTimerService.stopRequestedLiveData.setValue(Boolean.FALSE);
        SleepTimerService.extendRequestedLiveData.setValue(Boolean.FALSE);
        SleepTimerService.timerFinishedLiveData.setValue(Boolean.FALSE);
        // preferences is read only after ensurePreferences has run against this application.
        PreferenceStore.getInstance().ensurePreferences(app);
        prefs = PreferenceStore.getInstance().preferences;
        // As after the first run: consent given, help finished (the help test clears it).
        prefs.edit().putBoolean("user_allow_policy", true).putBoolean("HELPFIRSTLAUNCH", true)
                .putBoolean("HELP4SHOW", false).putBoolean("SHOWHELP5", false).commit();
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // Start binds SleepTimerService: the bind answers with the real service's binder.
        service = Robolectric.buildService(SleepTimerService.class).create();
        // Maps a bind to this component onto the created service's own binder, so the connection's
        // LocalBinder cast gets the real service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SleepTimerService.class), service.get().onBind(new Intent()));
    }

    @After
    public void tearDown() {
        // Runs even after a failed assertion, since @After always runs, so the manufacturer value
        // cannot leak into later tests.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
    }

    /**
     * Runs everything due on the paused main looper within the next ms milliseconds of fake time,
     * including delayed posts and, with the choreographer paused, frames.
     */
    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void openMain() {
        // setup drives create, start, postCreate, resume and visible in order.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // One simulated second lets delayed work posted during resume run before the dialog sweep.
        idle(1000);
        // The resume's own prompts (review, ads) are tested elsewhere.
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        // Clearing the record means latest() in a test only sees dialogs that test itself opened.
        ShadowDialog.reset();
    }

    /**
     * performClick calls the click listener directly without touch dispatch; the 2 s idle after it
     * lets delayed follow-up work run.
     */
    private void tap(int id) {
        main.findViewById(id).performClick();
        idle(2000);
    }

    /** A finger at (x, y) of the view, sent through the window as the screen sends it. */
    private void touch(View view, float x, float y, int... actions) {
        // getLocationInWindow gives the view's top-left corner in window coordinates, the frame
        // the decor view's dispatch expects.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // All events in one call share a single timestamp and point, e.g. DOWN, MOVE, UP is a
        // press, one move and a release at the same spot.
        long t = SystemClock.uptimeMillis();
        for (int action : actions) {
            // Dispatching from the decor view sends each event to whatever view lies at that
            // window point, including any overlay drawn above the target.
            main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + x, at[1] + y, 0));
        }
        // Half a second lets the delays and animations posted after the gesture run on the paused
        // looper.
        idle(500);
    }

    private void touchTap(int id) {
        View view = main.findViewById(id);
        // The centre of the view, e.g. a view 200 wide and 80 high is touched at (100, 40) from
        // its corner.
        touch(view, view.getWidth() / 2f, view.getHeight() / 2f, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
    }

    private boolean visible(int id) {
        // Only VISIBLE counts; INVISIBLE and GONE both give false, and a parent's visibility is
        // not considered.
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private boolean checked(int id) {
        // Throws ClassCastException if the id does not belong to a CompoundButton such as a
        // checkbox or switch.
        return ((CompoundButton) main.findViewById(id)).isChecked();
    }

    private Dialog latest() {
        // The most recent dialog Robolectric recorded, which may already be dismissed; tests reset
        // the record before a step whose dialog they inspect.
        return ShadowDialog.getLatestDialog();
    }

    private Intent nextStarted() {
        // Pops the oldest activity start not yet read; null when none remain.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Leaves for a settings screen and comes back, as the user does after granting there. */
    private void leaveAndReturn() {
        // Stopping and restarting, rather than recreating, keeps the same MainActivity instance,
        // so main and its fields stay valid while onRestart, onStart and onResume run.
        controller.pause().stop().restart().start().resume();
        idle(1000);
    }

    /** The host's part of Start: the service start the app asked for reaches onStartCommand. */
    private boolean timerStarted() {
        boolean started = false;
        // Drains every logged service start and hands only the StartService ones to the real
        // service's onStartCommand, because Robolectric only logs a started service and does not
        // run it.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if ("StartService".equals(i.getAction())) {
                service.withIntent(i).startCommand(0, 1);
                started = true;
            }
        }
        // True only if a start intent was sent and timerrunning reads true after it was handled.
        return started && prefs.getBoolean("timerrunning", false);
    }

    // A new user walks the help (drag, add-app hint, picker) and can then start a timer.
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void firstRunHelpEndsAtThePickerAndStartWorks() {
        // Removing both keys brings back the first-run state that setUp skipped, so the help
        // starts from its first step.
        prefs.edit().remove("HELPFIRSTLAUNCH").remove("HELP4SHOW").commit();
        openMain();
        assertTrue("drag help shown", visible(R.id.dragHelpTextView) && visible(R.id.dragHelpHandImageView));
        assertFalse(main.settingButton.isEnabled());
        // Start is ignored during the help.
        touchTap(R.id.txt_start);
        assertFalse(prefs.getBoolean("timerrunning", false));

        // The user drags the dial to three o'clock and lifts the finger.
        View dial = main.timePicker;
        touch(dial, dial.getWidth() * 0.9f, dial.getHeight() / 2f,
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        // The assert expects a quarter turn to read 15, which implies a full turn is 60 minutes on
        // this dial.
        assertEquals("dial moved under the help", 15, main.timePicker.getMinutes());
        assertFalse(visible(R.id.dragHelpTextView));
        assertTrue("add-app hint shown", visible(R.id.addAppHelpTextView) && visible(R.id.addAppHelpImageView));

        touchTap(R.id.addAppHelpImageView);
        Dialog picker = latest();
        assertTrue("app picker opened", picker instanceof AppListDialog && picker.isShowing());
        // Cancel in the picker also ends the help, without choosing an app.
        picker.findViewById(R.id.txt_cancel).performClick();
        idle(500);

        assertTrue("help finished", prefs.getBoolean("HELPFIRSTLAUNCH", false));
        assertTrue("start pulse next", prefs.getBoolean("HELP4SHOW", false));
        assertFalse(visible(R.id.addAppHelpTextView) || visible(R.id.helpBgView));
        assertTrue(main.settingButton.isEnabled() && main.crownButton.isEnabled());
        // Samples scaleX every 100 ms over 1.5 s and keeps the peak, since the pulse's phase at
        // any one sample is not fixed.
        float largest = 0f;
        for (int i = 0; i < 15; i++) {
            idle(100);
            largest = Math.max(largest, main.startButton.getScaleX());
        }
        assertEquals("Start pulses to 110 %", 1.1f, largest, 0.001f);

        // This Start goes through touch dispatch, like the tap that was ignored during the help.
        touchTap(R.id.txt_start);
        idle(2000);
        assertTrue("timer started after the help", timerStarted());
        // The dial's 15 is what ends up stored under minite.
        assertEquals(15, prefs.getInt("minite", 0));
        assertFalse(prefs.getBoolean("HELP4SHOW", true));
        assertTrue("select-app hint turned on", prefs.getBoolean("SHOWHELP5", false));

        // Stopped, and with a saved app, the next visit shows the select-app hint; a tap hides it.
        tap(R.id.txt_start);
        assertFalse(prefs.getBoolean("timerrunning", true));
        // A one-entry JSON list under timeapplist stands for the saved app the hint waits for.
        prefs.edit().putString("timeapplist", "[{\"packageName\":\"com.example.music\",\"minutes\":20,\"id\":1}]").commit();
        leaveAndReturn();
        assertTrue("select-app hint shown", visible(R.id.selectAppHelpImageView));
        tap(R.id.selectAppHelpImageView);
        assertFalse(visible(R.id.selectAppHelpImageView));
        assertFalse(prefs.getBoolean("SHOWHELP5", true));
    }

    // Each toggle stores its key; Wi-Fi and Bluetooth need no permission.
    @Test
    public void plainTogglesStoreTheirKeys() {
        openMain();
        tap(R.id.chk_turn_off_wifi);
        tap(R.id.chk_turn_off_bt);
        assertTrue(prefs.getBoolean("wifi", false));
        assertTrue(prefs.getBoolean("bluetooth", false));
        // A second tap toggles back, and the key is stored as false rather than removed, since the
        // assert's default is true.
        tap(R.id.chk_turn_off_wifi);
        assertFalse(prefs.getBoolean("wifi", true));
        assertFalse(checked(R.id.chk_turn_off_wifi));
    }

    // Go-home asks for the overlay permission and is switched on once it is held.
    @Test
    public void homeScreenAsksForOverlayPermission() {
        // Overlay permission is reported missing before the screen opens, so the toggle must
        // prompt.
        ShadowSettings.setCanDrawOverlays(false);
        openMain();
        tap(R.id.chk_home_screen);
        Dialog alert = latest();
        // The prompt is a CustomAlertDialog of type 1, and callhome is not set while it shows.
        assertTrue(alert instanceof CustomAlertDialog && ((CustomAlertDialog) alert).type == 1);
        assertFalse(prefs.getBoolean("callhome", true));
        alert.findViewById(R.id.ok).performClick();
        idle(500);
        // OK leads to the overlay settings page for this package only, given as a package: URI.
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // Still unchecked while the user is away in settings.
        assertFalse(checked(R.id.chk_home_screen));

        ShadowSettings.setCanDrawOverlays(true);
        // Only the return trip is simulated, with no click, so the toggle's switch-on comes from
        // the activity's own lifecycle path.
        leaveAndReturn();
        assertTrue("switched on back from settings", checked(R.id.chk_home_screen));
        assertTrue(prefs.getBoolean("callhome", false));

        // Once held, the toggle needs no prompt; cancel of the prompt leaves it off.
        tap(R.id.chk_home_screen);
        assertFalse(prefs.getBoolean("callhome", true));
        // Permission withdrawn again, so the next tap prompts once more.
        ShadowSettings.setCanDrawOverlays(false);
        ShadowDialog.reset();
        tap(R.id.chk_home_screen);
        latest().findViewById(R.id.cancel).performClick();
        idle(500);
        // The settings intent from the first prompt was already popped, so null here means Cancel
        // launched nothing.
        assertNull(nextStarted());
        assertFalse(checked(R.id.chk_home_screen));
        assertFalse(prefs.getBoolean("callhome", true));
    }

    // Silent mode without policy access opens its settings and is switched on back.
    @Test
    public void silentModeAsksForPolicyAccess() {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Policy access is missing before the screen opens, so the toggle sends the user to that
        // settings page.
        shadowOf(nm).setNotificationPolicyAccessGranted(false);
        openMain();
        tap(R.id.chk_silent_mode);
        assertEquals("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS", nextStarted().getAction());
        assertFalse(checked(R.id.chk_silent_mode));
        assertFalse(prefs.getBoolean("setsilentmode", true));

        shadowOf(nm).setNotificationPolicyAccessGranted(true);
        leaveAndReturn();
        assertTrue(checked(R.id.chk_silent_mode));
        assertTrue(prefs.getBoolean("setsilentmode", false));
        assertFalse(prefs.getBoolean("SILENTONGET", true));
    }

    // Screen off adds the app as device admin; adminWarning removes it again.
    @Test
    public void screenOffAddsAndRemovesDeviceAdmin() {
        // The component the app registers as device admin; the request intent must name it.
        ComponentName admin = new ComponentName(app, AdminReceiver.class);
        DevicePolicyManager dpm = app.getSystemService(DevicePolicyManager.class);
        openMain();
        tap(R.id.chk_turn_off_screen);
        Dialog dialog = latest();
        assertTrue(dialog instanceof DeviceAdminDialog);
        // Enable stays disabled until the permission checkbox is ticked, so the two clicks below
        // must come in this order.
        assertFalse(dialog.findViewById(R.id.btn_enable).isEnabled());
        dialog.findViewById(R.id.permission_checkbox).performClick();
        dialog.findViewById(R.id.btn_enable).performClick();
        idle(500);
        // The request is started for a result, so it is read from the activity's shadow, not from
        // the application's list.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

        // Robolectric does not act on the admin request, so the test marks the admin active itself
        // and then delivers RESULT_OK.
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        idle(500);
        assertTrue(prefs.getBoolean("TURNOFFSCREEN", false));
        assertTrue(checked(R.id.chk_turn_off_screen));
        assertTrue(visible(R.id.adminWarning));

        ShadowDialog.reset();
        // The warning view leads to removal: tapping it opens the same dialog class in its
        // removing mode.
        tap(R.id.adminWarning);
        Dialog remove = latest();
        assertTrue(remove instanceof DeviceAdminDialog && ((DeviceAdminDialog) remove).removing);
        remove.findViewById(R.id.btn_enable).performClick();
        idle(500);
        // The button in removing mode deactivates the admin, checked through the shadow
        // DevicePolicyManager.
        assertFalse(dpm.isAdminActive(admin));
        assertFalse(prefs.getBoolean("TURNOFFSCREEN", true));
        assertFalse(checked(R.id.chk_turn_off_screen));
        assertFalse(visible(R.id.adminWarning));
    }

    // Declined: skip in the admin dialog, or the system screen refused, leaves it off.
    @Test
    public void screenOffStaysOffWhenAdminIsNotGiven() {
        openMain();
        tap(R.id.chk_turn_off_screen);
        // Skip closes the dialog without starting any request for a result.
        latest().findViewById(R.id.txt_skip).performClick();
        idle(500);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertFalse(checked(R.id.chk_turn_off_screen));
        assertFalse(prefs.getBoolean("TURNOFFSCREEN", true));

        ShadowDialog.reset();
        tap(R.id.chk_turn_off_screen);
        Dialog dialog = latest();
        dialog.findViewById(R.id.permission_checkbox).performClick();
        dialog.findViewById(R.id.btn_enable).performClick();
        idle(500);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // RESULT_CANCELED with no admin marked active stands for a refusal on the system screen.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        idle(500);
        assertFalse(checked(R.id.chk_turn_off_screen));
        assertFalse(prefs.getBoolean("TURNOFFSCREEN", true));
        assertFalse(visible(R.id.adminWarning));
    }

    // On a vivo device Start first asks for the battery exemption.
    @Test
    public void vivoStartAsksForBatteryExemptionFirst() {
        // Set by reflection on the static final field; tearDown puts back the saved value.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "vivo");
        openMain();
        // A small nonzero duration, so the only thing standing between Start and the timer is the
        // battery prompt.
        main.timePicker.setMinutes(3);
        tap(R.id.txt_start);
        Dialog dialog = latest();
        assertTrue(dialog instanceof BatteryPermissionDialog && dialog.isShowing());
        assertFalse("no timer before the choice", prefs.getBoolean("timerrunning", false));

        // Turning the switch on sends the user to the exemption request and stores the answer
        // under the preference key for this manufacturer.
        dialog.findViewById(R.id.switchBattery).performClick();
        // 1.5 s of looper time lets any delayed launch after the switch run.
        idle(1500);
        Intent request = nextStarted();
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", request.getAction());
        assertEquals("package:" + app.getPackageName(), request.getDataString());
        assertTrue(prefs.getBoolean("vivoBatteryPref", false));
        assertFalse(dialog.isShowing());

        // Once the package is exempt, Start skips the prompt and the StartService intent reaches
        // the service.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        tap(R.id.txt_start);
        assertTrue("timer starts once exempt", timerStarted());
    }

    // Battery prompt branches: oppo opens the app details page; the close button only dismisses.
    @Test
    public void oppoBatteryPromptAndItsCloseButton() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "oppo");
        openMain();
        tap(R.id.txt_start);
        Dialog dialog = latest();
        // The close button dismisses without launching settings or writing the preference, so the
        // next Start prompts again.
        dialog.findViewById(R.id.btnCloseBatteryDialog).performClick();
        idle(500);
        assertFalse(dialog.isShowing());
        assertNull(nextStarted());
        assertFalse(prefs.contains("oppoBatteryPref"));

        ShadowDialog.reset();
        tap(R.id.txt_start);
        // For this manufacturer the switch opens the app details page instead of the exemption
        // request.
        latest().findViewById(R.id.switchBattery).performClick();
        idle(1500);
        Intent details = nextStarted();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("package:" + app.getPackageName(), details.getDataString());
        assertTrue(prefs.getBoolean("oppoBatteryPref", false));
    }

    // On a tablet the rotate button switches landscape and portrait.
    @Test
    @Config(qualifiers = "sw600dp")
    public void rotateOnTablet() {
        // The sw600dp qualifier selects tablet resources, where the rotate button is visible.
        openMain();
        assertTrue(visible(R.id.img_rotate));
        tap(R.id.img_rotate);
        // Each tap flips the requested orientation, and the first one leads to landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        tap(R.id.img_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
    }
}
