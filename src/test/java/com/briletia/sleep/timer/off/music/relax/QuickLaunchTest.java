/*
 * Robolectric tests of the main screen's quick-launch strip: choosing an app in the picker dialog,
 * selecting, deselecting and removing strip entries, launching the selected app after Start, and
 * dropping packages that are no longer installed. setUp clears the app's static singletons, writes
 * the first-run flags, installs two launchable packages in the shadow package manager and routes
 * bindService for SleepTimerService to a service built by a controller. Each test builds
 * MainActivity, drives it with clicks and moves the paused main looper forward by fixed amounts
 * with idle. It then reads results back from preferences, from PreferenceStore's saved list and
 * from the strip's RecyclerView. Work on AppCleaner's executor runs off the main looper, so the
 * picker helpers block on an empty task there before idling.
 */
package com.briletia.sleep.timer.off.music.relax;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;
import com.briletia.sleep.timer.off.music.relax.services.SleepTimerService;
import com.briletia.sleep.timer.off.music.relax.templets.AppCleaner;
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ads.InterstitialAdManager;
import app.dialog.AppListDialog;
import app.dialog.CustomAlertDialog;
import app.model.AppInfo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The quick-launch list on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class QuickLaunchTest {
    private Application app;
    private SharedPreferences prefs;
    /**
     * Built once per test in setUp; its binder is what bindService returns, and
     * deliverServiceStart sends start intents into this same instance.
     */
    private ServiceController<SleepTimerService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Frames on the looper's clock, so that a running animation does not move time on by
        // itself and "2.2 s after Start" can be checked.
        ShadowChoreographer.setPaused(true);
        // Static singletons outlive a single test in the same JVM, so each is cleared before the
        // preference store is rebuilt; without this, state such as a loaded app list from one test
        // would carry into the next.
        PreferenceStore.instance = null;
        AppHelper.instance = null;
        AppHelper.imageLoader = null;
        AppCleaner.instance = null;
        // pendingLaunches is a static list that uninstalledAppsAreDropped reads after a reload, so
        // entries left from an earlier test would change the names it compares.
        AppCleaner.pendingLaunches.clear();
        // The interstitial before Start has had its turn this session, so
        // Start goes straight to validateAndStart.
        InterstitialAdManager.instance = null;
        InterstitialAdManager.secondAdAllowed = false;
        // ensurePreferences has to run before the preferences field is read on the next line.
        PreferenceStore.getInstance().ensurePreferences(app);
        prefs = PreferenceStore.getInstance().preferences;
        // As after the first run: policy accepted, help finished.
        prefs.edit().putBoolean("user_allow_policy", true).putBoolean("HELPFIRSTLAUNCH", true)
                .putBoolean("HELP4SHOW", false).putBoolean("SHOWHELP5", false).commit();
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // Together with this app's own launcher entry, these two packages give the three picker
        // rows that pickerSavesTheTappedAppWithTheDialMinutes expects.
        install("com.example.music", "Music");
        install("com.example.audiobook", "Audiobook");
        // Start binds SleepTimerService; the bind answers with the service's own binder.
        service = Robolectric.buildService(SleepTimerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SleepTimerService.class), service.get().onBind(new Intent()));
    }

    /**
     * Registers pkg as installed with the given label and adds an activity pkg.Main that matches
     * MAIN with the LAUNCHER category, which makes it a launchable app; for example
     * install("com.example.music", "Music") gives the component
     * com.example.music/com.example.music.Main that the Start test expects to be launched.
     */
    private void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName activity = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            // addIntentFilterForActivity declares a checked exception; turning it into an
            // AssertionError lets setUp call install without a throws clause and still fail the
            // test.
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The saved list as the app stores it ("timeapplist", Gson of AppInfo). */
    private void saveApps(String json) {
        // commit rather than apply, so the list is written before MainActivity reads it at
        // startup.
        prefs.edit().putString("timeapplist", json).commit();
    }

    private List<AppInfo> savedApps() {
        // getAppList can give null when nothing is saved; an empty list keeps the size assertions
        // simple.
        List<AppInfo> list = PreferenceStore.getInstance().getAppList(app);
        return list == null ? new ArrayList<>() : list;
    }

    /** The host's part of Start: deliver the service start that the app asked for. */
    private void deliverServiceStart() {
        // Each call removes and returns the oldest recorded startService intent, so a null here
        // means Start never asked for the service.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the timer service was not started", started);
        // Runs the service's onStartCommand with flags 0 and start id 1, as the system would.
        service.withIntent(started).startCommand(0, 1);
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every message that falls due,
        // including the choreographer frames paused in setUp.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private MainActivity startMain() {
        // setup takes the activity through create, start, resume and visible; the 1000 ms idle
        // lets the delayed posts from startup run.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        return main;
    }

    /** Opens the picker from the given add control and waits for AppCleaner's loader. */
    private AppListDialog openPicker(MainActivity main, int control) throws Exception {
        main.findViewById(control).performClick();
        idle(400);
        // get blocks this thread until the executor has run the empty task; the 100 ms idle
        // afterwards delivers whatever it posted back to the main thread.
        AppCleaner.getInstance().executor.submit(() -> { }).get();
        idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppListDialog);
        assertTrue(dialog.isShowing());
        return (AppListDialog) dialog;
    }

    private static List<String> rowTexts(RecyclerView list, int textId) {
        // RecyclerView creates child views only after measure and layout; a 1000 by 2000 box holds
        // every row of the short lists here, so child index matches adapter position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static void tapPickerRow(AppListDialog dialog, String name) {
        RecyclerView list = dialog.findViewById(R.id.appListRecyclerView);
        // indexOf gives -1 when the name is not shown, which the next assertion turns into a
        // readable failure.
        int index = rowTexts(list, R.id.appNameTextView).indexOf(name);
        assertTrue(name + " not in the picker", index >= 0);
        list.getChildAt(index).findViewById(R.id.itemRelativeLayout).performClick();
    }

    private static View stripRow(MainActivity main, int position) {
        RecyclerView strip = main.findViewById(R.id.horscr_apps);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // asking for a missing row fails with an exception here.
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void pickerSavesTheTappedAppWithTheDialMinutes() throws Exception {
        MainActivity main = startMain();
        // The dial is set before the picker opens, so the new entry takes 20 minutes and the strip
        // shows it as "00:20".
        main.timePicker.setMinutes(20);
        AppListDialog dialog = openPicker(main, R.id.txt_add_new);
        // The launchable apps of the device, by name (this app's own launcher entry included).
        assertEquals(List.of("Audiobook", "Music", "Sleep Timer"),
                rowTexts(dialog.findViewById(R.id.appListRecyclerView), R.id.appNameTextView));
        tapPickerRow(dialog, "Music");
        idle(500);
        assertFalse(dialog.isShowing());
        List<AppInfo> saved = savedApps();
        assertEquals(1, saved.size());
        assertEquals("com.example.music", saved.get(0).packageName);
        assertEquals(20, saved.get(0).minutes);
        // The first saved entry gets id 1, and both counters go from 0 to 1.
        assertEquals(1, saved.get(0).id);
        assertEquals(1, prefs.getInt("appcount", 0));
        assertEquals(1, prefs.getInt("application_add_count", 0));
        // The strip on the main screen shows it, highlighted, with its minutes.
        RecyclerView strip = main.findViewById(R.id.horscr_apps);
        assertEquals(1, strip.getAdapter().getItemCount());
        assertEquals("00:20", ((TextView) stripRow(main, 0).findViewById(R.id.appTimeTextView)).getText().toString());
        assertEquals("Music", ((TextView) main.findViewById(R.id.txt_App_name)).getText().toString());
    }

    @Test
    public void addControlsHideAtMaxAllowApps() throws Exception {
        // With a limit of 2 and one entry already saved, adding Music reaches the limit: it gets
        // id 2, both add controls become GONE and MAXAPPSET is set.
        prefs.edit().putInt("maxallowapps", 2).commit();
        saveApps("[{\"packageName\":\"com.example.audiobook\",\"minutes\":45,\"id\":1}]");
        prefs.edit().putInt("appcount", 1).commit();
        MainActivity main = startMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_add_new).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_select).getVisibility());
        tapPickerRow(openPicker(main, R.id.img_select), "Music");
        idle(500);
        assertEquals(2, savedApps().size());
        assertEquals(2, savedApps().get(1).id);
        assertEquals(View.GONE, main.findViewById(R.id.txt_add_new).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.img_select).getVisibility());
        assertTrue(prefs.getBoolean("MAXAPPSET", false));
    }

    @Test
    public void tapSelectsSecondTapDeselectsAndXRemoves() throws Exception {
        saveApps("[{\"packageName\":\"com.example.music\",\"minutes\":30,\"id\":1},"
                + "{\"packageName\":\"com.example.audiobook\",\"minutes\":45,\"id\":2}]");
        MainActivity main = startMain();
        RecyclerView strip = main.findViewById(R.id.horscr_apps);
        assertEquals(2, strip.getAdapter().getItemCount());
        // The icons come through AppHelper's Picasso and its "pname:" handler (Picasso's own
        // threads, so wait a bounded real time for them).
        ImageView icon = stripRow(main, 1).findViewById(R.id.appIconImageView);
        // The icons load on other threads, so this loop advances the looper 20 ms at a time until
        // a drawable appears or 10 seconds of wall-clock time have passed.
        for (long end = System.currentTimeMillis() + 10_000; icon.getDrawable() == null && System.currentTimeMillis() < end; ) {
            idle(20);
        }
        assertNotNull("no icon loaded", icon.getDrawable());
        assertEquals("PicassoDrawable", icon.getDrawable().getClass().getSimpleName());

        // Selecting the second entry stores its package, its 45 minutes and its adapter position
        // 1; timerSlot takes its id 2 and the dial moves to 45.
        stripRow(main, 1).findViewById(R.id.appConstraintLayout).performClick();
        idle(300);
        assertEquals("com.example.audiobook", prefs.getString("packagename", null));
        assertEquals(45, prefs.getInt("minite", 0));
        assertEquals(1, prefs.getInt("listcountmain", -1));
        assertEquals(45, main.timePicker.getMinutes());
        assertEquals(2, main.timerSlot);
        assertEquals("Audiobook", ((TextView) main.findViewById(R.id.txt_App_name)).getText().toString());

        // A second tap on the same entry deselects it: packagename goes back to "abc",
        // listcountmain to -1, the dial to 1 minute and the label to the set-timer text.
        stripRow(main, 1).findViewById(R.id.appConstraintLayout).performClick();
        idle(300);
        assertEquals("abc", prefs.getString("packagename", null));
        assertEquals(-1, prefs.getInt("listcountmain", 0));
        assertEquals(1, main.timePicker.getMinutes());
        assertEquals(main.getString(R.string.set_timer), ((TextView) main.findViewById(R.id.txt_App_name)).getText().toString());

        // The close button on row 0 deletes the Music entry from the saved list and from the
        // strip.
        stripRow(main, 0).findViewById(R.id.closeImageView).performClick();
        idle(300);
        assertEquals(1, savedApps().size());
        assertEquals("com.example.audiobook", savedApps().get(0).packageName);
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.horscr_apps)).getAdapter().getItemCount());
    }

    @Test
    public void startLaunchesTheSelectedApp2_2SecondsLater() throws Exception {
        saveApps("[{\"packageName\":\"com.example.music\",\"minutes\":30,\"id\":7}]");
        MainActivity main = startMain();
        // Selecting the entry with id 7 and then setting the dial to 40 checks that Start writes
        // the new minutes to the entry with that id.
        stripRow(main, 0).findViewById(R.id.appConstraintLayout).performClick();
        idle(600);
        main.timePicker.setMinutes(40);
        main.findViewById(R.id.txt_start).performClick();
        // No launch at 2100 ms and a launch by 2300 ms places the delay between those two times.
        idle(2100);
        assertNull(shadowOf(app).getNextStartedActivity());
        idle(200);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("no app launched", started);
        assertEquals(new ComponentName("com.example.music", "com.example.music.Main"), started.getComponent());
        // The dial's new minutes went to the saved entry with the selected id.
        assertEquals(40, savedApps().get(0).minutes);
    }

    @Test
    public void startWithNoAppShowsTheSimpleTimerInfoUntilTicked() throws Exception {
        MainActivity main = startMain();
        // With nothing selected, Start only starts the timer service; deliverServiceStart then
        // plays the system's part.
        main.findViewById(R.id.txt_start).performClick();
        idle(100);
        deliverServiceStart();
        // As with the launch, the info dialog is absent at 2100 ms after the start and shown by
        // 2300 ms.
        idle(2000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
        idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomAlertDialog);
        assertEquals(3, ((CustomAlertDialog) dialog).type);
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.tost_msg), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        CheckBox box = dialog.findViewById(R.id.check_box);
        assertEquals(View.VISIBLE, box.getVisibility());
        // Ticking the box before OK is what stores SIMPLETIMERDIALOG, which keeps the info from
        // showing again.
        box.performClick();
        dialog.findViewById(R.id.ok).performClick();
        idle(300);
        assertFalse(dialog.isShowing());
        assertTrue(prefs.getBoolean("SIMPLETIMERDIALOG", false));
        // Stop, start again: the info does not come back.
        main.findViewById(R.id.txt_start).performClick();
        // This click stops the running timer; after 3000 ms timerrunning must read false.
        idle(3000);
        assertFalse(prefs.getBoolean("timerrunning", true));
        main.findViewById(R.id.txt_start).performClick();
        idle(100);
        deliverServiceStart();
        idle(3000);
        assertTrue(prefs.getBoolean("timerrunning", false));
        // The latest dialog being the same object shows that no new dialog opened on the second
        // start.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void uninstalledAppsAreDropped() throws Exception {
        // The entry for com.example.gone refers to a package that is not installed, so startup
        // must drop it and rewrite the saved list with only Music.
        saveApps("[{\"packageName\":\"com.example.gone\",\"minutes\":10,\"id\":1},"
                + "{\"packageName\":\"com.example.music\",\"minutes\":30,\"id\":2}]");
        MainActivity main = startMain();
        assertEquals(1, savedApps().size());
        assertEquals("com.example.music", savedApps().get(0).packageName);
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.horscr_apps)).getAdapter().getItemCount());
        // Uninstalled while the picker is open: the tap saves nothing, the list is reloaded.
        AppListDialog dialog = openPicker(main, R.id.txt_add_new);
        // Both the activity and the package are removed, so the tapped Audiobook row now points at
        // an app that is gone.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName("com.example.audiobook", "com.example.audiobook.Main"));
        shadowOf(app.getPackageManager()).removePackage("com.example.audiobook");
        tapPickerRow(dialog, "Audiobook");
        // The tap queues a reload on AppCleaner's executor; waiting on an empty task and then
        // idling lets its result reach pendingLaunches.
        AppCleaner.getInstance().executor.submit(() -> { }).get();
        idle(500);
        assertFalse(dialog.isShowing());
        assertEquals(1, savedApps().size());
        List<String> names = new ArrayList<>();
        // pendingLaunches holds plain objects, so each is cast to AppInfo to read its name.
        for (Object info : AppCleaner.pendingLaunches) names.add(((AppInfo) info).appName);
        assertEquals(List.of("Music", "Sleep Timer"), names);
    }

    @Test
    public void appUninstalledWhileShownLeavesTheStripOnItsNextBind() throws Exception {
        // A third package gives three entries, so that after Music is removed the remaining order
        // 45 then 50 can be checked.
        install("com.example.podcast", "Podcast");
        saveApps("[{\"packageName\":\"com.example.music\",\"minutes\":30,\"id\":1},"
                + "{\"packageName\":\"com.example.audiobook\",\"minutes\":45,\"id\":2},"
                + "{\"packageName\":\"com.example.podcast\",\"minutes\":50,\"id\":3}]");
        MainActivity main = startMain();
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName("com.example.music", "com.example.music.Main"));
        shadowOf(app.getPackageManager()).removePackage("com.example.music");
        // The tap rebinds the strip: the uninstalled app leaves it, the tapped app stays selected.
        stripRow(main, 1).findViewById(R.id.appConstraintLayout).performClick();
        idle(300);
        assertEquals(List.of("00:45", "00:50"), rowTexts(main.findViewById(R.id.horscr_apps), R.id.appTimeTextView));
        assertEquals(2, savedApps().size());
        assertEquals("com.example.audiobook", prefs.getString("packagename", null));
        assertEquals(45, main.timePicker.getMinutes());
        assertEquals("Audiobook", ((TextView) main.findViewById(R.id.txt_App_name)).getText().toString());
    }
}
