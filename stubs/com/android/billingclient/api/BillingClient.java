// Stand-in for Google Play Billing Library 7 (not served here): public API names only, no Play
// Store. It answers as for a user who has not paid: the connection succeeds, a product query
// answers each asked product with a price, the purchases query answers an empty list, a launched
// flow reports USER_CANCELED to the PurchasesUpdatedListener, and acknowledging answers OK. Only a
// test's own call to TestBilling.completeNextPurchase() makes the next launched flow deliver one
// PURCHASED purchase of the launched product. Every answer is posted on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public abstract class BillingClient {
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public abstract boolean isReady();

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener);

    public abstract void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        @Deprecated
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new UnpaidBillingClient(listener);
        }
    }

    public @interface BillingResponseCode {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final class UnpaidBillingClient extends BillingClient {
        private static final String FORMATTED_PRICE = "$4.99";

        private final PurchasesUpdatedListener purchasesUpdatedListener;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean ready;

        UnpaidBillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
            this.purchasesUpdatedListener = purchasesUpdatedListener;
        }

        private static BillingResult result(int responseCode) {
            return BillingResult.newBuilder().setResponseCode(responseCode).build();
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void startConnection(BillingClientStateListener listener) {
            handler.post(() -> {
                ready = true;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK));
            });
        }

        @Override
        public void endConnection() {
            ready = false;
        }

        @Override
        public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
            if (!ready) {
                handler.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), new ArrayList<>()));
                return;
            }
            List<ProductDetails> details = new ArrayList<>();
            for (QueryProductDetailsParams.Product product : params.productList) {
                details.add(new ProductDetails(product.productId, product.productType, FORMATTED_PRICE));
            }
            handler.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK), details));
        }

        @Override
        public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
            int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
            handler.post(() -> listener.onQueryPurchasesResponse(result(code), new ArrayList<>()));
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            if (!ready) {
                return result(BillingResponseCode.SERVICE_DISCONNECTED);
            }
            boolean complete = TestBilling.takeArmed();
            String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
            handler.post(() -> {
                if (purchasesUpdatedListener == null) {
                    return;
                }
                if (complete) {
                    Purchase purchase = new Purchase(productId, UUID.randomUUID().toString());
                    purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase));
                } else {
                    purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                }
            });
            return result(BillingResponseCode.OK);
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
            handler.post(() -> listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK)));
        }
    }
}
