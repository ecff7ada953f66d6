package com.briletia.sleep.timer.off.music.relax.templets;

import android.app.Activity;

import i5.u0_2;
import i5.y0_2;

/**
 * Handles two cases chosen by caseIndex. Case 0 loads the consent form after an update; any other
 * index hands a k9.f_2 callback to b5.b_2.n.
 */
public final class ConsentRunnable implements s6.c_2 {
    public final int caseIndex;
    public final Activity activity;
    public final ConsentManager consentManager;

    public ConsentRunnable(ConsentManager consentManager, Activity activity, int caseIndex) {
        this.caseIndex = caseIndex;
        this.consentManager = consentManager;
        this.activity = activity;
    }

    @Override
    public final void d() {
        switch (caseIndex) {
            case 0: {
                // Both cases set isLoading and snapshot whether privacy options are required
                // before going further.
                consentManager.isLoading = true;
                ConsentManager.wasConsentRequired = consentManager.isPrivacyOptionsRequired();
                y0_2 consentInformation = consentManager.consentInformation;
                // Otherwise no form is kept and the flow is marked finished straight away.
                if (!consentInformation.a() && consentInformation.b() != 1) {
                    ConsentCallbacks onConsentFormDismissedListener = new ConsentCallbacks(consentManager ,2);
                    ConsentCallbacks onConsentFormLoadFailureListener = new ConsentCallbacks(consentManager ,3);
                    ((i5.n_2) ((u0_2) i5.c_2.e(activity).f).zza_2()).a(onConsentFormDismissedListener, onConsentFormLoadFailureListener);
                } else {
                    consentManager.consentForm = null;
                    consentManager.isFlowFinished = true;
                }
                return;
            }
            default:
                consentManager.isLoading = true;
                ConsentManager.wasConsentRequired = consentManager.isPrivacyOptionsRequired();
                b5.b_2.n(activity, new k9.f_2(3, consentManager));
                return;
        }
    }
}
