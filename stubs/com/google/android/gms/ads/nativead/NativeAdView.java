// Stand-in for the Google Mobile Ads SDK (not served here): public API names only. It holds the
// asset views the app registers; setNativeAd adds a small grey "Ad" mark over the layout.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class NativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;
    private TextView adMark;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        this.headlineView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setBodyView(View view) {
        this.bodyView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setCallToActionView(View view) {
        this.callToActionView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setIconView(View view) {
        this.iconView = view;
    }

    public View getIconView() {
        return iconView;
    }

    /** No store view can be set on the stand-in. */
    public View getStoreView() {
        return null;
    }

    /**
     * The ad is not kept and no clicks are bound to the registered views; the mark is made once
     * and kept across calls, and the real view adds no such label, only the AdChoices icon.
     */
    public void setNativeAd(NativeAd nativeAd) {
        if (adMark == null) {
            adMark = new TextView(getContext());
            adMark.setText("Ad");
            adMark.setTextColor(Color.DKGRAY);
            adMark.setBackgroundColor(Color.LTGRAY);
            adMark.setPadding(6, 0, 6, 0);
            addView(adMark, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        }
    }
}
