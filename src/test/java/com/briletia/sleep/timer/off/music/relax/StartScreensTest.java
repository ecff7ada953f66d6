/*
 * Exercises the start-up routing by launching the real launcher activity, popping the intents it
 * started and building the screen each intent names. The stored preferences are then inspected.
 * Every test starts from freshly cleared app and Firebase singletons, so counters such as the
 * launch count begin at zero. Within one test they accumulate across repeated launches. Helpers
 * keep a fixed order: launch idles the splash, pops the top screen and then the one beneath it,
 * and open asserts the expected class before building it.
 */
package com.briletia.sleep.timer.off.music.relax;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.briletia.sleep.timer.off.music.relax.activity.AppUpdateCustomActivity;
import com.briletia.sleep.timer.off.music.relax.activity.GdprActivity;
import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;
import com.briletia.sleep.timer.off.music.relax.activity.PermissionActivity;
import com.briletia.sleep.timer.off.music.relax.activity.SplashActivity;
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;
import com.briletia.sleep.timer.off.music.relax.templets.BackgroundRunner;
import com.briletia.sleep.timer.off.music.relax.templets.ConsentManager;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import remoteconfig.RemoteConfigHolder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Splash, consent, notification-permission and custom update screens, each reached the way the
 * app reaches it (from the launcher activity), with the stored state and the routing branches
 * checked. SDK 35, so the API 33+ notification branches apply.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {
    /**
     * Kept as a plain string so it matches the permission name the app checks and the shadow
     * grants or denies.
     */
    private static final String NOTIFY = "android.permission.POST_NOTIFICATIONS";
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Singletons that outlive a test: each would keep the previous test's context or state.
        PreferenceStore.instance = null;
        AppHelper.instance = null;
        AppHelper.isInitialized = false;
        ConsentManager.instance = null;
        BackgroundRunner.instance = null;
        RemoteConfigHolder.instance = null;
        // These Firebase statics are not public, so they are cleared by reflection; otherwise the
        // next initialisation would return the previous test's objects.
        clearStatic(FirebaseApp.class, "defaultApp");
        clearStatic(FirebaseRemoteConfig.class, "instance");
        PreferenceStore.getInstance().ensurePreferences(app);
        prefs = PreferenceStore.getInstance().preferences;
    }

    /**
     * Sets a static field to null by name. It throws NoSuchFieldException when the class declares
     * no such field, which fails setUp.
     */
    private static void clearStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Runs what is already due first, then advances the clock, so idle(0) only drains pending
     * tasks without moving time.
     */
    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The screen an activity started (the app starts from activities, the app context, or both). */
    private Intent next(Activity from) {
        // Each call consumes one queued intent, so calling it twice yields two different screens.
        // It returns null when both queues are empty.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    /** The screen the routing opened under the top one, if any. */
    private Intent under;

    /** Starts the launcher activity and returns the intent of the screen its routing opens on top. */
    private Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // One simulated second is enough for the splash to route and finish.
        idle(1);
        assertTrue("the splash finishes after routing", splash.isFinishing());
        // The last screen started comes first.
        Intent top = next(splash);
        // A second pop reaches the screen started before the top one, such as the main screen
        // beneath the update screen.
        under = next(splash);
        return top;
    }

    /**
     * Comparing the class name before building makes a wrong route fail with both names shown,
     * instead of creating the wrong activity.
     */
    private <T extends Activity> T open(Intent intent, Class<T> expected) {
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * commit writes synchronously, so the consent and help flags are stored before the next launch
     * reads them and skips the consent screen.
     */
    private void returningUser() {
        prefs.edit().putBoolean("user_allow_policy", true).putBoolean("HELPFIRSTLAUNCH", true)
                .putBoolean("HELP4SHOW", false).putBoolean("SHOWHELP5", false).commit();
    }

    /** Offline, RemoteConfigSaver writes nothing and the values stored by an earlier run stay. */
    private void setOffline() {
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    // A first launch counts itself, marks a new user, copies the remote config defaults into
    // the prefs, resets the stored selection, and routes to the consent screen.
    @Test
    public void firstLaunchStoresStateAndOpensConsent() {
        // These values are seeded only to show that a first launch overwrites them: packagename
        // becomes "abc" and minite becomes 0.
        prefs.edit().putString("packagename", "com.example.music").putInt("minite", 30).commit();
        assertTrue(app instanceof MyApplication);

        Intent intent = launch();

        assertEquals(GdprActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, prefs.getInt("APPLAUNCHCOUNT", 0));
        assertTrue(prefs.getBoolean("IS_NEW_USER", false));
        // The new-or-old classification is stored as false here; the returning-user test shows it
        // is made only once.
        assertFalse(prefs.getBoolean("set_new_old_user", true));
        assertEquals("abc", prefs.getString("packagename", null));
        assertEquals(0, prefs.getInt("minite", -1));
        // RemoteConfigSaver: the defaults XML, through the remote config stand-in.
        assertEquals(5, prefs.getInt("maxallowapps", 0));
        assertEquals("1:f:5,2:f:10,3:f:15,4:f:30,5:f:45,6:f:60", prefs.getString("free_count_remote", null));
        assertEquals(30, prefs.getInt("TOTAL_SECONDS_LIKEUS", 0));
        // contains is asserted before the value, so a missing key cannot pass on the true default
        // being read back as false.
        assertTrue(prefs.contains("ForceCustomUpdateRequired"));
        assertFalse(prefs.getBoolean("ForceCustomUpdateRequired", true));
        assertFalse(prefs.getBoolean("user_allow_policy", false));
        assertFalse("a phone screen is no tablet", AppHelper.isInitialized);
    }

    // In the UK (consent required there): accept on the consent screen loads and shows the
    // consent form, then stores user_allow_policy and opens the main screen in a fresh task.
    @Test
    @Config(qualifiers = "en-rGB")
    public void acceptingConsentStoresPolicyAndOpensMain() {
        // With the notification permission already held, accepted consent routes straight to the
        // main screen instead of the permission screen.
        shadowOf(app).grantPermissions(NOTIFY);
        GdprActivity gdpr = open(launch(), GdprActivity.class);
        // One second lets the consent form load before the tap, so the tap shows it instead of
        // starting to poll.
        idle(1);

        gdpr.findViewById(R.id.buttonstarted).performClick();
        idle(1);

        assertTrue(prefs.getBoolean("user_allow_policy", false));
        // The value is the one the consent information reports after the form, read straight from
        // the screen's helper.
        assertEquals(3, gdpr.consentHelper.consentInformation.getConsentStatus());
        Intent main = next(gdpr);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // NEW_TASK | CLEAR_TOP, and the consent screen finishes.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
        assertTrue(gdpr.isFinishing());
    }

    // Consent screen branches: a tap while no consent form is loaded and ads cannot be requested
    // polls every 2 s (DelayedAction 19); the consent form link shows the form, after which the
    // next poll goes on; without the notification permission the next screen is the permission
    // screen; the privacy and terms links open their pages.
    @Test
    @Config(qualifiers = "en-rGB")
    public void consentRetryLinksAndPermissionBranch() {
        GdprActivity gdpr = open(launch(), GdprActivity.class);

        // Each link's intent is popped right after its click, so later next(gdpr) calls see only
        // the consent flow's starts.
        gdpr.findViewById(R.id.privacyPolicyTextView).performClick();
        assertEquals("https://www.sleepapps.example/privacy-policy.html#privacy", next(gdpr).getDataString());
        gdpr.findViewById(R.id.termsOfServiceTextView).performClick();
        assertEquals("https://www.sleepapps.example/privacy-policy.html#terms", next(gdpr).getDataString());

        // As when the form has not loaded (yet).
        gdpr.consentHelper.consentForm = null;
        gdpr.findViewById(R.id.buttonstarted).performClick();
        // The tap moves the poll state to 1 and shows the progress layout while it waits.
        assertEquals(1, gdpr.pollState);
        assertEquals(View.VISIBLE, gdpr.progressLayout.getVisibility());
        // Five seconds cover two polls, and neither finds that ads can be requested, so nothing is
        // started or stored.
        idle(5);
        assertNull(next(gdpr));
        assertFalse(prefs.getBoolean("user_allow_policy", false));

        gdpr.findViewById(R.id.personalizedAdsTextView).performClick();
        // Two seconds are one poll interval; that poll now finds ads allowed, stores consent and
        // moves on.
        idle(2);

        assertTrue(gdpr.consentHelper.consentInformation.canRequestAds());
        assertTrue(prefs.getBoolean("user_allow_policy", false));
        // This test never grants POST_NOTIFICATIONS, so the next screen is the permission screen
        // rather than the main one.
        assertEquals(PermissionActivity.class.getName(), next(gdpr).getComponent().getClassName());
    }

    // Routing for a returning user: the user is classified once as not new, a running
    // timer keeps its selection, a tablet sets the tablet flag; then the permission screen without
    // POST_NOTIFICATIONS, else the main screen, and the custom update screen when the stored minimum
    // version is above this build's (kept offline; online the defaults rewrite it to 0).
    @Test
    public void returningUserRoutingBranches() {
        // The xlarge qualifier makes the app treat the device as a tablet, which is what sets
        // AppHelper.isInitialized.
        RuntimeEnvironment.setQualifiers("+xlarge");
        returningUser();
        prefs.edit().putBoolean("timerrunning", true).putString("packagename", "com.example.music")
                .putInt("MinForceCustomVersionCode", 2).commit();

        // First launch here: no notification permission, so the permission screen.
        open(launch(), PermissionActivity.class);
        assertFalse(prefs.getBoolean("IS_NEW_USER", true));
        assertEquals(1, prefs.getInt("update_lunch_count", 0));
        assertEquals("com.example.music", prefs.getString("packagename", null));
        // Online, the defaults rewrite the seeded 2 to 0, so no update screen appears.
        assertEquals(0, prefs.getInt("MinForceCustomVersionCode", -1));
        assertTrue(AppHelper.isInitialized);

        shadowOf(app).grantPermissions(NOTIFY);
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
        // The singletons survive between launches in one test, so both counters reach 2.
        assertEquals(2, prefs.getInt("APPLAUNCHCOUNT", 0));
        assertEquals(2, prefs.getInt("update_lunch_count", 0));

        setOffline();
        prefs.edit().putInt("MinForceCustomVersionCode", 2).commit();
        // Offline, the seeded 2 stays above this build's version, so the update screen is opened
        // on top.
        assertEquals(AppUpdateCustomActivity.class.getName(), launch().getComponent().getClassName());
        prefs.edit().putInt("MinForceCustomVersionCode", 1).putBoolean("ForceCustomUpdateRequired", true).commit();
        // With a minimum of 1 the update screen is skipped even though ForceCustomUpdateRequired
        // is true, so the forced flag alone does not route.
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }

    // The switch asks for POST_NOTIFICATIONS (request 124); a refusal turns it off; once
    // asked and refused for good, the switch shows NotificationPermissionDialog, whose skip only
    // closes it and whose button opens the app's settings page; skip leaves for the main screen.
    @Test
    public void permissionSwitchDialogAndSkip() {
        returningUser();
        PermissionActivity pa = open(launch(), PermissionActivity.class);
        SwitchCompat sw = pa.notificationSwitch;
        assertFalse(sw.isChecked());

        sw.performClick();
        // Request code 124 is the one the screen's onRequestPermissionsResult handles.
        assertEquals(124, shadowOf(pa).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{NOTIFY}, shadowOf(pa).getLastRequestedPermission().requestedPermissions);
        // The popped intent is the prompt, so the assertNull further down sees only what the
        // dialog starts.
        next(pa); // the system's permission prompt
        // -1 is PackageManager.PERMISSION_DENIED, delivered by hand as if the user had refused.
        pa.onRequestPermissionsResult(124, new String[]{NOTIFY}, new int[]{-1});
        assertFalse(sw.isChecked());

        // After a refusal the same tap shows the dialog instead of asking again.
        sw.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.skipTextView).performClick();
        // idle(0) runs the posted dismissal without moving the clock.
        idle(0);
        assertFalse(dialog.isShowing());
        assertFalse(sw.isChecked());
        assertNull(next(pa));

        sw.performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.enableNowTextView).performClick();
        idle(0);
        Intent settings = next(pa);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The settings page is addressed with a package URI naming this app.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        pa.findViewById(R.id.skipTextView).performClick();
        Intent main = next(pa);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
        assertTrue(pa.isFinishing());
    }

    // Permission screen branches, opened from the main screen's Start (IsFromMainActivity): a grant
    // checks and locks the switch; back is a plain back; coming back with the permission leaves at
    // once.
    @Test
    public void permissionScreenFromMain() {
        returningUser();
        // The IsFromMainActivity extra switches the screen to the variant opened from the main
        // screen's Start.
        Intent fromMain = new Intent(app, PermissionActivity.class).putExtra("IsFromMainActivity", true);
        PermissionActivity pa = Robolectric.buildActivity(PermissionActivity.class, fromMain).setup().get();
        pa.notificationSwitch.performClick();
        next(pa); // the system's permission prompt
        // Granted before the result is delivered, so the screen's own permission check agrees with
        // the grant code 0.
        shadowOf(app).grantPermissions(NOTIFY);
        pa.onRequestPermissionsResult(124, new String[]{NOTIFY}, new int[]{0});
        assertTrue(pa.notificationSwitch.isChecked());
        // The switch is locked once the permission is held, so it cannot be turned back from here.
        assertFalse(pa.notificationSwitch.isEnabled());

        pa.onBackPressed();
        assertTrue(pa.isFinishing());
        assertNull(next(pa));

        // Built without the extra while the permission is held, the screen finishes during setup
        // and starts the main screen.
        PermissionActivity again = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
    }

    // The custom update screen, reached from the splash: the close image shows after 4 s; back does
    // nothing; the update text opens the store listing; the close image closes it onto the main
    // screen that the splash opened under it. Forced: no close image at all.
    @Test
    public void customUpdateScreen() {
        returningUser();
        shadowOf(app).grantPermissions(NOTIFY);
        // Offline keeps the seeded minimum version, which launch would otherwise rewrite to 0.
        setOffline();
        prefs.edit().putInt("MinForceCustomVersionCode", 2).commit();
        AppUpdateCustomActivity ua = open(launch(), AppUpdateCustomActivity.class);
        assertEquals(MainActivity.class.getName(), under.getComponent().getClassName());
        View close = ua.findViewById(R.id.closeImageView);
        assertEquals(View.GONE, close.getVisibility());
        // Three seconds leave the close image hidden and the fourth shows it, so the delay lies
        // between 3 and 4 seconds.
        idle(3);
        assertEquals(View.GONE, close.getVisibility());
        idle(1);
        assertEquals(View.VISIBLE, close.getVisibility());

        // Back is swallowed, so the only ways out are the close image or the store.
        ua.onBackPressed();
        assertFalse(ua.isFinishing());
        ua.findViewById(R.id.updateTextView).performClick();
        Intent store = next(ua);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());
        close.performClick();
        assertTrue(ua.isFinishing());

        prefs.edit().putBoolean("ForceCustomUpdateRequired", true).commit();
        AppUpdateCustomActivity forced = open(launch(), AppUpdateCustomActivity.class);
        // Ten seconds is well past the 4-second reveal, so the image staying gone is caused by the
        // forced flag and not by timing.
        idle(10);
        assertEquals(View.GONE, forced.findViewById(R.id.closeImageView).getVisibility());
        forced.onBackPressed();
        assertFalse(forced.isFinishing());
    }
}
