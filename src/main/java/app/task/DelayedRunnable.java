/*
 * Runs one delayed job chosen by kind, with owner and arg cast to what that kind needs. The picker
 * job sets up the list from AppCleaner's shared adapter and asks for a rescan. The scan job
 * queries launcher activities, builds and sorts AppInfo entries off the main thread, then posts
 * the swap of the shared list and the adapter refresh to the main thread. A wrong type for owner
 * or arg throws ClassCastException.
 */
package app.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.AppListDialog;
import app.listeners.HandAnimationListener;
import app.model.AppInfo;
import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.templets.AppCleaner;

import java.util.ArrayList;

/**
 * The app's delayed task; kind fixes the owner's and arg's types. 20/21 run the next hand
 * animation step, 22 fills AppListDialog's picker list, 23 toasts a text, and 24 (on AppCleaner's
 * executor) reloads the launchable apps of the device into AppCleaner's list.
 */
public final class DelayedRunnable implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object arg;

    public DelayedRunnable(Object owner, int kind, Object arg) {
        this.owner = owner;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        // Every kind not listed, not only 20 and 21, runs the hand animation.
        switch (this.kind) {
            case 22:
                AppListDialog dialog = (AppListDialog) this.owner;
                RecyclerView recyclerView = dialog.findViewById(R.id.appListRecyclerView);
                recyclerView.setLayoutManager(new LinearLayoutManager(dialog.context));
                recyclerView.setAdapter(AppCleaner.primaryListener);
                // The list shows whatever pendingLaunches holds now; a rescan is asked for right
                // after.
                AppCleaner.getInstance().scheduleUpdate(dialog.context);
                ((View) this.arg).setVisibility(View.GONE);
                return;
            case 23:
                Toast.makeText((Context) this.owner, (String) this.arg, Toast.LENGTH_LONG).show();
                return;
            case 24:
                AppCleaner cleaner = (AppCleaner) this.owner;
                PackageManager packageManager = ((Context) this.arg).getPackageManager();
                // Only launcher activities, so apps without a launcher entry are never listed.
                Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                ArrayList<AppInfo> apps = new ArrayList<>();
                // An app with several launcher activities is added once for each of them.
                for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, 0)) {
                    AppInfo appInfo = new AppInfo();
                    appInfo.packageName = resolveInfo.activityInfo.packageName;
                    appInfo.appName = resolveInfo.loadLabel(packageManager).toString();
                    appInfo.icon = resolveInfo.loadIcon(packageManager);
                    apps.add(appInfo);
                }
                // By name, ignoring case.
                apps.sort((first, second) -> first.appName.compareToIgnoreCase(second.appName));
                // The shared list and the adapters are only touched on the main thread.
                cleaner.mainHandler.post(() -> {
                    AppCleaner.pendingLaunches.clear();
                    AppCleaner.pendingLaunches.addAll(apps);
                    if (AppCleaner.primaryListener != null) {
                        AppCleaner.primaryListener.notifyDataSetChanged();
                    }
                    // Cleared only after the swap, so the next scan can be scheduled once this
                    // result is in.
                    cleaner.scheduled = false;
                });
                return;
            default:
                ((HandAnimationListener) this.owner).animateHand((ImageView) this.arg);
        }
    }
}
