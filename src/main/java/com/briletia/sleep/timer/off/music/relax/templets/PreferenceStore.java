/*
 * Keeps the app's settings and counters in one SharedPreferences file named "MyPreferences",
 * reached through one lazily created shared instance. Every getter and setter reaches the file
 * only after ensurePreferences has opened it and cached it in the preferences field, so callers
 * never open it themselves. On API 24 and up the file is first moved into device-protected
 * storage. The scalar getters check contains before reading and return a fixed default when the
 * key is absent. The timed-app list is stored as one Gson JSON string: getAppList parses it,
 * removeApp and updateAppMinute change one entry, and saveAppList writes the whole list back.
 */
package com.briletia.sleep.timer.off.music.relax.templets;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;

import com.google.android.gms.internal.measurement.d4_2;
import com.google.gson.JsonIOException;
import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

public final class PreferenceStore {
    /**
     * Stays null until the first getInstance call, which sets it for the rest of the process.
     */
    public static PreferenceStore instance;
    /**
     * Null until ensurePreferences runs. After that it keeps the same SharedPreferences for the
     * life of this instance, so the first Context passed in decides which storage is used.
     */
    public SharedPreferences preferences;

    /**
     * Creates the instance on the first call and returns that same object afterwards. It does not
     * open the preferences file; that waits for the first accessor call.
     */
    public static PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    // From API 24 on, preferences live in device-protected storage.
    public final void ensurePreferences(Context context) {
        // The guard makes the migration and open happen once per instance. Later calls return at
        // once, whatever Context they pass.
        if (preferences == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Context deviceContext = context.createDeviceProtectedStorageContext();
                // This runs on each first open, so on each process start. Once the file has moved
                // there is nothing left to move, and the call reports success. A false result is
                // only logged, and the device-protected file is opened anyway.
                if (!deviceContext.moveSharedPreferencesFrom(context, "MyPreferences")) {
                    Log.w("SharedPreference", "Failed to migrate shared preferences.");
                }
                // Switching the context makes getSharedPreferences below open the file in
                // device-protected storage, where it can be read before the user unlocks the
                // device.
                context = deviceContext;
            }
            preferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        }
    }

    public final int getAppLaunchCount(Context context) {
        ensurePreferences(context);
        // The same pattern runs through the getters below: the contains check and the getInt
        // default give the same value. To change a default, change both, or the two paths will
        // disagree.
        if (preferences.contains("APPLAUNCHCOUNT")) {
            return preferences.getInt("APPLAUNCHCOUNT", 0);
        } else {
            return 0;
        }
    }
    public final void setAppAddCount(Context context, int i) {
        ensurePreferences(context);
        // The count is passed to d4_2.s with its key. No getter in this class reads
        // application_add_count.
        d4_2.s(this.preferences, "application_add_count", i);
    }
    public final void setBackground(Context context, boolean z) {
        ensurePreferences(context);
        d4_2.t(this.preferences, "BACKGROUND", z);
    }
    public final boolean isBluetoothEnabled(Context context) {
        ensurePreferences(context);
        if (this.preferences.contains("bluetooth")) {
            return this.preferences.getBoolean("bluetooth", false);
        } else {
            return false;
        }
    }
    public final boolean isCallHome(Context context) {
        ensurePreferences(context);
        // Unlike the other boolean flags here, callhome defaults to true when it has never been
        // stored.
        if (this.preferences.contains("callhome")) {
            return this.preferences.getBoolean("callhome", true);
        } else {
            return true;
        }
    }
    public final void setCallHome(Context context, boolean z) {
        ensurePreferences(context);
        d4_2.t(this.preferences, "callhome", z);
    }
    public final int getExtendType(Context context) {
        ensurePreferences(context);
        if (this.preferences.contains("extendtype")) {
            return this.preferences.getInt("extendtype", 0);
        } else {
            return 0;
        }
    }
    public final int getFadeOutSecond(Context context) {
        ensurePreferences(context);
        if (this.preferences.contains("fadeoutsecond")) {
            // Defaults to 10 when never stored. No setter for this key appears in this class.
            return this.preferences.getInt("fadeoutsecond", 10);
        } else {
            return 10;
        }
    }
    public final int getHappyLunchCloseCount(Context context) {
        ensurePreferences(context);
        if (this.preferences.contains("HAPPY_LUNCH_CLOSE_COUNT")) {
            // Defaults to 1, not 0, as the unhappy counter further down also does.
            return this.preferences.getInt("HAPPY_LUNCH_CLOSE_COUNT", 1);
        } else {
            return 1;
        }
    }
    public final void setHappyLunchCloseCount(Context context, int i) {
        ensurePreferences(context);
        d4_2.s(this.preferences, "HAPPY_LUNCH_CLOSE_COUNT", i);
    }
    /**
     * Takes a MainActivity rather than any Context, so only that activity can call it. apply
     * queues the disk write and returns at once.
     */
    public final void setInAppUpdateLaunchCount(MainActivity mainActivity, int updateCount) {
        ensurePreferences(mainActivity);
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putInt("InAppUpdateLaunchCount", updateCount);
        edit.apply();
    }
    public final int getInAppUpdateLaunchCount(MainActivity context) {
        ensurePreferences(context);
        // The same contains-then-default check, written as a conditional expression. An absent key
        // gives 0.
        return preferences.contains("InAppUpdateLaunchCount")
                ?  this.preferences.getInt("InAppUpdateLaunchCount", 0)
                : 0;
    }
    public final boolean isInAppDone(Context context) {
        ensurePreferences(context);
        if (this.preferences.contains("inappdone")) {
            return this.preferences.getBoolean("inappdone", false);
        } else {
            return false;
        }
    }
    public final void setInAppDone(Context context) {
        ensurePreferences(context);
        d4_2.t(this.preferences, "inappdone", true);
    }
    public final boolean isHelpFirstLaunch(Context context) {
        ensurePreferences(context);
        if (this.preferences.contains("HELPFIRSTLAUNCH")) {
            return this.preferences.getBoolean("HELPFIRSTLAUNCH", false);
        } else {
            return false;
        }
    }
    public final long getLanguagePosition(Context context) {
        ensurePreferences(context);
        if (this.preferences.contains("language_position")) {
            // Stored as an int but returned widened to long. The setter below writes an int, so
            // the value stays in int range.
            return this.preferences.getInt("language_position", 0);
        } else {
            return 0;
        }
    }
    public final void setLanguagePosition(Context context, int i) {
        ensurePreferences(context);
        d4_2.s(this.preferences, "language_position", i);
    }
    public final void setLastCounterRunningStore(Context context, int i) {
        ensurePreferences(context);
        d4_2.s(this.preferences, "SET_LAST_COUNTER_RUNNING_STORE", i);
    }
    public final int getLikeUsCloseLunchCount(Context context) {
        ensurePreferences(context);
        if (this.preferences.contains("LIKE_US_CLOSE_LUNCH_COUNT")) {
            return this.preferences.getInt("LIKE_US_CLOSE_LUNCH_COUNT", 0);
        } else {
            return 0;
        }
    }
    public final int getLikeCloseCount(Context context) {
        ensurePreferences(context);
        if (this.preferences.contains("LIKE_CLOSE_COUNT")) {
            return this.preferences.getInt("LIKE_CLOSE_COUNT", 0);
        } else {
            return 0;
        }
    }
    public final void setLikeCloseCount(Context context, int i) {
        ensurePreferences(context);
        d4_2.s(this.preferences, "LIKE_CLOSE_COUNT", i);
    }
    /**
     * Returns null both when the key was never written and when parsing throws, so callers cannot
     * tell the two apart. The exception's stack trace is printed and the exception is not
     * rethrown.
     */
    public final ArrayList getAppList(Context context) {
        try {
            ensurePreferences(context);
            if (this.preferences.contains("timeapplist")) {
                String string = this.preferences.getString("timeapplist", null);
                // The list's type comes from AppInfoListType. Elements are later
                // cast to app.model.AppInfo.
                return (ArrayList) new Gson().fromJson(string, new AppInfoListType().getType());
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    public final void removeApp(Context context, String packageName) {
        // Reads the list afresh, so each call parses the whole stored JSON string.
        ArrayList appList = getAppList(context);
        if (appList != null) {
            for (int i = 0; i < appList.size(); i++) {
                // Matching ignores case and skips entries whose packageName is null. Only the
                // first match is removed; any later duplicates stay in the list.
                if (((app.model.AppInfo) appList.get(i)).packageName != null && ((app.model.AppInfo) appList.get(i)).packageName.equalsIgnoreCase(packageName)) {
                    appList.remove(i);
                    // The return right after this ends the loop before the indices shifted by the
                    // removal can matter.
                    saveAppList(context, appList);
                    return;
                }
            }
        }
    }
    public final void updateAppMinute(Context context, int i, int i2) {
        ArrayList appList = getAppList(context);
        if (appList != null) {
            for (int i3 = 0; i3 < appList.size(); i3++) {
                // Matches on id, and only the first entry with that id gets the new minutes. For
                // example, ids [3, 5, 5] with i = 5 changes index 1 only.
                if (((app.model.AppInfo) appList.get(i3)).id == i) {
                    ((app.model.AppInfo) appList.get(i3)).minutes = i2;
                    saveAppList(context, appList);
                    return;
                }
            }
        }
    }
    public final void saveAppList(Context context, ArrayList arrayList) {
        ensurePreferences(context);
        SharedPreferences.Editor edit = this.preferences.edit();
        Gson jsonConverter = new Gson();
        // Serialized against the list's runtime class with no element type given. getAppList reads
        // it back with the type from AppInfoListType.
        Class arrayListClass = arrayList.getClass();
        StringWriter stringWriter = new StringWriter();
        try {
            // Gson writes through its JsonWriter into the StringWriter. An IOException becomes an
            // unchecked JsonIOException before putString runs, so the stored list is left as it
            // was.
            jsonConverter.toJson(arrayList, arrayListClass, jsonConverter.newJsonWriter(stringWriter));
            edit.putString("timeapplist", stringWriter.toString());
            edit.apply();
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
    }

    public final boolean isOppoBatteryPref(Context context) {
        ensurePreferences(context);
        if (this.preferences.contains("oppoBatteryPref")) {
            return this.preferences.getBoolean("oppoBatteryPref", false);
        } else {
            return false;
        }
    }
    public final String getPackageName(Context context) {
        ensurePreferences(context);
        if (this.preferences.contains("packagename")) {
            // Falls back to "abc" when no package name has been stored.
            return this.preferences.getString("packagename", "abc");
        } else {
            return "abc";
        }
    }
    public final int getRunningTime(Context context) {
        ensurePreferences(context);
        if (this.preferences.contains("runningtime")) {
            return this.preferences.getInt("runningtime", 0);
        } else {
            return 0;
        }
    }
    public final boolean isUserAllowPolicy(Context context) {
        ensurePreferences(context);
        if (this.preferences.contains("user_allow_policy")) {
            return this.preferences.getBoolean("user_allow_policy", false);
        } else {
            return false;
        }
    }
    public final void setApplicationAdd(Context context, boolean z) {
        ensurePreferences(context);
        d4_2.t(this.preferences, "applicationadd", z);
    }
    public final String getLanguage(Context context) {
        ensurePreferences(context);
        if (this.preferences.contains("LANGUAGE")) {
            return this.preferences.getString("LANGUAGE", "en");
        } else {
            return "en";
        }
    }
    public final boolean isShakeExtend(Context context) {
        ensurePreferences(context);
        if (this.preferences.contains("shakextend")) {
            return this.preferences.getBoolean("shakextend", false);
        } else {
            return false;
        }
    }
    public final void setShakeExtend(Context context, boolean z) {
        ensurePreferences(context);
        d4_2.t(this.preferences, "shakextend", z);
    }
    // The ad-timing state RateClickListener resets (nothing in the app reads these keys back).
    public final void setFirstAdTime(Context context, long j) {
        ensurePreferences(context);
        // This key and NEXT_AD_TIME are the only long values this class writes. Each apply queues
        // an asynchronous disk write.
        this.preferences.edit().putLong("FIRST_AD_TIME", j).apply();
    }
    public final void setNextAdTime(Context context, long j) {
        ensurePreferences(context);
        this.preferences.edit().putLong("NEXT_AD_TIME", j).apply();
    }
    public final void setFirstAdShown(Context context, boolean z) {
        ensurePreferences(context);
        d4_2.t(this.preferences, "FIRST_AD_SHOWN", z);
    }
    public final void setNextAdShown(Context context, boolean z) {
        ensurePreferences(context);
        d4_2.t(this.preferences, "NEXT_AD_SHOWN", z);
    }
    public final boolean isHelp4Show(Context context) {
        ensurePreferences(context);
        if (this.preferences.contains("HELP4SHOW")) {
            return this.preferences.getBoolean("HELP4SHOW", false);
        } else {
            return false;
        }
    }
    public final int getMinute(Context context) {
        ensurePreferences(context);
        // The key string must match the one setMinute writes below, letter for letter.
        if (this.preferences.contains("minite")) {
            return this.preferences.getInt("minite", 0);
        } else {
            return 0;
        }
    }
    public final boolean isTimerRunning(Context context) {
        ensurePreferences(context);
        // Reads the same key setTimerRunning writes, so a stored true survives process restarts
        // until it is set back to false.
        if (this.preferences.contains("timerrunning")) {
            return this.preferences.getBoolean("timerrunning", false);
        } else {
            return false;
        }
    }
    public final int getUnhappyLunchCloseCount(Context context) {
        ensurePreferences(context);
        if (this.preferences.contains("UNHAPPY_LUNCH_CLOSE_COUNT")) {
            // Defaults to 1, like the happy counter.
            return this.preferences.getInt("UNHAPPY_LUNCH_CLOSE_COUNT", 1);
        } else {
            return 1;
        }
    }
    public final int getUpdateLunchCount(Context context) {
        ensurePreferences(context);
        if (this.preferences.contains("update_lunch_count")) {
            return this.preferences.getInt("update_lunch_count", 0);
        } else {
            return 0;
        }
    }
    public final boolean isVivoBatteryPref(Context context) {
        ensurePreferences(context);
        if (this.preferences.contains("vivoBatteryPref")) {
            return this.preferences.getBoolean("vivoBatteryPref", false);
        } else {
            return false;
        }
    }
    public final boolean isWifiEnabled(Context context) {
        ensurePreferences(context);
        if (this.preferences.contains("wifi")) {
            return this.preferences.getBoolean("wifi", false);
        } else {
            return false;
        }
    }
    public final void setHelp4Show(Context context, boolean z) {
        ensurePreferences(context);
        d4_2.t(this.preferences, "HELP4SHOW", z);
    }
    public final void setHelpSeen(Context context, boolean z) {
        ensurePreferences(context);
        d4_2.t(this.preferences, "helpseen", z);
    }
    public final void setListCountMain(Context context, int i) {
        ensurePreferences(context);
        d4_2.s(this.preferences, "listcountmain", i);
    }
    /**
     * Takes a boxed Boolean, which putBoolean unboxes. A null argument therefore throws
     * NullPointerException.
     */
    public final void setShowOverlay(Context context, Boolean bool) {
        ensurePreferences(context);
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putBoolean("SHOWOVELAYON", bool);
        edit.apply();
    }
    public final void setMinute(Context context, int i) {
        ensurePreferences(context);
        // Writes the same "minite" key that getMinute reads.
        d4_2.s(this.preferences, "minite", i);
    }
    public final void setPackageName(Context context, String s) {
        ensurePreferences(context);
        SharedPreferences.Editor edit = this.preferences.edit();
        // Passing null to putString removes the key, after which getPackageName returns "abc".
        edit.putString("packagename", s);
        edit.apply();
    }
    public final void setShowHelp5(Context context, boolean z) {
        ensurePreferences(context);
        d4_2.t(this.preferences, "SHOWHELP5", z);
    }
    public final void setSilentMode(Context context, boolean z) {
        ensurePreferences(context);
        d4_2.t(this.preferences, "setsilentmode", z);
    }
    public final void setTermAccepted(Context context, boolean z) {
        ensurePreferences(context);
        d4_2.t(this.preferences, "TERM_YES_NO", z);
    }
    public final void setTimerRunning(Context context, boolean z) {
        ensurePreferences(context);
        d4_2.t(this.preferences, "timerrunning", z);
    }
    public final void setSettingFeatureUsed(Context context, boolean z) {
        ensurePreferences(context);
        d4_2.t(this.preferences, "setting_feature_used", z);
    }
    public final void setTimerCompleteMin(Context context, boolean z) {
        ensurePreferences(context);
        d4_2.t(this.preferences, "timer_complete_min", z);
    }
    public final void setTurnOffScreen(Context context, boolean z) {
        ensurePreferences(context);
        d4_2.t(this.preferences, "TURNOFFSCREEN", z);
    }
    public final void setUnhappyLunchCloseCount(Context context, int i) {
        ensurePreferences(context);
        d4_2.s(this.preferences, "UNHAPPY_LUNCH_CLOSE_COUNT", i);
    }
}
