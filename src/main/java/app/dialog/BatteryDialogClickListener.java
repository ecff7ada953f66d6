/*
 * Handles the battery dialog's buttons: one only closes the dialog, the other opens the store page
 * of the dialog's promoted app first.
 */
package app.dialog;

import android.view.View;

import app.ads.AdAppInfo;
import app.ads.AdHelper;

/**
 * Tag 0 only dismisses. Any other tag opens the store listing for data's package, then dismisses.
 */
public final class BatteryDialogClickListener implements View.OnClickListener{
    public final int mode;
    public final BatteryPermissionDialog dialog;

    /**
     * Argument order is dialog first, then mode.
     */
    public BatteryDialogClickListener(BatteryPermissionDialog dialog, int mode){
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch(mode){
            case 0:
                dialog.dismiss();
                break;

            default:
                // data must be an AdAppInfo or the cast throws.
                AdHelper.openStore(dialog.activity, 0, ((AdAppInfo) dialog.data).adPackageName);
                dialog.dismiss();
                break;
        }
    }
}
