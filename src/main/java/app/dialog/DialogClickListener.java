/*
 * Routes clicks on TimerOptionDialog buttons by action code: 0 calls saveAndDismiss, and any other
 * code only dismisses. The inner switch on the dialog's mode calls dismiss in every case, so the
 * mode does not change the outcome.
 */
package app.dialog;

import android.view.View;

public final class DialogClickListener implements View.OnClickListener {
    public final int action;
    public final TimerOptionDialog dialog;

    public DialogClickListener(TimerOptionDialog timerOptionDialog, int i) {
        this.action = i;
        this.dialog = timerOptionDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        TimerOptionDialog timerOptionDialog = this.dialog;
        switch (i) {
            case 0:
                timerOptionDialog.saveAndDismiss();
                return;
            default:
                switch (timerOptionDialog.mode) {
                    case 0:
                        timerOptionDialog.dismiss();
                        break;
                    default:
                        timerOptionDialog.dismiss();
                        break;
                }
                return;
        }
    }
}
