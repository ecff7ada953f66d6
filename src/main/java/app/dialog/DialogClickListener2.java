package app.dialog;

import android.view.View;

import app.ads.AdAppInfo;
import app.ads.AdHelper;

/**
 * Tag 0 only dismisses. Any other tag opens the app for appInfo's package, then dismisses.
 */
public final class DialogClickListener2 implements View.OnClickListener{
    public final int mode;
    public final BatteryPermissionDialog dialog;

    public DialogClickListener2(BatteryPermissionDialog dialog, int mode){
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
                // appInfo must be an AdAppInfo or the cast throws.
                AdHelper.openApp(dialog.context, 0, ((AdAppInfo) dialog.appInfo).packageName);
                dialog.dismiss();
                break;
        }
    }
}
