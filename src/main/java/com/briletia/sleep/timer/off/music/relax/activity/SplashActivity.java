/*
 * Runs the launch screen. onCreate stores the launch count plus one and initializes the
 * application object. onStart records whether the user counts as new, resets timer-related
 * preferences when no timer runs, and sets flags shared with MainActivity and AppHelper. It then
 * configures Firebase Remote Config with defaults parsed from a bundled XML and hands the
 * fetch-and-activate result to RemoteConfigSaver. Finally it posts a DelayedAction to the main
 * thread. RemoteConfigHolder.instance is created once and reused on later starts.
 */
package com.briletia.sleep.timer.off.music.relax.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import callbacks.DelayedAction;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import remoteconfig.RemoteConfigHolder;

import com.google.android.gms.internal.measurement.d4_2;
import com.briletia.sleep.timer.off.music.relax.MyApplication;
import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;
import com.briletia.sleep.timer.off.music.relax.templets.RemoteConfigSaver;

import analytics.Analytics;

import base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;

@SuppressLint({"CustomSplashScreen"})
public class SplashActivity extends BaseActivity {
    public final AppHelper settings = AppHelper.getInstance();
    public final PreferenceStore prefs = PreferenceStore.getInstance();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(8192);
        getWindow().setStatusBarColor(getApplicationContext().getColor(R.color.white));
        // The stored count is read and rewritten plus one under "APPLAUNCHCOUNT", so a stored 4
        // becomes 5.
        int appLaunchCount = this.prefs.getAppLaunchCount(this);
        int i = appLaunchCount + 1;
        this.prefs.ensurePreferences(this);
        d4_2.s(this.prefs.preferences, "APPLAUNCHCOUNT", i);
        try {
            ((MyApplication) getApplication()).initialize(this);
        } catch (Exception e) {
            // Initialization failures are only printed, so the splash still continues to onStart.
            e.printStackTrace();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        PreferenceStore preferenceStore = this.prefs;
        // break newUserCheck skips the fallback at the end of the block. Breaking is possible only
        // when help first-launch is set, help 4 is not shown and "SHOWHELP5" is not stored as
        // true. In that case update_lunch_count is increased, and unless "set_new_old_user" is
        // already false, "IS_NEW_USER" is written as false. Every other case falls through to the
        // fallback.
        newUserCheck:
        {
            if (preferenceStore.isHelpFirstLaunch(this) && !preferenceStore.isHelp4Show(this)) {
                preferenceStore.ensurePreferences(this);
                if (!(preferenceStore.preferences.contains("SHOWHELP5") && preferenceStore.preferences.getBoolean("SHOWHELP5", false))) {
                    int updateLunchCount = preferenceStore.getUpdateLunchCount(this) + 1;
                    preferenceStore.ensurePreferences(this);
                    SharedPreferences.Editor editor = preferenceStore.preferences.edit();
                    editor.putInt("update_lunch_count", updateLunchCount);
                    editor.apply();
                    preferenceStore.ensurePreferences(this);
                    // A stored false means the user was already classified, so "IS_NEW_USER" is
                    // left as it is.
                    if (preferenceStore.preferences.contains("set_new_old_user") && !preferenceStore.preferences.getBoolean("set_new_old_user", true)) {
                        break newUserCheck;
                    }
                    preferenceStore.ensurePreferences(this);
                    SharedPreferences.Editor userEditor = preferenceStore.preferences.edit();
                    userEditor.putBoolean("set_new_old_user", false);
                    userEditor.apply();
                    preferenceStore.ensurePreferences(this);
                    d4_2.t(preferenceStore.preferences, "IS_NEW_USER", false);
                    break newUserCheck;
                }
            }
            preferenceStore.ensurePreferences(this);
            // This branch runs only while "set_new_old_user" is absent or true. Once it writes
            // false, later launches skip it, so "IS_NEW_USER" is set to true at most once.
            if (!preferenceStore.preferences.contains("set_new_old_user") || preferenceStore.preferences.getBoolean("set_new_old_user", true)) {
                preferenceStore.ensurePreferences(this);
                SharedPreferences.Editor editor = preferenceStore.preferences.edit();
                editor.putBoolean("set_new_old_user", false);
                editor.apply();
                preferenceStore.ensurePreferences(this);
                d4_2.t(preferenceStore.preferences, "IS_NEW_USER", true);
            }
        }
        // True while the like-close count is below 3. For example, a count of 2 gives true and 3
        // gives false.
        this.settings.shouldAnimate = this.prefs.getLikeCloseCount(this) < 3;
        boolean isTimerRunning = this.prefs.isTimerRunning(this);
        // The stored package name and minute are reset only when no timer is running.
        if (!isTimerRunning) {
            this.prefs.setPackageName(this, "abc");
            this.prefs.setMinute(this, 0);
        }
        MainActivity.sessionStarted = true;
        this.prefs.setShowOverlay(this, Boolean.FALSE);
        this.prefs.setBackground(this, false);
        if (RemoteConfigHolder.instance == null) {
            RemoteConfigHolder.instance = new RemoteConfigHolder(0);
        }
        RemoteConfigHolder holder = RemoteConfigHolder.instance;

        FirebaseApp.initializeApp(this);
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        holder.remoteConfig = remoteConfig;
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        // A 60 s fetch timeout. The 7200 s minimum interval means a fetchAndActivate within two
        // hours of the last fetch uses cached values.
        configSettings.setFetchTimeoutInSeconds(60L);
        configSettings.setMinimumFetchIntervalInSeconds(7200L);
        remoteConfig.setConfigSettingsAsync(configSettings.build());

        // Reads the key/value defaults from the bundled remote config XML
        FirebaseRemoteConfig configInstance = holder.remoteConfig;
        Context context = getApplicationContext();
        HashMap<String, Object> map = new HashMap<>();
        try {
            Resources resources = context.getResources();
            if (resources == null) {
                Log.e("FirebaseRemoteConfig",
                        "Could not find the resources of the current context while trying to set defaults from an XML.");
            } else {
                XmlPullParser xml = resources.getXml(R.xml.remote_config_defaults);
                int eventType = xml.getEventType();
                String tagName = null;
                String key = null;
                String value = null;
                // START_TAG records the tag name, and TEXT is stored as key or value according to
                // that tag. The END_TAG of "entry" commits the pair only if both parts were seen,
                // then clears them. Every END_TAG clears tagName, so whitespace text between tags
                // is ignored. For example, an entry with key k and value v adds k→v.
                for (; eventType != XmlPullParser.END_DOCUMENT; eventType = xml.next()) {
                    if (eventType == XmlPullParser.START_TAG) {
                        tagName = xml.getName();
                    } else if (eventType == XmlPullParser.END_TAG) {
                        if (xml.getName().equals("entry")) {
                            if (key != null && value != null) {
                                map.put(key, value);
                            } else {
                                Log.w("FirebaseRemoteConfig",
                                        "An entry in the defaults XML has an invalid key and/or value tag.");
                            }
                            key = null;
                            value = null;
                        }
                        tagName = null;
                    } else if (eventType == XmlPullParser.TEXT && tagName != null) {
                        switch (tagName) {
                            case "key":
                                key = xml.getText();
                                break;
                            case "value":
                                value = xml.getText();
                                break;
                            default:
                                Log.w("FirebaseRemoteConfig",
                                        "Encountered an unexpected tag while parsing the defaults XML.");
                                break;
                        }
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
        }
        configInstance.setDefaultsAsync(map);
        holder.remoteConfig.fetchAndActivate().addOnCompleteListener(new RemoteConfigSaver(holder.remoteConfig, this));

        Analytics.getInstance().log("CurrentScreen", "Splash_Screen");
        // AppHelper.isInitialized holds the result of isTablet for this context.
        AppHelper.isInitialized = AppHelper.isTablet(this);
        // Posting, rather than running directly, makes DelayedAction run after onStart has
        // returned on the main thread.
        new Handler(Looper.getMainLooper()).post(new DelayedAction(21, this));
    }
}
