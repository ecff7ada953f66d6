/*
 * Handles dismissal of a shown interstitial. It records that ad kind 1 or 2 may no longer be shown
 * and schedules the manager's callback on the main thread. It also drops the used ad, so the
 * manager must load again before another showAd can display anything.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.FullScreenContentCallback;

import app.listeners.ActivityHolder;
import callbacks.DelayedAction;

public final class InterstitialCloseListener extends FullScreenContentCallback {
    public final int adType;
    public final InterstitialAdManager manager;

    public InterstitialCloseListener(int adType, InterstitialAdManager interstitialAdManager) {
        this.adType = adType;
        this.manager = interstitialAdManager;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        int adType = this.adType;
        if (adType == 1) {
            InterstitialAdManager.firstAdAllowed = false;
        } else if (adType == 2) {
            InterstitialAdManager.secondAdAllowed = false;
        }
        ActivityHolder activityHolder = this.manager.callback;
        if (activityHolder != null) {
            // The holder is wrapped in a DelayedAction that runs 500 ms later on the main looper;
            // nothing is scheduled when the manager has no callback.
            new Handler(Looper.getMainLooper()).postDelayed(new DelayedAction(20, activityHolder), 500L);
        }
        this.manager.interstitialAd = null;
    }
}
