/*
 * Callbacks that report how a purchase ended.
 */
package com.briletia.sleep.timer.off.music.relax.templets;

public interface BillingListener {
    void onPurchaseCompleted();

    void onPurchaseFailed();
}
