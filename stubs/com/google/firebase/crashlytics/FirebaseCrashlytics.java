// Stand-in for Firebase Crashlytics (not served here): public API names only. Messages and keys go
// to android.util.Log (tag "FirebaseCrashlytics"); no report is kept or sent.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.d(TAG, message);
    }

    public void setCustomKey(String key, String value) {
        Log.d(TAG, key + " = " + value);
    }

    /** Nothing is ever sent, so the switch changes nothing here. */
    public void setCrashlyticsCollectionEnabled(boolean enabled) {
    }
}
