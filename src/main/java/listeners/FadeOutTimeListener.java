/*
 * Picker callback that writes the chosen value into the dialog's minutes field and number text,
 * then adjusts the unit word in startText for English only.
 */
package listeners;

import app.dialog.FadeOutDurationDialog;
import callback.OnTimeChangedListener;
import com.briletia.sleep.timer.off.music.relax.R;

/**
 * Kind 18 (the only one used) follows FadeOutDurationDialog's picker: the value and its label,
 * with the English singular below two seconds as onStart shows it.
 */
public final class FadeOutTimeListener implements OnTimeChangedListener {
    public final int kind;
    public final FadeOutDurationDialog dialog;

    public FadeOutTimeListener(int kind, FadeOutDurationDialog dialog) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onTimeChanged(int minutes) {
        FadeOutDurationDialog dialog = this.dialog;
        dialog.minutes = minutes;
        dialog.minText.setText(String.valueOf(minutes));
        // Removing the resource string's last character gives the form shown for 0 and 1, while 2
        // and above show the full string; in other languages startText is left unchanged.
        if (dialog.settings.getLanguage(dialog.context).equalsIgnoreCase("en")) {
            String sec = dialog.context.getString(R.string.second);
            dialog.startText.setText(minutes < 2 ? sec.substring(0, sec.length() - 1) : sec);
        }
    }
}
