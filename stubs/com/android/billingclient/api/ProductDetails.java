// Stand-in for Google Play Billing Library 7 (not served here): public API names only.
// BillingClient makes these from the queried product ids.
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
