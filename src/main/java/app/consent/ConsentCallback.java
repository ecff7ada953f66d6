/*
 * Starts a deferred ad load once consent gathering has finished. kind picks the loader and its
 * load call, and a loader that already has a request in flight is left alone. Nothing happens when
 * ads may not be requested.
 */
package app.consent;

import android.app.Activity;

import com.google.android.ump.FormError;
import com.briletia.sleep.timer.off.music.relax.templets.ConsentManager;
import com.briletia.sleep.timer.off.music.relax.templets.OnConsentGatheringCompleteListener;

import app.ads.BannerAdLoader;
import app.ads.InterstitialAdManager;
import app.ads.NativeAdLoader;

/**
 * Runs when consent gathering ends. If ads may now be requested and the loader has no request in
 * flight, kind 8 loads the banner, 9 the interstitial and 10 the native ad.
 */
public final class ConsentCallback implements OnConsentGatheringCompleteListener {
    public final ConsentManager consentManager;
    /**
     * A BannerAdLoader, InterstitialAdManager or NativeAdLoader, matching kind.
     */
    public final Object loader;
    public final Activity activity;
    public final int kind;

    public ConsentCallback(ConsentManager consentManager, Object loader, Activity activity, int kind) {
        this.consentManager = consentManager;
        this.loader = loader;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onConsentGatheringComplete(FormError error) {
        // The form error is never looked at: only canRequestAds decides, so a failed form with
        // consent stored earlier still loads ads, and without consent nothing loads.
        if (!this.consentManager.consentInformation.canRequestAds()) {
            return;
        }
        // kind must match the loader's type or the cast throws ClassCastException; every kind
        // other than 8 and 9, not just 10, takes the native path.
        switch (this.kind) {
            case 8: {
                BannerAdLoader bannerAdLoader = (BannerAdLoader) this.loader;
                // Keeps a repeated completion from starting a second banner request.
                if (!bannerAdLoader.adRequested) {
                    bannerAdLoader.loadBannerAd(this.activity);
                }
                return;
            }
            case 9: {
                InterstitialAdManager interstitialAdManager = (InterstitialAdManager) this.loader;
                // The loading flag guards the interstitial the same way.
                if (!interstitialAdManager.loading) {
                    interstitialAdManager.loadAd(this.activity);
                }
                return;
            }
            default: {
                NativeAdLoader nativeAdLoader = (NativeAdLoader) this.loader;
                if (!nativeAdLoader.adRequested) {
                    nativeAdLoader.loadNativeAd(this.activity);
                }
            }
        }
    }
}
