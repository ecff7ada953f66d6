/*
 * Removes stored app entries whose packages no longer have a launch intent, then queues one
 * follow-up task on a background thread. A lazily created singleton holds a single-thread
 * executor, a main-looper handler and a scheduled flag. removeUninstalledApps reads the list from
 * PreferenceStore, deletes stale entries and calls scheduleUpdate only when something was removed.
 * The pending lists and the two adapters are static, so every instance shares them.
 */
package com.briletia.sleep.timer.off.music.relax.templets;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.launcher.AppListAdapter;

import app.model.AppInfo;

import app.task.DelayedRunnable;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppCleaner {
    public static AppCleaner instance;
    /**
     * One worker thread, so queued tasks run one at a time in the order they were submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set before the task is queued, so later calls skip queuing while it stays true.
     */
    public boolean scheduled = false;
    public static final ArrayList pendingRemovals = new ArrayList<>();
    public static final ArrayList pendingLaunches = new ArrayList<>();
    public static AppListAdapter primaryListener = null;
    public static AppListAdapter secondaryListener = null;

    public static AppCleaner getInstance() {
        if (instance == null) instance = new AppCleaner();
        return instance;
    }

    /**
     * For example, with three stored apps where one package has no launch intent, that entry is
     * removed and scheduleUpdate is called once.
     */
    public final void removeUninstalledApps(Context context) {
        try {
            PreferenceStore pm = PreferenceStore.getInstance();
            ArrayList<AppInfo> installedApps = pm.getAppList(context);
            // A null list means nothing is stored, so the method returns without scheduling.
            if (installedApps == null) return;

            boolean anyRemoved = false;
            for (AppInfo app : installedApps) {
                try {
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(app.packageName);
                    if (launchIntent == null) { // app uninstalled
                        pm.removeApp(context, app.packageName);
                        anyRemoved = true;
                    }
                } catch (Exception e) {
                    // A lookup that throws is treated the same as an uninstalled app, and the
                    // entry is removed.
                    e.printStackTrace();
                    pm.removeApp(context, app.packageName);
                    anyRemoved = true;
                }
            }

            // Schedules only when the store actually changed.
            if (anyRemoved) {
                scheduleUpdate(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void scheduleUpdate(Context context) {
        try {
            if (!scheduled) {
                scheduled = true;
                executor.execute(new DelayedRunnable(this, 24, context));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
