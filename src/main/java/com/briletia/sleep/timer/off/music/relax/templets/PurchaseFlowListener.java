/*
 * Receives both asynchronous billing replies for a BillingConnector and acts on them. When a
 * purchases reply is OK and its first purchase is in the purchased state, the purchase is marked
 * done in PreferenceStore and the connector's listener is told. Every OK purchases reply is then
 * passed on to handlePurchases. A product details reply opens the Play purchase screen for the
 * first product over the connector's activity.
 */
package com.briletia.sleep.timer.off.music.relax.templets;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import billing.BillingConnector;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.google.android.gms.internal.measurement.d4_2;

import app.dialog.DialogCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class PurchaseFlowListener implements ProductDetailsResponseListener, PurchasesResponseListener {
    public final BillingConnector owner;

    public PurchaseFlowListener(BillingConnector owner) {
        this.owner = owner;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        BillingConnector owner2 = (BillingConnector) owner;
        owner2.getClass();
        // Code 0 is BillingResponseCode.OK; any other code skips both the grant and
        // handlePurchases.
        if (billingResult.getResponseCode() == 0) {
            // Only the first purchase is checked. State 1 is PURCHASED, so a pending purchase does
            // not grant anything here.
            if (!list.isEmpty() && ((Purchase) list.get(0)).getPurchaseState() == 1) {
                PreferenceStore.getInstance().setInAppDone((Activity) owner2.activity);
                ((DialogCallback) (BillingListener) owner2.listener).onPurchaseCompleted();
            }
            // Runs even for an empty list or an unpurchased state, so the connector sees every OK
            // reply.
            owner2.handlePurchases(billingResult, list);
        }
    }

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> arrayList) {
        BillingConnector owner2 = (BillingConnector) owner;
        owner2.getClass();
        // Only the list size decides what happens; when no details come back, nothing is launched.
        if (arrayList.size() != 0) {
            BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
            ProductDetails productDetails = (ProductDetails) arrayList.get(0);
            paramsBuilder.setProductDetails(productDetails);
            // Wraps the first product on its own into the flow parameters.
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(paramsBuilder.build())).build();
            BillingClient client = (BillingClient) owner2.billingClient;
            Activity activity = (Activity) owner2.activity;
            // The returned BillingResult is ignored; the purchase screen opens over the owner's
            // activity.
            client.launchBillingFlow(activity, billingFlowParams);
        }
    }
}
