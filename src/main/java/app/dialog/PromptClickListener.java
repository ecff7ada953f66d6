/*
 * Click handler for RemoveAdsDialog: action 0 records a remove-ads click and defers RemoveAdsTask,
 * and any other action dismisses the dialog.
 */
package app.dialog;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class PromptClickListener implements View.OnClickListener {

    public final RemoveAdsDialog dialog;

    public PromptClickListener(RemoveAdsDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    public final int action;

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                // canDismiss is cleared and the click recorded before the 300 ms main-thread
                // delay, so both are set by the time RemoveAdsTask action 0 runs.
                dialog.canDismiss = false;
                dialog.settings.removeAdsClicked = true;
                (new Handler(Looper.getMainLooper())).postDelayed(new RemoveAdsTask(dialog,0), 300L);
                break;
            default:
                dialog.dismiss();
        }
    }
}
