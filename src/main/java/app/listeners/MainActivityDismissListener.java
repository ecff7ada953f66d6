/*
 * Runs follow-up work when a MainActivity dialog is dismissed, picking the action by kind. Kind 0
 * may show an interstitial ad after the in-app purchase dialog closes, and every other kind clears
 * the main view's blur on API 31 and above.
 */
package app.listeners;

import android.content.DialogInterface;
import android.os.Build;

import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

import app.ads.AdConfig;
import app.ads.InterstitialAdManager;
import app.core.AdManagerHolder;

/**
 * A generic listener that performs actions after a dialog is dismissed for MainActivity.
 * This class uses a 'kind' field to determine which action to perform.
 */
public final class MainActivityDismissListener implements DialogInterface.OnDismissListener {

    // A flag to specify the type of action to perform
    public final int kind;
    // The target activity instance.
    public final MainActivity activity;

    public MainActivityDismissListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (this.kind) {
            case 0:
                // No ad is shown unless the purchase dialog allows dismissal.
                if (this.activity.iapDialog.canDismiss) {
                    PreferenceStore preferenceStore = this.activity.preferences;
                    // All four checks must pass: it is the first help launch, ads are not
                    // disabled, no in-app purchase has been made, and the first ad is allowed.
                    if (preferenceStore.isHelpFirstLaunch(this.activity) && !AdConfig.adsDisabled
                            && !preferenceStore.isInAppDone(this.activity) && InterstitialAdManager.firstAdAllowed) {
                        InterstitialAdManager adManager = AdManagerHolder.getInterstitialManager();
                        // The shared manager's callback is set to null, so this show does not
                        // carry a callback set by an earlier caller.
                        adManager.callback = null;
                        adManager.showAd(this.activity, 1);
                    }
                }
                return;
            case 1:
                // RenderEffect exists only from API 31, so older versions have no blur to clear.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    this.activity.mainView.setRenderEffect(null);
                } else {
                    Boolean defaultTrue = MainActivity.defaultTrue;
                    this.activity.getClass();
                }
                return;
            // Kind 1 and every other kind take identical actions.
            default:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    this.activity.mainView.setRenderEffect(null);
                } else {
                    Boolean defaultTrue2 = MainActivity.defaultTrue;
                    this.activity.getClass();
                }
                return;
        }
    }
}
