package app.ads;

import android.app.Activity;
import android.view.View;

/**
 * Click on a promo: opens the promoted app when it is installed, else its store page. mode is 0
 * for the banner and 1 for the native card; AdHelper tags its referrer 1 = Banner, 2 = Native.
 */
public final class ClickListener implements View.OnClickListener {
    public final Activity activity;
    public final AdAppInfo ad;
    public final int mode;

    public ClickListener(Activity activity, AdAppInfo ad, int mode) {
        this.activity = activity;
        this.ad = ad;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        // Shifts mode into the referrer tag: mode 0 (banner) gives 1, mode 1 (native) gives 2.
        int campaign = this.mode + 1;
        // The store page is opened only when openApp returns false, and it gets the same campaign
        // tag.
        if (!AdHelper.openApp(this.activity, campaign, this.ad.adPackageName)) {
            AdHelper.openStore(this.activity, campaign, this.ad.adPackageName);
        }
    }
}
