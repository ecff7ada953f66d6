/*
 * Handles the two clicks of the fade-out duration dialog. Mode 0 closes without saving; any other
 * mode writes the dialog's current minutes under "fadeoutsecond", flags the setting feature as
 * used for values above 1, then dismisses.
 */
package app.dialog;

import android.view.View;

import com.google.android.gms.internal.measurement.d4_2;

/**
 * Listener responsible for cancelling / saving
 * fade out settings
 * 
 * */
public final class FadeOutClickListener implements View.OnClickListener{
    public final int mode;
    public final FadeOutDurationDialog dialog;

    public FadeOutClickListener(FadeOutDurationDialog dialog, int mode){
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
                // The preferences must exist before the write below reads settings.preferences.
                dialog.settings.ensurePreferences(dialog.context);
                d4_2.s(dialog.settings.preferences, "fadeoutsecond", dialog.minutes);

                // A value of 1 or less skips the flag; for example 1 stays unflagged while 2 sets
                // it.
                if(dialog.minutes > 1)
                    dialog.settings.setSettingFeatureUsed(dialog.context, true);

                dialog.dismiss();
                break;
        }
    }
}
