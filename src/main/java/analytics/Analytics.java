/*
 * Routes every logging call to Crashlytics through one lazily created instance. Events, screen
 * names and single messages become log lines. Properties and two-argument logs become custom keys,
 * so the two log overloads behave differently.
 */
package analytics;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * The app's thin logging wrapper over Crashlytics: events become log lines and properties become
 * custom keys.
 */
public final class Analytics {
    public static Analytics instance;

    /**
     * Creation is not synchronized, but the object holds no state of its own, so a second instance
     * from two first calls at once behaves the same.
     */
    public static Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public final void log(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    public final void logEvent(String name) {
        log(name);
    }

    public final void logScreen(String name) {
        log(name);
    }

    public final void setKey(String key, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    public final void setProperty(String key, String value) {
        setKey(key, value);
    }

    public final void log(String key, String value) {
        setKey(key, value);
    }

    /**
     * Collection is only switched on in this class; nothing here turns it off again.
     */
    public final void enableCollection() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }
}
