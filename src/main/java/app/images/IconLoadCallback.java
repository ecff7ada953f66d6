/*
 * Supplies a fallback for Picasso's load of an app icon: on failure the icon is read straight from
 * the package manager and set on the main screen's icon view.
 */
package app.images;

import android.content.pm.PackageManager;

import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;
import com.squareup.picasso.Callback;

/**
 * Picasso callback for the selected app's icon on the main screen (kind 23). When the "pname:"
 * request fails, the icon is taken straight from the package manager.
 */
public final class IconLoadCallback implements Callback {
    public final MainActivity activity;
    public final String packageName;
    /**
     * Stored but not read by either callback.
     */
    public final int kind;

    public IconLoadCallback(MainActivity activity, String packageName, int kind) {
        this.activity = activity;
        this.packageName = packageName;
        this.kind = kind;
    }

    /**
     * Success needs no further work.
     */
    @Override
    public final void onSuccess() {
    }

    @Override
    public final void onError(Exception e) {
        // If the package is not installed, NameNotFoundException is swallowed and the view keeps
        // what it had.
        try {
            this.activity.appIconView.setImageDrawable(this.activity.getPackageManager().getApplicationIcon(this.packageName));
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }
}
