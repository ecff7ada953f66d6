/*
 * An empty click handler that only makes the view it is set on swallow taps.
 */
package app.listeners;

import android.view.View;

/**
 * Set on the help overlay's background (kind 1) so that taps on it are consumed and do not reach
 * the views underneath.
 */
public final class HelpBgClickListener implements View.OnClickListener {
    public final int kind;

    public HelpBgClickListener(int kind) {
        this.kind = kind;
    }

    /**
     * kind is stored but never read.
     */
    @Override
    public final void onClick(View view) {
    }
}
