/*
 * Fetches one native ad through AdLoader and renders it into a FrameLayout, while the companion
 * fills separate views with an in-house promo. loadNativeAd returns at once, and the ad reaches
 * nativeAd later through the forNativeAd callback. populateNativeAdView therefore shows a real ad
 * only when it is called after that callback has run; otherwise it adds the empty template. It
 * hides the other container, inflates R.layout.live_native_ad, fills the headline, body,
 * call-to-action and icon views, and hands the ad to the NativeAdView. AdLoadListener receives
 * this loader.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.briletia.sleep.timer.off.music.relax.R
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore

/**
 * NativeAdLoader
 * - Loads a native ad and populates views with it.
 */
class NativeAdLoader {

    @JvmField val adSettings: AppHelper = AppHelper.getInstance()
    @JvmField val preferences: PreferenceStore = PreferenceStore.getInstance()

    /**
     * Set on every loadNativeAd call and never cleared in this class.
     */
    @JvmField var adRequested = false
    @JvmField var adListener: NativeAdListener? = null
    /**
     * Written only by the forNativeAd callback; each loaded ad replaces the previous one, and
     * populateNativeAdView reads whichever is current.
     */
    @JvmField var nativeAd: NativeAd? = null

    fun loadNativeAd(activity: Activity) {
        adRequested = true
        val builder = AdLoader.Builder(activity, activity.resources.getString(R.string.adMobNativeAdId))
        builder.forNativeAd { ad -> nativeAd = ad }
        // The AdChoices icon goes to the top-right corner, and video assets start muted.
        builder.withNativeAdOptions(
            NativeAdOptions.Builder()
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                .setVideoOptions(VideoOptions.Builder().setStartMuted(true).build())
                .build()
        )
        // The loaded ad arrives later through the forNativeAd listener, not as a return value here.
        builder.withAdListener(AdLoadListener(this, activity)).build()
            .loadAd(AdHelper.buildAdRequest(activity))
    }

    fun populateNativeAdView(activity: Activity, adContainer: FrameLayout, nativeAdContainer: View?) {
        // The parameter is nullable but is dereferenced with !!, so a null here throws
        // NullPointerException out of this method, which has no try block.
        nativeAdContainer!!.visibility = View.GONE
        adContainer.visibility = View.VISIBLE
        // Cleared first so that repeated calls replace the previous ad view instead of stacking
        // them.
        adContainer.removeAllViews()
        val inflater = activity.layoutInflater
        val adView = inflater.inflate(R.layout.live_native_ad, null) as NativeAdView

        if (nativeAd != null) {
            // Registers the template's views as the ad's asset views; a headline id missing from
            // the layout makes the !! cast below throw.
            adView.headlineView = adView.findViewById(R.id.adAppNameTextView)
            adView.bodyView = adView.findViewById(R.id.adAppDescriptionTextView)
            adView.callToActionView = adView.findViewById(R.id.adInstallButton)
            adView.iconView = adView.findViewById(R.id.adAppIconImageView)

            (adView.headlineView as TextView?)!!.text = nativeAd!!.headline
            // A missing body hides its view as INVISIBLE, keeping its space, while a missing icon
            // uses GONE below so the layout collapses around it.
            if (nativeAd!!.body == null) {
                adView.bodyView?.visibility = View.INVISIBLE
            } else {
                adView.bodyView?.visibility = View.VISIBLE
                (adView.bodyView as TextView?)!!.text = nativeAd!!.body
            }
            if (nativeAd!!.callToAction == null) {
                adView.callToActionView?.visibility = View.INVISIBLE
            } else {
                adView.callToActionView?.visibility = View.VISIBLE
                (adView.callToActionView as Button?)!!.text = nativeAd!!.callToAction
            }
            if (nativeAd!!.icon == null) {
                adView.iconView?.visibility = View.GONE
            } else {
                (adView.iconView as ImageView?)!!.setImageDrawable(nativeAd!!.icon!!.drawable)
                adView.iconView!!.visibility = View.VISIBLE
            }
            // Called after every asset view is set and filled, so the NativeAdView receives the ad
            // only once its views hold the values.
            adView.setNativeAd(nativeAd!!)
        }
        // Added even when nativeAd is null, in which case the template appears with its layout
        // defaults.
        adContainer.addView(adView)
    }

    companion object {
        @JvmField var instance: NativeAdLoader? = null

        /**
         * Binds the in-house promo ad to whichever of the given views are present.
         */
        @JvmStatic
        fun bindAdViews(
            context: Context,
            activity: Activity,
            adImageView: ImageView?,
            adAppNameTextView: TextView?,
            adAppDescriptionTextView: TextView?,
            adInstallButton: TextView?
        ) {
            // A failure partway through is only printed, so views bound before it keep their new
            // values.
            try {
                val ad = AdHelper.getNativeAd(context)
                // Each null view is skipped on its own, so callers may pass only the views their
                // layout has.
                adImageView?.setImageResource(ad.appIcon)
                adAppNameTextView?.text = context.resources.getString(ad.appName)
                adAppDescriptionTextView?.text = context.resources.getString(ad.appDescription)
                if (adInstallButton != null) {
                    // The button reads open when the promo's package is already installed and
                    // install otherwise; its ClickListener gets mode 1, while the banner promo
                    // uses 0.
                    if (AdHelper.isPackageInstalled(activity, ad.adPackageName)) {
                        adInstallButton.text = context.resources.getString(R.string.open)
                    } else {
                        adInstallButton.text = context.resources.getString(R.string.install)
                    }
                }
                adInstallButton?.setOnClickListener(ClickListener(activity, ad, 1))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
