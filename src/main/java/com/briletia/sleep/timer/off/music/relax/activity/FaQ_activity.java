/*
 * Shows the help screen and decides what fills its ad area. onCreate pins font scaling, records
 * that help was seen in preferences and push topics, then runs a blocking connectivity probe. That
 * result and the in-app flag choose one of four things: render a cached native ad through
 * loadNativeAd, start a fresh load through the shared NativeAdLoader singleton, leave the static
 * promo card, or hide the ad areas. onStart fills the promo card and wires the on-screen back
 * button, which, like system back, returns to MainActivity.
 */
package com.briletia.sleep.timer.off.music.relax.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.NativeAdListener;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;
import app.ads.NativeAdLoader;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.briletia.sleep.timer.off.music.relax.R;

import analytics.Analytics;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Objects;

public class FaQ_activity extends AppCompatActivity {
    public static final int NO_FLAGS = 0;
    public PreferenceStore appSettings;
    public ConstraintLayout staticLayout;
    public Button installButton;
    public ImageButton backButton;
    /**
     * Set only on the path that starts a fresh load; it points at the shared
     * NativeAdLoader.instance, so a later visit can find the loaded nativeAd cached there.
     */
    public NativeAdLoader nativeAdManager;

    @Override
    public void onBackPressed() {
        // CLEAR_TOP reuses an existing MainActivity in the task and drops anything above it;
        // finish() then removes this screen so back does not return here.
        Intent intent = new Intent(FaQ_activity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager windowManager = (WindowManager) this.getSystemService("window");
        android.content.res.Configuration configuration = getResources().getConfiguration();
        // Pins text scale to 1 and derives scaledDensity from it, so sp sizes equal dp sizes
        // whatever the system font setting; e.g. density 2.75 gives scaledDensity 2.75 even with
        // the system font size at 1.3.
        configuration.fontScale = (float) 1;
        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(metrics);
        }
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getResources().updateConfiguration(configuration, metrics);

        setContentView(R.layout.activity_faq);
        // The layout serves UsageTipsDialog too; this screen shows its own ad card, rel_ads.
        findViewById(R.id.adCardView).setVisibility(View.GONE);
        findViewById(R.id.rel_ads).setVisibility(View.VISIBLE);
        appSettings = PreferenceStore.getInstance();

        MobileAds.initialize(this, initializationStatus -> {
        });

        FirebaseAnalytics appAnalytics = FirebaseAnalytics.getInstance(FaQ_activity.this);
        appAnalytics.logEvent("user_seen_activity_help", null);
        // Marks help as seen and moves this device from the unseen push topic to the seen one, so
        // topic messages reach the right group.
        appSettings.setHelpSeen(this, true);
        FirebaseMessaging.getInstance().subscribeToTopic("usage_tips_seen");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("usage_tips_unseen");
        // The probe below connects on the main thread; permitAll stops StrictMode from penalizing
        // that network call.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Probe connectivity with a short TCP connect to a public DNS server
        Socket sock = new Socket();
        // An unreachable host holds onCreate for up to 1.5 s before the screen carries on as
        // offline.
        int timeoutMs = 1500;
        // The probed host is a setting (system property "connectivity.probe.host"); tests point it here.
        SocketAddress sockaddr = new InetSocketAddress(System.getProperty("connectivity.probe.host", "8.8.8.8"), 53);
        boolean isInternetAvail = false;
        try {
            sock.connect(sockaddr, timeoutMs);
            sock.close();
            // Reached only when connect succeeds; any IOException, a timeout included, leaves the
            // flag false.
            isInternetAvail = true;
        } catch (IOException e) {
            isInternetAvail = false;
        }
        // Outcomes: online and not in-app done shows a native ad; in-app done hides rel_ads and
        // mainview whether online or not; offline and not done leaves rel_ads with the static
        // promo card that onStart fills.
        if (isInternetAvail) {
            if (!appSettings.isInAppDone(this)) {
                boolean retaincall = false;

                // retaincall ends up true when there is no cached ad to show, that is when the
                // singleton or its nativeAd is null.
                if (NativeAdLoader.instance != null && NativeAdLoader.instance.nativeAd != null) {
                    retaincall = false;
                } else {
                    retaincall = true;
                }
                if (!retaincall) {
                    // An ad cached by an earlier load is rendered at once, with no new request.
                    loadNativeAd();
                } else {
                    if (NativeAdLoader.instance == null) {
                        // Created on first use and kept in a static field, so the ad it loads
                        // stays available to later visits.
                        NativeAdLoader.instance = new NativeAdLoader();
                    }
                    nativeAdManager = NativeAdLoader.instance;
                    nativeAdManager.loadNativeAd(this);
                    // The loaded ad is shown in the placeholder and the promo card is hidden.
                    nativeAdManager.adListener = new NativeAdListener(nativeAdManager, this, this, findViewById(R.id.app_icon), findViewById(R.id.txt_app_nam), findViewById(R.id.txt_str_1), findViewById(R.id.btn_install), findViewById(R.id.fl_adplaceholder), findViewById(R.id.rel_static));
                }
            } else {
                findViewById(R.id.rel_ads).setVisibility(View.GONE);
                findViewById(R.id.mainview).setVisibility(View.GONE);
            }
        } else {
            if (appSettings.isInAppDone(this)) {
                findViewById(R.id.rel_ads).setVisibility(View.GONE);
                findViewById(R.id.mainview).setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, so each return to this screen is counted again.
        Analytics.getInstance().log("CurrentScreen", "FAQ");
    }


    @Override
    public void onStart() {
        super.onStart();
        staticLayout = findViewById(R.id.rel_static);
        installButton = findViewById(R.id.btn_install);
        TextView txtappname = findViewById(R.id.txt_app_nam);
        ImageView appiconimg = findViewById(R.id.app_icon);
        TextView txtrating = findViewById(R.id.txt_str_1);
        // Fills the static promo card in rel_static on each start; loadNativeAd hides rel_static
        // once a real ad is placed.
        NativeAdLoader.bindAdViews(this, this, appiconimg, txtappname, txtrating, installButton);

        backButton=findViewById(R.id.backbutton);

        // Routes the on-screen button through onBackPressed so both take the same path to
        // MainActivity.
        backButton.setOnClickListener(view -> onBackPressed());

    }

    /**
     * Requires NativeAdLoader.instance and its nativeAd to be non-null; onCreate calls it only
     * after checking both. Builds a fresh ad view, maps and fills its asset views, then swaps it
     * into the placeholder.
     */
    public final void loadNativeAd() {
        staticLayout = findViewById(R.id.rel_static);
        FrameLayout adPlaceholder = findViewById(R.id.fl_adplaceholder);
        // Inflated with no parent because it is attached to the placeholder explicitly below.
        NativeAdView adView = (NativeAdView) getLayoutInflater()
                .inflate(R.layout.ad_unifiednewfinal, null);
        NativeAd nativeAd = NativeAdLoader.instance.nativeAd;
        // Asset views are registered before setNativeAd so the ads library ties clicks and
        // impressions to them.
        adView.setHeadlineView(adView.findViewById(R.id.txt_app_nam));
        adView.setBodyView(adView.findViewById(R.id.txt_str_1));
        adView.setCallToActionView(adView.findViewById(R.id.btn_install));
        adView.setIconView(adView.findViewById(R.id.app_icon));
        ((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(nativeAd.getHeadline());
        // A missing body or call-to-action becomes INVISIBLE and keeps its space, while a missing
        // icon below is GONE and collapses.
        if (nativeAd.getBody() == null) {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            Objects.requireNonNull(adView.getIconView()).setVisibility(View.GONE);
        } else {
            ((ImageView) Objects.requireNonNull(adView.getIconView())).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // ad_unifiednewfinal has no store view, so the store line is set only when one is there.
        if (adView.getStoreView() != null) {
            if (nativeAd.getStore() == null) {
                Objects.requireNonNull(adView.getStoreView()).setVisibility(View.INVISIBLE);
            } else {
                Objects.requireNonNull(adView.getStoreView()).setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }
        }

        // setNativeAd comes after every asset view is set up, as the ads library expects.
        adView.setNativeAd(nativeAd);
        // Clearing the placeholder first keeps repeated calls from stacking ad views.
        adPlaceholder.removeAllViews();
        adPlaceholder.addView(adView);
            staticLayout.setVisibility(View.GONE);

    }
}
