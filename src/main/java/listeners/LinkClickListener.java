/*
 * Single click listener for the consent screen's buttons and links, routed by kind; any kind other
 * than 0, 1 or 2 falls to openPolicyPage(false).
 */
package listeners;

import android.view.View;

import com.briletia.sleep.timer.off.music.relax.activity.GdprActivity;
import com.briletia.sleep.timer.off.music.relax.templets.ConsentManager;

/**
 * Clicks on the consent screen: 0 start (progress, then the consent check), 1 the consent form,
 * 2 the privacy policy, 3 the terms.
 */
public final class LinkClickListener implements View.OnClickListener {
    public final GdprActivity activity;
    public final int kind;

    public LinkClickListener(GdprActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // The progress layout is shown before checkConsent runs, and nothing in this
                // listener hides it again.
                this.activity.progressLayout.setVisibility(View.VISIBLE);
                this.activity.checkConsent();
                return;
            case 1:
                // The form-error callback is empty, so a failed load or show of the form gives no
                // feedback from here.
                ConsentManager.loadAndShowConsentForm(this.activity, formError -> {
                });
                return;
            case 2:
                this.activity.openPolicyPage(true);
                return;
            default:
                this.activity.openPolicyPage(false);
        }
    }
}
