/*
 * Shows the more-apps grid and, unless an in-app purchase is recorded, a banner ad. onCreate
 * inflates the layout and wires the back image to OwnerClickListener action 9. Each onStart
 * rebuilds the app list for MoreAppsAdapter and stores the dialog's ad containers in the shared
 * AppHelper before the banner loader is called with them.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.launcher.MoreAppsAdapter;
import app.listeners.OwnerClickListener;
import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

import java.util.ArrayList;

import app.ads.AdConfig;

public final class MoreAppsDialog extends Dialog {

    public final Context context;
    public final Activity activity;

    public final PreferenceStore prefs = PreferenceStore.getInstance();
    public final AppHelper appState = AppHelper.getInstance();
    /**
     * Replaced with a new list on every onStart, so reopening does not duplicate entries.
     */
    public ArrayList appList;

    public MoreAppsDialog(Activity activity, Context context) {
        super(context, R.style.subscription);
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppHelper.applyLocale(context);
        setContentView(R.layout.dialog_more_apps);

        findViewById(R.id.backImageView).setOnClickListener(new OwnerClickListener(9, this));
        ((TextView) findViewById(R.id.txtTitle)).setText(context.getResources().getString(R.string.moreapps_line1));
    }

    public static final int defaultFlags = 0;
    @Override
    public void onStart() {
        super.onStart();

        appList = new ArrayList<>();
        // Ten codes, handed in this order to MoreAppsAdapter.
        appList.add("fl");appList.add("mg");appList.add("ac");appList.add("al");
        appList.add("cal");appList.add("fa");appList.add("sw");appList.add("qr");
        appList.add("cm");appList.add("mi");
        ((GridView) findViewById(R.id.moreAppsGridView)).setAdapter(new MoreAppsAdapter(context, activity, appList));

        // These AppHelper fields are shared singleton state, so whichever screen sets them last
        // owns them.
        appState.bannerAdLayout = findViewById(R.id.rel_ad);
        appState.nativeAdLayout = findViewById(R.id.live_ads);
        appState.interstitialAdLayout = findViewById(R.id.static_ads);

        // A recorded purchase only hides the rel_ad container; otherwise the loader gets the
        // static_ads and live_ads containers.
        if (prefs.isInAppDone(context)) {
            appState.bannerAdLayout.setVisibility(View.GONE);
        } else {
            AdConfig.getBannerAdLoader().showBanner(context, activity, appState.interstitialAdLayout, appState.nativeAdLayout);
        }
    }
}
