/*
 * Builds the app's settings screen as a dialog. onCreate applies the locale and font scale,
 * inflates the layout, turns the stored language code into a list position and creates a billing
 * connector. onStart then finds the rows, fills them from PreferenceStore and registers this class
 * as their click listener. onClick sends each row id to a child dialog, a share or store intent,
 * or the consent flow, and blurs mainView first on Android 12 and later for several children.
 * State lives in the AppHelper and PreferenceStore singletons: AppHelper holds the blur target, ad
 * layouts and billing connector, and the purchase flag read through isInAppDone decides whether
 * the ad and upgrade views appear.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.ads.AdConfig;
import analytics.Analytics;
import app.listeners.ActionCallback;
import app.listeners.ClickListener;
import app.listeners.DialogDismissHandler;
import billing.BillingConnector;
import app.listener.SwitchListener;

import com.google.android.ump.ConsentRequestParameters;
import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;
import com.briletia.sleep.timer.off.music.relax.templets.ConsentCallbacks;
import com.briletia.sleep.timer.off.music.relax.templets.ConsentManager;

/**
 * One click handler serves every row; onClick tells them apart by view id, so a new row needs both
 * a setOnClickListener call in onStart and a branch in onClick.
 */
public final class SettingDialog extends Dialog implements View.OnClickListener {
    public final Context context;
    public View mainView;
    public final Activity activity;
    /**
     * Shared singleton that carries blurTarget, the three ad layouts and the billing connector
     * between this dialog and other code; onStart and setupAds overwrite its fields each time the
     * dialog starts.
     */
    public final AppHelper adController = AppHelper.getInstance();
    public ImageView runningTimeIcon, extendTypeIcon;
    public final PreferenceStore appPrefs = PreferenceStore.getInstance();

    public TextView runningTimeView, extendTypeView, fadeOutDurationView, tryNewAppsButton;
    public ConstraintLayout runningTimeLayout, extendTypeLayout, progressBarLayout;
    public TextView runningTimeLabel;
    public TextView extendTypeLabel;
    /**
     * Handed to the BillingConnector created in onCreate, so billing results are reported back
     * through this object.
     */
    public final DialogCallback dialogCallback = new DialogCallback(29, this);
    public ConsentManager consentManager;
    public RemoveAdsDialog upgradeDialog;

    /**
     * The activity is kept separately from the context because the consent form, billing
     * connector, consent update and RemoveAdsDialog are given the activity, while resources,
     * preferences and most child dialogs use the context.
     */
    public SettingDialog(Activity activity, Context context) {
        super(context, R.style.subscription);
        this.context = context;
        this.activity = activity;
    }

    /**
     * Reads consentManager, which is only assigned in the adimprovelyt branch of onClick, so
     * callers must come after that assignment. When privacy options are required it loads and
     * shows the consent form. Otherwise it hides the progress overlay and opens LegalDialog with
     * kind 2 instead.
     */
    public final void showAdOrUpgrade() {
           if (consentManager.isPrivacyOptionsRequired()) {
               ConsentManager.loadAndShowConsentForm(activity, new ActionCallback(1, this));
            } else {
               if (progressBarLayout != null) {
                   progressBarLayout.setVisibility(View.GONE);
               }
                Dialog dialog = new LegalDialog(context, R.style.subscription, 2);
                dialog.show();
                dialog.setOnDismissListener(new DialogDismissListener(this,2));
            }
    }

    /**
     * The three ad containers are stored on the AppHelper singleton, not in fields of this dialog.
     */
    public final void setupAds() {
        adController.bannerAdLayout = (RelativeLayout) findViewById(R.id.rel_ad);
        adController.nativeAdLayout = (RelativeLayout) findViewById(R.id.live_ads);
        adController.interstitialAdLayout = (RelativeLayout) findViewById(R.id.static_ads);
        View upgradeLayout = (ConstraintLayout) findViewById(R.id.upgradelayout);

        // After a purchase the upgrade row and banner container are hidden. Before one, the
        // upgrade row is shown and the banner loader is given the interstitial and native
        // containers, not bannerAdLayout.
        if (appPrefs.isInAppDone(context)) {
           upgradeLayout.setVisibility(View.GONE);
            adController.bannerAdLayout.setVisibility(View.GONE);
        } else {
            upgradeLayout.setVisibility(View.VISIBLE);
            AdConfig.getBannerAdLoader().showBanner(context, activity, adController.interstitialAdLayout, adController.nativeAdLayout);
        }
    }

    /**
     * The text and the icon are each in their own try block, so a failure on one only prints a
     * stack trace and does not stop the other from updating.
     */
    public final void updateAdImprovement() {
        try{
            TextView textView = (TextView) findViewById(R.id.adimprovextview);
            // Purchased users see the privacy label; everyone else sees the improve-ads label. The
            // icon below follows the same flag.
            textView.setText(getContext().getString( appPrefs.isInAppDone(context)? R.string.privacy : R.string.txtImproveAdExp));
        } catch (Exception e){
            e.printStackTrace();
        }

        try{
            ImageView imageView = (ImageView) findViewById(R.id.adimpoveimg);
            imageView.setImageResource( appPrefs.isInAppDone(context) ? R.drawable.ic_privacy : R.drawable.ic_improve_ads );
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void updateUpgradeMessage() {
        TextView upgradeMessageTextView = findViewById(R.id.upgrademsg);
        String baseMessage = context.getResources().getString(R.string.txtOnly);
        PreferenceStore preferenceStore = appPrefs;
        preferenceStore.ensurePreferences(context);
        // The stored price is used only if the key exists, with "$4.99" as the fallback. If
        // PURCHASEVALUE is absent, every "###" in txtOnly becomes "$4.99".
        String purchaseValue = preferenceStore.preferences.contains("PURCHASEVALUE") ? preferenceStore.preferences.getString("PURCHASEVALUE", "$4.99") : "$4.99";
        upgradeMessageTextView.setText(baseMessage.replace("###", purchaseValue));
    }

    @Override
    public final void dismiss() {
        // The overlay is hidden and the pending countdownRunnable is removed from the field
        // handler before dismissing, so the consent countdown cannot run against a closed dialog.
        if (progressBarLayout != null) {
            progressBarLayout.setVisibility(View.GONE);
        }
        handler.removeCallbacks(countdownRunnable);
        super.dismiss();
    }

    @Override
    public final void onClick(View v) {

        if (v.getId() == R.id.runningtimelayout) {
            Analytics.getInstance().logEvent("btnClick_SettingDialog_Running_Time");

            // Blur the settings screen behind the child dialog
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The blur is set on the view stored in blurTarget during onStart; RenderEffect
                // exists only from API 31, so older devices open the child dialog without blur.
                adController.blurTarget.setRenderEffect(RenderEffect.createBlurEffect(20f, 20f, Shader.TileMode.CLAMP));
            }
            // TimerOptionDialog kind 1 is for running time and kind 0 for extend type; each gets
            // its own DialogDismissHandler kind, 3 and 4.
            Dialog dialog = new TimerOptionDialog(1, context, mainView);
            dialog.show();
            dialog.setOnDismissListener(new DialogDismissHandler(this, dialog, 3));
        } else if (v.getId() == R.id.extendtypelayout) {
            Analytics.getInstance().logEvent("btnClick_SettingDialog_Extend_Type");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                adController.blurTarget.setRenderEffect(RenderEffect.createBlurEffect(20f, 20f, Shader.TileMode.CLAMP));
            }
            Dialog dialog = new TimerOptionDialog(0, context, mainView);
            dialog.show();
            dialog.setOnDismissListener(new DialogDismissHandler(this, dialog, 4));
        } else if (v.getId() == R.id.upgradelayout) {
            Analytics.getInstance().logEvent("btnClick_SettingDialog_UpgradeBtn");

            // A previous upgrade dialog is dismissed if still showing and then dropped, so
            // repeated taps leave only the new instance on screen.
            if (upgradeDialog != null) {
                if (upgradeDialog.isShowing()) {
                    upgradeDialog.dismiss();
                }
                upgradeDialog = null;
            }
            upgradeDialog = new RemoveAdsDialog(activity, activity);
            upgradeDialog.show();
            upgradeDialog.setOnDismissListener(new DialogDismissListener(this,1));

        } else if (v.getId() == R.id.rateuslayout) {
            Analytics.getInstance().logEvent("btnClick_SettingDialog_RateUsClick");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.briletia.sleep.timer.off.music.relax"));
            // NEW_TASK is needed because context may not be an Activity, and starting an activity
            // from a non-Activity context requires this flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (v.getId() == R.id.fadeoutdurationlayout) {
            Analytics.getInstance().logEvent("btnClick_SettingDialog_FadeOutDuration");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                adController.blurTarget.setRenderEffect(RenderEffect.createBlurEffect(20f, 20f, Shader.TileMode.CLAMP));
            }
            Dialog dialog = new FadeOutDurationDialog(context, mainView);
            dialog.show();
            dialog.setOnDismissListener(new DialogDismissListener(this,4));
        } else if (v.getId() == R.id.backbutton) {
            Analytics.getInstance().logEvent("btnClick_SettingDialog_BackClick_Button");
            dismiss();
        } else if (v.getId() == R.id.sharelayout) {
            Analytics.getInstance().logEvent("btnClick_SettingDialog_ShareClick");
            // Each gated action runs only when tryScheduleOnce(500) returns true; otherwise the
            // tap is logged but does nothing.
            if (adController.tryScheduleOnce(500)) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "SleepTimer - An Android app I think you'll like!");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.share_final) + " \n https://play.google.com/store/apps/details?id=com.briletia.sleep.timer.off.music.relax" + "\n");
                // Wrapping the send intent in a chooser makes the share targets appear under the
                // share_select title.
                context.startActivity(Intent.createChooser(sharingIntent, context.getResources().getString(R.string.share_select)));
            }
        } else if (v.getId() == R.id.moreappslayout) {
            Analytics.getInstance().logEvent("btnClick_SettingDialog_MoreAppsClick");
            if (adController.tryScheduleOnce(500)) {

                PreferenceStore preferenceStore = appPrefs;
                preferenceStore.ensurePreferences(context);

                SharedPreferences.Editor editor = preferenceStore.preferences.edit();
                // Saving NEWAPPCLICK as true makes onStart hide tryNewAppsButton the next time the
                // dialog starts.
                editor.putBoolean("NEWAPPCLICK", true);
                editor.apply();

                Dialog dialog = new MoreAppsDialog(activity,context);
                dialog.show();
                dialog.setOnDismissListener(new DialogDismissListener(this,3));

                Handler handler = new Handler(Looper.getMainLooper());
                // This runnable goes on a local Handler, not the field handler, so the
                // removeCallbacks in dismiss does not cancel it.
                handler.postDelayed(new DelayedActionRunnable(this,1), 1000);
            }
        } else if (v.getId() == R.id.adimprovelyt) {
            // Only the logged event name depends on the purchase flag; the consent handling below
            // is the same for both cases.
            if (appPrefs.isInAppDone(context)) {
                Analytics.getInstance().logEvent("btnClick_SettingDialog_Privacy");
            } else {
                Analytics.getInstance().logEvent("btnClick_SettingDialog_ADExperience");
            }

            if (adController.tryScheduleOnce(500)) {
                if (AppHelper.isNetworkAvailable(context)) {

                    // Assigning consentManager here is what makes the later showAdOrUpgrade calls
                    // able to read it.
                    consentManager = ConsentManager.getInstance(context);

                    // Consent status still unknown: request an update and show the progress overlay meanwhile
                    if (consentManager.consentInformation.getConsentStatus() == 0) {
                        ConsentManager manager = consentManager;
                        ConsentRequestParameters request = ConsentManager.createRequestParams();
                        ConsentCallbacks successCallback = new ConsentCallbacks(manager, 4);
                        ConsentCallbacks failureCallback = new ConsentCallbacks(manager, 5);
                        // The consent update is asynchronous; ConsentCallbacks kinds 4 and 5
                        // receive success and failure, while this method returns right away.
                        manager.consentInformation.requestConsentInfoUpdate(activity, request, successCallback, failureCallback);
                        if (progressBarLayout != null) {
                            progressBarLayout.setVisibility(View.VISIBLE);
                        }
                        // countdown is set back to 5 before every post, so each consent request
                        // starts from the same value whatever an earlier run left behind.
                        countdown = 5;
                        // The first run of countdownRunnable is delayed 2000 ms on the field
                        // handler, which is the handler dismiss clears.
                        handler.postDelayed(countdownRunnable, 2000);
                    } else {
                        showAdOrUpgrade();
                    }
                } else {
                    // With no network the consent flow is skipped and AppHelper shows its blur
                    // dialog instead.
                    adController.showBlurDialog(activity);
                }
            }
        } else if (v.getId() == R.id.legallayout) {
            Analytics.getInstance().logEvent("btnClick_SettingDialog_Legal");
            if (adController.tryScheduleOnce(500)) {
                // The plain legal screen uses kind 0 and the subscription_support style, while
                // showAdOrUpgrade opens the same class with kind 2 and the subscription style.
                Dialog dialog = new LegalDialog(context, R.style.subscription_support, 0);
                dialog.show();
                dialog.setOnDismissListener(new DialogDismissListener(this,0));
            }
        } else if (v.getId() == R.id.selLanguage) {
            Analytics.getInstance().logEvent("btnClick_SettingDialog_Sel_Language");
            if (adController.tryScheduleOnce(500)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    adController.blurTarget.setRenderEffect(RenderEffect.createBlurEffect(20f, 20f, Shader.TileMode.CLAMP));
                }
                Dialog dialog = new LanguageSelectionDialog(context, mainView);
                dialog.show();
                dialog.setOnDismissListener(new DialogDismissHandler(this, dialog, 2));
            }
        } else if (v.getId() == R.id.usage_tips) {
            Analytics.getInstance().logEvent("btnClick_SettingDialog_UsageTips");
            if (adController.tryScheduleOnce(500)) {
                Dialog dialog = new UsageTipsDialog(activity, context);
                dialog.show();
                dialog.setOnDismissListener(new DialogDismissListener(this,5));
            }
        }
    }

    /**
     * Changed only in onClick before countdownRunnable is posted; the field handler below is the
     * one dismiss clears.
     */
    public int countdown = 5;
    public final  Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locale and font scale are applied before setContentView, so the inflated layout uses the
        // chosen language and default text size.
        AppHelper.applyLocale(context);
        AppHelper.resetFontScale(context);
        setContentView(R.layout.activity_setting);

        String lang = appPrefs.getLanguage(context);
        // Turns the stored code into an index into the language_name array read in onStart. Both
        // "nn" and "no" map to 17, and any unlisted code falls back to 0. For example "fr" stores
        // 7.
        switch (lang) {
            case "en": appPrefs.setLanguagePosition(context, 0); break;
            case "ar": appPrefs.setLanguagePosition(context, 1); break;
            case "zh": appPrefs.setLanguagePosition(context, 2); break;
            case "cs": appPrefs.setLanguagePosition(context, 3); break;
            case "da": appPrefs.setLanguagePosition(context, 4); break;
            case "nl": appPrefs.setLanguagePosition(context, 5); break;
            case "fi": appPrefs.setLanguagePosition(context, 6); break;
            case "fr": appPrefs.setLanguagePosition(context, 7); break;
            case "de": appPrefs.setLanguagePosition(context, 8); break;
            case "el": appPrefs.setLanguagePosition(context, 9); break;
            case "gu": appPrefs.setLanguagePosition(context, 10); break;
            case "hi": appPrefs.setLanguagePosition(context, 11); break;
            case "in": appPrefs.setLanguagePosition(context, 12); break;
            case "it": appPrefs.setLanguagePosition(context, 13); break;
            case "ja": appPrefs.setLanguagePosition(context, 14); break;
            case "ko": appPrefs.setLanguagePosition(context, 15); break;
            case "ms": appPrefs.setLanguagePosition(context, 16); break;
            case "nn":
            case "no": appPrefs.setLanguagePosition(context, 17); break;
            case "pl": appPrefs.setLanguagePosition(context, 18); break;
            case "pt": appPrefs.setLanguagePosition(context, 19); break;
            case "ro": appPrefs.setLanguagePosition(context, 20); break;
            case "ru": appPrefs.setLanguagePosition(context, 21); break;
            case "es": appPrefs.setLanguagePosition(context, 22); break;
            case "sv": appPrefs.setLanguagePosition(context, 23); break;
            case "th": appPrefs.setLanguagePosition(context, 24); break;
            case "tr": appPrefs.setLanguagePosition(context, 25); break;
            case "vi": appPrefs.setLanguagePosition(context, 26); break;
            default: appPrefs.setLanguagePosition(context, 0); break;
        }

        // The connector is stored on the shared AppHelper and reports through dialogCallback.
        adController.billingConnector = new BillingConnector(activity, dialogCallback);

    }

    @Override
    public final void onStart() {
        // onStart runs each time the dialog is shown, so the views are looked up again and every
        // label is refreshed from preferences on each show.
        super.onStart();


        mainView = findViewById(R.id.mainview);
        // blurTarget must point at this view before any onClick branch calls setRenderEffect on
        // it.
        adController.blurTarget = mainView;
        Analytics.getInstance().setProperty("CurrentDialog", "SettingDialog");
        Analytics.getInstance().logEvent("SettingDialog");

        SwitchCompat extendSwitch = findViewById(R.id.switchextendtime);
        runningTimeView = (TextView) findViewById(R.id.runningtime);
        runningTimeLayout = findViewById(R.id.runningtimelayout);
        extendTypeLayout = findViewById(R.id.extendtypelayout);
        extendTypeView = (TextView) findViewById(R.id.extendtype);
        findViewById(R.id.upgradelayout).setOnClickListener(this);
        runningTimeIcon = findViewById(R.id.runningtimeimg);
        extendTypeIcon = findViewById(R.id.extendtypeimg);


        runningTimeLabel = findViewById(R.id.runningtimetextview);
        extendTypeLabel = findViewById(R.id.extendtypetextview);
        fadeOutDurationView = (TextView) findViewById(R.id.fadeoutduration);
        findViewById(R.id.backbutton).setOnClickListener(this);
        findViewById(R.id.rateuslayout).setOnClickListener(this);
        findViewById(R.id.fadeoutdurationlayout).setOnClickListener(this);
        findViewById(R.id.usage_tips).setOnClickListener(this);

        // A running time of 0 shows the "always" label and any other value shows "last minute";
        // extend type 0 shows "extend" and any other value shows "reset".
        if (appPrefs.getRunningTime(context) == 0) {
            runningTimeView.setText(context.getResources().getString(R.string.always));
        } else {
            runningTimeView.setText(context.getResources().getString(R.string.last_minute));
        }

        if (appPrefs.getExtendType(context) == 0) {
            extendTypeView.setText(context.getResources().getString(R.string.extend));
        } else {
            extendTypeView.setText(context.getResources().getString(R.string.reset));
        }

        String sec =context .getString(R.string.second) ;

        // English singular: drop the trailing "s" below two seconds
        if(appPrefs.getLanguage(context).equalsIgnoreCase("en") && appPrefs.getFadeOutSecond(context) <2){
            sec = sec .substring(0, sec .length() - 1);

        }
        // With English and a fade-out of 1 second, the label is "1 " followed by the second string
        // minus its final character; in other languages, or at 2 seconds or more, the string is
        // used as is.
        String timer = appPrefs.getFadeOutSecond(context) + " " + sec ;

        fadeOutDurationView.setText(timer);
        // The checked state is set before the listener is attached, so restoring the saved value
        // does not fire SwitchListener kind 5.
        extendSwitch.setChecked(appPrefs.isShakeExtend(context));

        // Runs once here so the running-time and extend-type rows match the saved shake setting
        // before the user touches the switch.
        updateShakeRows();
        extendSwitch.setOnCheckedChangeListener(new SwitchListener(this, 5));
        findViewById(R.id.sharelayout).setOnClickListener(this);
        findViewById(R.id.moreappslayout).setOnClickListener(this);
        findViewById(R.id.adimprovelyt).setOnClickListener(this);
        updateAdImprovement();
        findViewById(R.id.legallayout).setOnClickListener(this);
        findViewById(R.id.selLanguage).setOnClickListener(this);

        String[] age_de_options = context.getResources().getStringArray(R.array.language_name);
        int age_de_options_position= (int) appPrefs.getLanguagePosition(context);
        // The position comes from the switch in onCreate, which runs before onStart, so it lies
        // between 0 and 26 as long as language_name lists the languages in that order.
        String language_name = age_de_options[age_de_options_position];
        ((TextView)findViewById(R.id.language_des_txt)).setText(language_name);

        TextView aboutus = (TextView) findViewById(R.id.aboutus);
        try {
            // The app's versionName is put in front of the version suffix string; if the package
            // lookup fails, only a stack trace is printed and the label keeps its layout text.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;
            aboutus.setText(version + " " + context.getResources().getString(R.string._0_1_version) );

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        progressBarLayout = findViewById(R.id.progressBarConstraintLayout);
        // Setting a click listener makes the overlay clickable, so taps that land on it are taken
        // by it and not passed to the views beneath.
        progressBarLayout.setOnClickListener(new ClickListener(2));
        progressBarLayout.setVisibility(View.GONE);
        tryNewAppsButton =  findViewById(R.id.trynewappsbtn);
        PreferenceStore preferenceStore = appPrefs;
        preferenceStore.ensurePreferences(context);
        // The button is made INVISIBLE, not GONE, once NEWAPPCLICK is true, so it keeps its space
        // in the layout.
        if (preferenceStore.preferences.contains("NEWAPPCLICK") && preferenceStore.preferences.getBoolean("NEWAPPCLICK", false)) {
            tryNewAppsButton.setVisibility(View.INVISIBLE);
        } else {
            tryNewAppsButton.setVisibility(View.VISIBLE);
        }
        // setupAds and updateUpgradeMessage come last because they depend on the purchase flag and
        // the stored price, which may have changed since the last show.
        setupAds();
        updateUpgradeMessage();

    }

    /**
     * Also run by the shake switch (SwitchListener kind 5) after it stores the new state.
     */
    public final void updateShakeRows() {
        // When shake-extend is off, both rows are greyed out and their click listeners are set to
        // null, so onClick never receives the runningtimelayout or extendtypelayout ids. Turning
        // the switch back on registers this class as their listener again.
        if (appPrefs.isShakeExtend(context)) {
            runningTimeLabel.setTextColor(ContextCompat.getColor(context, R.color.setting_title_text_color));
            runningTimeView.setTextColor(ContextCompat.getColor(context, R.color.setting_title_des_text_color));
            runningTimeLayout.setClickable(true);
            runningTimeLayout.setOnClickListener(this);
            runningTimeLayout.setFocusable(true);

            extendTypeLabel.setTextColor(ContextCompat.getColor(context, R.color.setting_title_text_color));
            extendTypeView.setTextColor(ContextCompat.getColor(context, R.color.setting_title_des_text_color));
            extendTypeLayout.setClickable(true);
            extendTypeLayout.setOnClickListener(this);
            extendTypeLayout.setFocusable(true);


            // The color filter tints the row icons white when the rows are enabled and uses the
            // disabled color otherwise.
            runningTimeIcon.setColorFilter(ContextCompat.getColor(context, R.color.white));
            extendTypeIcon.setColorFilter(ContextCompat.getColor(context, R.color.white));


        } else {
            runningTimeLabel.setTextColor(ContextCompat.getColor(context, R.color.setting_disable_color));
            runningTimeView.setTextColor(ContextCompat.getColor(context, R.color.setting_disable_color));
            runningTimeLayout.setClickable(false);
            runningTimeLayout.setOnClickListener(null);
            runningTimeLayout.setFocusable(false);

            extendTypeLabel.setTextColor(ContextCompat.getColor(context, R.color.setting_disable_color));
            extendTypeView.setTextColor(ContextCompat.getColor(context, R.color.setting_disable_color));
            extendTypeLayout.setClickable(false);
            extendTypeLayout.setOnClickListener(null);
            extendTypeLayout.setFocusable(false);

            runningTimeIcon.setColorFilter(ContextCompat.getColor(context, R.color.setting_disable_color));
            extendTypeIcon.setColorFilter(ContextCompat.getColor(context, R.color.setting_disable_color));

        }
    }

    /**
     * Built with kind 0 and posted by the consent branch of onClick; dismiss removes it, so it
     * must stay a field for removeCallbacks to match the same instance.
     */
    public final DelayedActionRunnable countdownRunnable = new DelayedActionRunnable(this,0);
}
