/*
 * Handles the two buttons of ConsentDialog: action 0 dismisses and leaves the shared agreed flag
 * false, and any other action sets it true and dismisses.
 */
package app.dialog;

import android.view.View;

public final class ConsentClickListener implements View.OnClickListener {

    public final ConsentDialog dialog;

    public ConsentClickListener(ConsentDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    public final int action;

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                dialog.dismiss();
                ConsentDialog.agreed = false;
                break;
            default:
                // Set before dismiss so the flag already reads true once the dialog closes.
                ConsentDialog.agreed = true;
                dialog.dismiss();
        }
    }
}
