// Stand-in for the Google Mobile Ads SDK (not served here): public API names only. The public
// constructor is the stand-in's own (the loads in other packages make one per placeholder ad).
package com.google.android.gms.ads;

import java.util.UUID;

public final class ResponseInfo {
    private final String responseId;
    private final String mediationAdapterClassName;

    public ResponseInfo() {
        // A fresh random UUID per ad; real ids come from the ad server.
        this.responseId = UUID.randomUUID().toString();
        this.mediationAdapterClassName = "com.google.ads.mediation.admob.AdMobAdapter";
    }

    public String getResponseId() {
        return responseId;
    }

    public String getMediationAdapterClassName() {
        return mediationAdapterClassName;
    }
}
