/*
 * Click handler for the LegalDialog menu: action 0 closes the dialog, 1 and 2 open the privacy and
 * terms sections of the policy page, and any other action calls showLegalDialog, which in mode 0
 * opens the personal-data dialog.
 */
package app.dialog;

import android.view.View;

public final class LegalClickListener implements View.OnClickListener {

    public final LegalDialog dialog;

    public LegalClickListener(LegalDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    public final int action;

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                // Each mode branch dismisses the same way.
                switch (dialog.mode) {
                    case 0:
                        dialog.dismiss();
                        break;
                    case 1:
                        dialog.dismiss();
                        break;
                    default:
                        dialog.dismiss();
                        break;
                }
                break;
            case 1:
                dialog.openPolicyLink(true);
                break;
            case 2:
                dialog.openPolicyLink(false);
                break;
            default:
                dialog.showLegalDialog();
                break;
        }
    }
}
