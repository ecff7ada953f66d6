/*
 * Turns billing outcomes into UI work on the dialog that owns the connector. Each action is posted
 * to the main looper, so the dialog is only touched on the main thread whichever thread the
 * callback runs on. owner must be of the type the mode expects.
 */
package app.dialog;

import android.os.Handler;
import android.os.Looper;

import com.briletia.sleep.timer.off.music.relax.templets.BillingListener;

/**
 * Purchase results for the screen that owns the billing connector. Mode 28 (RemoveAdsDialog)
 * shows the success or failure alert; mode 29 (SettingDialog) redoes its ad rows after a
 * purchase. Both run on the main thread.
 */
public final class DialogCallback implements BillingListener {
    public final int mode;
    public final Object owner;

    public DialogCallback(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onPurchaseCompleted() {
        Handler handler = new Handler(Looper.getMainLooper());
        // Modes other than 28 and 29 do nothing; a wrong owner type throws ClassCastException on
        // the calling thread.
        switch (this.mode) {
            case 28:
                handler.post(new RemoveAdsTask((RemoveAdsDialog) this.owner, 1));
                break;
            case 29:
                handler.post(((SettingDialog) this.owner)::setupAds);
                break;
        }
    }

    @Override
    public final void onPurchaseFailed() {
        // Only mode 28 reacts to failure; SettingDialog leaves its rows as they are.
        if (this.mode == 28) {
            // The cast runs here, before posting, so a wrong owner fails at once rather than on
            // the main thread.
            RemoveAdsDialog dialog = (RemoveAdsDialog) this.owner;
            new Handler(Looper.getMainLooper()).post(() -> dialog.showDialog(10));
        }
    }
}
