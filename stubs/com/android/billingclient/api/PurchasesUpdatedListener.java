// Stand-in for Google Play Billing Library 7 (not served here): public API names only.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    /** As in the real library, the list is null when the flow ends without a purchase. */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
