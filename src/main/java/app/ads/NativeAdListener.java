/*
 * Carries the views of one native-ad request so that the load result can reach them later.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of the dialog that last asked for a native ad. AdLoadListener puts the loaded ad into
 * adContainer, or binds the promo to the four promo views when the load fails.
 */
public final class NativeAdListener {
    public final NativeAdLoader loader;
    public final Context context;
    public final Activity activity;
    /**
     * The icon, primary, body and call-to-action views are the four promo views filled on failure.
     */
    public final ImageView iconView;
    public final TextView primaryView;
    public final TextView bodyView;
    public final TextView ctaView;
    public final FrameLayout adContainer;
    public final View adView;

    /**
     * Only stores its arguments; none is checked for null, so a missing view reaches
     * AdLoadListener as null.
     */
    public NativeAdListener(NativeAdLoader loader, Context context, Activity activity, ImageView iconView, TextView primaryView,
                            TextView bodyView, TextView ctaView, FrameLayout adContainer, View adView) {
        this.loader = loader;
        this.context = context;
        this.activity = activity;
        this.iconView = iconView;
        this.primaryView = primaryView;
        this.bodyView = bodyView;
        this.ctaView = ctaView;
        this.adContainer = adContainer;
        this.adView = adView;
    }
}
