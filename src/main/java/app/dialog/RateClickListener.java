/*
 * Handles the three rate-us choices: close (0), unhappy (1) and happy (any other), each ignored
 * until the dialog's ready flag is true. Close increments a persisted close counter and resets the
 * ad schedule on the second and third close. The two face choices log an analytics event while
 * their flag allows it and set SUBMIT_DATA_LIKE_US. Each ready tap ends by posting a
 * DismissRunnable to the main looper with its own action and delay.
 */
package app.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.internal.measurement.d4_2;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

public final class RateClickListener implements View.OnClickListener {

    public final RateUsDialog dialog;

    public RateClickListener(RateUsDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    public final int action;

    @Override
    public void onClick(View v) {
        RateUsDialog rateDialog = this.dialog;
        switch(action) {
            case 0:
                // ready starts false in RateUsDialog and nothing in this listener sets it, so taps
                // before then are dropped.
                if (rateDialog.ready) {
                    PreferenceStore prefs = rateDialog.prefs;
                    Context context = rateDialog.context;

                    // The counter is read, incremented and written back: the first close gives 1
                    // and changes nothing, the second gives 2 and resets the ads, and a fourth or
                    // later close gives 4+ and skips both branches.
                    prefs.setLikeCloseCount(context, prefs.getLikeCloseCount(context) + 1);
                    // Resets the first and next ad times to 0 and their shown flags to false,
                    // cancels the main activity's session timer and zeroes currentCount; the count
                    // 3 branch does the same in another order.
                    if (prefs.getLikeCloseCount(context) == 2) {
                        rateDialog.appState.shouldAnimate = false;
                        prefs.setFirstAdTime(context, 0);
                        prefs.setNextAdTime(context, 0);
                        prefs.setFirstAdShown(context, false);
                        prefs.setNextAdShown(context, false);
                        rateDialog.appState.mainActivity.sessionTimer.cancel();
                        rateDialog.appState.currentCount = 0;
                    } else if (prefs.getLikeCloseCount(context) == 3) {
                        prefs.setFirstAdTime(context, 0);
                        rateDialog.appState.shouldAnimate = false;
                        prefs.setNextAdTime(context, 0);
                        prefs.setFirstAdShown(context, false);
                        prefs.setNextAdShown(context, false);
                        rateDialog.appState.mainActivity.sessionTimer.cancel();
                        rateDialog.appState.currentCount = 0;
                    }

                    prefs.ensurePreferences(context);
                    // Logs the close event while the LIKE_US_CLOSE_EVENT key is absent or true.
                    if (!prefs.preferences.contains("LIKE_US_CLOSE_EVENT") || prefs.preferences.getBoolean("LIKE_US_CLOSE_EVENT", true)) {
                        Bundle logParam = new Bundle();
                        logParam.putString("selection", "Likeus_Close_Clk");
                        FirebaseAnalytics.getInstance(context).logEvent("likeus_seleciton", logParam);
                        prefs.ensurePreferences(context);
                        d4_2.t(prefs.preferences, "LIKE_US_CLOSE_EVENT", false);
                    }
                    (new Handler(Looper.getMainLooper())).postDelayed(new DismissRunnable(this.dialog,2), 100L);
                }
                break;
            case 1:
                if (rateDialog.ready) {
                    PreferenceStore prefs = rateDialog.prefs;
                    Context context = rateDialog.context;
                    // The try wraps only the one-time logging, so a failure there still lets
                    // SUBMIT_DATA_LIKE_US be written and the dialog close.
                    try {
                        prefs.ensurePreferences(context);
                        // Happy and unhappy share LIKE_US_SELECTION_EVENT, so once it is false
                        // neither logs again; an unhappy tap followed later by a happy one logs
                        // only the first.
                        if (!prefs.preferences.contains("LIKE_US_SELECTION_EVENT") || prefs.preferences.getBoolean("LIKE_US_SELECTION_EVENT", true)) {
                            Bundle logParam = new Bundle();
                            logParam.putString("selection", "Likeus_Unhappy_Clk");
                            FirebaseAnalytics.getInstance(context).logEvent("likeus_seleciton", logParam);
                            prefs.ensurePreferences(context);
                            SharedPreferences.Editor editor = prefs.preferences.edit();
                            editor.putBoolean("LIKE_US_SELECTION_EVENT", false);
                            editor.apply();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    prefs.ensurePreferences(context);
                    // Set to true on every ready unhappy or happy tap, whether or not the event
                    // was logged.
                    SharedPreferences.Editor editor = prefs.preferences.edit();
                    editor.putBoolean("SUBMIT_DATA_LIKE_US", true);
                    editor.apply();
                    (new Handler(Looper.getMainLooper())).postDelayed(new DismissRunnable(this.dialog,1), 200L);
                }
                break;
            default:
                // Happy choice: the same steps as unhappy, with its own event label and
                // DismissRunnable action 3.
                if (rateDialog.ready) {
                    PreferenceStore prefs = rateDialog.prefs;
                    Context context = rateDialog.context;

                    try {
                        prefs.ensurePreferences(context);
                        if (!prefs.preferences.contains("LIKE_US_SELECTION_EVENT") || prefs.preferences.getBoolean("LIKE_US_SELECTION_EVENT", true)) {
                            Bundle logParam = new Bundle();
                            logParam.putString("selection", "Likeus_Happy_Clk");
                            FirebaseAnalytics.getInstance(context).logEvent("likeus_seleciton", logParam);
                            prefs.ensurePreferences(context);
                            SharedPreferences.Editor editor = prefs.preferences.edit();
                            editor.putBoolean("LIKE_US_SELECTION_EVENT", false);
                            editor.apply();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    prefs.ensurePreferences(context);
                    SharedPreferences.Editor editor = prefs.preferences.edit();
                    editor.putBoolean("SUBMIT_DATA_LIKE_US", true);
                    editor.apply();
                    (new Handler(Looper.getMainLooper())).postDelayed(new DismissRunnable(this.dialog,3), 200L);
                }
        }
    }
}
