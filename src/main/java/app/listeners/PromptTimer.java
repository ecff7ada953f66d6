package app.listeners;

import android.content.Context;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;

import app.ads.AdConfig;
import app.dialog.RateUsDialog;

import com.google.android.gms.common.api.Status;
import com.google.android.play.core.review.ReviewException;
import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

import callbacks.CallbackAdapter;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import java.util.concurrent.Executor;

import java.util.HashMap;
import java.util.Locale;

// Class representing a countdown timer that runs for a very long duration
public final class PromptTimer extends CountDownTimer {

    // Variable to store the reference of the MainActivity
    public final MainActivity activity;

    // Internal parameter to set the duration and interval of the countdown
    private static final long TOTAL_DURATION = 1000000000L; // Long enough period to avoid finishing
    private static final long TICK_INTERVAL = 1000L; // One second interval

    // Constructor to initialize the PromptTimer with the MainActivity context
    public PromptTimer(MainActivity mainActivity) {
        // 1,000,000,000 ms is about 11.6 days (1e9 / 86,400,000), ticking every 1000 ms, so
        // onFinish is reached only if nothing cancels the timer first.
        super(TOTAL_DURATION, TICK_INTERVAL);
        this.activity = mainActivity;
    }

    // Called when the timer finishes the countdown
    @Override
    public final void onFinish() {
        this.activity.preferences.setLastCounterRunningStore(this.activity, this.activity.appState.currentCount);
    }

    // Called on each tick of the countdown timer
    @Override
    public final void onTick(long millisUntilFinished) {
        // Increment the current count in the app state
        AppHelper appHelper = this.activity.appState;
        // The count goes up on every tick before any check, so it tracks roughly the seconds the
        // timer has run.
        int count = ++appHelper.currentCount;
        boolean shouldRefresh = appHelper.shouldRefresh;

        if (shouldRefresh) {
            // Logic for showing the in-app review after a certain count
            if (count > 4) {
                // Whether or not the network check passes, sessionTimer is cancelled afterwards,
                // so being offline at that tick gives no retry from this branch.
                if (AppHelper.isNetworkAvailable(this.activity)) {
                    MainActivity reviewActivity = this.activity;
                    Context applicationContext = reviewActivity.getApplicationContext();
                    Context context = applicationContext == null ? reviewActivity : applicationContext;

                    // Create a ReviewManager instance and request the review flow
                    ReviewManager reviewManager = ReviewManagerFactory.create(context);
                    Task<ReviewInfo> task = reviewManager.requestReviewFlow();

                    // Add a ReviewFlowListener to handle the review flow
                    task.addOnCompleteListener(new ReviewFlowListener(reviewActivity, reviewManager, reviewActivity));

                    // Add success and failure callbacks
                    CallbackAdapter successCallback = new CallbackAdapter(5);
                    Executor executor = TaskExecutors.MAIN_THREAD;
                    task.addOnSuccessListener(executor, successCallback);
                    task.addOnFailureListener(executor, new CallbackAdapter(6));
                }

                // Stop the timer once the count has passed the threshold
                this.activity.sessionTimer.cancel();
            }
        } else {
            // Check if the user is not a new user
            PreferenceStore userPrefs = this.activity.preferences;
            userPrefs.ensurePreferences(this.activity);
            // A missing IS_NEW_USER key counts as a new user; only a stored false takes this
            // returning-user branch.
            if (userPrefs.preferences.contains("IS_NEW_USER") && !userPrefs.preferences.getBoolean("IS_NEW_USER", true)) {
                // Check if the lunch count is greater than or equal to 2
                if (this.activity.preferences.getUpdateLunchCount(this.activity) >= 2) {
                    // For returning users, only a launch count of at least 2 is required, not
                    // currentCount. Each early return leaves shouldLoad set, so later ticks retry.
                    if (!AppHelper.isNetworkAvailable(this.activity)) {
                        return;
                    }

                    MainActivity mainActivity = this.activity;
                    AppHelper state = mainActivity.appState;

                    // Check if ads should load and are not disabled
                    if (!state.shouldLoad || AdConfig.adsDisabled) {
                        return;
                    }

                    // Clearing shouldLoad before showing means later ticks skip the dialog while
                    // it stays false.
                    state.shouldLoad = false;

                    // Apply blur effect for Android 12 and above
                    if (Build.VERSION.SDK_INT >= 31) {
                        mainActivity.mainView.setRenderEffect(RenderEffect.createBlurEffect(20f, 20f, Shader.TileMode.CLAMP));
                    }

                    // Show RateUsDialog and handle dismiss event
                    RateUsDialog rateUsDialog = new RateUsDialog(this.activity, this.activity.mainView);
                    rateUsDialog.show();
                    rateUsDialog.setCanceledOnTouchOutside(false);
                    rateUsDialog.setOnDismissListener(new DismissListener(this, 1));
                }
                return;
            }

            // Get the lunch count and number of lunches to show before showing the dialog for new users
            int updateLunchCount = this.activity.preferences.getUpdateLunchCount(this.activity);
            PreferenceStore lunchPrefs = this.activity.preferences;
            lunchPrefs.ensurePreferences(this.activity);
            // A missing NEW_USER_LUNCH_SHOW means a threshold of 4 launches.
            if (updateLunchCount >= (!lunchPrefs.preferences.contains("NEW_USER_LUNCH_SHOW") ? 4 : lunchPrefs.preferences.getInt("NEW_USER_LUNCH_SHOW", 4))) {
                int currentCount = this.activity.appState.currentCount;
                PreferenceStore secondsPrefs = this.activity.preferences;
                secondsPrefs.ensurePreferences(this.activity);
                // A missing TOTAL_SECONDS_LIKEUS means 30 seconds.
                int requiredSeconds = secondsPrefs.preferences.contains("TOTAL_SECONDS_LIKEUS") ? secondsPrefs.preferences.getInt("TOTAL_SECONDS_LIKEUS", 30) : 30;
                // Prompt when enough time passed with apps added or settings used, or a timer has completed
                conditionsMet:
                {
                    // With defaults, the dialog is allowed from count 30 if at least 2 apps were
                    // added, or from count 30 if a setting was used. It is allowed on any tick if
                    // timer_complete_min is true.
                    if (currentCount >= requiredSeconds) {
                        PreferenceStore addCountPrefs = this.activity.preferences;
                        addCountPrefs.ensurePreferences(this.activity);
                        if (addCountPrefs.preferences.contains("application_add_count") && addCountPrefs.preferences.getInt("application_add_count", 0) >= 2) {
                            break conditionsMet;
                        }
                    }
                    PreferenceStore settingPrefs = this.activity.preferences;
                    settingPrefs.ensurePreferences(this.activity);
                    if (settingPrefs.preferences.contains("setting_feature_used") && settingPrefs.preferences.getBoolean("setting_feature_used", false)) {
                        int countNow = this.activity.appState.currentCount;
                        PreferenceStore likeUsPrefs = this.activity.preferences;
                        likeUsPrefs.ensurePreferences(this.activity);
                        if (countNow >= (likeUsPrefs.preferences.contains("TOTAL_SECONDS_LIKEUS") ? likeUsPrefs.preferences.getInt("TOTAL_SECONDS_LIKEUS", 30) : 30)) {
                            break conditionsMet;
                        }
                    }
                    PreferenceStore timerPrefs = this.activity.preferences;
                    timerPrefs.ensurePreferences(this.activity);
                    if (!timerPrefs.preferences.contains("timer_complete_min") || !timerPrefs.preferences.getBoolean("timer_complete_min", false)) {
                        // When no condition holds, the method returns without touching shouldLoad,
                        // so the checks repeat on the next tick.
                        return;
                    }
                }
                MainActivity networkActivity = this.activity;
                // Without network, the dialog is skipped and shouldLoad stays set, so a later tick
                // can still show it.
                if (AppHelper.isNetworkAvailable(networkActivity)) {
                    MainActivity mainActivity = this.activity;
                    AppHelper state = mainActivity.appState;

                    // Check if ads should load and are not disabled
                    if (!state.shouldLoad || AdConfig.adsDisabled) {
                        return;
                    }

                    state.shouldLoad = false;

                    // Apply blur effect for Android 12 and above
                    if (Build.VERSION.SDK_INT >= 31) {
                        mainActivity.mainView.setRenderEffect(RenderEffect.createBlurEffect(20f, 20f, Shader.TileMode.CLAMP));
                    }

                    // Show RateUsDialog and handle dismiss event for new users
                    RateUsDialog rateUsDialog = new RateUsDialog(this.activity, this.activity.mainView);
                    rateUsDialog.show();
                    rateUsDialog.setCanceledOnTouchOutside(false);
                    rateUsDialog.setOnDismissListener(new DismissListener(this, 0));
                }
            }
        }
    }
}
