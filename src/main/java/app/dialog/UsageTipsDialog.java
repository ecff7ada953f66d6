/*
 * Tips dialog that logs analytics when created, wires its back button through OwnerClickListener,
 * and in onStart either hides the ad card for in-app users or fills it with a native ad. Ads go
 * through the shared NativeAdLoader: with network, a new NativeAdListener bound to this dialog's
 * views is installed, then a loaded ad is shown, or the views are bound and, unless a request is
 * already marked, consent is refreshed and a load may start. Offline, only the views are bound.
 * Any exception in this path is printed and the dialog stays up.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;
import com.briletia.sleep.timer.off.music.relax.templets.ConsentManager;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

import app.ads.NativeAdListener;
import app.ads.NativeAdLoader;
import analytics.Analytics;
import app.consent.ConsentCallback;
import app.listeners.OwnerClickListener;

public final class UsageTipsDialog extends Dialog {

    public final Context context;
    public final Activity activity;
    /**
     * Taken from the singleton once, when the dialog is constructed.
     */
    public final PreferenceStore settings = PreferenceStore.getInstance();

    public UsageTipsDialog(Activity activity, Context context) {
        super(context, R.style.subscription);
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppHelper.resetFontScale(context);
        AppHelper.applyLocale(context);

        setContentView(R.layout.activity_faq);

        Analytics.getInstance().setProperty("CurrentDialog","UsageTipsDialog");
        Analytics.getInstance().logEvent("UsageTipsDialog");

        findViewById(R.id.backbutton).setOnClickListener(new OwnerClickListener(11, this));
    }

    @Override
    public void onStart() {
        super.onStart();
        if(settings.isInAppDone(activity))
        {
            findViewById(R.id.adCardView).setVisibility(View.GONE);
        }
        else
        {
            ConstraintLayout staticAdParentView = findViewById(R.id.localAdConstraintLayout);
            FrameLayout liveAdParentView = findViewById(R.id.liveNativeAdFrameLayout);
            ImageView appIcon = findViewById(R.id.adAppIconImageView);
            TextView appName = findViewById(R.id.adAppNameTextView);
            TextView appDescription = findViewById(R.id.adAppDescriptionTextView);
            TextView installButton = findViewById(R.id.adInstallTextView);
            
            // The loader is created on first use and stored, so later dialogs reuse its state and
            // any loaded ad.
            if (NativeAdLoader.instance == null)
                NativeAdLoader.instance = new NativeAdLoader();

            NativeAdLoader loader = NativeAdLoader.instance;

            Context context = this.context;

            try {
                // The loader checks in-app state through its own preferences.
                if (!loader.preferences.isInAppDone(activity)) {
                    // Throws NullPointerException when adSettings is null, which the catch below
                    // turns into a printed trace.
                    loader.adSettings.getClass();
                    if (AppHelper.isNetworkAvailable(context)) {
                        // Each start replaces the loader's listener, so ad callbacks target this
                        // dialog's views.
                        loader.adListener = new NativeAdListener(loader, context, activity, appIcon, appName, appDescription, installButton, liveAdParentView, staticAdParentView);

                        // A null nativeAd means no ad is loaded yet.
                        if (loader.nativeAd == null) {
                            NativeAdLoader.bindAdViews(context, activity, appIcon, appName, appDescription, installButton);
                            // Skipped when loader.adRequested is already true.
                            if (!loader.adRequested) {
                                ConsentManager manager = ConsentManager.getInstance(activity);

                                manager.requestConsentInfoUpdate(activity, new ConsentCallback(manager, loader, activity, 10));

                                // Checked right after requestConsentInfoUpdate returns, so a load starts here
                                // only if consent already permits requests.
                                if (manager.consentInformation.canRequestAds())
                                    loader.loadNativeAd(activity);
                            }
                        } else {
                            // An already loaded ad is put straight into the live and static
                            // containers.
                            loader.populateNativeAdView(activity, liveAdParentView, staticAdParentView);
                        }
                    } else {
                        // Offline, the views are bound but no consent check or load happens.
                        NativeAdLoader.bindAdViews(context, activity, appIcon, appName, appDescription, installButton);
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
