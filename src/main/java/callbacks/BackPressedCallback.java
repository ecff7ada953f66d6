/*
 * Back-press handler with an empty body, so while enabled a back press does nothing at all.
 */
package callbacks;

import androidx.activity.OnBackPressedCallback;

/**
 * While enabled, swallows the back press.
 */
public final class BackPressedCallback extends OnBackPressedCallback {
    public BackPressedCallback(boolean enabled) {
        super(enabled);
    }

    @Override
    public final void handleOnBackPressed() {
    }
}
