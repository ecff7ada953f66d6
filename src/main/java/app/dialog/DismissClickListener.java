/*
 * Dismisses its LanguageSelectionDialog on click; action 0 and every other code have the same
 * effect, and the default branch only casts the reference first.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    /**
     * Picks a switch branch, but both branches end in dismiss.
     */
    public final int action;
    public final LanguageSelectionDialog dialog;

    public DismissClickListener(LanguageSelectionDialog languageSelectionDialog, int i) {
        this.action = i;
        this.dialog = languageSelectionDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        Dialog dialog = this.dialog;
        switch (i) {
            case 0:
                dialog.dismiss();
                return;
            default:
                ((LanguageSelectionDialog) dialog).dismiss();
                return;
        }
    }
}
