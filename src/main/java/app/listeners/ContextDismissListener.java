/*
 * Handles the dismissal of the app picker and of the settings dialog on the main screen. Both
 * clear the blur and reload the saved app list. Closing the picker while the first-run help is
 * still active also marks that help done, switches on the Start pulse, enables the top buttons
 * again and hides the help views.
 */
package app.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;

import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

/**
 * Dismiss listener of the app picker (kind 0) and of the settings dialog (kind 1) on MainActivity:
 * both lift the blur and refresh the saved app list. Closing the picker during the first-run help
 * also ends that help, so that Start works from then on.
 */
public final class ContextDismissListener implements DialogInterface.OnDismissListener {
    public final MainActivity activity;
    public final Context context;
    public final int kind;

    public ContextDismissListener(MainActivity activity, Context context, int kind) {
        this.activity = activity;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        MainActivity main = this.activity;
        // RenderEffect exists from API 31; below that there is no effect to clear here.
        if (Build.VERSION.SDK_INT >= 31) {
            main.mainView.setRenderEffect(null);
        }
        PreferenceStore preferences = main.preferences;
        // Only the picker (kind 0), and only while isHelpFirstLaunch still reports false, so this
        // block runs at most until the flag is written below.
        if (this.kind == 0 && !preferences.isHelpFirstLaunch(this.context)) {
            // The drag and add-app steps are done; the Start pulse (HELP4SHOW) comes next.
            preferences.ensurePreferences(this.context);
            SharedPreferences.Editor editor = preferences.preferences.edit();
            editor.putBoolean("HELPFIRSTLAUNCH", true);
            editor.apply();
            preferences.setHelp4Show(this.context, true);
            // These three buttons are enabled again as the help ends.
            main.rotateButton.setEnabled(true);
            main.crownButton.setEnabled(true);
            main.settingButton.setEnabled(true);
            main.hideHelpViews();
            main.updateHelpState(false);
        }
        // Runs for both kinds in every help state, so changes made in either dialog show at once.
        main.updateAppList();
    }
}
