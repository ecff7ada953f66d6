/*
 * Owns the Play Billing client and runs purchase handling through it. Work given to whenReady runs
 * at once while connected, or waits in pending until setup reports OK. Setup success first
 * restores earlier purchases and then drains the queue. Every purchase update, new or restored,
 * goes through handlePurchases, which acknowledges it, stores it once and reports it to the
 * listener.
 */
package billing;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.briletia.sleep.timer.off.music.relax.templets.BillingListener;
import com.briletia.sleep.timer.off.music.relax.templets.BillingQueryTask;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Play Billing connection. It connects when created; once set up it restores earlier
 * purchases (BillingQueryTask 0) and runs the work queued by whenReady. A new purchase is
 * acknowledged, stored with setInAppDone and reported to the listener.
 */
public final class BillingConnector implements PurchasesUpdatedListener, BillingClientStateListener {
    public final BillingClient billingClient;
    public final Activity activity;
    public final BillingListener listener;
    /**
     * Set on setup success and cleared on disconnect; after a disconnect, whenReady queues work
     * until setup reports OK again.
     */
    public boolean ready;
    /**
     * Queued work, run in insertion order and then cleared.
     */
    public final ArrayList<Runnable> pending = new ArrayList<>();

    public BillingConnector(Activity activity, BillingListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Pending purchases are allowed for one-time products; handlePurchases skips them until
        // they reach PURCHASED.
        this.billingClient = BillingClient.newBuilder(activity).setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        // The connection starts at once, so setup can finish before any whenReady call.
        this.billingClient.startConnection(this);
    }

    public final void whenReady(Runnable runnable) {
        // While ready, the work runs right away on the caller's thread.
        if (this.ready) {
            runnable.run();
        } else {
            this.pending.add(runnable);
        }
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        // A failed setup leaves ready false and keeps the queue, so queued work waits.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            this.ready = true;
            // Restoring earlier purchases comes before the queued work.
            new BillingQueryTask(this, 0).run();
            for (Runnable runnable : this.pending) {
                runnable.run();
            }
            // Cleared after the loop; a runnable that calls whenReady sees ready true and runs
            // inline, so the list is not changed while it is iterated.
            this.pending.clear();
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
        this.ready = false;
    }

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        handlePurchases(billingResult, purchases);
    }

    /**
     * Also called with the restored purchases, after PurchaseFlowListener has stored them; a
     * purchase already stored is only acknowledged, so the listener hears of it once.
     */
    public final void handlePurchases(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // OK with no list leaves nothing to do.
            if (purchases == null) {
                return;
            }
            PreferenceStore preferenceStore = PreferenceStore.getInstance();
            for (Purchase purchase : purchases) {
                // Pending and unspecified purchases are skipped.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    continue;
                }
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build();
                    // The acknowledgement's result is not read.
                    this.billingClient.acknowledgePurchase(params, result -> { });
                }
                // The stored flag, not acknowledgement, decides: if one call carries several
                // purchases, only the first triggers onPurchaseCompleted.
                if (!preferenceStore.isInAppDone(this.activity)) {
                    preferenceStore.setInAppDone(this.activity);
                    this.listener.onPurchaseCompleted();
                }
            }
        } else {
            // Refused and cancelled alike: the dialog's failure alert.
            this.listener.onPurchaseFailed();
        }
    }

    /** Closes the connection. */
    public final void endConnection() {
        this.billingClient.endConnection();
    }
}
