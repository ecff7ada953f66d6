/*
 * Completion callback for InterstitialAdManager.loadAd. On success it stores the ad in the manager
 * and clears loading, so a later showAd can display it. On failure it clears loading and logs the
 * error to Firebase Analytics, leaving any earlier ad reference unchanged.
 */
package app.ads;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import analytics.Analytics;
import app.listeners.ActivityHolder;

public final class InterstitialLoadListener extends InterstitialAdLoadCallback {
    public final InterstitialAdManager manager;
    public final Activity activity;

    public InterstitialLoadListener(InterstitialAdManager interstitialAdManager, Activity activity) {
        this.manager = interstitialAdManager;
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        // loading is cleared in both callbacks, so it stays set only while a request is waiting
        // for its result.
        this.manager.loading = false;
        ActivityHolder activityHolder = this.manager.callback;
        Bundle bundle = new Bundle();
        bundle.putString("domain", loadAdError.getDomain());
        bundle.putInt("code", loadAdError.getCode());
        bundle.putString("message", loadAdError.getMessage());
        FirebaseAnalytics.getInstance(this.activity).logEvent("adfailinfo_interstitial", bundle);
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd1) {
        String responseId;
        String adapterClassName;
        super.onAdLoaded(interstitialAd1);
        this.manager.interstitialAd = interstitialAd1;
        this.manager.loading = false;
        // As in the banner and native listeners, only a non-null, non-empty response id and
        // adapter name are written to Analytics.
        responseId = interstitialAd1.getResponseInfo().getResponseId();
        if (!(responseId == null || responseId.length() == 0)) {
            Analytics.getInstance().setKey("interstitialAd_response_id", responseId);
        }

        adapterClassName = interstitialAd1.getResponseInfo().getMediationAdapterClassName();
        if (!(adapterClassName == null || adapterClassName.length() == 0)) {
            Analytics.getInstance().setKey("interstitialAd_adapter", adapterClassName);
        }
    }

}
