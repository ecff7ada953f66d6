/*
 * One Runnable class for several main-looper tasks, chosen by kind, with target cast to the class
 * that kind expects; a kind paired with the wrong target fails with ClassCastException. Kind 19
 * reposts itself on GdprActivity's handler and shares that activity's pollState and maxRetries
 * counters, so the activity must set them before the first post. Any kind other than 18, 19 or 20
 * falls into the splash routing branch, which picks the next screen from stored consent,
 * notification permission and the stored minimum version.
 */
package callbacks;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.briletia.sleep.timer.off.music.relax.activity.AppUpdateCustomActivity;
import com.briletia.sleep.timer.off.music.relax.activity.GdprActivity;
import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;
import com.briletia.sleep.timer.off.music.relax.activity.PermissionActivity;
import com.briletia.sleep.timer.off.music.relax.activity.SplashActivity;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

import app.listeners.ActivityHolder;

/**
 * Delayed work posted to the main looper: 18 shows the update screen's close image, 19 is the
 * consent screen's retry poll, 20 starts the timer after the interstitial, 21 routes the splash.
 */
public final class DelayedAction implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 18:
                ((AppUpdateCustomActivity) this.target).getImageView().setVisibility(View.VISIBLE);
                return;
            case 19: {
                GdprActivity activity = (GdprActivity) this.target;
                // Polls every 2 s until ads can be requested or a form is loaded; after the
                // retries run out the user goes on without the form.
                if (activity.consentHelper.consentInformation.canRequestAds() || activity.consentHelper.consentForm != null) {
                    activity.pollState = 0;
                    activity.checkConsent();
                } else if (--activity.maxRetries > 0) {
                    activity.handler.postDelayed(this, 2000L);
                } else {
                    activity.pollState = 0;
                    activity.navigateToMain();
                }
                return;
            }
            case 20:
                ((ActivityHolder) this.target).activity.validateAndStart();
                return;
            default: {
                SplashActivity activity = (SplashActivity) this.target;
                PreferenceStore prefs = activity.prefs;
                Class<?> next;
                // Without stored consent the permission and version checks are skipped and the
                // consent screen is next.
                if (!prefs.isUserAllowPolicy(activity)) {
                    next = GdprActivity.class;
                } else {
                    prefs.ensurePreferences(activity);
                    // Stays 0 when the package lookup throws, so any stored minimum above 0 then
                    // opens the update screen.
                    int versionCode = 0;
                    try {
                        versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    // Notification permission is checked only from API 33, where
                    // POST_NOTIFICATIONS is a runtime permission; below that the branch always
                    // picks MainActivity.
                    if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                        next = PermissionActivity.class;
                    } else {
                        next = MainActivity.class;
                    }
                    // Below the stored minimum version the custom update screen opens over the next
                    // screen; it reads ForceCustomUpdateRequired to decide whether it may be closed.
                    if (prefs.preferences.getInt("MinForceCustomVersionCode", 0) > versionCode) {
                        // Started first so it sits beneath the update screen, e.g. version 5 with
                        // a stored minimum of 7 starts MainActivity and then
                        // AppUpdateCustomActivity on top of it.
                        activity.startActivity(new Intent(activity, next));
                        next = AppUpdateCustomActivity.class;
                    }
                }
                // finish takes the splash off the back stack, so back from the next screen cannot
                // return to it.
                activity.startActivity(new Intent(activity, next));
                activity.finish();
            }
        }
    }
}
