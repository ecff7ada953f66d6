// Stand-in for the Google Mobile Ads SDK (not served here): public API names only, no network.
// A load always succeeds (answered on the main looper); show() reports the ad shown and then
// dismissed, each posted on the main looper, without drawing anything.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.ResponseInfo;

public abstract class InterstitialAd {
    /**
     * The unit id and request are ignored and the load never fails, so onAdFailedToLoad is never
     * called.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new PlaceholderInterstitialAd()));
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);

    public abstract ResponseInfo getResponseInfo();

    private static final class PlaceholderInterstitialAd extends InterstitialAd {
        private final ResponseInfo responseInfo = new ResponseInfo();
        private FullScreenContentCallback callback;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                FullScreenContentCallback shown = callback;
                if (shown != null) {
                    shown.onAdShowedFullScreenContent();
                }
                handler.post(() -> {
                    FullScreenContentCallback dismissed = callback;
                    if (dismissed != null) {
                        dismissed.onAdDismissedFullScreenContent();
                    }
                });
            });
        }

        @Override
        public ResponseInfo getResponseInfo() {
            return responseInfo;
        }
    }
}
