/*
 * Receives AdMob load results for either a banner or a native ad and updates the loader that
 * started the request. The constructor used fixes adType and the holder type, and each callback
 * switches on adType and casts holder to match. On success it records the response id and
 * mediation adapter in Analytics and hands the loaded ad to the views held by the loader's retry
 * task or native listener. On failure it logs the error to Firebase Analytics and passes those
 * views to the loader's static fallback method. Both outcomes clear the loader's adRequested flag.
 */
package app.ads;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import analytics.Analytics;

public final class AdLoadListener extends AdListener {
    // 0 = banner ad (holder is a BannerAdLoader), otherwise native ad (holder is a NativeAdLoader)
    public final int adType;
    /**
     * Context for FirebaseAnalytics.getInstance when logging load failures.
     */
    public final Activity activity;
    /**
     * Either a BannerAdLoader or a NativeAdLoader; the cast in each callback holds only because
     * adType was set by the matching constructor.
     */
    public final Object holder;

    /**
     * Banner constructor: pairs adType 0 with a BannerAdLoader holder.
     */
    public AdLoadListener(Activity activity, BannerAdLoader bannerAdLoader) {
        super();
        this.adType = 0;
        this.activity = activity;
        this.holder = bannerAdLoader;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        switch (this.adType) {
            case 0: {
                super.onAdFailedToLoad(loadAdError);
                Log.e("AdCheck", "onAdFailedToLoad loadAdError:- " + loadAdError);
                Analytics.getInstance().log("admob_banner_failedtoload");
                // Domain, code and message are copied from the LoadAdError into the event
                // parameters.
                Bundle bundle = new Bundle();
                bundle.putString("domain", loadAdError.getDomain());
                bundle.putInt("code", loadAdError.getCode());
                bundle.putString("message", loadAdError.getMessage());
                FirebaseAnalytics.getInstance(this.activity).logEvent("adfailinfo_bannerad", bundle);
                Log.e("BannerAd", "BannerAd: " + loadAdError);
                BannerAdLoader bannerAdLoader = (BannerAdLoader) this.holder;
                // When a retry task exists, its context, activity, placeholder and container are
                // passed to showStaticAd; when it is null, nothing on screen changes here.
                RetryRunnable retryRunnable = bannerAdLoader.retryTask;
                if (retryRunnable != null) {
                    BannerAdLoader.showStaticAd(retryRunnable.context, retryRunnable.activity, retryRunnable.placeholder, retryRunnable.container);
                }
                // adRequested is cleared on success and on failure, in both branches, so no
                // callback path leaves it set. The failed view is dropped, so the next showBanner
                // shows the promo and loads again.
                bannerAdLoader.adRequested = false;
                bannerAdLoader.adView = null;
                return;
            }
            default: {
                super.onAdFailedToLoad(loadAdError);
                Analytics.getInstance().log("admob_native_failtoload");
                Bundle bundle = new Bundle();
                bundle.putString("domain", loadAdError.getDomain());
                bundle.putInt("code", loadAdError.getCode());
                bundle.putString("message", loadAdError.getMessage());
                FirebaseAnalytics.getInstance(this.activity).logEvent("adfailinfo_nativead", bundle);
                NativeAdLoader nativeAdLoader = (NativeAdLoader) this.holder;
                nativeAdLoader.adRequested = false;
                // When a listener is set, its context, activity and four views are passed to
                // bindAdViews; when it is null, the native slot is left as it is.
                NativeAdListener nativeAdListener = nativeAdLoader.adListener;
                if (nativeAdListener != null) {
                    NativeAdLoader.bindAdViews(nativeAdListener.context, nativeAdListener.activity, nativeAdListener.iconView, nativeAdListener.primaryView, nativeAdListener.bodyView, nativeAdListener.ctaView);
                }
                return;
            }
        }
    }

    @Override
    public final void onAdLoaded() {
        switch (this.adType) {
            case 0: {
                Log.e("AdCheck", "onAdLoaded");
                Analytics analytics = Analytics.getInstance();
                analytics.log("admob_banner_loaded");
                BannerAdLoader bannerAdLoader = (BannerAdLoader) this.holder;
                // Response details come from the loader's adView. If that view is already null,
                // the Analytics keys are skipped but the container swap below still runs.
                BaseAdView baseAdView = bannerAdLoader.adView;
                if (baseAdView != null) {
                    ResponseInfo responseInfo = baseAdView.getResponseInfo();
                    if (responseInfo != null) {
                        String responseId = responseInfo.getResponseId();
                        // Null or empty values are skipped rather than stored.
                        if (responseId != null && responseId.length() != 0) {
                            analytics.setKey("bannerad_response_id", responseId);
                        }
                        String adapterClassName = responseInfo.getMediationAdapterClassName();
                        if (adapterClassName != null && adapterClassName.length() != 0) {
                            analytics.setKey("bannerad_ad_adapter", adapterClassName);
                        }
                    }
                }
                RetryRunnable retryRunnable = bannerAdLoader.retryTask;
                if (retryRunnable != null) {
                    RelativeLayout container = retryRunnable.container;
                    // The old content is removed before the ad view is added. Any exception from
                    // these view changes, such as addView on a view that already has a parent, is
                    // only printed.
                    try {
                        container.removeAllViews();
                        container.addView(retryRunnable.loader.adView);
                        container.setVisibility(View.VISIBLE);
                        retryRunnable.placeholder.setVisibility(View.GONE);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                bannerAdLoader.adRequested = false;
                return;
            }
            default: {
                super.onAdLoaded();
                Analytics analytics = Analytics.getInstance();
                analytics.log("admob_native_loaded");
                NativeAdLoader nativeAdLoader = (NativeAdLoader) this.holder;
                // The ad is read from the loader, not from this callback. When it is still null,
                // no response keys are recorded, but populateNativeAdView below is still called.
                NativeAd nativeAd = nativeAdLoader.nativeAd;
                if (nativeAd != null) {
                    ResponseInfo responseInfo = nativeAd.getResponseInfo();
                    if (responseInfo != null) {
                        String responseId = responseInfo.getResponseId();
                        if (responseId != null && responseId.length() != 0) {
                            analytics.setKey("native_response_id", responseId);
                        }
                        String adapterClassName = responseInfo.getMediationAdapterClassName();
                        if (adapterClassName != null && adapterClassName.length() != 0) {
                            analytics.setKey("native_ad_adapter", adapterClassName);
                        }
                    }
                }
                nativeAdLoader.adRequested = false;
                NativeAdListener nativeAdListener = nativeAdLoader.adListener;
                // populateNativeAdView gets the listener's activity, adContainer and adView;
                // without a listener, this callback displays nothing.
                if (nativeAdListener != null) {
                    FrameLayout frameLayout = nativeAdListener.adContainer;
                    View view = nativeAdListener.adView;
                    nativeAdListener.loader.populateNativeAdView(nativeAdListener.activity, frameLayout, view);
                }
                return;
            }
        }
    }

    /**
     * Native constructor: pairs adType 1 with a NativeAdLoader holder; its parameter order is the
     * reverse of the banner constructor's.
     */
    public AdLoadListener(NativeAdLoader nativeAdLoader, Activity activity) {
        super();
        this.adType = 1;
        this.holder = nativeAdLoader;
        this.activity = activity;
    }

}
