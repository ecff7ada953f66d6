// Not part of Google Play Billing: a switch of the billing stand-in (see BillingClient), FOR TESTS
// ONLY. No app code may call it. completeNextPurchase() makes the next billing flow that any
// BillingClient of this stand-in launches deliver one PURCHASED purchase of the launched product
// instead of USER_CANCELED; it holds for that one flow only.
package com.android.billingclient.api;

public final class TestBilling {
    private static boolean armed;

    private TestBilling() {
    }

    public static synchronized void completeNextPurchase() {
        armed = true;
    }

    static synchronized boolean takeArmed() {
        boolean wasArmed = armed;
        armed = false;
        return wasArmed;
    }
}
