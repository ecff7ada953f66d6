/*
 * Robolectric tests of the settings dialog opened from MainActivity's settings button and of each
 * dialog it leads to: shake-to-extend options, fade-out duration, language, legal pages, ad
 * consent, usage tips, the more-apps grid, share and rate. setUp clears the static singletons and
 * consent flags and writes the same first-run flags as the quick-launch tests. Each test calls
 * openSettings, taps rows with tap, and checks the stored preference, the relabelled row, the
 * latest dialog or the next started activity intent. SdkAnswer and answer put a consent
 * information object into ConsentManager before the main screen starts, so a test can hold its
 * info update pending and release it later.
 */
package com.briletia.sleep.timer.off.music.relax;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;
import com.briletia.sleep.timer.off.music.relax.templets.ConsentManager;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;
import com.briletia.sleep.timer.off.music.relax.utils.CircularTimePicker;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import app.ads.AdHelper;
import app.ads.BannerAdLoader;
import app.ads.NativeAdLoader;
import app.dialog.BatteryPermissionDialog;
import app.dialog.ConsentDialog;
import app.dialog.FadeOutDurationDialog;
import app.dialog.LanguageSelectionDialog;
import app.dialog.LegalDialog;
import app.dialog.MoreAppsDialog;
import app.dialog.SettingDialog;
import app.dialog.TimerOptionDialog;
import app.dialog.UsageTipsDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The settings dialog and its child dialogs, opened from MainActivity's settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    /**
     * Kept so the language test can pause and resume the same MainActivity after changing the
     * language.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Set by openSettings; tests later use it to build ad requests, check isFinishing and read its
     * views.
     */
    private MainActivity main;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Static instances and consent flags survive between tests in one JVM; each is reset so
        // consent and ad state start fresh.
        PreferenceStore.instance = null;
        AppHelper.instance = null;
        ConsentManager.instance = null;
        ConsentManager.wasConsentRequired = false;
        NativeAdLoader.instance = null;
        BannerAdLoader.instance = null;
        ConsentDialog.agreed = false;
        PreferenceStore.getInstance().ensurePreferences(app);
        prefs = PreferenceStore.getInstance().preferences;
        prefs.edit()
                .putBoolean("user_allow_policy", true)
                .putBoolean("HELPFIRSTLAUNCH", true)
                .putBoolean("HELP4SHOW", false)
                .putBoolean("SHOWHELP5", false)
                .commit();
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts the main screen and taps its settings button. */
    private SettingDialog openSettings() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle(1000);
        main.findViewById(R.id.img_setting).performClick();
        idle(600);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("settings not shown: " + d, d instanceof SettingDialog && d.isShowing());
        // Each call removes one recorded activity start, so the empty loop drains the starts from
        // startup and from opening settings; nextStarted in a test then sees only what its own
        // taps started.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        return (SettingDialog) d;
    }

    /** Taps a settings row (its 500 ms tap gate is let pass first) and returns the latest dialog. */
    private static Dialog tap(Dialog d, int id) {
        // Waiting 600 ms first, longer than the 500 ms gate, means a tap that follows another tap
        // in the same test is not ignored.
        idle(600);
        d.findViewById(id).performClick();
        idle(100);
        // When the tap opens nothing, the latest dialog is still the settings dialog, which the
        // shake test checks with assertSame.
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void shakeSwitchStoresAndEnablesTheTwoRowsBelow() {
        SettingDialog s = openSettings();
        SwitchCompat shake = s.findViewById(R.id.switchextendtime);
        View running = s.findViewById(R.id.runningtimelayout);
        int disabled = ContextCompat.getColor(app, R.color.setting_disable_color);
        assertFalse(shake.isChecked());
        // With shake extend off, the running-time row has no click listener and its title uses the
        // disabled colour.
        assertFalse(running.hasOnClickListeners());
        assertEquals(disabled, ((TextView) s.findViewById(R.id.runningtimetextview)).getCurrentTextColor());
        assertSame(s, tap(s, R.id.runningtimelayout));   // a greyed row opens nothing

        // Each click toggles shakextend and attaches or removes the listeners of the two rows
        // below it, recolouring their texts to match.
        shake.performClick();
        assertTrue(prefs.getBoolean("shakextend", false));
        assertTrue(running.hasOnClickListeners() && s.findViewById(R.id.extendtypelayout).hasOnClickListeners());
        assertEquals(ContextCompat.getColor(app, R.color.setting_title_text_color),
                ((TextView) s.findViewById(R.id.extendtypetextview)).getCurrentTextColor());

        shake.performClick();
        assertFalse(prefs.getBoolean("shakextend", true));
        assertFalse(s.findViewById(R.id.extendtypelayout).hasOnClickListeners());
        assertEquals(disabled, ((TextView) s.findViewById(R.id.extendtype)).getCurrentTextColor());
    }

    @Test
    public void runningTimeAndExtendTypeAreStoredAndRelabelled() {
        // shakextend is stored before the dialog opens so both option rows start enabled.
        prefs.edit().putBoolean("shakextend", true).commit();
        SettingDialog s = openSettings();

        Dialog running = tap(s, R.id.runningtimelayout);
        assertTrue(running instanceof TimerOptionDialog);
        ((RadioButton) running.findViewById(R.id.lastminute)).performClick();
        running.findViewById(R.id.okdialog).performClick();
        idle(100);
        assertEquals(1, prefs.getInt("runningtime", -1));
        assertEquals("Last minute", text(s, R.id.runningtime));

        Dialog extend = tap(s, R.id.extendtypelayout);
        assertTrue(extend instanceof TimerOptionDialog);
        // With no extendtype stored, the dialog preselects Extend.
        assertTrue(((RadioButton) extend.findViewById(R.id.extend)).isChecked());
        ((RadioButton) extend.findViewById(R.id.reset)).performClick();
        extend.findViewById(R.id.cancledialog).performClick();   // cancel keeps the old choice
        idle(100);
        // Cancel leaves the key absent and the row label unchanged, even though Reset was ticked.
        assertFalse(prefs.contains("extendtype"));
        assertEquals("Extend", text(s, R.id.extendtype));

        extend = tap(s, R.id.extendtypelayout);
        ((RadioButton) extend.findViewById(R.id.reset)).performClick();
        extend.findViewById(R.id.okdialog).performClick();
        idle(100);
        // OK stores 1 for Reset and relabels the row.
        assertEquals(1, prefs.getInt("extendtype", -1));
        assertEquals("Reset", text(s, R.id.extendtype));
    }

    @Test
    public void fadeOutDialDurationIsStoredOnOk() {
        SettingDialog s = openSettings();
        // With no fadeoutsecond stored, the row shows 10 seconds.
        assertEquals("10 seconds", text(s, R.id.fadeoutduration));
        Dialog fade = tap(s, R.id.fadeoutdurationlayout);
        assertTrue(fade instanceof FadeOutDurationDialog);
        CircularTimePicker dial = fade.findViewById(R.id.seek_viewdialog);
        // The dial is square here, so a touch at x = w - 1 and y = w / 2 lands at the middle of
        // its right edge.
        int w = dial.getWidth();
        long t = SystemClock.uptimeMillis();
        // A touch at the dial's right edge is a quarter turn: 15 seconds.
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 1, w / 2f, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, w - 1, w / 2f, 0));
        assertEquals("15", text(fade, R.id.txt_min));
        // Moving the dial changes only its own label; the value is stored when OK is pressed.
        assertFalse(prefs.contains("fadeoutsecond"));
        fade.findViewById(R.id.dialogokbtn).performClick();
        idle(100);
        assertFalse(fade.isShowing());
        assertEquals(15, prefs.getInt("fadeoutsecond", -1));
        assertEquals("15 seconds", text(s, R.id.fadeoutduration));
    }

    @Test
    public void languageIsStoredAndAppliedAndArabicRestartsTheMainScreen() {
        SettingDialog s = openSettings();
        LanguageSelectionDialog lang = (LanguageSelectionDialog) tap(s, R.id.selLanguage);
        ListView list = lang.findViewById(R.id.listLan);
        // The language list has 27 rows; row 7 is French and row 1 is Arabic.
        assertEquals(27, list.getAdapter().getCount());
        pickLanguage(lang, 7);   // Français
        assertEquals("fr", prefs.getString("LANGUAGE", null));
        assertEquals(7, prefs.getInt("language_position", -1));
        // Choosing a language stores its code and position and changes the application resources'
        // locale, so the settings labels change while the dialog stays open.
        assertEquals("fr", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Français", text(s, R.id.language_des_txt));
        assertEquals("Paramètres", text(s, R.id.txtSetting));
        assertTrue(s.isShowing());
        // For French the main screen keeps running and no restart intent is recorded.
        assertFalse(main.isFinishing());
        assertNull(nextStarted());
        // The main screen's option labels take the language when it comes back to the front.
        controller.pause().resume();
        assertEquals("Mode\n silencieux", ((TextView) main.findViewById(R.id.txt_silent_mode)).getText().toString());

        lang = (LanguageSelectionDialog) tap(s, R.id.selLanguage);
        pickLanguage(lang, 1);   // العربية
        // Arabic instead closes settings, finishes the main screen and starts MainActivity again.
        assertEquals("ar", prefs.getString("LANGUAGE", null));
        assertFalse(s.isShowing());
        assertTrue(main.isFinishing());
        Intent restart = nextStarted();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The new main screen is built from the recorded restart intent, and its window must lay
        // out right to left.
        MainActivity arabic = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.getWindow().getDecorView().getLayoutDirection());
        assertEquals("عند انتهاء المؤقت", ((TextView) arabic.findViewById(R.id.txt_when_timer_ends)).getText().toString());
    }

    private static void pickLanguage(LanguageSelectionDialog lang, int row) {
        ListView list = lang.findViewById(R.id.listLan);
        // getChildAt indexes only the visible children, so the row is shifted by the first visible
        // position; this only works when the row is on screen.
        RadioButton radio = list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.textlanguage);
        radio.performClick();
        lang.findViewById(R.id.btn_send).performClick();
        idle(100);
    }

    @Test
    public void legalLinksAndPersonalDataInfo() {
        SettingDialog s = openSettings();
        Dialog legal = tap(s, R.id.legallayout);
        assertTrue(legal instanceof LegalDialog);
        // Each legal row starts an ACTION_VIEW intent; the privacy row's data ends in #privacy and
        // the terms row's data ends in #terms.
        legal.findViewById(R.id.constraint_layout_txtPrivcyPolicy).performClick();
        Intent privacy = nextStarted();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertTrue(privacy.getDataString(), privacy.getDataString().endsWith("#privacy"));
        legal.findViewById(R.id.constraint_layout_txtTOS).performClick();
        assertTrue(nextStarted().getDataString().endsWith("#terms"));

        // Personal data opens a second LegalDialog in mode 1; closing it and then the legal dialog
        // leaves the settings dialog showing.
        legal.findViewById(R.id.constraint_layout_txtPersonalData).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof LegalDialog && ((LegalDialog) info).mode == 1 && info.isShowing());
        info.findViewById(R.id.goback).performClick();
        assertFalse(info.isShowing());
        legal.findViewById(R.id.backbutton).performClick();
        assertFalse(legal.isShowing());
        assertTrue(s.isShowing());
    }

    /** A consent SDK answer that the stand-in never gives (UNKNOWN while its info update is pending). */
    static final class SdkAnswer implements ConsentInformation {
        /**
         * status and privacy can be changed by the test before it releases the pending listeners,
         * so later reads give the new answer.
         */
        int status;
        PrivacyOptionsRequirementStatus privacy;
        /**
         * Success listeners collect here; the failure listener is never kept or called.
         */
        final java.util.List<OnConsentInfoUpdateSuccessListener> pending = new java.util.ArrayList<>();

        SdkAnswer(int status, PrivacyOptionsRequirementStatus privacy) {
            this.status = status;
            this.privacy = privacy;
        }

        public int getConsentStatus() { return status; }
        /**
         * Ads may be requested only when consent is OBTAINED or NOT_REQUIRED, so UNKNOWN blocks
         * them.
         */
        public boolean canRequestAds() { return status == ConsentStatus.OBTAINED || status == ConsentStatus.NOT_REQUIRED; }
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() { return privacy; }
        /**
         * Only records the success listener; nothing is called back until the test runs the
         * listeners itself.
         */
        public void requestConsentInfoUpdate(android.app.Activity a, ConsentRequestParameters p,
                OnConsentInfoUpdateSuccessListener ok, OnConsentInfoUpdateFailureListener fail) { pending.add(ok); }
    }

    private void answer(SdkAnswer info) throws Exception {
        // getField finds public fields only; the value is written into the singleton that
        // ConsentManager.getInstance creates, so this must run before openSettings builds the main
        // screen.
        Field f = ConsentManager.class.getField("consentInformation");
        f.setAccessible(true);
        f.set(ConsentManager.getInstance(app), info);
    }

    @Test
    public void adExperienceYesNoStoresTheTermChoice() {
        // In the US (the default locale): consent not required, no privacy options entry point.
        SettingDialog s = openSettings();
        // Mode 2 is the ad-experience yes/no page, which starts on Yes under the default locale.
        Dialog terms = tap(s, R.id.adimprovelyt);
        assertTrue(terms instanceof LegalDialog && ((LegalDialog) terms).mode == 2);
        RadioButton yes = terms.findViewById(R.id.yes_radio);
        RadioButton no = terms.findViewById(R.id.no_radio);
        assertTrue(yes.isChecked());

        // Choosing No opens ConsentDialog; agreeing stores TERM_YES_NO false and makes later ad
        // requests carry npa 1.
        no.performClick();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof ConsentDialog);
        consent.findViewById(R.id.agree).performClick();
        idle(100);
        assertFalse(prefs.getBoolean("TERM_YES_NO", true));
        assertTrue(no.isChecked());
        assertEquals(1, AdHelper.buildAdRequest(main).getNetworkExtrasBundle(AdMobAdapter.class).getInt("npa"));

        // Choosing Yes stores true directly and opens no dialog.
        yes.performClick();
        assertTrue(prefs.getBoolean("TERM_YES_NO", false));

        // No, then leaving the consent dialog without agreeing (back key, then its go-back button),
        // puts yes back each time.
        no.performClick();
        ShadowDialog.getLatestDialog().onBackPressed();
        idle(100);
        assertTrue(yes.isChecked());
        assertTrue(prefs.getBoolean("TERM_YES_NO", false));
        no.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.goback).performClick();
        idle(100);
        assertTrue(yes.isChecked());
        assertTrue(prefs.getBoolean("TERM_YES_NO", false));
    }

    @Test
    public void adExperiencePollsWhileConsentUnknownThenShowsPrivacyOptions() throws Exception {
        // A fresh install with a slow network: the SDK says UNKNOWN until its info update returns.
        SdkAnswer info = new SdkAnswer(ConsentInformation.ConsentStatus.UNKNOWN,
                ConsentInformation.PrivacyOptionsRequirementStatus.UNKNOWN);
        answer(info);
        SettingDialog s = openSettings();
        // MainActivity has already sent its own requests, so counting them first lets the next
        // assertion isolate the one request made by tapping the row.
        int mainRequests = info.pending.size();
        View progress = s.findViewById(R.id.progressBarConstraintLayout);

        tap(s, R.id.adimprovelyt);
        assertEquals(mainRequests + 1, info.pending.size());
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Five seconds later the progress overlay is still shown and no dialog has opened over
        // settings, since consent is still UNKNOWN.
        idle(5000);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertSame(s, ShadowDialog.getLatestDialog());

        info.status = ConsentInformation.ConsentStatus.OBTAINED;
        info.privacy = ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
        // The status is changed before the held listeners run, so the polling sees OBTAINED with
        // privacy options REQUIRED on its next check within the 1100 ms idle.
        for (ConsentInformation.OnConsentInfoUpdateSuccessListener l : info.pending) l.onConsentInfoUpdateSuccess();
        idle(1100);
        // The privacy options form was shown and closed: overlay hidden, no yes/no dialog.
        assertEquals(View.GONE, progress.getVisibility());
        assertSame(s, ShadowDialog.getLatestDialog());
        assertTrue(s.isShowing());
    }

    @Test
    public void usageTipsShowHousePromoOfflineAndNativeAdOnline() {
        SettingDialog s = openSettings();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so it can be restored for the online half of the test.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Dialog tips = tap(s, R.id.usage_tips);
        idle(1000);
        assertTrue(tips instanceof UsageTipsDialog);
        // Offline, the tips page shows the house promo, whose name is the appName string resource
        // of AdHelper.getNativeAd, and the live ad frame stays GONE.
        assertEquals(app.getString(AdHelper.getNativeAd(app).appName), text(tips, R.id.adAppNameTextView));
        assertEquals(View.GONE, tips.findViewById(R.id.liveNativeAdFrameLayout).getVisibility());
        tips.findViewById(R.id.backbutton).performClick();
        assertFalse(tips.isShowing());

        // Online, the live native ad frame is shown with the headline "Ad headline" and the local
        // promo is hidden.
        shadowOf(cm).setActiveNetworkInfo(online);
        tips = tap(s, R.id.usage_tips);
        idle(1000);
        View live = tips.findViewById(R.id.liveNativeAdFrameLayout);
        assertEquals(View.VISIBLE, live.getVisibility());
        assertEquals(View.GONE, tips.findViewById(R.id.localAdConstraintLayout).getVisibility());
        assertEquals("Ad headline", ((TextView) live.findViewById(R.id.adAppNameTextView)).getText().toString());
    }

    /**
     * Like QuickLaunchTest's install but without a label; the exception from
     * addIntentFilterForActivity is passed on to the test.
     */
    private void install(String pkg) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
    }

    @Test
    public void moreAppsOpensAnInstalledAppOrAsksToGoToTheStore() throws Exception {
        install("com.briletia.flashlight");   // "fl", the first cell
        SettingDialog s = openSettings();
        assertEquals(View.VISIBLE, s.findViewById(R.id.trynewappsbtn).getVisibility());
        Dialog more = tap(s, R.id.moreappslayout);
        assertTrue(more instanceof MoreAppsDialog);
        // Opening more apps stores NEWAPPCLICK, and after the idle the try-new-apps badge on the
        // settings row turns INVISIBLE.
        assertTrue(prefs.getBoolean("NEWAPPCLICK", false));
        idle(1000);
        assertEquals(View.INVISIBLE, s.findViewById(R.id.trynewappsbtn).getVisibility());
        GridView grid = more.findViewById(R.id.moreAppsGridView);
        // The grid always has ten cells; only the installed first cell reads Open.
        assertEquals(10, grid.getAdapter().getCount());

        View flashlight = grid.getChildAt(0);
        TextView open = flashlight.findViewById(R.id.installTextView);
        assertEquals(app.getString(R.string.open), open.getText().toString());
        // Open launches the installed package directly.
        open.performClick();
        Intent launch = nextStarted();
        assertEquals("com.briletia.flashlight", launch.getComponent().getPackageName());

        View magnifier = grid.getChildAt(1);
        TextView install = magnifier.findViewById(R.id.installTextView);
        assertEquals(app.getString(R.string.install), install.getText().toString());
        install.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof BatteryPermissionDialog && ask.isShowing());
        assertNull(nextStarted());
        ask.findViewById(R.id.yesTextView).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().startsWith("market://details?id=com.briletia.magnifyingglass"));
        assertFalse(ask.isShowing());
    }

    @Test
    public void shareAndRateStartTheirIntents() {
        SettingDialog s = openSettings();
        // Share starts a chooser that wraps a text/plain ACTION_SEND whose text contains this
        // app's store page link.
        tap(s, R.id.sharelayout);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(
                "https://play.google.com/store/apps/details?id=com.briletia.sleep.timer.off.music.relax"));

        // Rate starts an ACTION_VIEW whose data is exactly that same store page link.
        tap(s, R.id.rateuslayout);
        Intent rate = nextStarted();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.briletia.sleep.timer.off.music.relax", rate.getDataString());
    }
}
