/*
 * An empty click handler whose only job is to swallow taps.
 */
package app.listeners;

import android.view.View;

/**
 * Set on a progress overlay (kind 0 in GdprActivity, kind 2 in SettingDialog) so that taps on it
 * are consumed and do not reach the views underneath.
 */
public final class ClickListener implements View.OnClickListener {
    public final int kind;

    public ClickListener(int kind) {
        this.kind = kind;
    }

    /**
     * Setting any click listener makes the view clickable, so it takes the touch itself; kind is
     * never read.
     */
    @Override
    public final void onClick(View view) {
    }
}
