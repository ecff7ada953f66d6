/*
 * Handles TimerOptionDialog button taps: action 0 calls saveAndDismiss, and any other action just
 * dismisses the dialog.
 */
package app.dialog;

import android.view.View;

public final class DialogButtonClickListener implements View.OnClickListener
{
    public final int action;
    public final TimerOptionDialog owner;

    public DialogButtonClickListener(final TimerOptionDialog owner, final int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        switch (this.action) {
            default: {
                // Both branches dismiss, so the owner's mode does not change the outcome.
                switch (this.owner.mode) {
                    default: {
                        this.owner.dismiss();
                        break;
                    }
                    case 0: {
                        this.owner.dismiss();
                        break;
                    }
                }
                return;
            }
            case 0: {
                // Saving and closing happen in the owner's single call.
                this.owner.saveAndDismiss();
                return;
            }
        }
    }
}
