package app.listeners;

import android.app.admin.DevicePolicyManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;

import app.dialog.DeviceAdminDialog;

/**
 * A listener for the Device Administrator permission dialog.
 * It handles the response to the dialog and either requests or revokes
 * the turn-off-screen functionality.
 */
public final class DeviceAdminDismissListener implements DialogInterface.OnDismissListener {

    public final int kind;
    public final MainActivity activity;
    public final DeviceAdminDialog dialog;
    /**
     * kind 0 disables the turn-off-screen feature. Any other value enables it.
     */
    public DeviceAdminDismissListener(MainActivity activity, DeviceAdminDialog dialog, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        DeviceAdminDialog deviceAdminDialog = this.dialog;
        switch (this.kind) {
            // Declining in this case leaves the admin, the preference and the UI untouched.
            case 0: // This case handles the logic to DISABLE the feature.
                MainActivity main = this.activity;
                Boolean defaultTrue = MainActivity.defaultTrue;

                // Remove the device admin if the user confirmed.
                if (deviceAdminDialog.accepted) {
                    // removeActiveAdmin is called only while the admin is active. The preference
                    // and UI are reset on acceptance either way.
                    if (main.devicePolicyManager.isAdminActive(main.adminComponent)) {

                        main.devicePolicyManager.removeActiveAdmin(main.adminComponent);
                    }
                    // Update the user's preferences.
                    main.preferences.setTurnOffScreen(main, false);
                    // Hide the warning message and reset the UI.
                    main.findViewById(R.id.adminWarning).setVisibility(View.GONE);
                    ((AppCompatCheckBox) main.optionsView.findViewById(R.id.chk_turn_off_screen)).setChecked(false);
                    main.optionsView.findViewById(R.id.rel_two).setBackgroundColor(ContextCompat.getColor(main, R.color.main_background));
                    ((TextView) main.optionsView.findViewById(R.id.txt_turn_off_screen)).setTextColor(ContextCompat.getColor(main, R.color.text_color_main));
                }
                break;
            default: // This case handles the logic to ENABLE the feature.
                MainActivity main2 = this.activity;
                Boolean defaultTrue2 = MainActivity.defaultTrue;

                // Request device admin rights if the user confirmed.
                if (deviceAdminDialog.accepted) {
                    // User wants to grant permission, so open the system screen.
                    Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                    // EXTRA_DEVICE_ADMIN names the component to activate. The explanation text is
                    // shown on the system screen.
                    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, main2.adminComponent);
                    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, main2.getString(R.string.device_admin_explanation));
                    // Nothing is saved in this branch. The result is delivered through
                    // activityResultLauncher.
                    main2.activityResultLauncher.launch(intent);
                } else {
                    // User denied permission, ensure the feature remains disabled and update the UI.
                    main2.preferences.setTurnOffScreen(main2, false);
                    // A decline leaves the same disabled state that case 0 writes.
                    main2.findViewById(R.id.adminWarning).setVisibility(View.GONE);
                    ((AppCompatCheckBox) main2.optionsView.findViewById(R.id.chk_turn_off_screen)).setChecked(false);
                    main2.optionsView.findViewById(R.id.rel_two).setBackgroundColor(ContextCompat.getColor(main2, R.color.main_background));
                    ((TextView) main2.optionsView.findViewById(R.id.txt_turn_off_screen)).setTextColor(ContextCompat.getColor(main2, R.color.text_color_main));
                }
                break;
        }
    }
}
