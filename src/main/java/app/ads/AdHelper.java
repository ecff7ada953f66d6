/*
 * Chooses which cross-promoted app fills the banner and native ad slots, builds AdMob requests
 * that honour the stored terms choice, and opens a promoted app or its store page. A static table
 * maps short codes to AdAppInfo entries. getBannerAd and getNativeAd read a comma-separated code
 * list from preferences, pick one entry by app launch count, and cache it in a static field, so
 * the choice is fixed for the rest of the process. openApp launches an installed app found through
 * isPackageInstalled, and openStore sends the user to the store listing with a campaign referrer.
 */
package app.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.templets.ConsentManager;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

public abstract class AdHelper {
    /**
     * Cached picks, null until the first getBannerAd or getNativeAd call; once set, later calls
     * return them without rereading preferences.
     */
    public static AdAppInfo bannerAd;
    public static AdAppInfo nativeAd;
    /**
     * Fallback entry, the "ac" app, used whenever a selected code has no entry in adsByCode.
     */
    public static final AdAppInfo defaultAd;
    /**
     * Raw map from short code to AdAppInfo, filled once in the static block; callers cast the
     * looked-up value back to AdAppInfo and get null for unknown codes.
     */
    public static final Map adsByCode;

    static {
        // The "ac" entry is built first so the same instance serves as both its map value and
        // defaultAd.
        AdAppInfo adAppInfo = new AdAppInfo("ac", "Alarm Clock", "com.briletia.alarm.clock.smart.sleep.timer.music", R.drawable.ad_app_icon_alarmclock, R.string.adAppNameAlarmClock, R.string.adAppDescriptionAlarmClock, R.drawable.ad_small_banner_alarmclock);
        defaultAd = adAppInfo;

        AdAppInfo fa = new AdAppInfo("fa", "Flash Alerts", "com.briletia.Flash.Alerts.LED.Call.SMS.Flashlight", R.drawable.ad_app_icon_flashalerts, R.string.adAppNameFlashAlerts, R.string.adAppDescriptionFlashAlerts, R.drawable.ad_small_banner_flashalerts);
        AdAppInfo fl = new AdAppInfo("fl", "Flashlight", "com.briletia.flashlight", R.drawable.ad_app_icon_flashlight, R.string.adAppNameFlashlight, R.string.adAppDescriptionFlashlight, R.drawable.ad_small_banner_flashlight);
        AdAppInfo mg = new AdAppInfo("mg", "Magnifying Glass", "com.briletia.magnifyingglass", R.drawable.ad_app_icon_magnifyingglass, R.string.adAppNameMagnifyingGlass, R.string.adAppDescriptionMagnifyingGlass, R.drawable.ad_small_banner_magnifyingglass);
        AdAppInfo mi = new AdAppInfo("mi", "Mirror", "com.briletia.mirror", R.drawable.ad_app_icon_mirror, R.string.adAppNameMirror, R.string.adAppDescriptionMirror, R.drawable.ad_small_banner_mirror);
        AdAppInfo al = new AdAppInfo("al", "App Lock", "com.briletia.applock.protect.lock.app", R.drawable.ad_app_icon_applock, R.string.adAppNameAppLock, R.string.adAppDescriptionAppLock, R.drawable.ad_small_banner_applock);

        AdAppInfo cal1 = new AdAppInfo("cal", "Calculator", "com.briletia.calculator.free.app", R.drawable.ad_app_icon_calculator, R.string.adAppNameCalculator, R.string.adAppDescriptionCalculator, R.drawable.ad_small_banner_calculator);
        AdAppInfo sw = new AdAppInfo("sw", "Stopwatch", "com.briletia.timer.multiple.alarm.stopwatch", R.drawable.ad_app_icon_stopwatch, R.string.adAppNameStopwatch, R.string.adAppDescriptionStopwatch, R.drawable.ad_small_banner_stopwatch);

        AdAppInfo qr = new AdAppInfo("qr", "QR Scanner and Generator", "com.briletia.qr.barcode.scanner.reader.generator", R.drawable.ad_app_icon_qr, R.string.adAppNameQrCode, R.string.adAppDescriptionQrCode, R.drawable.ad_small_banner_qr);
        AdAppInfo cm = new AdAppInfo("cm", "Digital Compass", "com.briletia.compass.offline.direction", R.drawable.ad_app_icon_compass, R.string.adAppNameCompass, R.string.adAppDescriptionCompass, R.drawable.ad_small_banner_compass);

        // "cl" is an alias for the calculator entry
        adsByCode = MapsKt.mapOf(new Pair("ac", adAppInfo), new Pair("fa", fa), new Pair("fl", fl),
                new Pair("mg", mg), new Pair("mi", mi), new Pair("al", al), new Pair("cal", cal1),
                new Pair("cl", cal1), new Pair("sw", sw), new Pair("qr", qr), new Pair("cm", cm));
    }

    /**
     * Returns a plain request unless consent handling was skipped and TERM_YES_NO is stored as
     * false; because of the contains check, a missing key also gives a plain request. In the
     * declined case the value comes from CURRENCY_VALUE, which defaults to "INR" when absent. So
     * "npa" is set unless the stored value is exactly "USD", which sets "rdp".
     */
    public static AdRequest buildAdRequest(Context context) {
        final PreferenceStore prefs = PreferenceStore.getInstance();

        AdRequest adRequest;
        if (!ConsentManager.wasConsentRequired) {
            prefs.ensurePreferences(context);
            // Terms declined: request restricted / non-personalized ads
            if (prefs.preferences.contains("TERM_YES_NO") && !prefs.preferences.getBoolean("TERM_YES_NO", true)) {
                final Bundle bundle = new Bundle();
                prefs.ensurePreferences(context);

                final String stringValue = prefs.preferences.contains("CURRENCY_VALUE") ? prefs.preferences.getString("CURRENCY_VALUE", "INR") : "INR";

                final boolean isUsd = Objects.equals(stringValue, "USD");
                if (isUsd) {
                    bundle.putInt("rdp", 1);
                } else {
                    bundle.putInt("npa", 1);
                }
                adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
                return adRequest;
            }
        }
        adRequest = new AdRequest.Builder().build();
        return adRequest;
    }

    /**
     * Picks the banner promo once per process. Example with the default ten-code list and launch
     * count 3: 3 % 10 = 3, minus 1 gives index 2, code "fa". A count of 10 gives 0, which is
     * remapped to 10 and then 9, code "mi". So launch n selects element (n-1) modulo the list
     * size, and successive launches step through the list in order.
     */
    public static AdAppInfo getBannerAd(Context context) {
        AdAppInfo localAppData;
        String deafultAdCode = "ac";
        if (bannerAd == null) {

            PreferenceStore prefs = PreferenceStore.getInstance();
            prefs.ensurePreferences(context);

            String adList;
            if (prefs.preferences.contains("BANNERADLIST")) {
                adList = prefs.preferences.getString("BANNERADLIST", "cal,qr,fa,fl,mg,cm,al,ac,sw,mi");
            } else {
                adList = "cal,qr,fa,fl,mg,cm,al,ac,sw,mi";
            }
            String adCode;
            // The whole string is trimmed but each code is not, so a value like "cal, qr" yields "
            // qr", which matches no key and falls back to defaultAd.
            List<String> bannerAds = StringsKt.split(StringsKt.trim(adList).toString(), new String[]{","}, false, 0);

            // Empty-list case: the stored BANNERADSDFULT code is used, or "ac" when none is
            // stored.
            if (bannerAds.isEmpty()) {
                prefs.ensurePreferences(context);

                String defaultBannerAd;
                if (prefs.preferences.contains("BANNERADSDFULT")) {
                    defaultBannerAd = prefs.preferences.getString("BANNERADSDFULT", deafultAdCode);
                } else {
                    defaultBannerAd = deafultAdCode;
                }

                adCode = defaultBannerAd;

            } else {

                // Rotate through the configured ad codes by launch count
                int launchCount = prefs.getAppLaunchCount(context);

                // Remapping 0 to the size keeps the value in 1..size before the decrement, so for
                // non-negative launch counts the index stays in 0..size-1.
                int index = (launchCount % bannerAds.size());
                if (index == 0) {
                    index = bannerAds.size();
                }
                index = index - 1;

                adCode = bannerAds.get(index);
            }

            localAppData = (AdAppInfo) adsByCode.get(adCode);
            // Unknown codes, including an empty one from a blank list, resolve to defaultAd, so
            // the cached value and the return are never null.
            bannerAd = localAppData != null ? localAppData : defaultAd;
        }
        localAppData = bannerAd;
        return localAppData;
    }

    /**
     * Same selection as getBannerAd, but it reads NATIVEADSLIST and NATIVEADSDFULT and caches into
     * nativeAd. Both methods share the default list and the launch-count rule, so with no stored
     * lists they resolve to the same code for the same launch count.
     */
    public static AdAppInfo getNativeAd(Context context) {
        String nativeAdList;
        AdAppInfo al;

        String defaultNativeAd = "ac";

        if (nativeAd == null) {

            PreferenceStore prefs = PreferenceStore.getInstance();

            prefs.ensurePreferences(context);

            if (prefs.preferences.contains("NATIVEADSLIST")) {
                nativeAdList = prefs.preferences.getString("NATIVEADSLIST", "cal,qr,fa,fl,mg,cm,al,ac,sw,mi");
            } else {
                nativeAdList = "cal,qr,fa,fl,mg,cm,al,ac,sw,mi";
            }

            List<String> nativeAds = StringsKt.split(StringsKt.trim(nativeAdList).toString(), new String[]{","}, false, 0);

            if (nativeAds.isEmpty()) {
                prefs.ensurePreferences(context);

                if (prefs.preferences.contains("NATIVEADSDFULT")) {
                    // Here the default-code variable doubles as the selected code, so without a
                    // stored NATIVEADSDFULT it stays "ac".
                    defaultNativeAd = prefs.preferences.getString("NATIVEADSDFULT", defaultNativeAd);
                }

            } else {

                // Rotate through the configured ad codes by launch count
                int launchCount = prefs.getAppLaunchCount(context);

                int index = (launchCount % nativeAds.size());

                if (index == 0) {
                    index = nativeAds.size();
                }
                index = index - 1;
                defaultNativeAd = nativeAds.get(index);
            }

            al = (AdAppInfo) adsByCode.get(defaultNativeAd);
            nativeAd = al != null ? al : defaultAd;
        }

        al = nativeAd;
        return al;
    }


    /**
     * Launches the promoted app only when it is installed, and returns true once the start call
     * succeeds. A campaign of 1 tags the referrer as Banner and 2 as Native; any other value
     * leaves the tag empty. If the installed package has no launch intent, its store page is
     * opened instead. Returns false when the package is absent or when starting the activity
     * throws.
     */
    public static boolean openApp(Activity activity, int campaign, String packageName) {
        String source = "";

        if (campaign != 1) {
            if (campaign == 2) {
                source = "Native";
            }
        } else {
            source = "Banner";
        }
        boolean isAppInstalled = isPackageInstalled(activity, packageName);

        if (isAppInstalled) {
            PackageManager pm = activity.getPackageManager();
            Intent launchIntent = pm.getLaunchIntentForPackage(packageName);

            if (launchIntent != null) {
                // NO_HISTORY keeps the launched activity out of the back stack once the user
                // leaves it, and NEW_TASK starts it in its own task.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                launchIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + packageName + "&referrer=utm_source%3DSA" + source + "%26utm_campaign%3DSleepTimer"));
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            try {
                activity.startActivityForResult(launchIntent, 190);
                return true;
            } catch (Exception e2) {
                e2.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Opens the store listing in up to three attempts. The market scheme comes first. If no
     * activity handles it, the https listing with the same referrer is tried, then a bare https
     * listing with NEW_TASK. Only ActivityNotFoundException from the first attempt triggers the
     * fallbacks; any other exception from it reaches the caller. Failures of the last attempt are
     * only printed.
     */
    public static void openStore(Activity activity, int campaign, String packageName) {
        String source = "";

        Intent appIntent;
        if (campaign != 1) {
            if (campaign == 2) {
                source = "Native";
            }
        } else {
            source = "Banner";
        }


        try {
            appIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName + "&referrer=utm_source%3DSA" + source + "%26utm_campaign%3DSleepTimer"));
            activity.startActivity(appIntent);

        } catch (ActivityNotFoundException e2) {
            e2.printStackTrace();
            try {
                appIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName + "&referrer=utm_source%3DSA" + source + "%26utm_campaign%3DSleepTimer"));
                activity.startActivity(appIntent);

            } catch (Exception e3) {
                e3.printStackTrace();
                try {
                    appIntent = new Intent("android.intent.action.VIEW");
                    appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=".concat(packageName)));
                    activity.startActivity(appIntent);

                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
        }
    }

    /**
     * Walks the full installed-application list and compares each packageName, rather than
     * querying one package. Any exception from the package manager is printed and reported as not
     * installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            for (ApplicationInfo applicationInfo : context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
                if (Objects.equals(applicationInfo.packageName, packageName)) {
                    return true;
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return false;
    }

}
