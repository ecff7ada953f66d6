/*
 * Routes a click on one of the legal dialog's buttons by the mode fixed at construction. Mode 0
 * dismisses the dialog whatever the dialog's own mode is, mode 1 calls openPolicyLink(true), and
 * any other mode calls showLegalDialog.
 */
package app.dialog;

import android.view.View;

public final class DialogButtonListener implements View.OnClickListener{
    public final int mode;
    public final LegalDialog dialog;

    public DialogButtonListener(LegalDialog dialog, int mode)
    {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch(mode)
        {
            case 0:
                // Each branch of the dialog's own mode dismisses, so mode 0 closes the dialog in
                // every state.
                switch(dialog.mode)
                {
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
            default:
                dialog.showLegalDialog();
                break;
        }
    }
}
