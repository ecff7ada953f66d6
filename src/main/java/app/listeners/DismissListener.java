package app.listeners;

import android.content.DialogInterface;
import android.os.Build;

import com.google.android.gms.internal.ads.lr1;

/**
 * Both modes do the same thing. From API 31 they pass the owning timer's activity main view to
 * lr1.v. PromptTimer uses mode 1 for returning users and 0 for new users.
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
                    lr1.v(this.owner.activity.mainView);
                }
                return;
            default:
                if (Build.VERSION.SDK_INT >= 31) {
                    lr1.v(this.owner.activity.mainView);
                }
                return;
        }
    }
}
