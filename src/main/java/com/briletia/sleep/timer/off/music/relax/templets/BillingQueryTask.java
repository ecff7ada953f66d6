package com.briletia.sleep.timer.off.music.relax.templets;

import android.text.TextUtils;

import consent.ConsentManager;

import h.o0_2;

import t2.u_2;

import y2.q_2;
import y2.r_2;

public final class BillingQueryTask implements java.lang.Runnable {
    public final int ordinal;
    public final ConsentManager owner;

    public BillingQueryTask(ConsentManager ineligibleConsentManager, int i) {
        this.ordinal = i;
        this.owner = ineligibleConsentManager;
    }

    @Override
    public final void run() {

        int i = this.ordinal;
        ConsentManager ineligibleConsentManager = (owner);
        switch (i) {
            case 0: {
                y2.b_2 client = (y2.b_2) ineligibleConsentManager.billingClient;
                PurchaseFlowListener listener = new PurchaseFlowListener(ineligibleConsentManager);

                final String productType = "inapp";
                if (!client.a()) {
                    r_2 eventLogger = client.f;
                    y2.g_2 billingResult = y2.s_2.j;
                    ((u_2) eventLogger).J(q_2.b(2, 9, billingResult));
                    com.google.android.gms.internal.play_billing.d_2 emptyList = com.google.android.gms.internal.play_billing.f_2.B;
                    listener.onPurchasesUpdated(billingResult, com.google.android.gms.internal.play_billing.j_2.E);
                    return;
                }
                if (TextUtils.isEmpty(productType)) {
                    com.google.android.gms.internal.play_billing.r_2.e("BillingClient", "Please provide a valid product type.");
                    r_2 eventLogger2 = client.f;
                    y2.g_2 billingResult2 = y2.s_2.e;
                    ((u_2) eventLogger2).J(q_2.b(50, 9, billingResult2));
                    com.google.android.gms.internal.play_billing.d_2 emptyList2 = com.google.android.gms.internal.play_billing.f_2.B;
                    listener.onPurchasesUpdated(billingResult2, com.google.android.gms.internal.play_billing.j_2.E);
                    return;
                }
                if (client.g(new y2.m_2(client, productType, listener, 1), 30000L, new n.j_2(client, listener, 15), client.c()) == null) {
                    y2.g_2 billingResult3 = client.e();
                    r_2 eventLogger3 = client.f;
                    ((u_2) eventLogger3).J(q_2.b(25, 9, billingResult3));
                    com.google.android.gms.internal.play_billing.d_2 emptyList3 = com.google.android.gms.internal.play_billing.f_2.B;
                    listener.onPurchasesUpdated(billingResult3, com.google.android.gms.internal.play_billing.j_2.E);
                    return;
                }
                return;
            }
            default: {
                ineligibleConsentManager.getClass();
                t2.k_2 productBuilder = new t2.k_2();
                productBuilder.B = "com.briletia.sleep.timer.off.music.relax.removeads";
                productBuilder.C = "inapp";
                y2.k_2 product = productBuilder.b();
                u6.h_2 emptyList = u6.j_2.B;
                Object[] objArr = {product};
                w6.b_2.b(1, objArr);
                u6.m_2 productList = u6.j_2.q(1, objArr);
                y2.b_2 client = (y2.b_2) ineligibleConsentManager.billingClient;
                o0_2 paramsBuilder = new o0_2();
                paramsBuilder.x(productList);
                client.b(new y2.l_2(paramsBuilder), new PurchaseFlowListener(ineligibleConsentManager));
                return;
            }
        }
    }
}
