/*
 * Reacts to UMP consent-info updates and consent-form loading by writing results into a shared
 * ConsentManager. Update callbacks refresh the static wasConsentRequired from the privacy-options
 * status, and form-load callbacks store or clear consentForm.
 */
package com.briletia.sleep.timer.off.music.relax.templets;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Shared callback for the consent flow. Only the update failure depends on caseIndex; every
 * method marks the flow finished.
 */
public final class ConsentCallbacks implements ConsentInformation.OnConsentInfoUpdateFailureListener,
        UserMessagingPlatform.OnConsentFormLoadSuccessListener, UserMessagingPlatform.OnConsentFormLoadFailureListener,
        ConsentInformation.OnConsentInfoUpdateSuccessListener {
    public final ConsentManager consentManager;
    public final int caseIndex;

    public ConsentCallbacks(ConsentManager consentManager, int caseIndex) {
        this.consentManager = consentManager;
        this.caseIndex = caseIndex;
    }

    /**
     * isLoading and wasConsentRequired are set before the switch, so every index records them.
     * Index 0, passed by showPrivacyOptionsForm, drops any stored form; index 1 also re-opens the
     * isRetryAllowed guard that requestConsentInfoUpdate checks.
     */
    @Override
    public final void onConsentInfoUpdateFailure(FormError error) {
        this.consentManager.isLoading = true;
        ConsentManager.wasConsentRequired = this.consentManager.isPrivacyOptionsRequired();

        switch (caseIndex){
            case 0 :
                this.consentManager.consentForm = null;
                this.consentManager.isFlowFinished = true;
                break;
          case 1 :
              this.consentManager.isRetryAllowed = false;
              this.consentManager.isFlowFinished = true;
              break;
          default :
              this.consentManager.isFlowFinished = true;
              break;
        }
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        this.consentManager.isLoading = true;
        ConsentManager.wasConsentRequired = this.consentManager.isPrivacyOptionsRequired();
        this.consentManager.isFlowFinished = true;

    }

    /**
     * ConsentRunnable's instances with indexes 2 and 3 arrive here and in the next method, but
     * neither method reads caseIndex, so both instances behave alike.
     */
    @Override
    public final void onConsentFormLoadSuccess(ConsentForm form) {
        this.consentManager.consentForm = form;
        this.consentManager.isFlowFinished = true;

    }

    @Override
    public final void onConsentFormLoadFailure(FormError error) {
        this.consentManager.consentForm = null;
        this.consentManager.isFlowFinished = true;
    }
}
