/*
 * Runs the follow-up work when one of several dialogs closes, picking the branch by the kind given
 * to the constructor and casting target and dialog to the types that branch expects. Kind 0 starts
 * the timer on MainActivity if a custom alert was confirmed, and kind 1 either opens the app
 * settings screen from PermissionActivity or syncs its notification switch. Kind 2 reloads every
 * label of a settings dialog and may restart MainActivity, while kind 3 and every other kind
 * update the running-time or extend-type label from a timer option dialog. Every branch except
 * kind 1 clears the blur render effect on API 31 and above.
 */
package app.listeners;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;
import com.briletia.sleep.timer.off.music.relax.activity.PermissionActivity;

import app.dialog.CustomAlertDialog;
import app.dialog.LanguageSelectionDialog;
import app.dialog.NotificationPermissionDialog;
import app.dialog.SettingDialog;
import app.dialog.TimerOptionDialog;

/**
 * A generic OnDismissListener that handles post-dismiss logic for various dialogs.
 * It performs specific actions based on the dialog type.
 */
public final class DialogDismissHandler implements DialogInterface.OnDismissListener {

    // The activity or dialog that launched the dialog
    public final Object target;
    // The dialog itself
    public final Dialog dialog;
    // A flag to distinguish between different dismiss behaviors
    public final int kind;

    /**
     * Values are stored as given and nothing checks that target and dialog fit kind, so a mismatch
     * only appears as a ClassCastException when the dialog is dismissed.
     */
    public DialogDismissHandler(Object target, Dialog dialog, int kind) {
        this.kind = kind;
        this.target = target;
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Any kind other than 0 to 3 falls through to the default branch and is treated as the
        // extend-type option.
        switch (kind) {
            case 0: // Custom alert dialog
                MainActivity main = (MainActivity) target;
                CustomAlertDialog alert = (CustomAlertDialog) dialog;
                // The timer starts only when the alert reports confirmed; a cancel still reaches
                // the blur reset below.
                if (alert.confirmed) {
                        main.startTimer();

                }
                // RenderEffect exists only from API 31, so on older versions there is no blur to
                // clear; passing null removes the effect from the main view.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    main.mainView.setRenderEffect(null);
                }
                break;
            case 1: // Notification permission dialog
                PermissionActivity pActivity = (PermissionActivity) target;
                NotificationPermissionDialog agreeDialog = (NotificationPermissionDialog) dialog;
                // When the user agreed, the system app-details screen for this package is opened
                // through a "package:" URI, and the switch is left unchanged here.
                if (agreeDialog.agreed) {
                    pActivity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                            Uri.parse("package:" + pActivity.getPackageName())));
                } else {
                    // Otherwise the switch is set to match the real POST_NOTIFICATIONS grant
                    // state.
                    if (ContextCompat.checkSelfPermission(pActivity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                        // The change listener is removed before setChecked(true) so that this
                        // programmatic change does not run the switch's own handler.
                        pActivity.notificationSwitch.setOnCheckedChangeListener(null);
                        pActivity.notificationSwitch.setChecked(true);
                        PermissionActivity.setSwitchEnabled(pActivity.notificationSwitch, false);
                    } else {
                        // Here the listener is still attached, so setChecked(false) reaches
                        // whatever handler the switch has.
                        pActivity.notificationSwitch.setChecked(false);
                    }
                }
                // This branch does no blur reset.
                break;


            // The settings dialog may still show text from the previous language, so each label
            // below is set again from its string resource.
            case 2: // Language dialog dismissed from the settings dialog
                SettingDialog settingDialog = (SettingDialog) target;
                LanguageSelectionDialog languageSelectionDialog = (LanguageSelectionDialog) dialog;
                // The stored language position is cast to int and used as an index into
                // language_name, so position 2 shows the third name; a position outside the array
                // throws ArrayIndexOutOfBoundsException.
                String llang = settingDialog.context.getResources().getStringArray(R.array.language_name)[(int) settingDialog.appPrefs.getLanguagePosition(settingDialog.context)];
                ((TextView) settingDialog.findViewById(R.id.language_des_txt)).setText(llang);
                ((TextView) settingDialog.findViewById(R.id.txtSetting)).setText(settingDialog.getContext().getString(R.string.settings));
                ((TextView) settingDialog.findViewById(R.id.helptxt)).setText(settingDialog.getContext().getString(R.string.help));
                ((TextView) settingDialog.findViewById(R.id.usage_tipstxt)).setText(settingDialog.getContext().getString(R.string.txtFAQ));
                ((TextView) settingDialog.findViewById(R.id.usage_tipsmsg)).setText(settingDialog.getContext().getString(R.string.usagetips_msg));
                ((TextView) settingDialog.findViewById(R.id.shakeextendtxt)).setText(settingDialog.getContext().getString(R.string.shake_extend));
                ((TextView) settingDialog.findViewById(R.id.runningtimetextview)).setText(settingDialog.getContext().getString(R.string.running_time));
                // Running time 0 shows the "always" text, and any other value shows "last minute".
                TextView runningTimeView = (TextView) settingDialog.findViewById(R.id.runningtime);
                if (settingDialog.appPrefs.getRunningTime(settingDialog.context) == 0)
                    runningTimeView.setText(settingDialog.context.getResources().getString(R.string.always));
                else
                    runningTimeView.setText(settingDialog.context.getResources().getString(R.string.last_minute));
                ((TextView) settingDialog.findViewById(R.id.extendtypetextview)).setText(settingDialog.getContext().getString(R.string.extend_type));
                // Extend type 0 shows "extend", and any other value shows "reset".
                TextView extendTypeView = (TextView) settingDialog.findViewById(R.id.extendtype);
                if (settingDialog.appPrefs.getExtendType(settingDialog.context) == 0)
                    extendTypeView.setText(settingDialog.context.getResources().getString(R.string.extend));
                else
                    extendTypeView.setText(settingDialog.context.getResources().getString(R.string.reset));
                ((TextView) settingDialog.findViewById(R.id.onsleeptxt)).setText(settingDialog.getContext().getString(R.string.on_sleep));
                ((TextView) settingDialog.findViewById(R.id.fadeoutdurationtextview)).setText(settingDialog.getContext().getString(R.string.fade_out_duration));
                ((TextView) settingDialog.findViewById(R.id.fadeoutduration)).setText(settingDialog.appPrefs.getFadeOutSecond(settingDialog.context) + " " + settingDialog.context.getResources().getString(R.string.second));
                ((TextView) settingDialog.findViewById(R.id.systemsettingtxt)).setText(settingDialog.getContext().getString(R.string.system_setting));
                ((TextView) settingDialog.findViewById(R.id.upgradetxtview)).setText(settingDialog.getContext().getString(R.string.txtRemoveAds1));
                settingDialog.updateUpgradeMessage();
                ((TextView) settingDialog.findViewById(R.id.languagextview)).setText(settingDialog.getContext().getString(R.string.select_language));
                ((TextView) settingDialog.findViewById(R.id.rateustxtview)).setText(settingDialog.getContext().getString(R.string.rate_us));
                ((TextView) settingDialog.findViewById(R.id.rateusmsg)).setText(settingDialog.getContext().getString(R.string.support_us_by_rating_this_app));
                ((TextView) settingDialog.findViewById(R.id.trynewappsbtn)).setText(settingDialog.getContext().getString(R.string.try_new_apps));
                ((TextView) settingDialog.findViewById(R.id.moreappstxtview)).setText(settingDialog.getContext().getString(R.string.more_apps));
                ((TextView) settingDialog.findViewById(R.id.moreappsmsg)).setText(settingDialog.getContext().getString(R.string.best_apps_to_make_your_life_easier));
                ((TextView) settingDialog.findViewById(R.id.sharetxtview)).setText(settingDialog.getContext().getString(R.string.share_the_love));
                ((TextView) settingDialog.findViewById(R.id.sharemsg)).setText(settingDialog.getContext().getString(R.string.share_to_your_friend_by_using_these));
                settingDialog.updateAdImprovement();
                ((TextView) settingDialog.findViewById(R.id.legaltxtview)).setText(settingDialog.getContext().getString(R.string.txtGDPR_Legal));
                ((TextView) settingDialog.findViewById(R.id.aboutustxtview)).setText(settingDialog.getContext().getString(R.string.about_us));
                // The version label is the installed versionName, then a space, then the
                // _0_1_version string.
                TextView appVersionView = (TextView) settingDialog.findViewById(R.id.aboutus);
                try {
                    // Flags 0 asks only for the basic package info of this app's own package.
                    PackageInfo pInfo = settingDialog.getContext().getPackageManager().getPackageInfo(settingDialog.getContext().getPackageName(), 0);
                    appVersionView.setText( pInfo.versionName+" "+settingDialog.getContext().getString(R.string._0_1_version));
                } catch (PackageManager.NameNotFoundException e) {
                    // If the lookup fails, the stack trace is printed and the version label keeps
                    // its earlier text.
                    e.printStackTrace();
                }
                // Nothing more happens unless the language dialog was initialized and the stored
                // language differs, ignoring case, from the selected one. A change that does not
                // involve Arabic, such as "en" to "fr", relies only on the label refresh above,
                // while "en" to "ar" or "ar" to "en" restarts the activity.
                if (languageSelectionDialog.initialized && !settingDialog.appPrefs.getLanguage(settingDialog.context).equalsIgnoreCase(languageSelectionDialog.selectedLanguage)) {
                    // Switching to or from Arabic changes the layout direction, so the activity is restarted.
                    if (settingDialog.appPrefs.getLanguage(settingDialog.context).equalsIgnoreCase("ar") || languageSelectionDialog.selectedLanguage.equalsIgnoreCase("ar")) {
                        // The settings dialog is dismissed before its activity is finished, so its
                        // window is not left attached to a finishing activity.
                        settingDialog.dismiss();
                        MainActivity mainActivity = settingDialog.adController.mainActivity;
                        Context context = settingDialog.getContext();
                        // The new MainActivity intent has no transition animation and is limited
                        // to this app's package.
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.setPackage(mainActivity.getPackageName());
                        // The old activity is finished first, and the new one is then started from
                        // the dialog's context.
                        mainActivity.finish();
                        context.startActivity(intent);
                    }
                }
                // This blur reset runs even when the activity restart above has been triggered.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    settingDialog.adController.blurTarget.setRenderEffect(null);
                }
                break;
            case 3: // Running time option
                SettingDialog sd1 = (SettingDialog) target;
                TimerOptionDialog timerOptionDialog = (TimerOptionDialog) dialog;
                // The label changes only when the option dialog was saved; value 0 maps to
                // "always" and any other value to "last minute", the same mapping used in kind 2.
                if (timerOptionDialog.saved) {
                    if (timerOptionDialog.selected == 0) {
                        sd1.runningTimeView.setText(sd1.context.getResources().getString(R.string.always));
                    } else {
                        sd1.runningTimeView.setText(sd1.context.getResources().getString(R.string.last_minute));
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    sd1.adController.blurTarget.setRenderEffect(null);
                }
                // setupAds runs after every dismiss of this dialog, whether or not a choice was
                // saved.
                sd1.setupAds();
                break;
            // Mirrors kind 3 for the extend type: a saved value of 0 shows "extend" and any other
            // value shows "reset".
            default: // Extend type option
                SettingDialog settingDialog1 = (SettingDialog) target;
                TimerOptionDialog timerOptionDialog1 = (TimerOptionDialog) dialog;
                if (timerOptionDialog1.saved) {
                    if (timerOptionDialog1.selected == 0) {
                        settingDialog1.extendTypeView.setText(settingDialog1.context.getResources().getString(R.string.extend));
                    } else {
                        settingDialog1.extendTypeView.setText(settingDialog1.context.getResources().getString(R.string.reset));
                    }
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    settingDialog1.adController.blurTarget.setRenderEffect(null);
                }
                settingDialog1.setupAds();
                break;

        }
    }

}
