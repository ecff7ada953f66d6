/*
 * Puts either a live adaptive banner or an in-house promo image into one of two RelativeLayouts
 * and hides the other. showBanner is the entry point. It does nothing once preferences.isInAppDone
 * is true, and it shows the promo when offline. While no request is in flight it shows the promo,
 * asks ConsentManager for an update and calls loadBannerAd when ads can already be requested.
 * loadBannerAd builds the AdView and sets adRequested, and a later showBanner call that finds
 * adRequested false moves that AdView into the live container. The loader passes itself to
 * AdLoadListener and ConsentCallback, so they see the same adView and adRequested fields.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.briletia.sleep.timer.off.music.relax.R
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper
import com.briletia.sleep.timer.off.music.relax.templets.ConsentManager
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore
import app.consent.ConsentCallback

/**
 * BannerAdLoader
 * - Falls back to a static promo banner when not loaded.
 */
class BannerAdLoader {

    val adSettings: AppHelper = AppHelper.getInstance()
    val preferences: PreferenceStore = PreferenceStore.getInstance()

    /**
     * Set to true at the start of loadBannerAd; showBanner reads true as a request in flight,
     * keeps the promo and skips the consent step.
     */
    @JvmField var adRequested = false
    /**
     * Rebuilt with the same four arguments on every online showBanner call; this class stores it
     * but never runs it.
     */
    @JvmField var retryTask: RetryRunnable? = null
    @JvmField var adView: AdView? = null

    fun loadBannerAd(activity: Activity) {
        if (adView != null) adView = null
        // Set before the AdView exists, so a showBanner call made during loading keeps showing the
        // promo.
        adRequested = true

        adView = AdView(activity)
        val defaultDisplay = activity.windowManager.defaultDisplay
        val metrics = DisplayMetrics()
        defaultDisplay.getMetrics(metrics)
        // Width in dp, truncated: 1080 px at density 2.75 gives 392.7, which is passed as 392.
        val size: AdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            activity,
            (metrics.widthPixels / metrics.density).toInt()
        )
        adView!!.setAdSize(size)
        adView!!.adUnitId = activity.resources.getString(R.string.adMobBannerAdId)
        adView!!.loadAd(AdHelper.buildAdRequest(activity))

        adView!!.adListener = AdLoadListener(activity, this)
    }

    fun showBanner(context: Context, activity: Activity, staticAd: RelativeLayout, liveAd: RelativeLayout) {
        try {
            // Returns before either container is touched, so both keep their current visibility.
            if (preferences.isInAppDone(activity)) return
            if (!AppHelper.isNetworkAvailable(context)) {
                showStaticAd(context, activity, staticAd, liveAd)
                return
            }

            retryTask = RetryRunnable(this, context, activity, staticAd, liveAd)

            // A banner still loading counts as none: the promo shows until it has loaded.
            if (adView == null || adRequested) {
                // Show fallback promo
                showStaticAd(context, activity, staticAd, liveAd)

                // Only a call without a request in flight asks for consent. Later calls while the
                // request is pending keep showing the promo.
                if (!adRequested) {
                    ConsentManager.getInstance(activity).also { cm ->
                        cm.requestConsentInfoUpdate(activity, ConsentCallback(cm, this, activity, 8))
                        if (cm.consentInformation.canRequestAds()) {
                            loadBannerAd(activity)
                        }
                    }
                }
            } else {
                // A View can have only one parent, so it is detached first; removeAllViews also
                // clears any other children of that old parent.
                if (adView!!.parent != null) {
                    (adView!!.parent as ViewGroup?)!!.removeAllViews()
                }
                liveAd.removeAllViews()
                liveAd.addView(adView)
                liveAd.visibility = View.VISIBLE
                staticAd.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        @JvmField var instance: BannerAdLoader? = null

        @JvmStatic
        fun showStaticAd(
            context: Context,
            activity: Activity,
            adContainer: RelativeLayout,
            admobContainer: RelativeLayout
        ) {
            // A failure before the visibility lines, such as a missing drawable, is only printed
            // and leaves both containers' visibility unchanged.
            try {
                val ad = AdHelper.getBannerAd(context)
                // The promo container gets a ClickListener with mode 0, while
                // NativeAdLoader.bindAdViews passes mode 1 for its button.
                adContainer.setOnClickListener(ClickListener(activity, ad, 0))
                val bg = ContextCompat.getDrawable(context, ad.appSmallBanner)
                adContainer.background = bg
                adContainer.visibility = View.VISIBLE
                admobContainer.visibility = View.GONE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
