// Stand-in for Google Play Billing Library 7 (not served here): public API names only.
// BillingClient makes one only for a flow that a test has armed (see TestBilling), and again for
// each such purchase when the purchases are queried.
package com.android.billingclient.api;

public class Purchase {
    private final String purchaseToken;

    Purchase(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    /**
     * Fixed at PURCHASED here; the real class reports the state the store sends, such as PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** Acknowledging changes nothing here, so a purchase is never seen as acknowledged. */
    public boolean isAcknowledged() {
        return false;
    }

    public @interface PurchaseState {
        int PURCHASED = 1;
    }
}
