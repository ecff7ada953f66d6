package app.listeners;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.view.View;

import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

import java.util.Objects;

import analytics.Analytics;
import app.dialog.CustomAlertDialog;

/**
 * A generic runnable implementation used to delegate execution to methods within MainActivity.
 */
public final class MainActivityRunnable implements Runnable {

    // The target activity whose methods are to be called.
    public final MainActivity activity;
    // A flag to distinguish between different runnable behaviors.
    public final int kind;
    /**
     * kind selects the action. 6 chains into 7, and 7 or any other value runs the post-animation
     * step.
     */
    public MainActivityRunnable(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Boolean defaultTrue = MainActivity.defaultTrue;
                this.activity.loadAndShowAd();
                return;
            case 1: // Method: updateHelpState(true)
                Boolean defaultTrue2 = MainActivity.defaultTrue;
                this.activity.updateHelpState(true);
                return;
            case 2: // Method: updateHelpState(false)
                Boolean defaultTrue3 = MainActivity.defaultTrue;
                this.activity.updateHelpState(false);
                return;
            case 3: // Custom Logic: Toggle screen orientation (Rotation Button)
                Boolean defaultTrue4 = MainActivity.defaultTrue;
                MainActivity mainActivity = this.activity;
                Analytics.getInstance().logEvent("btnClick_MainActivity_RotateButton");
                // defaultTrue is static and shared by all instances. TRUE requests landscape (0)
                // and flips it to FALSE. FALSE requests portrait (1) and flips it to TRUE. A null
                // value throws on booleanValue().
                if (MainActivity.defaultTrue.booleanValue()) {
                    mainActivity.setRequestedOrientation(0);
                    MainActivity.defaultTrue = Boolean.FALSE;
                } else {
                    mainActivity.setRequestedOrientation(1);
                    MainActivity.defaultTrue = Boolean.TRUE;
                }
                return;
            case 4: // Method: shrinkStartButton()
                Boolean defaultTrue5 = MainActivity.defaultTrue;
                this.activity.shrinkStartButton();
                return;
            case 5: // Custom Logic: Handle app launch action for another app.
                // Attempt to launch the app associated with the package name stored in PreferenceStore.
                PreferenceStore preferenceStore = this.activity.preferences;
                // The stored name is read twice and compared to "abc" ignoring case.
                if (!preferenceStore.getPackageName(this.activity).equalsIgnoreCase("abc")) {
                    Intent packageIntent = this.activity.getPackageManager().getLaunchIntentForPackage(preferenceStore.getPackageName(this.activity));
                    // The launch intent is null when the package is not installed or has no
                    // launcher entry. In that case nothing happens.
                    if (packageIntent != null) {
                        this.activity.startActivity(packageIntent);
                    }
                } else {
                    // No package stored: show the dialog unless the SIMPLETIMERDIALOG flag is set.
                    preferenceStore.ensurePreferences(this.activity);
                    // A missing key counts as false, so the dialog keeps showing until the flag is
                    // stored as true.
                    if (!(preferenceStore.preferences.contains("SIMPLETIMERDIALOG") ? preferenceStore.preferences.getBoolean("SIMPLETIMERDIALOG", false) : Boolean.FALSE)) {

                        // setRenderEffect exists only from API 31.
                        if (Build.VERSION.SDK_INT >= 31) {
                            View view2 = this.activity.mainView;
                            // This fails early with a NullPointerException if appState is null.
                            Objects.requireNonNull(this.activity.appState);
                            view2.setRenderEffect(RenderEffect.createBlurEffect(20f, 20f, Shader.TileMode.CLAMP));
                        }

                        Dialog dialog = new CustomAlertDialog(3, (Context) this.activity, this.activity.findViewById(R.id.main_view));
                        dialog.show();

                        // The dismiss listener is attached after show(). Kind 2 of
                        // MainActivityDismissListener applies the same API 31 gate on mainView.
                        DialogInterface.OnDismissListener listener = new MainActivityDismissListener(this.activity, /* kind */ 2);
                        dialog.setOnDismissListener(listener);
                    }
                }
                return;
            case 6: // Custom Logic: Animate start button scaling animation to normal.
                // withEndAction does not run if the animation is cancelled, so kind 7 is skipped
                // then. Growing back to full size takes 1000 ms.
                this.activity.startButton.animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setDuration(1000L)
                        .withEndAction(new MainActivityRunnable(this.activity, 7)); // Chain to the next step.
                return;
            // If help 4 is still to be shown, the button shrinks again. Otherwise it returns to
            // its normal scale.
            default: // Custom Logic: Runs after the start button animation ends.
                if (this.activity.preferences.isHelp4Show(this.activity)) {
                    this.activity.shrinkStartButton();
                } else {
                    this.activity.resetButtonScale();
                }
                return;
        }
    }
}
