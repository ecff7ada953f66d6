package app.dialog;

import android.view.View;

/**
 * Action 0 polls the loader; any other action hides the try-new-apps button (INVISIBLE,
 * which keeps its space).
 */
public final class DelayedActionRunnable implements Runnable
{
    public final int action;
    public final SettingDialog owner;

    public DelayedActionRunnable(final SettingDialog owner, final int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (this.action) {
            default: {
                this.owner.tryNewAppsButton.setVisibility(View.INVISIBLE);
                return;
            }
            case 0: {
                // Retry every second until the loader has left its initial state
                if (this.owner.consentManager.consentInformation.getConsentStatus() == 0 && !this.owner.consentManager.isFlowFinished) {
                    // This reposts countdownRunnable, not this instance. Polling stops once the
                    // client leaves state 0 or completed is set.
                    this.owner.handler.postDelayed(this.owner.countdownRunnable, 1000L);
                }
                else {
                    this.owner.showAdOrUpgrade();
                }
                return;
            }
        }
    }
}
