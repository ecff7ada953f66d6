/*
 * Handles a successful consent-info update for ConsentManager. It first records isLoading and the
 * privacy-options status, then either loads a form into the manager or lets UMP show one when
 * required.
 */
package com.briletia.sleep.timer.off.music.relax.templets;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Handles two cases chosen by caseIndex. Case 0 loads the consent form after an update; any other
 * index loads and shows the form if it is still required.
 */
public final class ConsentRunnable implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
    public final int caseIndex;
    public final Activity activity;
    public final ConsentManager consentManager;

    public ConsentRunnable(ConsentManager consentManager, Activity activity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.consentManager = consentManager;
        this.activity = activity;
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        switch (caseIndex) {
            case 0: {
                consentManager.isLoading = true;
                ConsentManager.wasConsentRequired = consentManager.isPrivacyOptionsRequired();
                ConsentInformation consentInformation = consentManager.consentInformation;
                // A form is loaded only when ads cannot yet be requested and the consent status
                // differs from 1; otherwise the stored form is cleared and the flow ends without
                // loading.
                if (!consentInformation.canRequestAds() && consentInformation.getConsentStatus() != 1) {
                    // Both listeners are ConsentCallbacks: a loaded form is stored in consentForm
                    // and a load failure clears it. Indexes 2 and 3 change nothing in those
                    // methods.
                    ConsentCallbacks onConsentFormDismissedListener = new ConsentCallbacks(consentManager ,2);
                    ConsentCallbacks onConsentFormLoadFailureListener = new ConsentCallbacks(consentManager ,3);
                    UserMessagingPlatform.loadConsentForm(activity, onConsentFormDismissedListener, onConsentFormLoadFailureListener);
                } else {
                    consentManager.consentForm = null;
                    consentManager.isFlowFinished = true;
                }
                return;
            }
            default:
                consentManager.isLoading = true;
                ConsentManager.wasConsentRequired = consentManager.isPrivacyOptionsRequired();
                // The flow is marked finished whether formError is null or not, and isRetryAllowed
                // is left untouched.
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> consentManager.isFlowFinished = true);
                return;
        }
    }
}
