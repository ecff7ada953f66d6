/*
 * Plain data holder for one app, written and read by Gson and filled in by the launcher scan.
 */
package app.model;

import android.graphics.drawable.Drawable;

/**
 * One app, as listed in the picker and as saved under "timeapplist". Gson stores packageName,
 * appName, minutes and id; the icon is transient and only held for the picker rows.
 */
public final class AppInfo {
    /**
     * Fields stay null or 0 until set; the launcher scan fills packageName, appName and icon only.
     */
    public String packageName;
    public String appName;
    public transient Drawable icon;
    // The timer length saved with the app.
    public int minutes;
    // The appcount value at saving time; PreferenceStore.updateAppMinute matches on it.
    public int id;
}
