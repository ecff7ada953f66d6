package com.briletia.sleep.timer.off.music.relax.templets;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import i5.d0_2;
import i5.u0_2;
import i5.x0_2;
import i5.y0_2;

import java.util.concurrent.Executor;

import l2.h0_2;

import q0.g1_2;

/**
 * Wraps consent information. The ConsentRunnable, ConsentCallbacks and ConsentSuccessListener
 * classes update its flags.
 */
public final class ConsentManager {
    public final y0_2 consentInformation;
    public boolean isRetryAllowed;
    public i5.i_2 consentForm;
    public boolean isLoading;
    public boolean isFlowFinished;
    public static boolean wasConsentRequired;
    public static volatile ConsentManager instance;
    public static final y7.e_2 companionObject = new y7.e_2(6, 0);

    /**
     * Consent information is fetched once here and reused for every request.
     */
    public ConsentManager(Context context) {
        y0_2 info = (y0_2) ((u0_2) i5.c_2.e(context).l).zza_2();
        consentInformation = info;
    }

    public static s6.e_2 createRequestParams() {
        s6.e_2 params = new s6.e_2();
        params.a = false;
        params.b = null;
        params.c = null;
        return params;
    }

    /**
     * Reports through actionCallback with a code: 0 for no info, 2 for not required, 3 for no
     * loaded form, and 1 when no form state exists yet. If a form is loaded it is shown instead,
     * and a reload is queued.
     */
    public static void loadAndShowConsentForm(Activity activity, k9.f_2 actionCallback) {
        i5.n_2 formHelper = (i5.n_2) ((u0_2) i5.c_2.e(activity).f).zza_2();
        d0_2.a();
        y0_2 consentInfo = (y0_2) ((u0_2) i5.c_2.e(activity).l).zza_2();
        if (consentInfo == null) {
            d0_2.a.post(new i5.l_2(actionCallback, 0));
        } else {
            Object formState = consentInfo.c.c.get();
            s6.d_2 notRequired = s6.d_2.NOT_REQUIRED;
            if (formState != null || consentInfo.c() == notRequired) {
                if (consentInfo.c() == notRequired) {
                    d0_2.a.post(new i5.l_2(actionCallback, 2));
                } else {
                    i5.i_2 loadedForm = (i5.i_2) formHelper.d.get();
                    if (loadedForm == null) {
                        d0_2.a.post(new i5.l_2(actionCallback, 3));
                    } else {
                        loadedForm.a(activity, actionCallback);
                        c.k_2 reloadTask = new c.k_2(18, formHelper);
                        formHelper.b.execute(reloadTask);
                    }
                }
            } else {
                // Code 1 is posted before the retry decision, so the callback fires whether or not
                // a retry starts.
                d0_2.a.post(new i5.l_2(actionCallback, 1));
                if (consentInfo.f()) {
                    boolean retryInProgress;
                    // The in-progress flag is read under consentInfo.e, so it is checked and
                    // started at most once per pending retry.
                    synchronized (consentInfo.e) {
                        retryInProgress = consentInfo.g;
                    }
                    if (!retryInProgress) {
                        // Retry the consent info update in the background
                        consentInfo.e(true);
                        s6.e_2 requestParams = consentInfo.h;
                        x0_2 retrySuccessListener = new x0_2(consentInfo);
                        x0_2 retryFailureListener = new x0_2(consentInfo);
                        h0_2 requester = consentInfo.b;
                        g1_2 retryRequest = new g1_2(requester, activity, requestParams, retrySuccessListener, retryFailureListener);
                        ((Executor) requester.D).execute(retryRequest);
                        return;
                    }
                }
                // Reached only when no retry was started; the values in the message show why.
                Log.w("UserMessagingPlatform", "Retry request is not executed. consentInfoUpdateHasBeenCalled=" + consentInfo.f() + ", retryRequestIsInProgress=" + consentInfo.g());
            }
        }
    }

    /**
     * Runs only when a() is false and no request is pending. Setting isRetryAllowed first makes a
     * second call before any callback do nothing.
     */
    public final void requestConsentInfoUpdate(Activity activity, OnConsentGatheringCompleteListener onConsentGatheringCompleteListener) {
        if (!this.consentInformation.a() && !this.isRetryAllowed) {
            this.isRetryAllowed = true;
            this.consentInformation.d(activity, createRequestParams(),
                    new e4.a_2(this, activity, onConsentGatheringCompleteListener, 11),
                    new o1.a_2(this, 10, onConsentGatheringCompleteListener));
        }
    }

    /**
     * No guard here; each call starts a new info update.
     */
    public final void showPrivacyOptionsForm(Activity activity) {
        s6.e_2 params = createRequestParams();
        ConsentRunnable successListener = new ConsentRunnable(this, activity, 0);
        ConsentCallbacks failureListener = new ConsentCallbacks(this ,0);

        consentInformation.d(activity, params, successListener, failureListener);
    }

    /**
     * True only for the REQUIRED status; any other status returns false.
     */
    public final boolean isPrivacyOptionsRequired() {
        return this.consentInformation.c() == s6.d_2.REQUIRED;
    }
}
