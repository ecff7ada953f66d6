/*
 * Runs when the consent dialog closes and sets the radio buttons and stored acceptance from the
 * static ConsentDialog.agreed flag. When agreed is true the extend button is checked and the terms
 * stored as not accepted; otherwise the running button is checked and the terms stored as
 * accepted. Afterwards the blur on the main view is cleared.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.RadioButton;

import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

public final class RadioRestoreDismissListener implements DialogInterface.OnDismissListener {
    public final RadioButton extendButton, runningButton;
    public final View view;

    public final LegalDialog owner;

    public RadioRestoreDismissListener(LegalDialog owner, RadioButton extend, RadioButton running, View blurred){
        this.owner = owner;
        this.extendButton = extend;
        this.runningButton = running;
        this.view = blurred;
    }

    public void onDismiss(DialogInterface dialogInterface) {
        PreferenceStore store = (PreferenceStore) owner.data;

        Context context = owner.context;
        if(ConsentDialog.agreed)
        {
            extendButton.setChecked(true);

            store.setTermAccepted(context, false);
        }
        else
        {
            runningButton.setChecked(true);

            store.setTermAccepted(context, true);
        }
        // setRenderEffect exists only from Android S, matching where the blur was applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            view.setRenderEffect(null);
    }
}
