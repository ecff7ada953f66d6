/*
 * Handles a CustomAlertDialog button tap: mode 0 marks the dialog confirmed and then dismisses it,
 * while every other mode just dismisses it.
 */
package app.dialog;

import android.view.View;

public final class AlertButtonClickListener implements View.OnClickListener
{
    public final int mode;
    public final CustomAlertDialog dialog;

    public AlertButtonClickListener(final CustomAlertDialog dialog, final int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        switch (this.mode) {
            default: {
                this.dialog.dismiss();
                return;
            }
            case 0: {
                // Set before dismiss, so the flag is already true while dismissal runs.
                this.dialog.confirmed = true;
                this.dialog.dismiss();
                return;
            }
        }
    }
}
