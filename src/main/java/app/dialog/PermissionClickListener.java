/*
 * Click handler for NotificationPermissionDialog: action 0 just dismisses, and any other action
 * marks agreed true and then dismisses.
 */
package app.dialog;

import android.view.View;

public final class PermissionClickListener implements View.OnClickListener {

    public final NotificationPermissionDialog dialog;

    public PermissionClickListener(NotificationPermissionDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    public final int action;

    @Override
    public void onClick(View v) {
        switch(this.action) {
            case 0:
                this.dialog.dismiss();
                break;
            default:
                // Set before dismiss so the flag is already true when the dialog closes.
                dialog.agreed = true;
                dialog.dismiss();
        }
    }
}
