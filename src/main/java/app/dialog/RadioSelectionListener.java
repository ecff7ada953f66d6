/*
 * Forwards a radio group's checked id to TimerOptionDialog.selectOption for every mode, so the
 * dialog passed in must be a TimerOptionDialog, or the cast throws ClassCastException.
 */
package app.dialog;

import android.app.Dialog;
import android.widget.RadioGroup;

public final class RadioSelectionListener implements RadioGroup.OnCheckedChangeListener
{
    public final int mode;
    public final Dialog dialog;

    public RadioSelectionListener(final Dialog dialog, final int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(final RadioGroup radioGroup, final int n) {
        switch (this.mode) {
            default: {
                ((TimerOptionDialog)this.dialog).selectOption(n);
            }
        }
    }
}
