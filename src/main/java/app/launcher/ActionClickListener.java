/*
 * Routes clicks from several screens through one listener: the int action type picks a branch, and
 * the owner and payload objects are cast to the types that branch expects. Type 0 comes from
 * AppListAdapter rows and hands the clicked AppInfo to the owning AppListDialog. Type 1 comes from
 * MoreAppsAdapter and opens or promotes an advertised app, and type 2 confirms a
 * DeviceAdminDialog. Every other value applies the language picked in a LanguageSelectionDialog.
 * The owner and payload must match the type, or the casts throw ClassCastException.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.Locale;

import app.ads.AdAppInfo;
import app.ads.AdHelper;
import app.dialog.AppListDialog;
import app.dialog.AppListItemListener;
import app.dialog.BatteryPermissionDialog;
import app.dialog.DeviceAdminDialog;
import app.dialog.LanguageAdapter;
import app.dialog.LanguageSelectionDialog;

import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

import app.model.AppInfo;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Branch selector read by onClick; 0, 1 and 2 have their own cases and any other value takes
     * the language branch.
     */
    public final int actionType;
    public final Object owner;
    public final Object payload;

    @Override
    public final void onClick(View view) {
        int type = this.actionType;
        Object target = this.payload;
        Object source = this.owner;
        switch (type) {
            case 0:
                AppListAdapter appListAdapter = (AppListAdapter) source;
                AppInfo appInfo = (AppInfo) target;
                // The dialog and the action value come from the AppListItemListener that the
                // adapter was built with.
                AppListItemListener appListItemListener = (AppListItemListener) appListAdapter.appSource;
                int position = appListItemListener.action;
                AppListDialog appListDialog = appListItemListener.dialog;
                // Only a default label exists, so every action value ends in onAppSelected with
                // the clicked app.
                switch (position) {
                    default:
                        AppListDialog.onAppSelected(appListDialog, appInfo);
                        return;
                }
            case 1:
                MoreAppsAdapter moreAppsAdapter = (MoreAppsAdapter) source;
                AdAppInfo adAppInfo = (AdAppInfo) target;
                // When AdHelper.openApp reports false, a BatteryPermissionDialog is shown for the
                // same advertised app instead.
                if (!AdHelper.openApp(moreAppsAdapter.activity, 0, adAppInfo.adPackageName)) {
                    new BatteryPermissionDialog(moreAppsAdapter.context, moreAppsAdapter.activity, adAppInfo).show();
                }
                break;
            case 2:
                DeviceAdminDialog deviceAdminDialog = (DeviceAdminDialog) source;
                PreferenceStore preferenceStore = (PreferenceStore) target;
                // Marked before dismiss() runs. Outside removing mode, acceptance also switches
                // turn-off-screen off and background on in PreferenceStore.
                deviceAdminDialog.accepted = true;
                if (!deviceAdminDialog.removing) {
                    Context context = deviceAdminDialog.context;
                    preferenceStore.setTurnOffScreen(context, false);
                    preferenceStore.setBackground(context, true);
                }
                deviceAdminDialog.dismiss();
                break;
            default:
                LanguageSelectionDialog languageSelectionDialog = (LanguageSelectionDialog) source;
                LanguageAdapter languageAdapter = (LanguageAdapter) target;
                languageSelectionDialog.initialized = true;
                PreferenceStore settings = languageSelectionDialog.settings;
                Context dialogContext = languageSelectionDialog.context;
                // Reads the stored language before the new code is written, so selectedLanguage
                // ends up holding the previous value.
                languageSelectionDialog.selectedLanguage = settings.getLanguage(dialogContext);
                PreferenceStore languageSettings = languageSelectionDialog.settings;
                // The code at selectedIndex is written under the "LANGUAGE" key and the index is
                // saved separately, so both name the same entry of languageCodes.
                String languageCode = (String) languageSelectionDialog.languageCodes.get(languageSelectionDialog.selectedIndex);
                languageSettings.ensurePreferences(dialogContext);
                SharedPreferences sharedPreferences = languageSettings.preferences;
                sharedPreferences.edit().putString("LANGUAGE", languageCode).apply();
                languageSelectionDialog.settings.setLanguagePosition(dialogContext, languageSelectionDialog.selectedIndex);
                String selectedCode = (String) languageSelectionDialog.languageCodes.get(languageSelectionDialog.selectedIndex);
                // Applies the new locale to the dialog context's resources in two steps: first
                // through the configuration's locale field, then through setLocale on a fresh read
                // of the configuration.
                Locale locale = new Locale(selectedCode);
                DisplayMetrics displayMetrics = dialogContext.getResources().getDisplayMetrics();
                Configuration configuration = dialogContext.getResources().getConfiguration();
                configuration.locale = locale;
                dialogContext.getResources().updateConfiguration(configuration, displayMetrics);
                Resources resources = dialogContext.getResources();
                Configuration updatedConfiguration = resources.getConfiguration();
                updatedConfiguration.setLocale(new Locale(selectedCode));
                resources.updateConfiguration(updatedConfiguration, resources.getDisplayMetrics());
                AppHelper.getInstance().isLocked = true;
                languageAdapter.notifyDataSetChanged();
                languageSelectionDialog.dismiss();
                break;
        }
    }

    /**
     * Arguments are stored as given; their types are checked only when onClick casts them.
     */
    public ActionClickListener(Object owner, int actionType, Object payload) {
        this.actionType = actionType;
        this.owner = owner;
        this.payload = payload;
    }
}
