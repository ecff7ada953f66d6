package app.listeners;

import android.content.DialogInterface;
import android.os.Build;

/**
 * Both modes do the same thing. From API 31 they clear the render effect (the blur) on the owning
 * timer's activity main view. PromptTimer uses mode 1 for returning users and 0 for new users.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int mode;
    public final PromptTimer owner;

    public DismissListener(PromptTimer promptTimer, int mode) {
        this.mode = mode;
        this.owner = promptTimer;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.mode) {
            case 0:
                if (Build.VERSION.SDK_INT >= 31) {
                    this.owner.activity.mainView.setRenderEffect(null);
                }
                return;
            default:
                if (Build.VERSION.SDK_INT >= 31) {
                    this.owner.activity.mainView.setRenderEffect(null);
                }
                return;
        }
    }
}
