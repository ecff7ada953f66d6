/*
 * Shows the remove-ads purchase dialog. onCreate applies font scale and locale, inflates the
 * layout, and creates a BillingConnector on the shared AppHelper with a DialogCallback (code 28)
 * as its handler. onStart labels the buy button with the stored price and wires the buy and close
 * buttons to PromptClickListener codes 0 and 1. showDialog opens a follow-up CustomAlertDialog for
 * a given code, blurs AppHelper's blurTarget on API 31 and above, and attaches a DismissListener.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import analytics.Analytics;
import billing.BillingConnector;
import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

public final class RemoveAdsDialog extends Dialog {
    public final Activity activity;
    public final DialogCallback clickHandler;
    public final Context context;
    public final PreferenceStore preferences;
    public final AppHelper settings;
    public boolean canDismiss = true;

    public RemoveAdsDialog(Activity activity, Context context) {
        super(context, R.style.subscription);
        this.settings = AppHelper.getInstance();
        this.preferences = PreferenceStore.getInstance();
        this.clickHandler = new DialogCallback(28, this);
        this.context = context;
        this.activity = activity;
    }

    public final void showDialog(int i) {
        Dialog dialog;
        if (Build.VERSION.SDK_INT >= 31) {
            this.settings.blurTarget.setRenderEffect(RenderEffect.createBlurEffect(20f, 20f, Shader.TileMode.CLAMP));
        }
        // When the activity is finishing, AppHelper's popupDialog is passed as the host instead of
        // the activity.
        if (this.activity.isFinishing()) {
            dialog = new CustomAlertDialog(i, this.settings.popupDialog, this.settings.blurTarget);
        } else {
            dialog = new CustomAlertDialog(i, this.activity, this.settings.blurTarget);
        }
        dialog.show();
        // The listener is attached after show(), with code 1 and this dialog as its owner.
        dialog.setOnDismissListener(new DismissListener(1, this));
    }

    @Override // android.app.Dialog
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppHelper.getInstance().getClass();
        AppHelper.resetFontScale(this.context);
        AppHelper.getInstance().getClass();
        AppHelper.applyLocale(this.context);
        setContentView(R.layout.dialog_remove_ads);
        // Replaces any connector AppHelper already holds each time this dialog is created;
        // RemoveAdsTask reads it back from there.
        this.settings.billingConnector = new BillingConnector(this.activity, this.clickHandler);
    }

    @Override // android.app.Dialog
    public final void onStart() {
        super.onStart();
        String removeAdsText = this.context.getResources().getString(R.string.txtRemoveAds1) + " ";
        this.preferences.ensurePreferences(this.context);
        // Appends the stored PURCHASEVALUE, or "$4.99" when no price has been saved, giving the
        // label text, a space, then the price.
        String str = removeAdsText + (this.preferences.preferences.contains("PURCHASEVALUE") ? this.preferences.preferences.getString("PURCHASEVALUE", "$4.99") : "$4.99");
        Button button = (Button) findViewById(R.id.inappbtn);
        button.setText(str);
        PromptClickListener promptClickListener = new PromptClickListener(this, 0);
        button.setOnClickListener(promptClickListener);
        ImageView imageView = (ImageView) findViewById(R.id.closebtn);
        PromptClickListener closeClickListener = new PromptClickListener(this, 1);
        imageView.setOnClickListener(closeClickListener);
        Analytics.getInstance().setProperty("CurrentDialog", "RemoveAdsDialog");
        Analytics.getInstance().logScreen("RemoveAdsDialog");
    }

    @Override // android.app.Dialog
    public final void onStop() {
        // Requests a garbage collection before the normal stop handling.
        System.gc();
        super.onStop();
    }
}
