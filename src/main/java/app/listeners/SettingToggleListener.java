/*
 * Reacts to the options screen check boxes, with one instance per row chosen by mode. Mode 0 is
 * the home screen option, 1 turns off the screen, 2 is Wi-Fi, 3 is Bluetooth, and any other value
 * is silent mode. Each branch writes the choice to the activity's PreferenceStore, re-sets the
 * button's checked state and restyles the row container and its label from optionsView. A selected
 * row gets the app_selected drawable and colorcircle text; a cleared row gets main_background and
 * text_color_main. Modes 0 and 1 and the silent branch first check a system grant and, without it,
 * open a dialog or settings screen instead of storing true.
 */
package app.listeners;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.dialog.CustomAlertDialog;
import app.dialog.DeviceAdminDialog;

import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

import androidx.core.content.ContextCompat;

public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Picks the branch in onCheckedChanged; every value other than 0 to 3 falls to the silent mode
     * branch.
     */
    public final int mode;
    public final MainActivity activity;
    /**
     * The row layout that is restyled on each change, not the button itself.
     */
    public final ConstraintLayout container;

    public SettingToggleListener(MainActivity mainActivity, ConstraintLayout constraintLayout, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
        this.container = constraintLayout;
    }

    /**
     * A setChecked call with the state the button already has does not re-enter this method,
     * because CompoundButton notifies its listener only on an actual change. Only a call that
     * flips the state runs this method a second time.
     */
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.mode) {
            case 0: {
                // Go to home screen option; needs the overlay permission above Android 9
                MainActivity mainActivity = this.activity;
                View layout = this.container;
                if (isChecked) {
                    int sdkInt = Build.VERSION.SDK_INT;
                    // Above API 28 the overlay grant is checked. On API 28 and below the option is
                    // stored on with no check, as in the outer else branch.
                    if (sdkInt > 28) {
                        if (!Settings.canDrawOverlays(mainActivity)) {
                            // The preference is stored false but the box is left checked here. The
                            // dialog's OverlayPermissionDismissListener receives the dialog and
                            // the activity's homeScreenCheckBox.
                            mainActivity.preferences.setCallHome(mainActivity, false);
                            AppCompatCheckBox checkBox = mainActivity.homeScreenCheckBox;
                            // RenderEffect exists only from API 31, so older devices show the
                            // dialog without blurring mainView.
                            if (sdkInt >= 31) {
                                mainActivity.mainView.setRenderEffect(RenderEffect.createBlurEffect(20f, 20f, Shader.TileMode.CLAMP));
                            }
                            CustomAlertDialog dialog = new CustomAlertDialog(1, (Context) mainActivity, mainActivity.mainView);
                            dialog.show();
                            // The dismiss listener is attached after show(); it still fires
                            // because it only has to be in place before the dialog closes.
                            dialog.setOnDismissListener(new OverlayPermissionDismissListener(mainActivity, dialog, checkBox));
                            // The row is styled as not selected, matching the false stored above.
                            layout.setBackgroundColor(ContextCompat.getColor(mainActivity, R.color.main_background));
                            ((TextView) mainActivity.optionsView.findViewById(R.id.txt_home_screen))
                                    .setTextColor(ContextCompat.getColor(mainActivity, R.color.text_color_main));
                        } else {
                            // The overlay grant is already held, so the option is stored on and
                            // the row styled as selected.
                            mainActivity.preferences.setCallHome(mainActivity, true);
                            compoundButton.setChecked(true);
                            layout.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.app_selected));
                            ((TextView) mainActivity.optionsView.findViewById(R.id.txt_home_screen))
                                    .setTextColor(ContextCompat.getColor(mainActivity, R.color.colorcircle));
                        }
                    } else {
                        mainActivity.preferences.setCallHome(mainActivity, true);
                        compoundButton.setChecked(true);
                        layout.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.app_selected));
                        ((TextView) mainActivity.optionsView.findViewById(R.id.txt_home_screen))
                                .setTextColor(ContextCompat.getColor(mainActivity, R.color.colorcircle));
                    }
                } else {
                    // Clearing needs no permission check: the preference is stored false and the
                    // row returns to its plain style.
                    mainActivity.preferences.setCallHome(mainActivity, false);
                    compoundButton.setChecked(false);
                    layout.setBackgroundColor(ContextCompat.getColor(mainActivity, R.color.main_background));
                    ((TextView) mainActivity.optionsView.findViewById(R.id.txt_home_screen))
                            .setTextColor(ContextCompat.getColor(mainActivity, R.color.text_color_main));
                }
                return;
            }
            case 1: {
                // Turn off screen option; needs an active device admin
                MainActivity mainActivity = this.activity;
                View layout = this.container;
                if (isChecked) {
                    // Without an active admin, only the dialog is shown. The preference and button
                    // are not changed here, and the result goes to a DeviceAdminDismissListener with
                    // mode 1.
                    if (mainActivity.devicePolicyManager.isAdminActive(mainActivity.adminComponent)) {
                        // With an admin active, the option is stored on and adminWarning is made
                        // visible. The unchecked branch hides it again.
                        mainActivity.preferences.setTurnOffScreen(mainActivity, true);
                        compoundButton.setChecked(true);
                        mainActivity.findViewById(R.id.adminWarning).setVisibility(View.VISIBLE);
                        layout.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.app_selected));
                        ((TextView) mainActivity.optionsView.findViewById(R.id.txt_turn_off_screen))
                                .setTextColor(ContextCompat.getColor(mainActivity, R.color.colorcircle));
                    } else {
                        DeviceAdminDialog dialog = new DeviceAdminDialog(mainActivity, false);
                        // The listener is set before show() and receives the dialog itself and
                        // mode 1.
                        dialog.setOnDismissListener(new DeviceAdminDismissListener(mainActivity, dialog, 1));
                        dialog.show();
                    }
                } else {
                    layout.setBackgroundColor(ContextCompat.getColor(mainActivity, R.color.main_background));
                    ((TextView) mainActivity.optionsView.findViewById(R.id.txt_turn_off_screen))
                            .setTextColor(ContextCompat.getColor(mainActivity, R.color.text_color_main));
                    // Admin rights are given up when the option is cleared, but removeActiveAdmin
                    // is called only if the admin is currently active.
                    if (mainActivity.devicePolicyManager.isAdminActive(mainActivity.adminComponent)) {
                        mainActivity.devicePolicyManager.removeActiveAdmin(mainActivity.adminComponent);
                    }
                    // The stored flag and the warning are cleared whether or not an admin was
                    // removed.
                    mainActivity.preferences.setTurnOffScreen(mainActivity, false);
                    mainActivity.findViewById(R.id.adminWarning).setVisibility(View.GONE);
                    compoundButton.setChecked(false);
                }
                return;
            }
            case 2: {
                // Turn off Wi-Fi option
                MainActivity mainActivity = this.activity;
                View layout = this.container;
                // Wi-Fi needs no grant here, so the "wifi" key is written straight through an
                // editor. apply() queues the write asynchronously instead of blocking the UI
                // thread.
                if (isChecked) {
                    PreferenceStore preferenceStore = mainActivity.preferences;
                    // ensurePreferences comes before each direct use of
                    // preferenceStore.preferences, as in every other branch of these listeners
                    // that touches that field.
                    preferenceStore.ensurePreferences(mainActivity);
                    SharedPreferences.Editor editor = preferenceStore.preferences.edit();
                    editor.putBoolean("wifi", true);
                    editor.apply();
                    compoundButton.setChecked(true);
                    layout.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.app_selected));
                    ((TextView) mainActivity.optionsView.findViewById(R.id.txt_turn_off_wifi))
                            .setTextColor(ContextCompat.getColor(mainActivity, R.color.colorcircle));
                } else {
                    // Clearing writes false under the same key, so after the first change the key
                    // exists in either state.
                    PreferenceStore preferenceStore = mainActivity.preferences;
                    preferenceStore.ensurePreferences(mainActivity);
                    SharedPreferences.Editor editor = preferenceStore.preferences.edit();
                    editor.putBoolean("wifi", false);
                    editor.apply();
                    compoundButton.setChecked(false);
                    layout.setBackgroundColor(ContextCompat.getColor(mainActivity, R.color.main_background));
                    ((TextView) mainActivity.optionsView.findViewById(R.id.txt_turn_off_wifi))
                            .setTextColor(ContextCompat.getColor(mainActivity, R.color.text_color_main));
                }
                return;
            }
            case 3: {
                // Turn off Bluetooth option
                MainActivity mainActivity = this.activity;
                View layout = this.container;
                if (isChecked) {
                    // Follows the same pattern as Wi-Fi, under the "bluetooth" key.
                    PreferenceStore preferenceStore = mainActivity.preferences;
                    preferenceStore.ensurePreferences(mainActivity);
                    SharedPreferences.Editor editor = preferenceStore.preferences.edit();
                    editor.putBoolean("bluetooth", true);
                    editor.apply();
                    compoundButton.setChecked(true);
                    layout.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.app_selected));
                    ((TextView) mainActivity.optionsView.findViewById(R.id.txt_turn_off_bt))
                            .setTextColor(ContextCompat.getColor(mainActivity, R.color.colorcircle));
                } else {
                    // Here the row is restyled before false is written; nothing in between reads
                    // the preference.
                    layout.setBackgroundColor(ContextCompat.getColor(mainActivity, R.color.main_background));
                    ((TextView) mainActivity.optionsView.findViewById(R.id.txt_turn_off_bt))
                            .setTextColor(ContextCompat.getColor(mainActivity, R.color.text_color_main));
                    PreferenceStore preferenceStore = mainActivity.preferences;
                    preferenceStore.ensurePreferences(mainActivity);
                    SharedPreferences.Editor editor = preferenceStore.preferences.edit();
                    editor.putBoolean("bluetooth", false);
                    editor.apply();
                    compoundButton.setChecked(false);
                }
                return;
            }
            default: {
                // Silent mode option; needs notification policy access
                MainActivity mainActivity = this.activity;
                View layout = this.container;
                if (isChecked) {
                    // The string "notification" is the value of Context.NOTIFICATION_SERVICE. If
                    // the service comes back null, nothing is stored or restyled and the box stays
                    // checked.
                    NotificationManager notificationManager = (NotificationManager) mainActivity.getSystemService("notification");
                    if (notificationManager != null) {
                        if (!notificationManager.isNotificationPolicyAccessGranted()) {
                            // Without notification policy access, silent mode is stored off and
                            // SILENTONGET is written true before the box is unchecked.
                            mainActivity.preferences.setSilentMode(mainActivity, false);
                            PreferenceStore preferenceStore = mainActivity.preferences;
                            preferenceStore.ensurePreferences(mainActivity);
                            SharedPreferences.Editor editor = preferenceStore.preferences.edit();
                            editor.putBoolean("SILENTONGET", true);
                            editor.apply();
                            // This changes the state, so the listener runs again with isChecked
                            // false. That pass restyles the row and stores silent mode off again,
                            // while SILENTONGET stays set.
                            compoundButton.setChecked(false);
                            // The settings screen opens only after the re-entrant pass has run.
                            // The two styling calls that follow repeat what that pass already
                            // applied.
                            mainActivity.startActivity(new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS"));
                            layout.setBackgroundColor(ContextCompat.getColor(mainActivity, R.color.main_background));
                            ((TextView) mainActivity.optionsView.findViewById(R.id.txt_silent_mode))
                                    .setTextColor(ContextCompat.getColor(mainActivity, R.color.text_color_main));
                        } else {
                            // Access is already granted, so the row is styled as selected and
                            // silent mode is stored on.
                            layout.setBackground(ContextCompat.getDrawable(mainActivity, R.drawable.app_selected));
                            ((TextView) mainActivity.optionsView.findViewById(R.id.txt_silent_mode))
                                    .setTextColor(ContextCompat.getColor(mainActivity, R.color.colorcircle));
                            mainActivity.preferences.setSilentMode(mainActivity, true);
                            compoundButton.setChecked(true);
                        }
                    }
                } else {
                    // Clearing stores silent mode off but leaves SILENTONGET as it was.
                    layout.setBackgroundColor(ContextCompat.getColor(mainActivity, R.color.main_background));
                    ((TextView) mainActivity.optionsView.findViewById(R.id.txt_silent_mode))
                            .setTextColor(ContextCompat.getColor(mainActivity, R.color.text_color_main));
                    mainActivity.preferences.setSilentMode(mainActivity, false);
                    compoundButton.setChecked(false);
                }
                return;
            }
        }
    }
}
