package com.briletia.sleep.timer.off.music.relax.templets;

import android.content.Context;

import com.google.android.gms.internal.measurement.d4_2;

import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * Task completion listener that copies remote config values into shared preferences.
 */
public final class RemoteConfigSaver implements n5.c_2 {
    public final c4.c_2 config;
    public final Context context;

    public RemoteConfigSaver(c4.c_2 config, Context context) {
        this.config = config;
        this.context = context;
    }

    @Override
    public final void a(n5.g_2 task) {
        // When offline nothing is written, and previously stored values stay.
        if (AppHelper.getInstance().isNetworkAvailable(context)) {
            PreferenceStore preferenceStore = PreferenceStore.getInstance();

            // parseInt throws on a non-integer or empty value. That stops the remaining writes,
            // while values already saved stay saved.
            int maxAllowedApps = Integer.parseInt(((u8.b_2) config.A).d("max_allowed_apps"));
            // initPreferences runs before every write so sharedPreferences is set even on the
            // first use.
            preferenceStore.initPreferences(context);
            d4_2.s(preferenceStore.sharedPreferences, "maxallowapps", maxAllowedApps);

            int maxAllowedTime = Integer.parseInt(((u8.b_2) config.A).d("max_allowed_time_user"));
            preferenceStore.initPreferences(context);
            d4_2.s(preferenceStore.sharedPreferences, "maxtimeforseek", maxAllowedTime);

            // Stored as the raw string without parsing, so no format check is made here.
            String freeMinutes = ((u8.b_2) config.A).d("arr_user_free_min");
            preferenceStore.initPreferences(context);
            preferenceStore.sharedPreferences.edit().putString("free_count_remote", freeMinutes).apply();

            int maxExtendMinutes = Integer.parseInt(((u8.b_2) config.A).d("max_allowed_extend_min"));
            preferenceStore.initPreferences(context);
            d4_2.s(preferenceStore.sharedPreferences, "maxextendlimit", maxExtendMinutes);

            int extendMinutes = Integer.parseInt(((u8.b_2) config.A).d("set_extend_min"));
            preferenceStore.initPreferences(context);
            d4_2.s(preferenceStore.sharedPreferences, "extendslimits", extendMinutes);

            int notificationPerLimit = Integer.parseInt(((u8.b_2) config.A).d("show_notification_per_limit"));
            preferenceStore.initPreferences(context);
            d4_2.s(preferenceStore.sharedPreferences, "EXTENDPERLMT", notificationPerLimit);

            int maxFadeOut = Integer.parseInt(((u8.b_2) config.A).d("max_allowed_fadeout"));
            preferenceStore.initPreferences(context);
            d4_2.s(preferenceStore.sharedPreferences, "MAXFADEOUT", maxFadeOut);

            String nativeAdsList = ((u8.b_2) config.A).d("native_ads_list");
            preferenceStore.initPreferences(context);
            preferenceStore.sharedPreferences.edit().putString("NATIVEADSLIST", nativeAdsList).apply();

            String nativeAdsDefault = ((u8.b_2) config.A).d("native_ads_defultapp");
            preferenceStore.initPreferences(context);
            preferenceStore.sharedPreferences.edit().putString("NATIVEADSDFULT", nativeAdsDefault).apply();

            String bannerAdsList = ((u8.b_2) config.A).d("banner_ads_list");
            preferenceStore.initPreferences(context);
            preferenceStore.sharedPreferences.edit().putString("BANNERADLIST", bannerAdsList).apply();

            String bannerAdsDefault = ((u8.b_2) config.A).d("banner_ads_defultapp");
            preferenceStore.initPreferences(context);
            preferenceStore.sharedPreferences.edit().putString("BANNERADSDFULT", bannerAdsDefault).apply();

            int sessionHappyCount = Integer.parseInt(((u8.b_2) config.A).d("happy_session_inappshow_count"));
            preferenceStore.initPreferences(context);
            d4_2.s(preferenceStore.sharedPreferences, "SHOW_AGAIN_REVIEW_COUNT", sessionHappyCount);

            int afterCloseHappyCount = Integer.parseInt(((u8.b_2) config.A).d("happy_inappshow_count"));
            preferenceStore.initPreferences(context);
            d4_2.s(preferenceStore.sharedPreferences, "REVIEW_SHOW_AFTER_CLOSE_LIKEUS", afterCloseHappyCount);

            // Take the value from the first config that has it, else 0
            v8.i_2 configHandler = ((u8.b_2) config.A).h;
            // Activated values take priority over defaults. A missing key or a non-long value
            // falls through to the next source.
            v8.d_2 activatedCache = configHandler.c;
            v8.e_2 activatedConfig = activatedCache.c();
            Long activatedValue = null;
            if (activatedConfig != null) {
                try {
                    activatedValue = activatedConfig.b.getLong("total_seconds_likeus");
                } catch (JSONException ignored) {
                }
            }
            long totalSecondsLikeUs;
            if (activatedValue != null) {
                // configHandler.b is called only when the activated value is the one used.
                configHandler.b(activatedCache.c(), "total_seconds_likeus");
                totalSecondsLikeUs = activatedValue;
            } else {
                Long defaultValue = null;
                v8.e_2 defaultConfig = configHandler.d.c();
                if (defaultConfig != null) {
                    try {
                        defaultValue = defaultConfig.b.getLong("total_seconds_likeus");
                    } catch (JSONException ignored) {
                    }
                }
                if (defaultValue != null) {
                    totalSecondsLikeUs = defaultValue;
                } else {
                    v8.i_2.e("total_seconds_likeus", "Long");
                    totalSecondsLikeUs = 0L;
                }
            }
            preferenceStore.initPreferences(context);
            // The cast truncates values outside int range; for example, 3000000000 is stored as
            // -1294967296.
            d4_2.s(preferenceStore.sharedPreferences, "TOTAL_SECONDS_LIKEUS", (int) totalSecondsLikeUs);

            int sessionUnhappyCount = Integer.parseInt(((u8.b_2) config.A).d("unhappy_session_inappshow_count"));
            preferenceStore.initPreferences(context);
            d4_2.s(preferenceStore.sharedPreferences, "UNHAPPY_SESSION_INAPP_COUNT", sessionUnhappyCount);

            int newUserLaunchCount = Integer.parseInt(((u8.b_2) config.A).d("newuser_likeus_show_lunch"));
            preferenceStore.initPreferences(context);
            d4_2.s(preferenceStore.sharedPreferences, "NEW_USER_LUNCH_SHOW", newUserLaunchCount);

            int unhappyCount = Integer.parseInt(((u8.b_2) config.A).d("unhappy_inappshow_count"));
            preferenceStore.initPreferences(context);
            d4_2.s(preferenceStore.sharedPreferences, "UNHAPPY_INAPP_COUNT", unhappyCount);

            int totalCloseHappy = Integer.parseInt(((u8.b_2) config.A).d("total_happy_close_count"));
            preferenceStore.initPreferences(context);
            d4_2.s(preferenceStore.sharedPreferences, "HAPPY_CLOSE_TOTAL", totalCloseHappy);

            int totalCloseUnhappy = Integer.parseInt(((u8.b_2) config.A).d("total_unhappy_close_count"));
            preferenceStore.initPreferences(context);
            d4_2.s(preferenceStore.sharedPreferences, "UNHAPPY_CLOSE_TOTAL", totalCloseUnhappy);

            String openAdSequence = ((u8.b_2) config.A).d("fix_open_ad_sequence");
            preferenceStore.initPreferences(context);
            preferenceStore.sharedPreferences.edit().putString("App_Open_Ads_Show_Launch_List", openAdSequence).apply();

            int openAdFrequency = Integer.parseInt(((u8.b_2) config.A).d("open_ad_frequency"));
            preferenceStore.initPreferences(context);
            d4_2.s(preferenceStore.sharedPreferences, "App_Open_Ads_Show_Frequency_Count", openAdFrequency);

            int minForceCustomVersionCode = Integer.parseInt(((u8.b_2) config.A).d("min_force_custom_version_code"));
            preferenceStore.initPreferences(context);
            preferenceStore.sharedPreferences.edit().putInt("MinForceCustomVersionCode", minForceCustomVersionCode).apply();

            // Boolean lookup: first config whose value matches the true or false pattern wins
            v8.i_2 updateHandler = ((u8.b_2) config.A).h;
            v8.d_2 updateCache = updateHandler.c;
            String activatedFlag = v8.i_2.d(updateCache, "force_custom_update_required");
            Pattern falsePattern = v8.i_2.f;
            Pattern truePattern = v8.i_2.e;
            // Starts true, so only a value matching the true pattern keeps it true.
            boolean forceCustomUpdateRequired = true;
            lookup:
            {
                if (activatedFlag != null) {
                    if (truePattern.matcher(activatedFlag).matches()) {
                        updateHandler.b(updateCache.c(), "force_custom_update_required");
                        break lookup;
                    }
                    if (falsePattern.matcher(activatedFlag).matches()) {
                        updateHandler.b(updateCache.c(), "force_custom_update_required");
                        forceCustomUpdateRequired = false;
                        break lookup;
                    }
                }
                String defaultFlag = v8.i_2.d(updateHandler.d, "force_custom_update_required");
                if (defaultFlag != null) {
                    // For a default value, anything not matching the true pattern gives false. A
                    // value matching neither pattern is also reported through e.
                    if (!truePattern.matcher(defaultFlag).matches()) {
                        if (!falsePattern.matcher(defaultFlag).matches()) {
                            v8.i_2.e("force_custom_update_required", "Boolean");
                        }
                        forceCustomUpdateRequired = false;
                    }
                } else {
                    // A key missing from both configs is reported and stored as false.
                    v8.i_2.e("force_custom_update_required", "Boolean");
                    forceCustomUpdateRequired = false;
                }
            }
            preferenceStore.initPreferences(context);
            preferenceStore.sharedPreferences.edit().putBoolean("ForceCustomUpdateRequired", forceCustomUpdateRequired).apply();
        }
    }
}
