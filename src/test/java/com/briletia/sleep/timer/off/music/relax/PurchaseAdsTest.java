/*
 * Robolectric tests of the remove-ads purchase, the banner, native and interstitial ads, and the
 * FAQ screen, all driven from MainActivity on launch 3. setUp resets every static field the ads,
 * consent and store classes keep, so each test begins with no loaded ad and both interstitial
 * slots allowed. openMain builds the activity, waits one second and then binds Start to a real
 * SleepTimerService. tap() clicks a view and returns the newest dialog. timerStarted() and
 * inAppDone() read the results back from the started-service list and the preferences. texts()
 * turns a dialog's view tree into one string, so its alert message can be searched.
 */
package com.briletia.sleep.timer.off.music.relax;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.TestBilling;
import com.briletia.sleep.timer.off.music.relax.activity.FaQ_activity;
import com.briletia.sleep.timer.off.music.relax.activity.GdprActivity;
import com.briletia.sleep.timer.off.music.relax.activity.SplashActivity;
import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;
import com.briletia.sleep.timer.off.music.relax.services.SleepTimerService;
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;
import com.briletia.sleep.timer.off.music.relax.templets.ConsentManager;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.ads.AdConfig;
import app.ads.AdHelper;
import app.ads.BannerAdLoader;
import app.ads.InterstitialAdManager;
import app.ads.NativeAdLoader;
import app.dialog.FadeOutDurationDialog;
import app.dialog.RemoveAdsDialog;
import app.dialog.SettingDialog;
import app.dialog.UsageTipsDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The remove-ads purchase (crown, billing stand-in), the ads (banner, native, interstitial)
 * and the FAQ screen, from MainActivity as a returning user (launch 3: the crown shows) uses them.
 * Only TestBilling.completeNextPurchase(), the test's own call, makes a purchase succeed.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseAdsTest {
    private Application app;
    private SharedPreferences prefs;
    private MainActivity main;

    /**
     * Static ad and consent state is cleared first, and the preferences are then seeded so that
     * consent is already accepted and the help screens are skipped.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PreferenceStore.instance = null;
        AppHelper.instance = null;
        AppHelper.imageLoader = null;
        ConsentManager.instance = null;
        InterstitialAdManager.instance = null;
        InterstitialAdManager.showing = false;
        InterstitialAdManager.firstAdAllowed = true;
        InterstitialAdManager.secondAdAllowed = true;
        BannerAdLoader.instance = null;
        NativeAdLoader.instance = null;
        AdHelper.bannerAd = null;
        AdHelper.nativeAd = null;
        AdConfig.adsDisabled = false;
        PreferenceStore.getInstance().ensurePreferences(app);
        prefs = PreferenceStore.getInstance().preferences;
        prefs.edit().putBoolean("user_allow_policy", true).putBoolean("HELPFIRSTLAUNCH", true)
                .putBoolean("HELP4SHOW", false).putBoolean("SHOWHELP5", false).putInt("APPLAUNCHCOUNT", 3).commit();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The main screen after its first second: consent form shown by the stand-in, interstitial loaded. */
    private void openMain() {
        // setup() runs create, start, resume and visible; the one-second idle that follows lets
        // the consent form and the interstitial load run.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        SleepTimerService service = Robolectric.buildService(SleepTimerService.class).create().get();
        // Without this, bindService from MainActivity gets no binder and Start cannot reach the
        // timer service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SleepTimerService.class),
                service.onBind(new Intent(app, SleepTimerService.class)));
    }

    private Dialog tap(int id) {
        main.findViewById(id).performClick();
        // 600 ms lets the opened dialog show before it is fetched.
        idle(600);
        return ShadowDialog.getLatestDialog();
    }

    /** MainActivity's bindService gets the real service; true once it has been asked to start. */
    private boolean timerStarted() {
        // Scans every service intent started so far, so the result stays true once any intent with
        // the StartService action has been seen.
        return shadowOf(app).getAllStartedServices().stream().anyMatch(i -> "StartService".equals(i.getAction()));
    }

    private void setOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private boolean inAppDone() {
        return prefs.getBoolean("inappdone", false);
    }

    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        // Depth-first walk that appends each TextView's text and a newline; a ViewGroup's children
        // are walked in index order.
        if (view instanceof TextView) all.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static String dialogTexts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    // Crown → RemoveAdsDialog → Buy → billing stand-in; the purchase the test completes is
    // stored as inappdone, the success alert shows, and every ad is gone.
    @Test
    public void purchaseFromTheCrownRemovesCrownAndAds() {
        openMain();
        View crown = main.findViewById(R.id.img_crown);
        assertEquals(View.VISIBLE, crown.getVisibility());
        // The cast fails the test if the newest dialog is not the remove-ads offer.
        RemoveAdsDialog offer = (RemoveAdsDialog) tap(R.id.img_crown);
        assertTrue(offer.isShowing());
        assertFalse("the restore query at connection finds nothing bought", inAppDone());

        // This must come before the click; without it the purchase fails, as in
        // cancelledOrOfflinePurchaseShowsItsAlert.
        TestBilling.completeNextPurchase();
        offer.findViewById(R.id.inappbtn).performClick();
        idle(600);

        assertTrue(inAppDone());
        assertFalse(offer.isShowing());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertTrue(dialogTexts(alert).contains(app.getString(R.string.txtSuccessAds)));
        alert.dismiss();
        idle(600);
        assertFalse("no interstitial once bought", InterstitialAdManager.showing);

        // Start runs at once, without the interstitial.
        main.findViewById(R.id.txt_start).performClick();
        idle(100);
        assertTrue(timerStarted());
        // Still true, so Start did not use up the second interstitial slot.
        assertTrue(InterstitialAdManager.secondAdAllowed);
        idle(1600);

        // Settings: no upgrade row, no banner.
        SettingDialog settings = (SettingDialog) tap(R.id.img_setting);
        assertEquals(View.GONE, settings.findViewById(R.id.upgradelayout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.rel_ad).getVisibility());
        // The conditional avoids a NullPointerException when no banner loader was ever created.
        assertNull(BannerAdLoader.instance == null ? null : BannerAdLoader.instance.adView);

        // The FAQ screen: no ad card.
        FaQ_activity faq = Robolectric.buildActivity(FaQ_activity.class).setup().get();
        idle(1000);
        assertEquals(View.GONE, faq.findViewById(R.id.rel_ads).getVisibility());
        assertEquals(View.GONE, faq.findViewById(R.id.adCardView).getVisibility());

        // The app's data cleared and the app started again: the restore at connection, on the
        // consent screen of this new first run, stores the purchase again.
        prefs.edit().clear().commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle(1000);
        Intent consent = shadowOf(app).getNextStartedActivity();
        assertEquals(GdprActivity.class.getName(), consent.getComponent().getClassName());
        Robolectric.buildActivity(GdprActivity.class, consent).setup();
        idle(1000);
        // Only the purchase restore that runs on the consent screen could set this flag again.
        assertTrue("restored", inAppDone());
    }

    // Unpaid: the interstitial comes before Start and its close runs the start; the banner
    // shows the house promo while it loads (in settings and a dialog opened over it), then the
    // loaded banner, the promo again when a load fails, and a new banner on the next showing; the
    // usage tips show the house promo, then the native ad in live_native_ad.
    @Test
    public void unpaidSeesInterstitialBannerAndNativeAd() {
        openMain();
        // The one-second idle in openMain covers the 700 ms load delay.
        assertNotNull("loaded 700 ms after the start", InterstitialAdManager.instance.interstitialAd);

        main.findViewById(R.id.txt_start).performClick();
        idle(100);
        // After 100 ms the interstitial is up and the timer has not started.
        assertFalse("the ad comes first", timerStarted());
        idle(1000);
        // The slot is now used up; the timer starts only once the ad closes.
        assertFalse(InterstitialAdManager.secondAdAllowed);
        assertTrue("the ad's close listener did not start the timer", timerStarted());
        idle(1000);

        main.findViewById(R.id.img_setting).performClick();
        SettingDialog settings = (SettingDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.upgradelayout).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.static_ads).getVisibility());
        // The house promo is drawn through a background drawable, so a null background would mean
        // that no promo was set.
        assertNotNull(settings.findViewById(R.id.static_ads).getBackground());
        // The fade-out dialog, opened while the banner still loads: the promo, until the banner
        // has loaded.
        settings.findViewById(R.id.fadeoutdurationlayout).performClick();
        Dialog fade = ShadowDialog.getLatestDialog();
        assertTrue(fade instanceof FadeOutDurationDialog);
        View promo = fade.findViewById(R.id.static_ads);
        ViewGroup live = fade.findViewById(R.id.live_ads);
        assertEquals(View.VISIBLE, promo.getVisibility());
        // 600 ms is long enough for the banner to load, which hides the promo and shows the live
        // frame.
        idle(600);
        assertEquals(View.GONE, promo.getVisibility());
        assertEquals(View.VISIBLE, live.getVisibility());
        AdView banner = (AdView) live.getChildAt(0);
        // A later load (the banner's refresh) fails: the promo comes back.
        banner.getAdListener().onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads", null, null));
        assertEquals(View.VISIBLE, promo.getVisibility());
        assertEquals(View.GONE, live.getVisibility());
        // Back on the settings, the next showing loads a new banner.
        fade.dismiss();
        idle(600);
        assertEquals(View.GONE, settings.findViewById(R.id.static_ads).getVisibility());
        // A different AdView instance shows that showing the dialog again built a new banner
        // rather than reusing the failed one.
        assertNotSame(banner, ((ViewGroup) settings.findViewById(R.id.live_ads)).getChildAt(0));

        settings.findViewById(R.id.usage_tips).performClick();
        UsageTipsDialog tips = (UsageTipsDialog) ShadowDialog.getLatestDialog();
        View localAd = tips.findViewById(R.id.localAdConstraintLayout);
        String promoName = ((TextView) localAd.findViewById(R.id.adAppNameTextView)).getText().toString();
        // The house promo's app name is already filled in before any idle.
        assertFalse("house promo first", promoName.isEmpty());
        idle(600);
        assertEquals(View.GONE, localAd.getVisibility());
        ViewGroup nativeFrame = tips.findViewById(R.id.liveNativeAdFrameLayout);
        assertEquals(View.VISIBLE, nativeFrame.getVisibility());
        // After 600 ms the live frame holds the native ad view and the house promo is hidden.
        assertTrue(nativeFrame.getChildAt(0) instanceof NativeAdView);
        assertFalse(inAppDone());
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_crown).getVisibility());
    }

    // Failure branches of the purchase: a cancelled purchase shows the failure alert (and, once
    // closed, the interstitial after the remove-ads dialog); offline, Buy shows the no-internet
    // alert. Neither stores inappdone.
    @Test
    public void cancelledOrOfflinePurchaseShowsItsAlert() {
        openMain();
        RemoveAdsDialog offer = (RemoveAdsDialog) tap(R.id.img_crown);
        offer.findViewById(R.id.inappbtn).performClick();
        idle(600);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        assertTrue(dialogTexts(failed).contains(app.getString(R.string.pur_failed)));
        assertFalse(inAppDone());
        // Still true while the failure alert is up; closing the alert uses up this slot.
        assertTrue(InterstitialAdManager.firstAdAllowed);
        failed.dismiss();
        idle(600);
        assertFalse("the interstitial after the remove-ads dialog", InterstitialAdManager.firstAdAllowed);

        // A null active network counts as offline; the check runs when Buy is clicked.
        setOffline();
        offer = (RemoveAdsDialog) tap(R.id.img_crown);
        offer.findViewById(R.id.inappbtn).performClick();
        idle(600);
        assertFalse(offer.isShowing());
        Dialog offline = ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());
        assertTrue(dialogTexts(offline).contains(app.getString(R.string.problemConnectingInternet)));
        assertFalse(inAppDone());
        // The crown stays visible because nothing was bought.
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_crown).getVisibility());
    }

    // Consent branch of the ads: while consent is still required, no ad is requested (only the
    // house promo shows); once the consent form has run, the next opening loads the banner.
    @Test
    @Config(qualifiers = "en-rGB")
    public void adsWaitForConsent() {
        // No setup() and no idle, so the consent form has not run yet; the en-GB locale makes
        // consent required before ads can be requested.
        main = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        assertFalse(ConsentManager.getInstance(main).consentInformation.canRequestAds());
        main.findViewById(R.id.img_setting).performClick();
        SettingDialog settings = (SettingDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.static_ads).getVisibility());
        assertNull(BannerAdLoader.instance.adView);
        // Both conditionals keep the checks from throwing when the interstitial manager was never
        // created.
        assertNull(InterstitialAdManager.instance == null ? null : InterstitialAdManager.instance.interstitialAd);
        assertFalse(InterstitialAdManager.instance != null && InterstitialAdManager.instance.loading);

        idle(1000);
        // After one simulated second the consent form has run and ads may be requested.
        assertTrue(ConsentManager.getInstance(main).consentInformation.canRequestAds());
        settings.dismiss();
        settings = (SettingDialog) tap(R.id.img_setting);
        // A fresh settings dialog now shows the live banner instead of the promo.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.live_ads).getVisibility());
        assertNotNull(BannerAdLoader.instance.adView);
    }
}
