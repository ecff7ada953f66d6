/*
 * Holds the views of one banner request until its load result arrives.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The views of the latest BannerAdLoader.showBanner call: the promo placeholder and the container
 * that takes the loaded banner. AdLoadListener reads them when the banner loads or fails.
 */
public final class RetryRunnable {
    public final BannerAdLoader loader;
    public final Context context;
    public final Activity activity;
    public final RelativeLayout placeholder;
    public final RelativeLayout container;

    /**
     * Only stores its arguments; none is checked for null.
     */
    public RetryRunnable(BannerAdLoader loader, Context context, Activity activity, RelativeLayout placeholder, RelativeLayout container) {
        this.loader = loader;
        this.context = context;
        this.activity = activity;
        this.placeholder = placeholder;
        this.container = container;
    }
}
