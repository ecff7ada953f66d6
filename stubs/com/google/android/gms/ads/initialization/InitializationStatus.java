// Stand-in for the Google Mobile Ads SDK (not served here): public API names only. The app reads
// nothing from the status, so it has no members here.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
