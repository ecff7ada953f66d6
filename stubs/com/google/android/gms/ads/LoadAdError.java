// Stand-in for the Google Mobile Ads SDK (not served here): public API names only. The stand-in's
// loads never fail, so nothing in it makes one; the type is what the app's callbacks take. The
// cause and response info are not kept: the app reads neither from a load error.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain, AdError cause, ResponseInfo responseInfo) {
        super(code, message, domain);
    }
}
