/*
 * Reacts to checked changes for five kinds of owner; kind picks both the cast and the action, and
 * an owner of the wrong type throws ClassCastException. Kinds 1 and 2 act only when switched on
 * and ignore switching off. Kinds 3, 4 and 5 act on both states, writing or showing the new value.
 */
package app.listener;

import android.Manifest;
import android.widget.Button;
import android.widget.CompoundButton;

import app.dialog.BatteryPermissionDialog;
import app.dialog.BatteryPermissionTask;
import app.dialog.CustomAlertDialog;
import app.dialog.NotificationPermissionDialog;
import app.dialog.SettingDialog;
import app.listeners.DialogDismissHandler;
import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.activity.PermissionActivity;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

/**
 * The app's switch/checkbox listener; kind fixes the owner's type. 1 PermissionActivity's
 * notification switch, 2 BatteryPermissionDialog's switch, 3 CustomAlertDialog's don't-show box,
 * 4 DeviceAdminDialog's checkbox (owner is its enable button), 5 SettingDialog's shake switch.
 */
public final class SwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final Object owner;
    public final int kind;

    public SwitchListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Fetched up front, though only kinds 1 and 5 use this instance; kind 3 goes through the
        // dialog's own prefs.
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        switch (this.kind) {
            case 1:
                if (isChecked) {
                    PermissionActivity activity = (PermissionActivity) this.owner;
                    // preferences is read just below, so it is loaded first.
                    preferenceStore.ensurePreferences(activity);
                    // Once asked, a request with no rationale to show is answered "denied" at once,
                    // so the user is sent to the app's settings through the dialog instead.
                    if (preferenceStore.preferences.getBoolean("NOTIFICATIONASKED", false)
                            && !activity.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                        NotificationPermissionDialog dialog = new NotificationPermissionDialog(activity);
                        dialog.show();
                        // Dismissal goes through DialogDismissHandler kind 1 on the permission
                        // screen.
                        dialog.setOnDismissListener(new DialogDismissHandler(activity, dialog, 1));
                    } else {
                        // Written before the request, so the next switch-on takes the dialog path
                        // unless a rationale is due.
                        preferenceStore.preferences.edit().putBoolean("NOTIFICATIONASKED", true).apply();
                        // 124 is the request code the permission screen sees in its permission
                        // result.
                        activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 124);
                    }
                }
                return;
            case 2:
                if (isChecked) {
                    // Tasks 0 and 1 run one after the other, synchronously on this thread.
                    new BatteryPermissionTask((BatteryPermissionDialog) this.owner, 0).run();
                    new BatteryPermissionTask((BatteryPermissionDialog) this.owner, 1).run();
                }
                return;
            case 3:
                CustomAlertDialog alertDialog = (CustomAlertDialog) this.owner;
                alertDialog.prefs.ensurePreferences(alertDialog.context);
                // The box state is stored as it is, so unchecking writes false again.
                alertDialog.prefs.preferences.edit().putBoolean("SIMPLETIMERDIALOG", isChecked).apply();
                return;
            case 4:
                Button button = (Button) this.owner;
                button.setEnabled(isChecked);
                // Both the enabled state and the look follow the check.
                button.setBackgroundResource(isChecked ? R.drawable.main_button_background_3 : R.drawable.bg_button);
                return;
            // Every kind other than 1 to 4 lands here.
            default:
                SettingDialog settingDialog = (SettingDialog) this.owner;
                // Saved first, so that updateShakeRows reads the new value.
                preferenceStore.setShakeExtend(settingDialog.context, isChecked);
                settingDialog.updateShakeRows();
        }
    }
}
