/*
 * Runs one remove-ads step chosen by the action code. Code 0 runs or queues a BillingQueryTask
 * (code 1) on the dialog's connector. Code 1 shows a CustomAlertDialog with code 11 through
 * showDialog. Any other code dismisses the dialog. After starting the query, code 0 posts a new
 * task with code 2, so the dialog is dismissed 300 ms later.
 */
package app.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import billing.BillingConnector;
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;
import com.briletia.sleep.timer.off.music.relax.templets.BillingQueryTask;

public final class RemoveAdsTask implements Runnable {
    public final int action;
    public final RemoveAdsDialog dialog;

    public RemoveAdsTask(RemoveAdsDialog removeAdsDialog, int i) {
        this.action = i;
        this.dialog = removeAdsDialog;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.action;
        RemoveAdsDialog removeAdsDialog = this.dialog;
        switch (i) {
            case 0:
                Context context = removeAdsDialog.context;
                AppHelper appHelper = removeAdsDialog.settings;
                appHelper.getClass();
                // With no network, the dialog is dismissed at once and AppHelper's blur dialog is
                // shown on the activity instead, with no billing call.
                if (AppHelper.isNetworkAvailable(context)) {
                    BillingConnector connector = appHelper.billingConnector;
                    BillingQueryTask billingQueryTask = new BillingQueryTask(connector, 1);
                    // Runs the query now if the connector is ready; otherwise it is handed to
                    // whenReady to run later.
                    if (connector.ready) {
                        billingQueryTask.run();
                    } else {
                        connector.whenReady(billingQueryTask);
                    }
                    new Handler(Looper.getMainLooper()).postDelayed(new RemoveAdsTask(removeAdsDialog, 2), 300L);
                    break;
                } else {
                    removeAdsDialog.dismiss();
                    appHelper.showBlurDialog(removeAdsDialog.activity);
                    break;
                }
            case 1:
                removeAdsDialog.showDialog(11);
                break;
            default:
                removeAdsDialog.dismiss();
                break;
        }
    }
}
