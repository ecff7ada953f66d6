/*
 * Wraps the UMP ConsentInformation in one process-wide instance and runs two consent flows over
 * shared fields. requestConsentInfoUpdate refreshes consent info, loads and shows the form if
 * required, and reports the end to a listener through ConsentSuccessListener or its error lambda.
 * showPrivacyOptionsForm refreshes consent info through ConsentRunnable and ConsentCallbacks,
 * which may load a form into consentForm. Both flows set isFlowFinished when they end.
 */
package com.briletia.sleep.timer.off.music.relax.templets;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.concurrent.Executor;

public final class ConsentManager {
    public final ConsentInformation consentInformation;
    public boolean isRetryAllowed;
    public ConsentForm consentForm;
    public boolean isLoading;
    public boolean isFlowFinished;
    public static boolean wasConsentRequired;
    public static volatile ConsentManager instance;

    /**
     * Double-checked locking on the volatile field builds a single instance; only the first
     * caller's context is used and later contexts are ignored.
     */
    public static ConsentManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ConsentManager.class) {
                if (instance == null) {
                    instance = new ConsentManager(context);
                }
            }
        }
        return instance;
    }

    public ConsentManager(Context context) {
        ConsentInformation info = UserMessagingPlatform.getConsentInformation(context);
        consentInformation = info;
    }

    /**
     * Built fresh on each call; requests are not tagged as under the age of consent.
     */
    public static ConsentRequestParameters createRequestParams() {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
        return params;
    }

    /**
     * Shows the privacy options form; actionCallback hears when it is dismissed.
     */
    public static void loadAndShowConsentForm(Activity activity, ConsentForm.OnConsentFormDismissedListener actionCallback) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, actionCallback);
    }

    /**
     * Runs only when canRequestAds() is false and no request is pending. Setting isRetryAllowed
     * first makes a second call before any callback do nothing.
     */
    public final void requestConsentInfoUpdate(Activity activity, OnConsentGatheringCompleteListener onConsentGatheringCompleteListener) {
        // When ads can already be requested, the listener is never called. The guard stays set
        // until the form is dismissed or the update fails.
        if (!this.consentInformation.canRequestAds() && !this.isRetryAllowed) {
            this.isRetryAllowed = true;
            this.consentInformation.requestConsentInfoUpdate(activity, createRequestParams(),
                    () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, new ConsentSuccessListener(this, onConsentGatheringCompleteListener)),
                    formError -> {
                        // Clearing the guard here lets a later call retry after a failed update.
                        this.isFlowFinished = true;
                        this.isRetryAllowed = false;
                        onConsentGatheringCompleteListener.onConsentGatheringComplete(formError);
                    });
        }
    }

    /**
     * Runs on every call, with no isRetryAllowed check. Success goes to ConsentRunnable case 0 and
     * failure to ConsentCallbacks case 0.
     */
    public final void showPrivacyOptionsForm(Activity activity) {
        ConsentRequestParameters params = createRequestParams();
        ConsentRunnable successListener = new ConsentRunnable(this, activity, 0);
        ConsentCallbacks failureListener = new ConsentCallbacks(this ,0);

        consentInformation.requestConsentInfoUpdate(activity, params, successListener, failureListener);
    }

    /**
     * NOT_REQUIRED and UNKNOWN both give false.
     */
    public final boolean isPrivacyOptionsRequired() {
        return this.consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }
}
