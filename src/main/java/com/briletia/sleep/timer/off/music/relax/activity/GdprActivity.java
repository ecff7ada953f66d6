/*
 * Runs the consent screen shown before the main app. onCreate stores the system language under
 * "LANGUAGE", asks ConsentManager to show its privacy options form, and creates or reuses the
 * shared BackgroundRunner. onStart sets up the billing connector, the underlined links and the
 * start button once per instance. checkConsent has three outcomes: it goes straight to
 * navigateToMain when the consent status is 1, it polls through retryRunnable while ads cannot be
 * requested and no form is loaded, or it shows the form. handler and retryRunnable are shared with
 * onStop, which cancels any pending poll.
 */
package com.briletia.sleep.timer.off.music.relax.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import callbacks.DelayedAction;

import billing.BillingConnector;

import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;
import com.briletia.sleep.timer.off.music.relax.templets.BackgroundRunner;
import com.briletia.sleep.timer.off.music.relax.templets.ConsentManager;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

import ads.ConsentDoneCallback;

import androidx.core.content.ContextCompat;

import base.BaseActivity;

import com.google.android.ump.ConsentForm;

import app.listeners.ActionCallback;
import app.listeners.ClickListener;
import listeners.LinkClickListener;

import app.dialog.DialogCallback;

import java.util.Locale;

public class GdprActivity extends BaseActivity {
    public final AppHelper settings = AppHelper.getInstance();
    public final PreferenceStore prefs = PreferenceStore.getInstance();
    public ConstraintLayout progressLayout;
    public ConsentManager consentHelper;
    /**
     * Set at the end of the first onStart, so later starts return early and the listeners and
     * billing connector are not set up twice.
     */
    public boolean initialized = false;
    /**
     * Set to 1 when checkConsent starts polling, together with maxRetries being reset to 10.
     */
    public int pollState = 0;
    public int maxRetries = 10;
    public int maxAttempts = 5;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final DelayedAction retryRunnable = new DelayedAction(19, this);
    public BackgroundRunner adsManager = null;
    public BillingConnector billingConnector;
    public final DialogCallback consentCallback = new DialogCallback(27, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.resetFontScale(this);
        // On API 24 and above the first system locale is read from Resources.getSystem(), so an
        // app-level locale override does not affect it. For example, a device set to German stores
        // "de". Older versions fall back to Locale.getDefault().
        String language = Build.VERSION.SDK_INT >= 24
                ? Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage()
                : Locale.getDefault().getLanguage();
        this.prefs.ensurePreferences(this);
        SharedPreferences.Editor editor = this.prefs.preferences.edit();
        editor.putString("LANGUAGE", language);
        editor.apply();
        setContentView(R.layout.activity_gdpr);
        this.consentHelper = ConsentManager.getInstance(this);
        consentHelper.showPrivacyOptionsForm(this);
        Object lock = BackgroundRunner.companionObject;
        Context applicationContext = getApplicationContext();
        // Lazily creates the shared instance with double-checked locking
        BackgroundRunner runner = BackgroundRunner.instance;
        if (runner == null) {
            synchronized (lock) {
                // Re-reading under the lock stops a caller that waited on the lock from building a
                // second runner after another thread already published one.
                runner = BackgroundRunner.instance;
                if (runner == null) {
                    runner = new BackgroundRunner();
                    try {
                        // If runInBackground throws, the trace is printed and the runner is still
                        // published, so later callers reuse it without retrying.
                        runner.runInBackground(applicationContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    BackgroundRunner.instance = runner;
                }
            }
        }
        this.adsManager = runner;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The billing connection is closed and cleared so it does not outlive this instance.
        if (!(billingConnector == null)) {
            billingConnector.endConnection();
            billingConnector = null;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (this.initialized) {
            return;
        }


        // Created only while null; onDestroy ends and clears it, so each instance holds at most
        // one connection.
        if (billingConnector == null) {
            billingConnector = new BillingConnector(this, consentCallback);
        }

        TextView tvAds = findViewById(R.id.personalizedAdsTextView);
        tvAds.setPaintFlags(tvAds.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        TextView tvPrivacy = findViewById(R.id.privacyPolicyTextView);
        tvPrivacy.setPaintFlags(tvPrivacy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        TextView tvTerms = findViewById(R.id.termsOfServiceTextView);
        tvTerms.setPaintFlags(tvTerms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        this.findViewById(R.id.buttonstarted).setOnClickListener(new LinkClickListener(this, 0));
        tvAds.setOnClickListener(new LinkClickListener(this, 1));
        tvPrivacy.setOnClickListener(new LinkClickListener(this, 2));
        tvTerms.setOnClickListener(new LinkClickListener(this, 3));
        this.progressLayout = (ConstraintLayout) this.findViewById(R.id.progressBarConstraintLayout);
        this.progressLayout.setOnClickListener(new ClickListener(0));
        // The progress overlay starts hidden. checkConsent, navigateToMain, openPolicyPage and
        // onStop each hide it again.
        this.progressLayout.setVisibility(View.GONE);
        this.initialized = true;
    }

    @Override
    public final void onStop() {
        super.onStop();
        ConstraintLayout constraintLayout = this.progressLayout;
        if (constraintLayout != null) {
            constraintLayout.setVisibility(View.GONE);
        }
        // Cancels a pending consent retry so polling does not continue while the screen is
        // stopped. A later onStart does not restart it, because initialized is already true.
        this.handler.removeCallbacks(this.retryRunnable);
    }

    public final void checkConsent() {
        if (this.consentHelper.consentInformation.getConsentStatus() == 1) {
            navigateToMain();
        } else if (!this.consentHelper.consentInformation.canRequestAds() && this.consentHelper.consentForm == null) {
            // Any earlier retry is removed before posting, so at most one retry is pending. It
            // fires 2000 ms later with maxRetries back at 10.
            this.pollState = 1;
            this.maxRetries = 10;
            this.handler.removeCallbacks(this.retryRunnable);
            this.handler.postDelayed(this.retryRunnable, 2000L);
        } else {
            ConstraintLayout constraintLayout = this.progressLayout;
            if (constraintLayout != null) {
                constraintLayout.setVisibility(View.GONE);
            }
            ConsentManager helper = this.consentHelper;
            ConsentDoneCallback onDismissed = new ConsentDoneCallback(16, this);
            // The onDismissed callback runs immediately with null when ads can already be
            // requested or when no form is loaded. Otherwise the form is shown, with onDismissed
            // wrapped in an ActionCallback.
            if (helper.consentInformation.canRequestAds()) {
                onDismissed.onResult(null);
            } else {
                ConsentForm form = helper.consentForm;
                if (form != null) {
                    form.show(this, new ActionCallback(2, onDismissed));
                } else {
                    onDismissed.onResult(null);
                }
            }
        }
    }

    public final void navigateToMain() {
        if (this.progressLayout != null) {
            this.progressLayout.setVisibility(View.GONE);
        }
        this.prefs.ensurePreferences(this);
        SharedPreferences.Editor editor = this.prefs.preferences.edit();
        // Records that the policy was accepted before leaving. apply writes asynchronously, so the
        // value is visible in memory at once.
        editor.putBoolean("user_allow_policy", true);
        editor.apply();
        // Back cannot return to this finished screen. On API 33+ PermissionActivity opens unless the
        // check returns 0.
        startActivity(new Intent(this, Build.VERSION.SDK_INT >= 33 ? ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED ? MainActivity.class : PermissionActivity.class : MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    /**
     * true opens the privacy section and false opens the terms section of the same policy page.
     * The view intent uses NEW_TASK; if no app can handle it, the exception is printed and the tap
     * does nothing.
     */
    public final void openPolicyPage(boolean z) {
        try {
            if (this.progressLayout != null) {
                this.progressLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String str = z ? "https://www.sleepapps.example/privacy-policy.html#privacy" : "https://www.sleepapps.example/privacy-policy.html#terms";
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
