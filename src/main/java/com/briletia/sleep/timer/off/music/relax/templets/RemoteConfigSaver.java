/*
 * Copies Firebase Remote Config values into the app's PreferenceStore when a task completes.
 * onComplete checks connectivity, then reads each remote key and stores it under its own
 * preference key, in a fixed order. Strings go through edit().putString, two values go through
 * putInt and putBoolean, and the remaining whole numbers go through d4_2.s. Each write is a
 * separate step.
 */
package com.briletia.sleep.timer.off.music.relax.templets;

import android.content.Context;

import com.google.android.gms.internal.measurement.d4_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.regex.Pattern;

import org.json.JSONException;

public final class RemoteConfigSaver implements OnCompleteListener<Boolean> {
    public final FirebaseRemoteConfig config;
    public final Context context;

    public RemoteConfigSaver(FirebaseRemoteConfig config, Context context) {
        this.config = config;
        this.context = context;
    }

    /**
     * The task's Boolean result is never read, so the copy also runs after a failed task, using
     * whatever values config returns at that point. With no network at completion, nothing is
     * written. Calling the static isNetworkAvailable through getInstance also creates the
     * AppHelper instance if none exists yet.
     */
    @Override
    public final void onComplete(Task<Boolean> task) {
        if (AppHelper.getInstance().isNetworkAvailable(context)) {
            PreferenceStore preferenceStore = PreferenceStore.getInstance();

            // getLong answers the in-app default for a value that is not a whole number, so one
            // bad value cannot stop the remaining writes.
            int maxAllowedApps = (int) config.getLong("max_allowed_apps");
            // ensurePreferences runs before every write so preferences is set even on the first
            // use.
            preferenceStore.ensurePreferences(context);
            // Remote and preference keys differ, so readers must use the preference key:
            // max_allowed_apps is stored under maxallowapps. The (int) cast keeps only the low 32
            // bits, so a remote 3000000000 would become -1294967296.
            d4_2.s(preferenceStore.preferences, "maxallowapps", maxAllowedApps);

            int maxAllowedTime = (int) config.getLong("max_allowed_time_user");
            preferenceStore.ensurePreferences(context);
            d4_2.s(preferenceStore.preferences, "maxtimeforseek", maxAllowedTime);

            // String values are stored exactly as received, with no parsing here; their format is
            // left to the code that reads them.
            String freeMinutes = config.getString("arr_user_free_min");
            preferenceStore.ensurePreferences(context);
            // apply() makes the value visible in memory at once and writes it to disk in the
            // background, so these separate edits do not wait on storage.
            preferenceStore.preferences.edit().putString("free_count_remote", freeMinutes).apply();

            int maxExtendMinutes = (int) config.getLong("max_allowed_extend_min");
            preferenceStore.ensurePreferences(context);
            d4_2.s(preferenceStore.preferences, "maxextendlimit", maxExtendMinutes);

            int extendMinutes = (int) config.getLong("set_extend_min");
            preferenceStore.ensurePreferences(context);
            d4_2.s(preferenceStore.preferences, "extendslimits", extendMinutes);

            int notificationPerLimit = (int) config.getLong("show_notification_per_limit");
            preferenceStore.ensurePreferences(context);
            d4_2.s(preferenceStore.preferences, "EXTENDPERLMT", notificationPerLimit);

            int maxFadeOut = (int) config.getLong("max_allowed_fadeout");
            preferenceStore.ensurePreferences(context);
            d4_2.s(preferenceStore.preferences, "MAXFADEOUT", maxFadeOut);

            // The four ad list and default strings below follow the same raw-string pattern,
            // stored under upper-case keys.
            String nativeAdsList = config.getString("native_ads_list");
            preferenceStore.ensurePreferences(context);
            preferenceStore.preferences.edit().putString("NATIVEADSLIST", nativeAdsList).apply();

            String nativeAdsDefault = config.getString("native_ads_defultapp");
            preferenceStore.ensurePreferences(context);
            preferenceStore.preferences.edit().putString("NATIVEADSDFULT", nativeAdsDefault).apply();

            String bannerAdsList = config.getString("banner_ads_list");
            preferenceStore.ensurePreferences(context);
            preferenceStore.preferences.edit().putString("BANNERADLIST", bannerAdsList).apply();

            String bannerAdsDefault = config.getString("banner_ads_defultapp");
            preferenceStore.ensurePreferences(context);
            preferenceStore.preferences.edit().putString("BANNERADSDFULT", bannerAdsDefault).apply();

            int sessionHappyCount = (int) config.getLong("happy_session_inappshow_count");
            preferenceStore.ensurePreferences(context);
            d4_2.s(preferenceStore.preferences, "SHOW_AGAIN_REVIEW_COUNT", sessionHappyCount);

            int afterCloseHappyCount = (int) config.getLong("happy_inappshow_count");
            preferenceStore.ensurePreferences(context);
            d4_2.s(preferenceStore.preferences, "REVIEW_SHOW_AFTER_CLOSE_LIKEUS", afterCloseHappyCount);

            // Read as a long and narrowed only where it is passed on, with the same 32-bit
            // truncation as the other casts.
            long totalSecondsLikeUs = config.getLong("total_seconds_likeus");
            preferenceStore.ensurePreferences(context);
            d4_2.s(preferenceStore.preferences, "TOTAL_SECONDS_LIKEUS", (int) totalSecondsLikeUs);

            int sessionUnhappyCount = (int) config.getLong("unhappy_session_inappshow_count");
            preferenceStore.ensurePreferences(context);
            d4_2.s(preferenceStore.preferences, "UNHAPPY_SESSION_INAPP_COUNT", sessionUnhappyCount);

            int newUserLaunchCount = (int) config.getLong("newuser_likeus_show_lunch");
            preferenceStore.ensurePreferences(context);
            d4_2.s(preferenceStore.preferences, "NEW_USER_LUNCH_SHOW", newUserLaunchCount);

            int unhappyCount = (int) config.getLong("unhappy_inappshow_count");
            preferenceStore.ensurePreferences(context);
            d4_2.s(preferenceStore.preferences, "UNHAPPY_INAPP_COUNT", unhappyCount);

            int totalCloseHappy = (int) config.getLong("total_happy_close_count");
            preferenceStore.ensurePreferences(context);
            d4_2.s(preferenceStore.preferences, "HAPPY_CLOSE_TOTAL", totalCloseHappy);

            int totalCloseUnhappy = (int) config.getLong("total_unhappy_close_count");
            preferenceStore.ensurePreferences(context);
            d4_2.s(preferenceStore.preferences, "UNHAPPY_CLOSE_TOTAL", totalCloseUnhappy);

            String openAdSequence = config.getString("fix_open_ad_sequence");
            preferenceStore.ensurePreferences(context);
            preferenceStore.preferences.edit().putString("App_Open_Ads_Show_Launch_List", openAdSequence).apply();

            int openAdFrequency = (int) config.getLong("open_ad_frequency");
            preferenceStore.ensurePreferences(context);
            d4_2.s(preferenceStore.preferences, "App_Open_Ads_Show_Frequency_Count", openAdFrequency);

            // Unlike the other whole numbers, this one is stored with putInt directly rather than
            // through d4_2.s.
            int minForceCustomVersionCode = (int) config.getLong("min_force_custom_version_code");
            preferenceStore.ensurePreferences(context);
            preferenceStore.preferences.edit().putInt("MinForceCustomVersionCode", minForceCustomVersionCode).apply();

            boolean forceCustomUpdateRequired = config.getBoolean("force_custom_update_required");
            preferenceStore.ensurePreferences(context);
            preferenceStore.preferences.edit().putBoolean("ForceCustomUpdateRequired", forceCustomUpdateRequired).apply();
        }
    }
}
