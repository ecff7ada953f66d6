// Stand-in for Google Play Billing Library 7 (not served here): public API names only, no Play
// Store. It answers as for a user who has not paid: the connection succeeds, a product query
// answers each asked product, a launched flow reports USER_CANCELED to the PurchasesUpdatedListener,
// and acknowledging answers OK. Only a test's own call to TestBilling.completeNextPurchase() makes
// the next launched flow deliver one PURCHASED purchase of the launched product; the stand-in keeps
// each purchase it delivers in its own SharedPreferences file (not the app's), and the purchases
// query answers those, none until then. Every answer is posted on the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class BillingClient {
    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener);

    public abstract void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Ignored here, and build() never asks for it, while the real builder throws
         * IllegalArgumentException unless pending purchases are enabled.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        /**
         * Builds with a null listener too, which the real builder rejects; here every flow result
         * is then dropped.
         */
        public BillingClient build() {
            return new UnpaidBillingClient(context, listener);
        }
    }

    /**
     * Only these three codes exist here; the real annotation defines more, such as
     * ITEM_ALREADY_OWNED and DEVELOPER_ERROR.
     */
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
    }

    private static final class UnpaidBillingClient extends BillingClient {
        private final SharedPreferences purchases;
        private final PurchasesUpdatedListener purchasesUpdatedListener;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean ready;

        UnpaidBillingClient(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
            // Product id to purchase token, one entry for each purchase delivered.
            this.purchases = context.getApplicationContext().getSharedPreferences("billing_stand_in", Context.MODE_PRIVATE);
            this.purchasesUpdatedListener = purchasesUpdatedListener;
        }

        private static BillingResult result(int responseCode) {
            return BillingResult.newBuilder().setResponseCode(responseCode).build();
        }

        @Override
        public void startConnection(BillingClientStateListener listener) {
            // Never calls onBillingServiceDisconnected, unlike the real client when its service
            // drops.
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
            // Any id, even null or one the store does not know, gets details here; the real client
            // leaves unknown products out.
            for (QueryProductDetailsParams.Product product : params.productList) {
                details.add(new ProductDetails(product.productId));
            }
            handler.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK), details));
        }

        @Override
        public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
            int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
            List<Purchase> owned = new ArrayList<>();
            if (ready) {
                for (Map.Entry<String, ?> entry : purchases.getAll().entrySet()) {
                    owned.add(new Purchase((String) entry.getValue()));
                }
            }
            handler.post(() -> listener.onQueryPurchasesResponse(result(code), owned));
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
                    Purchase purchase = new Purchase(UUID.randomUUID().toString());
                    purchases.edit().putString(productId, purchase.getPurchaseToken()).commit();
                    purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase));
                } else {
                    purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                }
            });
            return result(BillingResponseCode.OK);
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
            // Answers OK even when not connected, where the real client answers
            // SERVICE_DISCONNECTED.
            handler.post(() -> listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK)));
        }
    }
}
