// Stand-in for the Google Mobile Ads SDK (not served here): public API names only. Marks the
// adapter classes that network extras bundles are keyed by.
package com.google.android.gms.ads.mediation;

public interface MediationExtrasReceiver {
}
