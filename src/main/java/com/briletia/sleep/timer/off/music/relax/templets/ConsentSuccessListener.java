package com.briletia.sleep.timer.off.music.relax.templets;

public final class ConsentSuccessListener implements s6.a_2 {
    public final OnConsentGatheringCompleteListener listener;
    public final ConsentManager consentManager;

    public ConsentSuccessListener(ConsentManager consentManager, OnConsentGatheringCompleteListener listener) {
        this.consentManager = consentManager;
        this.listener = listener;
    }

    /**
     * The flags are set before the listener runs, so the listener already sees a finished flow
     * with retry blocked.
     */
    @Override
    public final void a(y2.g_2 error) {
        this.consentManager.isFlowFinished = true;
        this.consentManager.isRetryAllowed = false;
        this.listener.onConsentGatheringComplete(error);
    }
}
