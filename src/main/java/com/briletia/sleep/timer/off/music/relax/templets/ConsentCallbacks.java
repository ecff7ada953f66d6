package com.briletia.sleep.timer.off.music.relax.templets;

/**
 * Shared callback for the consent flow. Only c depends on caseIndex; every method marks the flow
 * finished.
 */
public final class ConsentCallbacks implements s6.b_2, s6.g_2, s6.f_2, s6.c_2 {
    public final ConsentManager consentManager;
    public final int caseIndex;

    public ConsentCallbacks(ConsentManager consentManager, int caseIndex) {
        this.consentManager = consentManager;
        this.caseIndex = caseIndex;
    }

    @Override
    public final void c(y2.g_2 error) {
        this.consentManager.isLoading = true;
        ConsentManager.wasConsentRequired = this.consentManager.isPrivacyOptionsRequired();

        // Case 0 drops the form, case 1 blocks further retries, and any other value only finishes
        // the flow.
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
    public final void d() {
        this.consentManager.isLoading = true;
        ConsentManager.wasConsentRequired = this.consentManager.isPrivacyOptionsRequired();
        this.consentManager.isFlowFinished = true;

    }

    @Override
    public final void e(i5.i_2 form) {
        // Keeps the loaded form so it can be shown later.
        this.consentManager.consentForm = form;
        this.consentManager.isFlowFinished = true;

    }

    @Override
    public final void f(y2.g_2 error) {
        this.consentManager.consentForm = null;
        this.consentManager.isFlowFinished = true;
    }
}
