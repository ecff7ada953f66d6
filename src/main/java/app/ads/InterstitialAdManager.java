/*
 * Holds at most one interstitial ad. loadAd requests it with AdHelper's request, and
 * InterstitialLoadListener stores the result. showAd then displays it with an
 * InterstitialCloseListener, which clears the ad on dismissal. loading marks a request in flight,
 * and the static flags record whether ad kinds 1 and 2 have already been dismissed.
 */
package app.ads;

import android.app.Activity;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

import app.listeners.ActivityHolder;

public final class InterstitialAdManager {
    public static InterstitialAdManager instance;
    public static boolean showing;
    public static boolean firstAdAllowed = true;
    public static boolean secondAdAllowed = true;
    public final AppHelper templateSettings;
    public final PreferenceStore preferences;
    public ActivityHolder callback;
    public boolean loading;
    public InterstitialAd interstitialAd;

    public InterstitialAdManager() {
        this.templateSettings = AppHelper.getInstance();
        this.preferences = PreferenceStore.getInstance();
    }

    public final void showAd(Activity activity, int adType) {
        try {
            PreferenceStore prefs = this.preferences;
            // Nothing is shown when isInAppDone reports true or no ad has loaded yet, so calling
            // this before a load completes does nothing.
            if (!prefs.isInAppDone(activity) && this.interstitialAd != null) {
                this.loading = false;
                showing = true;

                InterstitialAd interstitialAd = this.interstitialAd;
                // adType is handed to the close listener, which uses 1 and 2 to clear
                // firstAdAllowed or secondAdAllowed.
                interstitialAd.setFullScreenContentCallback(new InterstitialCloseListener(adType, this));
                InterstitialAd interstitialAd2 = this.interstitialAd;
                interstitialAd2.show(activity);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public final void loadAd(Activity activity) {
        this.loading = true;
        InterstitialAd.load(activity, activity.getResources().getString(R.string.adMobInterstitialAdId), AdHelper.buildAdRequest(activity), new InterstitialLoadListener(this, activity));
    }
}
