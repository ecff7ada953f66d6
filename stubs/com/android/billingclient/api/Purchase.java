// Stand-in for Google Play Billing Library 7 (not served here): public API names only.
// BillingClient makes one only for a flow that a test has armed (see TestBilling).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final List<String> products;
    private final String purchaseToken;

    Purchase(String productId, String purchaseToken) {
        this.products = Collections.singletonList(productId);
        this.purchaseToken = purchaseToken;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** A new purchase is not yet acknowledged; acknowledging does not change this object. */
    public boolean isAcknowledged() {
        return false;
    }

    public List<String> getProducts() {
        return products;
    }

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
