package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.CheckBox;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;

import app.dialog.CustomAlertDialog;

/**
 * A listener that is triggered when the CustomAlertDialog asking for "Display over other apps"
 * permission is dismissed.
 * <p>
 * If the user agrees to grant this permission, it saves the state and navigates them
 * to the correct system settings screen to complete the action.
 */
public final class OverlayPermissionDismissListener implements DialogInterface.OnDismissListener {

    public final MainActivity activity;
    public final CustomAlertDialog dialog;
    public final CheckBox checkBox;

    /**
     * Only the CheckBox base type is needed after construction.
     */
    public OverlayPermissionDismissListener(MainActivity activity, CustomAlertDialog dialog, AppCompatCheckBox checkBox) {
        this.activity = activity;
        this.dialog = dialog;
        this.checkBox = checkBox;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        MainActivity main = this.activity;
        Boolean defaultTrue = MainActivity.defaultTrue;

        // Check if the user confirmed they wanted to grant the permission.
        if (dialog.confirmed) {
            // The box is unchecked in both branches. On confirm, the saved flags record the
            // choice, because the permission is granted only on the settings screen.
            checkBox.setChecked(false);

            // Save the preference flags before opening the settings screen.
            main.preferences.setBackground(main, true);
            // Both flags are written before startActivity, so they are stored before the app is
            // left for settings.
            main.preferences.setShowOverlay(main, true);

            // Navigate the user to the system settings screen for this app's overlay permission.
            Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + main.getPackageName()));
            main.startActivity(permissionIntent);

        } else {
            // The user canceled, so ensure the switch remains off.
            checkBox.setChecked(false);
        }

        // This runs after either branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            main.mainView.setRenderEffect(null);
        }
    }
}
