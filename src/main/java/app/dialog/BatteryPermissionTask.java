/*
 * Runs one of three dialog actions chosen by the action code. Code 0 sends the user toward a
 * vendor-specific power or app-details settings screen. Code 1 dismisses the dialog and swallows
 * any exception. Any other code logs a close-button Firebase event and then dismisses. Code 0
 * chooses its path from Build.MANUFACTURER: it tries a vendor component or the app details screen
 * first, shows a delayed instruction message after a successful launch, and otherwise falls back
 * to BatteryPermissionDialog.openBatterySettings. The two vendor branches also make a preference
 * flag call whatever the outcome.
 */
package app.dialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.d4_2;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

public final class BatteryPermissionTask implements Runnable {
    public final int action;
    public final BatteryPermissionDialog dialog;

    public BatteryPermissionTask(BatteryPermissionDialog batteryPermissionDialog, int i) {
        this.action = i;
        this.dialog = batteryPermissionDialog;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.action;
        BatteryPermissionDialog batteryPermissionDialog = this.dialog;
        switch (i) {
            case 0: {
                String manufacturer = Build.MANUFACTURER;
                // The match ignores letter case; the second name is tested only when this one
                // fails, and any other manufacturer goes straight to openBatterySettings.
                boolean isVivo = manufacturer.equalsIgnoreCase("vivo");
                Activity activity = batteryPermissionDialog.activity;
                // Cast to PreferenceStore only inside the two vendor branches, so the generic path
                // never uses it.
                Object preferences = batteryPermissionDialog.data;
                if (isVivo) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.iqoo.powersaving",
                            "com.iqoo.powersaving.PowerSavingManagerActivity"));
                    // The component is started only if canHandleIntent accepts the probe intent; a
                    // new, identical intent is built for the actual start.
                    if (batteryPermissionDialog.canHandleIntent(intent)) {
                        try {
                            Intent powerSavingIntent = new Intent();
                            powerSavingIntent.setComponent(new ComponentName("com.iqoo.powersaving",
                                    "com.iqoo.powersaving.PowerSavingManagerActivity"));
                            activity.startActivity(powerSavingIntent);
                            // The steps message appears only when startActivity returns without
                            // throwing; a failed start falls back to the general battery settings.
                            BatteryPermissionDialog.showMessageDelayed(activity, batteryPermissionDialog.getContext().getString(R.string.vivo_battery_permission_steps));
                        } catch (Exception e) {
                            e.printStackTrace();
                            BatteryPermissionDialog.openBatterySettings(activity);
                        }
                    } else {
                        BatteryPermissionDialog.openBatterySettings(activity);
                    }
                    PreferenceStore preferenceStore = (PreferenceStore) preferences;
                    preferenceStore.ensurePreferences(activity);
                    // Reached after either the vendor screen or the fallback, so this flag call
                    // with true happens whichever path ran.
                    d4_2.t(preferenceStore.preferences, "vivoBatteryPref", true);
                } else if (manufacturer.equalsIgnoreCase("oppo")) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.coloros.oppoguardelf",
                            "com.coloros.powermanager.fuelgaue.PowerAppsBgSetting"));
                    // Falls back only when the component can't be resolved and the API level is
                    // below 33; from 33 on, the details screen is always tried, so on API 34 an
                    // unresolvable component still leads to app details.
                    if (!batteryPermissionDialog.canHandleIntent(intent) && Build.VERSION.SDK_INT < 33) {
                        BatteryPermissionDialog.openBatterySettings(activity);
                    } else {
                        String steps = batteryPermissionDialog.getContext().getString(R.string.oppo_battery_permission_steps);
                        try {
                            Intent detailsIntent = new Intent();
                            detailsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            detailsIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                            activity.startActivity(detailsIntent);
                            BatteryPermissionDialog.showMessageDelayed(activity, steps);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The second attempt builds the same details request from a "package:"
                            // URI string instead of Uri.fromParts; if it also throws, nothing
                            // opens and only the stack trace is printed.
                            try {
                                Intent detailsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                detailsIntent.setData(Uri.parse("package:" + activity.getPackageName()));
                                activity.startActivity(detailsIntent);
                                BatteryPermissionDialog.showMessageDelayed(activity, steps);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                    PreferenceStore preferenceStore = (PreferenceStore) preferences;
                    preferenceStore.ensurePreferences(activity);
                    d4_2.t(preferenceStore.preferences, "oppoBatteryPref", true);
                } else {
                    BatteryPermissionDialog.openBatterySettings(activity);
                }
                return;
            }
            case 1: {
                try {
                    // Any exception from dismiss is printed and ignored, unlike the default
                    // branch, which dismisses without a guard.
                    batteryPermissionDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            default:
                FirebaseAnalytics.getInstance(batteryPermissionDialog.context).logEvent("BatteryPermissionCustom_CloseBtn_clk", new Bundle());
                batteryPermissionDialog.dismiss();
                return;
        }
    }
}
