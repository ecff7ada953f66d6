// Stand-in for the Google Mobile Ads SDK (not served here): public API names only.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
