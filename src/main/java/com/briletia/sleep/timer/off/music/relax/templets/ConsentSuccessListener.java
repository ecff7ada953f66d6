/*
 * Ends the gathering flow started by ConsentManager.requestConsentInfoUpdate once the consent form
 * is dismissed or is not needed, and passes on any form error.
 */
package com.briletia.sleep.timer.off.music.relax.templets;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class ConsentSuccessListener implements ConsentForm.OnConsentFormDismissedListener {
    public final OnConsentGatheringCompleteListener listener;
    public final ConsentManager consentManager;

    public ConsentSuccessListener(ConsentManager consentManager, OnConsentGatheringCompleteListener listener) {
        this.consentManager = consentManager;
        this.listener = listener;
    }

    @Override
    public final void onConsentFormDismissed(FormError error) {
        // Both flags are reset before the listener runs, so the listener may start a new request.
        this.consentManager.isFlowFinished = true;
        this.consentManager.isRetryAllowed = false;
        this.listener.onConsentGatheringComplete(error);
    }
}
