/*
 * Shows a dialog for picking an app and saves the picked app into the stored app list, using the
 * dialog's source value as its minutes. onCreate applies font scale and locale and inflates the
 * layout. It then puts two AppListAdapter instances into AppCleaner's static listener slots, and
 * each one points back to this dialog through an AppListItemListener with its own action code.
 * onStart makes a progress header visible and posts a delayed task. The static onAppSelected
 * handles a chosen app, and the appAdded and backPressed flags record whether an app was chosen or
 * back was pressed.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import analytics.Analytics;
import app.launcher.AppListAdapter;
import com.google.android.gms.internal.measurement.d4_2;
import app.listeners.OwnerClickListener;
import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.templets.AppCleaner;
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;
import app.graphics.ViewSnapshotDrawable;
import app.model.AppInfo;
import app.task.DelayedRunnable;

import java.util.ArrayList;
import java.util.Objects;

public final class AppListDialog extends Dialog {
    /**
     * View used as the source of the snapshot background, but only below API 31.
     */
    public final View anchorView;
    public final Context context;
    public boolean appAdded = false;
    public boolean backPressed = false;

    /**
     * Comes in through the constructor and is stored as the minutes value of every AppInfo this
     * dialog adds.
     */
    public final int source;
    public final AppHelper settings = AppHelper.getInstance();

    public AppListDialog(int i, Context context, View view) {
        super(context, R.style.subscription);
        this.context = context;
        this.source = i;
        this.anchorView = view;
    }

    // Stores the chosen app in the saved app list when it can be launched.
    public static void onAppSelected(AppListDialog appListDialog, AppInfo appInfo) {
        // Set before the launch check, so it is true even when the package has no launch intent
        // and nothing gets saved.
        appListDialog.appAdded = true;
        Context context = appListDialog.context;
        // A package without a launch intent is not stored; AppCleaner is asked to schedule an
        // update instead, and the dialog is dismissed in both cases.
        if (context.getPackageManager().getLaunchIntentForPackage(appInfo.packageName) != null) {
            PreferenceStore preferenceStore = PreferenceStore.getInstance();
            preferenceStore.isInAppDone(context);
            preferenceStore.ensurePreferences(context);
            // Increments the stored appcount, counting a missing key as 0: a stored 4 becomes 5,
            // and the first add ever becomes 1.
            int appCount = (preferenceStore.preferences.contains("appcount") ? preferenceStore.preferences.getInt("appcount", 0) : 0) + 1;
            preferenceStore.ensurePreferences(context);
            d4_2.s(preferenceStore.preferences, "appcount", appCount);
            preferenceStore.setApplicationAdd(context, true);
            String packageName = appInfo.packageName;
            preferenceStore.ensurePreferences(context);
            // Reads appcount again after the write call and uses that value as the new entry's id,
            // e.g. 5 in the example above.
            int count = preferenceStore.preferences.contains("appcount") ? preferenceStore.preferences.getInt("appcount", 0) : 0;
            ArrayList appList = preferenceStore.getAppList(context);
            // A null list from the store is swapped for an empty one, so the very first app still
            // gets saved.
            if (appList == null) {
                appList = new ArrayList<>();
            }
            AppInfo newAppInfo = new AppInfo();
            newAppInfo.packageName = packageName;
            newAppInfo.minutes = appListDialog.source;
            newAppInfo.id = count;
            appList.add(newAppInfo);
            preferenceStore.saveAppList(context, appList);
            preferenceStore.ensurePreferences(context);
            // Separately adds one to application_add_count, again counting a missing key as 0.
            preferenceStore.setAppAddCount(context, (preferenceStore.preferences.contains("application_add_count") ? preferenceStore.preferences.getInt("application_add_count", 0) : 0) + 1);
        } else {
            AppCleaner.getInstance().scheduleUpdate(context);
        }
        appListDialog.dismiss();
    }

    @Override // android.app.Dialog
    public final void onBackPressed() {
        // Recorded before the default back handling, which cancels the dialog.
        this.backPressed = true;
        super.onBackPressed();
    }

    @Override // android.app.Dialog
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.settings.getClass();
        Context context = this.context;
        AppHelper.resetFontScale(context);
        AppHelper.applyLocale(context);
        setContentView(R.layout.applock_kitkat);
        // From API 31 on, the snapshot is skipped; below 31, main_view's background is a drawable
        // built from anchorView.
        if (Build.VERSION.SDK_INT < 31) {
            View mainView = findViewById(R.id.main_view);
            Objects.requireNonNull(AppHelper.getInstance());
            mainView.setBackground(new ViewSnapshotDrawable(this.anchorView));
        }
        findViewById(R.id.txt_cancel).setOnClickListener(new OwnerClickListener(6, this));
        // Both adapters are kept in static AppCleaner fields, one over pendingRemovals with action
        // 0 and one over pendingLaunches with action 1, and each keeps a reference to this dialog.
        AppCleaner.secondaryListener = new AppListAdapter(context, AppCleaner.pendingRemovals, new AppListItemListener(this, 0));
        AppCleaner.primaryListener = new AppListAdapter(context, AppCleaner.pendingLaunches, new AppListItemListener(this, 1));
    }

    @Override // android.app.Dialog
    public final void onStart() {
        super.onStart();
        Analytics.getInstance().setProperty("CurrentDialog", "AppListDialog");
        Analytics.getInstance().logScreen("AppListDialog");
        View findViewById = findViewById(R.id.linlaHeaderProgress);
        findViewById.setVisibility(View.VISIBLE);
        // The header is made visible first; the DelayedRunnable with code 22 receives that header
        // view and runs on the main looper after 300 ms.
        new Handler(Looper.getMainLooper()).postDelayed(new DelayedRunnable(this, 22, findViewById), 300L);
    }
}
