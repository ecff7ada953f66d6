/*
 * Runs one of two Play Billing queries through a BillingConnector's client, chosen by the ordinal
 * given at construction. Ordinal 0 asks for the user's existing in-app purchases, and any other
 * value requests details of a single in-app product. Both paths send their results to a new
 * PurchaseFlowListener tied to the same connector, which records the purchase or opens the
 * purchase screen.
 */
package com.briletia.sleep.timer.off.music.relax.templets;

import android.text.TextUtils;

import billing.BillingConnector;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.Collections;
import java.util.List;

public final class BillingQueryTask implements java.lang.Runnable {
    /**
     * Chooses the query: 0 for owned purchases, any other value for product details.
     */
    public final int ordinal;
    public final BillingConnector owner;

    public BillingQueryTask(BillingConnector ineligibleConsentManager, int i) {
        this.ordinal = i;
        this.owner = ineligibleConsentManager;
    }

    @Override
    public final void run() {

        int i = this.ordinal;
        BillingConnector ineligibleConsentManager = (owner);
        switch (i) {
            case 0: {
                BillingClient client = ineligibleConsentManager.billingClient;
                PurchaseFlowListener listener = new PurchaseFlowListener(ineligibleConsentManager);

                final String productType = "inapp";
                // The call is asynchronous, and results arrive in
                // PurchaseFlowListener.onQueryPurchasesResponse.
                client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(), listener);
                return;
            }
            default: {
                // Throws NullPointerException here if no connector was supplied, before any
                // builder is created.
                ineligibleConsentManager.getClass();
                QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                productBuilder.setProductId("com.briletia.sleep.timer.off.music.relax.removeads");
                productBuilder.setProductType("inapp");
                QueryProductDetailsParams.Product product = productBuilder.build();
                // Only one product is requested, which matches the listener reading only the first
                // details entry.
                List<QueryProductDetailsParams.Product> productList = Collections.singletonList(product);
                BillingClient client = ineligibleConsentManager.billingClient;
                QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
                paramsBuilder.setProductList(productList);
                // Results go to onProductDetailsResponse, which starts the purchase flow.
                client.queryProductDetailsAsync(paramsBuilder.build(), new PurchaseFlowListener(ineligibleConsentManager));
                return;
            }
        }
    }
}
