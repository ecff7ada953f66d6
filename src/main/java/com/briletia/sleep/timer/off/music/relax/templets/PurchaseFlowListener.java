package com.briletia.sleep.timer.off.music.relax.templets;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import consent.ConsentManager;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.measurement.d4_2;

import app.measurement.config.DialogCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import t2.u_2;

import y2.q_2;
import y2.r_2;

public final class PurchaseFlowListener implements y2.j_2 {
    public final ConsentManager owner;

    public PurchaseFlowListener(ConsentManager owner) {
        this.owner = owner;
    }

    public final void onPurchasesUpdated(y2.g_2 billingResult, List list) {
        ConsentManager owner2 = (ConsentManager) owner;
        owner2.getClass();
        if (billingResult.b == 0) {
            if (!list.isEmpty() && ((Purchase) list.get(0)).b() == 1) {
                PreferenceStore.getInstance().setInAppDone((Activity) owner2.activity);
                ((DialogCallback) (BillingListener) owner2.listener).onPurchaseCompleted();
            }
            owner2.handlePurchases(billingResult, list);
        }
    }

    @Override
    public final void e(ArrayList arrayList) {
        ConsentManager owner2 = (ConsentManager) owner;
        owner2.getClass();
        if (arrayList.size() != 0) {
            t2.e_2 paramsBuilder = new t2.e_2();
            y2.i_2 productDetails = (y2.i_2) arrayList.get(0);
            paramsBuilder.B = productDetails;
            if (productDetails.a() != null) {
                productDetails.a().getClass();
                String str = productDetails.a().c;
                if (str != null) {
                    paramsBuilder.C = str;
                }
            }
            Object obj = paramsBuilder.B;
            if (obj == null) {
                throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
            } else if (((y2.i_2) obj).h == null || ((String) paramsBuilder.C) != null) {
                y2.d_2 detailsParams = new y2.d_2(paramsBuilder);
                u6.h_2 emptyList = u6.j_2.B;
                Object[] objArr = {detailsParams};
                w6.b_2.b(1, objArr);
                ArrayList arrayList2 = new ArrayList(u6.j_2.q(1, objArr));
                if (!arrayList2.isEmpty()) {
                    y2.d_2 firstParams = (y2.d_2) arrayList2.get(0);
                    Iterator it = arrayList2.iterator();
                    while (it.hasNext()) {
                        y2.d_2 itemParams = (y2.d_2) it.next();
                        if (itemParams != null) {
                            if (!itemParams.a.d.equals(firstParams.a.d) && !itemParams.a.d.equals("play_pass_subs")) {
                                throw new IllegalArgumentException("All products should have same ProductType.");
                            }
                        } else {
                            throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
                        }
                    }
                    String optString = firstParams.a.b.optString("packageName");
                    Iterator it2 = arrayList2.iterator();
                    while (it2.hasNext()) {
                        y2.d_2 otherParams = (y2.d_2) it2.next();
                        if (!firstParams.a.d.equals("play_pass_subs") && !otherParams.a.d.equals("play_pass_subs") && !optString.equals(otherParams.a.b.optString("packageName"))) {
                            throw new IllegalArgumentException("All products must have the same package name.");
                        }
                    }
                    y2.f_2 billingFlowParams = new y2.f_2();
                    boolean hasPackageName = false;
                    if (!arrayList2.isEmpty() && !((y2.d_2) arrayList2.get(0)).a.b.optString("packageName").isEmpty()) {
                        hasPackageName = true;
                    }
                    billingFlowParams.a = hasPackageName;
                    billingFlowParams.b = null;
                    billingFlowParams.c = null;
                    if (!(TextUtils.isEmpty((CharSequence) null) && TextUtils.isEmpty((CharSequence) null)) && !TextUtils.isEmpty((CharSequence) null)) {
                        throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                    }
                    e.i_2 updateParams = new e.i_2();
                    updateParams.D = null;
                    updateParams.B = 0;
                    updateParams.C = 0;
                    updateParams.E = null;
                    billingFlowParams.d = updateParams;
                    billingFlowParams.f = new ArrayList();
                    billingFlowParams.g = false;
                    billingFlowParams.e = com.google.android.gms.internal.play_billing.f_2.t(arrayList2);
                    y2.b_2 client = (y2.b_2) owner2.billingClient;
                    Activity activity = (Activity) owner2.activity;
                    if (client.d == null || ((ConsentManager) client.d.C) == null) {
                        ((u_2) client.f).J(q_2.b(12, 2, y2.s_2.q));
                        return;
                    } else if (!client.a()) {
                        r_2 eventLogger = client.f;
                        y2.g_2 result = y2.s_2.j;
                        ((u_2) eventLogger).J(q_2.b(2, 2, result));
                        client.d(result);
                        return;
                    } else {
                        ArrayList oldSkus = new ArrayList();
                        oldSkus.addAll(billingFlowParams.f);
                        com.google.android.gms.internal.play_billing.f_2 productParamsList = billingFlowParams.e;
                        Iterator it3 = oldSkus.iterator();
                        d4_2.y(it3.hasNext() ? it3.next() : null);
                        Iterator it4 = productParamsList.iterator();
                        y2.d_2 purchaseParams = (y2.d_2) (it4.hasNext() ? it4.next() : null);
                        y2.i_2 purchaseDetails = purchaseParams.a;
                        String productId = purchaseDetails.c;
                        String productType = purchaseDetails.d;
                        if (productType.equals("subs") && !client.i) {
                            com.google.android.gms.internal.play_billing.r_2.e("BillingClient", "Current client doesn't support subscriptions.");
                            r_2 eventLogger2 = client.f;
                            y2.g_2 result2 = y2.s_2.l;
                            ((u_2) eventLogger2).J(q_2.b(9, 2, result2));
                            client.d(result2);
                            return;
                        }
                        // extra buy intent params are needed unless nothing beyond the defaults is set
                        extraParams:
                        {
                            if (billingFlowParams.b == null && billingFlowParams.c == null) {
                                e.i_2 subscriptionUpdate = billingFlowParams.d;
                                if ((String) subscriptionUpdate.E == null) {
                                    int replacementMode;
                                    switch (subscriptionUpdate.A) {
                                        case 3:
                                            replacementMode = subscriptionUpdate.B;
                                            break;
                                        default:
                                            replacementMode = subscriptionUpdate.C;
                                            break;
                                    }
                                    if (replacementMode == 0 && subscriptionUpdate.b() == 0 && !billingFlowParams.a && !billingFlowParams.g) {
                                        break extraParams;
                                    }
                                }
                            }
                            if (!client.k) {
                                com.google.android.gms.internal.play_billing.r_2.e("BillingClient", "Current client doesn't support extra params for buy intent.");
                                r_2 eventLogger3 = client.f;
                                y2.g_2 result3 = y2.s_2.f;
                                ((u_2) eventLogger3).J(q_2.b(18, 2, result3));
                                client.d(result3);
                                return;
                            }
                        }
                        if (oldSkus.size() > 1 && !client.o) {
                            com.google.android.gms.internal.play_billing.r_2.e("BillingClient", "Current client doesn't support multi-item purchases.");
                            r_2 eventLogger4 = client.f;
                            y2.g_2 result4 = y2.s_2.m;
                            ((u_2) eventLogger4).J(q_2.b(19, 2, result4));
                            client.d(result4);
                        } else if (!productParamsList.isEmpty() && !client.p) {
                            com.google.android.gms.internal.play_billing.r_2.e("BillingClient", "Current client doesn't support purchases with ProductDetails.");
                            r_2 eventLogger5 = client.f;
                            y2.g_2 result5 = y2.s_2.o;
                            ((u_2) eventLogger5).J(q_2.b(20, 2, result5));
                            client.d(result5);
                        } else {
                            Future future;
                            int errorCode;
                            if (client.k) {
                                boolean enablePendingPurchases = client.l;
                                boolean enableAlternativeBilling = client.t;
                                String libraryVersion = client.b;
                                Bundle bundle = new Bundle();
                                bundle.putString("playBillingLibraryVersion", libraryVersion);
                                if (billingFlowParams.d.b() != 0) {
                                    bundle.putInt("prorationMode", billingFlowParams.d.b());
                                } else {
                                    e.i_2 subscriptionUpdate = billingFlowParams.d;
                                    int replacementMode;
                                    switch (subscriptionUpdate.A) {
                                        case 3:
                                            replacementMode = subscriptionUpdate.B;
                                            break;
                                        default:
                                            replacementMode = subscriptionUpdate.C;
                                            break;
                                    }
                                    if (replacementMode != 0) {
                                        bundle.putInt("prorationMode", replacementMode);
                                    }
                                }
                                if (!TextUtils.isEmpty(billingFlowParams.b)) {
                                    bundle.putString("accountId", billingFlowParams.b);
                                }
                                if (!TextUtils.isEmpty(billingFlowParams.c)) {
                                    bundle.putString("obfuscatedProfileId", billingFlowParams.c);
                                }
                                if (billingFlowParams.g) {
                                    bundle.putBoolean("isOfferPersonalizedByDeveloper", true);
                                }
                                if (!TextUtils.isEmpty((CharSequence) null)) {
                                    bundle.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(new String[]{null})));
                                }
                                if (!TextUtils.isEmpty((String) billingFlowParams.d.D)) {
                                    bundle.putString("oldSkuPurchaseToken", (String) billingFlowParams.d.D);
                                }
                                if (!TextUtils.isEmpty((CharSequence) null)) {
                                    bundle.putString("oldSkuPurchaseId", null);
                                }
                                if (!TextUtils.isEmpty((String) billingFlowParams.d.E)) {
                                    bundle.putString("originalExternalTransactionId", (String) billingFlowParams.d.E);
                                }
                                if (!TextUtils.isEmpty((CharSequence) null)) {
                                    bundle.putString("paymentsPurchaseParams", null);
                                }
                                if (enablePendingPurchases) {
                                    bundle.putBoolean("enablePendingPurchases", true);
                                }
                                if (enableAlternativeBilling) {
                                    bundle.putBoolean("enableAlternativeBilling", true);
                                }
                                if (!oldSkus.isEmpty()) {
                                    ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                    new ArrayList<>();
                                    new ArrayList<>();
                                    new ArrayList<>();
                                    new ArrayList<>();
                                    Iterator it5 = oldSkus.iterator();
                                    if (it5.hasNext()) {
                                        d4_2.y(it5.next());
                                        throw null;
                                    }
                                    if (!skuDetailsTokens.isEmpty()) {
                                        bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                    }
                                    if (oldSkus.size() > 1) {
                                        ArrayList<String> additionalSkus = new ArrayList<>(oldSkus.size() - 1);
                                        ArrayList<String> additionalSkuTypes = new ArrayList<>(oldSkus.size() - 1);
                                        int size = oldSkus.size();
                                        if (1 < size) {
                                            d4_2.y(oldSkus.get(1));
                                            throw null;
                                        }
                                        bundle.putStringArrayList("additionalSkus", additionalSkus);
                                        bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                    }
                                } else {
                                    ArrayList<String> additionalSkus = new ArrayList<>(productParamsList.size() - 1);
                                    ArrayList<String> additionalSkuTypes = new ArrayList<>(productParamsList.size() - 1);
                                    ArrayList<String> offerIdTokens = new ArrayList<>();
                                    ArrayList<String> serializedDocIds = new ArrayList<>();
                                    ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                    for (int i = 0; i < productParamsList.size(); i++) {
                                        y2.d_2 itemParams = (y2.d_2) productParamsList.get(i);
                                        y2.i_2 itemDetails = itemParams.a;
                                        if (!itemDetails.f.isEmpty()) {
                                            skuDetailsTokens.add(itemDetails.f);
                                        }
                                        offerIdTokens.add(itemParams.b);
                                        if (!TextUtils.isEmpty(itemDetails.g)) {
                                            serializedDocIds.add(itemDetails.g);
                                        }
                                        if (i > 0) {
                                            additionalSkus.add(((y2.d_2) productParamsList.get(i)).a.c);
                                            additionalSkuTypes.add(((y2.d_2) productParamsList.get(i)).a.d);
                                        }
                                    }
                                    bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                    if (!skuDetailsTokens.isEmpty()) {
                                        bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                    }
                                    if (!serializedDocIds.isEmpty()) {
                                        bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                                    }
                                    if (!additionalSkus.isEmpty()) {
                                        bundle.putStringArrayList("additionalSkus", additionalSkus);
                                        bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                    }
                                }
                                if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !client.m) {
                                    r_2 eventLogger6 = client.f;
                                    y2.g_2 result6 = y2.s_2.n;
                                    ((u_2) eventLogger6).J(q_2.b(21, 2, result6));
                                    client.d(result6);
                                    return;
                                }
                                boolean hasSkuPackageName = false;
                                if (!TextUtils.isEmpty(purchaseParams.a.b.optString("packageName"))) {
                                    bundle.putString("skuPackageName", purchaseParams.a.b.optString("packageName"));
                                    hasSkuPackageName = true;
                                }
                                if (!TextUtils.isEmpty((CharSequence) null)) {
                                    bundle.putString("accountName", null);
                                }
                                Intent intent = activity.getIntent();
                                if (intent == null) {
                                    com.google.android.gms.internal.play_billing.r_2.e("BillingClient", "Activity's intent is null.");
                                } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                                    bundle.putString("proxyPackage", intent.getStringExtra("PROXY_PACKAGE"));
                                    try {
                                        bundle.putString("proxyPackageVersion", client.e.getPackageManager().getPackageInfo(intent.getStringExtra("PROXY_PACKAGE"), 0).versionName);
                                    } catch (PackageManager.NameNotFoundException unused) {
                                        bundle.putString("proxyPackageVersion", "package not found");
                                    }
                                }
                                int requestType;
                                if (client.p && !productParamsList.isEmpty()) {
                                    requestType = 17;
                                } else if (!client.n || !hasSkuPackageName) {
                                    requestType = client.l ? 9 : 6;
                                } else {
                                    requestType = 15;
                                }
                                y2.n_2 buyIntentTask = new y2.n_2(client, requestType, productId, productType, billingFlowParams, bundle);
                                Handler handler = client.c;
                                future = client.g(buyIntentTask, 5000L, null, handler);
                                errorCode = 78;
                            } else {
                                future = client.g(new y2.m_2(client, productId, productType, 2), 5000L, null, client.c);
                                errorCode = 80;
                            }
                            try {
                                if (future == null) {
                                    r_2 eventLogger7 = client.f;
                                    y2.g_2 result7 = y2.s_2.j;
                                    ((u_2) eventLogger7).J(q_2.b(25, 2, result7));
                                    client.d(result7);
                                    return;
                                }
                                Bundle bundle2 = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                int responseCode = com.google.android.gms.internal.play_billing.r_2.a(bundle2, "BillingClient");
                                String debugMessage = com.google.android.gms.internal.play_billing.r_2.c(bundle2, "BillingClient");
                                if (responseCode != 0) {
                                    com.google.android.gms.internal.play_billing.r_2.e("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                    y2.g_2 failure = y2.s_2.a(debugMessage, responseCode);
                                    r_2 eventLogger8 = client.f;
                                    ((u_2) eventLogger8).J(q_2.b(bundle2 != null ? 23 : errorCode, 2, failure));
                                    client.d(failure);
                                    return;
                                }
                                Intent intent2 = new Intent(activity, ProxyBillingActivity.class);
                                intent2.putExtra("BUY_INTENT", (PendingIntent) bundle2.getParcelable("BUY_INTENT"));
                                activity.startActivity(intent2);
                            } catch (TimeoutException | CancellationException ex) {
                                com.google.android.gms.internal.play_billing.r_2.f("BillingClient", "Time out while launching billing flow. Try to reconnect", ex);
                                r_2 eventLogger9 = client.f;
                                y2.g_2 result9 = y2.s_2.k;
                                ((u_2) eventLogger9).J(q_2.b(4, 2, result9));
                                client.d(result9);
                                return;
                            } catch (Exception ex) {
                                com.google.android.gms.internal.play_billing.r_2.f("BillingClient", "Exception while launching billing flow. Try to reconnect", ex);
                                r_2 eventLogger10 = client.f;
                                y2.g_2 result10 = y2.s_2.j;
                                ((u_2) eventLogger10).J(q_2.b(5, 2, result10));
                                client.d(result10);
                                return;
                            }
                            y2.g_2 okResult = y2.s_2.a;
                        }
                    }
                } else {
                    throw new IllegalArgumentException("Details of the products must be provided.");
                }
            } else {
                throw new NullPointerException("offerToken is required for constructing ProductDetailsParams for subscriptions.");
            }
        }
    }
}
