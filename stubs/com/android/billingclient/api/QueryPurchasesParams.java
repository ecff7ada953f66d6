// Stand-in for Google Play Billing Library 7 (not served here): public API names only.
// The stand-in's purchases are all one-time products, so the product type is taken and not used.
package com.android.billingclient.api;

public final class QueryPurchasesParams {
    private QueryPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {
        }

        public Builder setProductType(String productType) {
            return this;
        }

        /**
         * Builds even with no product type set; Play Billing's builder throws
         * IllegalArgumentException then.
         */
        public QueryPurchasesParams build() {
            return new QueryPurchasesParams();
        }
    }
}
