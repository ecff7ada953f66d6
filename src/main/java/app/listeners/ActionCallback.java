/*
 * Routes a consent form's dismissal to whoever opened the form, chosen by kind; target must be of
 * the type the kind expects.
 */
package app.listeners;

import android.view.View;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import ads.ConsentDoneCallback;
import app.dialog.SettingDialog;

/**
 * Consent form dismissed. Kind 1 (SettingDialog's privacy options form): hides the progress
 * overlay and refreshes the ad-experience row. Kind 2 (GdprActivity): hands on to the given
 * ConsentDoneCallback.
 */
public final class ActionCallback implements ConsentForm.OnConsentFormDismissedListener {
    public final int kind;
    public final Object target;

    public ActionCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        switch (this.kind) {
            case 1:
                SettingDialog settingDialog = (SettingDialog) this.target;
                // The overlay may never have been created; the null check lets the row refresh
                // still run.
                if (settingDialog.progressBarLayout != null) {
                    settingDialog.progressBarLayout.setVisibility(View.GONE);
                }
                // Runs whether or not the form reported an error.
                settingDialog.updateAdImprovement();
                return;
            // Every kind other than 1 needs a ConsentDoneCallback target.
            default:
                ((ConsentDoneCallback) this.target).onResult(formError);
                return;
        }
    }
}
