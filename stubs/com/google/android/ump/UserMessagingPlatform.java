// Stand-in for the Google User Messaging Platform SDK (not served here): public API names only, no
// network, no form drawn. Consent is required in the EEA and the UK, told by the country of the
// device's default locale: there it is REQUIRED until a form has been shown once, then OBTAINED
// (kept in the stand-in's own SharedPreferences file, so it survives restarts), and the privacy
// options entry point is REQUIRED. Elsewhere consent and the privacy options are NOT_REQUIRED. Ads
// may be requested when consent is not required or obtained. Every answer is posted on the main
// looper; showing a form reports it dismissed with no error.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class UserMessagingPlatform {
    private static final String PREFS_FILE = "ump_stand_in";
    private static final String KEY_OBTAINED = "consent_obtained";
    /** The EEA countries and the UK. */
    private static final Set<String> CONSENT_REGIONS = new HashSet<>(Arrays.asList("AT", "BE", "BG", "HR",
            "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL",
            "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB"));

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new Information(prefs(context));
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
            OnConsentFormLoadFailureListener onFailure) {
        // The load always succeeds, so onFailure is never called.
        Form form = new Form(prefs(context));
        post(() -> onSuccess.onConsentFormLoadSuccess(form));
    }

    /** Shows the form only while consent is still required; the listener is told either way. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (new Information(prefs(activity)).getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            new Form(prefs(activity)).show(activity, listener);
        } else {
            post(() -> listener.onConsentFormDismissed(null));
        }
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        new Form(prefs(activity)).show(activity, listener);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    private static final class Information implements ConsentInformation {
        private final SharedPreferences prefs;

        Information(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        private static boolean inConsentRegion() {
            // A device set to English (United Kingdom) counts as in the region wherever it is; the
            // real SDK works out the user's region itself.
            return CONSENT_REGIONS.contains(Locale.getDefault().getCountry());
        }

        @Override
        public int getConsentStatus() {
            if (!inConsentRegion()) {
                return ConsentStatus.NOT_REQUIRED;
            }
            return prefs.getBoolean(KEY_OBTAINED, false) ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
        }

        @Override
        public boolean canRequestAds() {
            return getConsentStatus() != ConsentStatus.REQUIRED;
        }

        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            return inConsentRegion() ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
            // Always succeeds without reading the activity or parameters; onFailure is never
            // called, while a real update can fail.
            post(onSuccess::onConsentInfoUpdateSuccess);
        }
    }

    private static final class Form implements ConsentForm {
        private final SharedPreferences prefs;

        Form(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        @Override
        public void show(Activity activity, OnConsentFormDismissedListener listener) {
            // Showing alone records consent, with no user choice, from the privacy options form
            // too; inside the region the status then stays OBTAINED until app data is cleared.
            prefs.edit().putBoolean(KEY_OBTAINED, true).apply();
            post(() -> listener.onConsentFormDismissed(null));
        }
    }
}
