// Stand-in for Google Play Billing Library 7 (not served here): public API names only.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
