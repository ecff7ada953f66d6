/*
 * Sends a button click to its owner, with kind choosing the action; owner must be of the type the
 * kind expects or the cast throws.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import app.dialog.BatteryPermissionDialog;
import app.dialog.BatteryPermissionTask;
import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;
import com.briletia.sleep.timer.off.music.relax.activity.PermissionActivity;

/**
 * Click on a button that acts on its owner. Kind 4 opens MainActivity's app picker, 5 backs out of
 * PermissionActivity, 7 closes the battery dialog through BatteryPermissionTask, and the other
 * kinds (6, 8-11) dismiss the owning dialog.
 */
public final class OwnerClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public OwnerClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 4:
                MainActivity mainActivity = (MainActivity) this.owner;
                // The dial's current minutes are handed to the picker.
                mainActivity.showAppPicker(mainActivity, mainActivity.timePicker.getMinutes());
                return;
            case 5:
                ((PermissionActivity) this.owner).onBackPressed();
                return;
            case 7:
                // Task kind 2; kinds 0 and 1 are the ones the battery switch runs.
                new BatteryPermissionTask((BatteryPermissionDialog) this.owner, 2).run();
                return;
            // Every unlisted kind takes this path, so owner must be a Dialog.
            default:
                ((Dialog) this.owner).dismiss();
        }
    }
}
