/*
 * Runs the main timer screen: the user sets minutes on a circular picker, can pick apps from a
 * horizontal list, chooses what happens when the timer ends, and starts, stops or extends the
 * timer by sending ServiceAction values to SleepTimerService through a bound
 * TimerServiceConnection. Most state sits in the PreferenceStore singleton's SharedPreferences and
 * the AppHelper singleton, so stored flags such as the running state, selected package and
 * help-step markers decide what onResume, onStop and the click handlers draw. Setup depends on
 * call order: onCreate sets initialLaunch, onStart's first pass finds the start and time buttons
 * and subscribes to the service's LiveData, and onResume's first pass finds the remaining views,
 * restores either the running or the idle layout and clears initialLaunch. The same class also
 * gates interstitial and banner ads, the consent and review-prompt flows, and the first-run help
 * overlays.
 */
package com.briletia.sleep.timer.off.music.relax.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.internal.measurement.d4_2;
import com.google.android.play.core.install.InstallException;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.receiver.AdminReceiver;
import com.briletia.sleep.timer.off.music.relax.services.SleepTimerService;
import com.briletia.sleep.timer.off.music.relax.templets.AppCleaner;
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;
import com.briletia.sleep.timer.off.music.relax.templets.ConsentCallbacks;
import com.briletia.sleep.timer.off.music.relax.templets.ConsentManager;
import com.briletia.sleep.timer.off.music.relax.templets.ConsentRunnable;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;
import com.briletia.sleep.timer.off.music.relax.utils.CircularTimePicker;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import app.consent.ConsentCallback;

import analytics.Analytics;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ump.ConsentInformation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.listeners.ActivityHolder;
import app.listeners.ContextDismissListener;
import app.listeners.DeviceAdminDismissListener;
import app.listeners.DialogDismissHandler;
import app.listeners.HandAnimationListener;
import app.listeners.HelpBgClickListener;
import app.listeners.MainActivityCallback;
import app.listeners.MainActivityDismissListener;
import app.listeners.MainActivityRunnable;
import app.listeners.OwnerClickListener;
import app.listeners.PromptTimer;
import app.listeners.SettingToggleListener;
import app.listeners.SlideAnimationListener;
import app.listeners.TouchListener;

import app.launcher.SelectedAppsAdapter;
import app.launcher.AppRemovedListener;
import app.launcher.AppSelectedListener;
import app.launcher.TimerResetListener;

import app.ads.AdConfig;
import app.ads.AdHelper;
import app.ads.BannerAdLoader;
import app.ads.InterstitialAdManager;
import app.ads.NativeAdLoader;

import app.core.AdManagerHolder;

import billing.BillingConnector;

import app.crash.CrashHandler;

import app.events.MainActivityEventListener;

import app.images.IconLoadCallback;



import app.dialog.AppListDialog;
import app.dialog.BatteryPermissionDialog;
import app.dialog.CustomAlertDialog;
import app.dialog.DeviceAdminDialog;
import app.dialog.RemoveAdsDialog;
import app.dialog.SettingDialog;

import app.task.ChipBackgroundReset;

import com.squareup.picasso.RequestCreator;

import sleeptimer.ServiceAction;
import sleeptimer.TimerServiceConnection;

/**
 * The activity passes itself to SelectedAppsAdapter for its listener parameters, so removing or
 * selecting an app in the list, or resetting the timer from it, calls back into this class.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, AppRemovedListener, AppSelectedListener, TimerResetListener {

    public static Boolean defaultTrue = true;
    public static boolean sessionStarted = false;

    /**
     * helpHandAnimator keeps the bobbing animation started by animateHelpHand so hideSelectAppHelp
     * can cancel it; extraHelpAnimator is cancelled alongside it there whenever it is non-null.
     */
    public ObjectAnimator helpHandAnimator, extraHelpAnimator;

    public final AppHelper appState = AppHelper.getInstance();
    public final PreferenceStore preferences = PreferenceStore.getInstance();
    /**
     * Final, so it has to be assigned in the constructor; MainActivityCallback with mode 0
     * receives the results of activities started through it.
     */
    public final ActivityResultLauncher<Intent> activityResultLauncher;
    public RecyclerView appsRecyclerView;
    public CircularTimePicker timePicker;
    public ImageView settingButton, crownButton, rotateButton, addTimeButton, subTimeButton, appIconView;
    public ImageView selectButton;
    public TextView addNewText, appNameText, minText, secText;
    public View belowView, mainView;
    public ImageView startButton;
    /**
     * When true, validateAndStart writes the picker's minutes into app slot timerSlot through
     * updateAppMinute before starting. Cancel, stop, resetTimerSetup and the idle reset in onStop
     * all set it back to false.
     */
    public Boolean shouldSaveTimer = false;
    /**
     * Minute value stepped by the add and subtract buttons and pushed into the picker. onStop
     * copies it into savedTimeMinutes, which is how it survives a recreation.
     */
    public int extraMinutes;
    public int timerSlot = 0;
    /**
     * Carried across recreation: onStop fills it from extraMinutes, onSaveInstanceState writes it
     * under "time", onRestoreInstanceState reads it back, and onResume applies it to the picker
     * only when it is non-zero.
     */
    public int savedTimeMinutes;
    public ImageView cancelButton;
    public AppListDialog appPickerDialog;
    public ConstraintLayout addTimeLayout;
    public View optionsView;
    public RemoveAdsDialog iapDialog;
    public DevicePolicyManager devicePolicyManager = null;
    public ComponentName adminComponent = null;
    /**
     * True only while the select-app hint image is on screen; hideSelectAppHelp checks and clears
     * it, so calling that method from both onPause and onStop hides the hint and cancels its
     * animators once.
     */
    public boolean helpOverlayShown = false;
    /**
     * Set in onCreate and cleared at the end of onResume, so the one-time view lookups and
     * listener setup in onStart and onResume run once per activity instance and not on every
     * return to the foreground.
     */
    public boolean initialLaunch = false;
    public TimerServiceConnection timerServiceConnection = null;
    /**
     * Means a bindService request succeeded, not that the connection is already established;
     * sendServiceAction uses it with timerServiceConnection to choose between binding and sending
     * straight to the existing connection.
     */
    public boolean serviceBound = false;
    public AppCompatCheckBox silentModeCheckBox, homeScreenCheckBox;
    /**
     * Final and built in the constructor; checkReviewPrompt starts it, and onPause runs its
     * onFinish and then cancels it.
     */
    public final PromptTimer sessionTimer;

    /**
     * registerForActivityResult must run before the activity reaches the created state, and
     * running it from the constructor meets that because the launcher field has to be assigned
     * there anyway.
     */
    public MainActivity() {
        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        MainActivityCallback callback = new MainActivityCallback(this, 0);
        activityResultLauncher = registerForActivityResult(contract, callback);
        sessionTimer = new PromptTimer(this);
    }

    /**
     * Splits a label over two lines at the space nearest its middle. Example "Go to home screen"
     * (length 17): middleIndex is 8, which is 'm'; at distance 1 neither index 9 nor 7 is a space,
     * and at distance 2 index 10 is, so the text becomes "Go to home" + "\n" + " screen", with the
     * space kept at the start of the second line. A string with no space is set unchanged, which
     * also covers the empty string without reaching charAt.
     */
    public static void setTextWithLineBreak(final TextView textView, String value) {

        int middleIndex = value.length() / 2;

        if (value.contains(" ")) {

            if (value.charAt(middleIndex) == ' ') {
                value = value.substring(0, middleIndex) + "\n" + value.substring(middleIndex);
            } else {

                // Each step checks the right side before the left, so on a tie the break goes
                // after the middle. Index 0 is never taken because of the "> 0" test, and the loop
                // stops after the first insertion because the string has changed length.
                for (int i = 0; i <= middleIndex; i++) {
                    if (middleIndex + i < value.length() && value.charAt(middleIndex + i) == ' ') {
                        value = value.substring(0, middleIndex + i) + "\n" + value.substring(middleIndex + i);
                        break;
                    } else if (middleIndex - i > 0 && value.charAt(middleIndex - i) == ' ') {
                        value = value.substring(0, middleIndex - i) + "\n" + value.substring(middleIndex - i);
                        break;
                    }
                }
            }

        }

        textView.setText(value);

    }

    /**
     * Example: 3725 seconds gives h = 1, m = 62 % 60 = 2, s = 5, formatted as "01:02:05".
     * Locale.ENGLISH keeps the digits ASCII whatever the app language is.
     */
    public static String formatHms(int seconds) {
        int h = seconds / 3600;
        int m = (seconds % 3600) / 60;
        int s = seconds % 60;
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", h, m, s);
    }

    /**
     * Puts the selection background on a tapped extension chip and posts ChipBackgroundReset for
     * the same view 100 ms later on the calling thread's looper. Any exception is swallowed, so a
     * failed highlight never stops the click handler that called it.
     */
    public static void highlightView(View view) {

        try {
            view.setBackgroundResource(R.drawable.addtimeselect);

            new Handler().postDelayed(new ChipBackgroundReset(view, 1), 100);
        } catch (Exception e) {
        }
    }

    /**
     * Minutes are not wrapped into hours: 3725 seconds gives 62 and 5, formatted "62:05".
     */
    public static String formatMinutesSeconds(int seconds) {
        int minutes = seconds / 60;
        int secs = seconds % 60;
        return String.format(Locale.ENGLISH, "%02d:%02d", minutes, secs);
    }

    /**
     * Decides from the stored launch and close counters whether to start the
     * review prompt timer, and updates those counters.
     */
    public final void checkReviewPrompt() {

        // Every read goes through ensurePreferences first, and keys that are absent fall back to
        // the literal defaults written next to them. A key that is missing therefore acts the same
        // as a key stored with that default.
        preferences.ensurePreferences(this);

        boolean likedUs = false;
        if (preferences.preferences.contains("SUBMIT_DATA_LIKE_US")) {
            likedUs = preferences.preferences.getBoolean("SUBMIT_DATA_LIKE_US", false);
        }
        // Stops here when the user has already submitted a "like us" answer or has bought the
        // in-app product, so none of the counters below change.
        if (likedUs || preferences.isInAppDone(this))
            return;

        // With appState.shouldAnimate set, the stored close counts choose between an "unhappy" and
        // a "happy" schedule. Without it, the like-us schedule further down applies.
        if (appState.shouldAnimate) {
            preferences.ensurePreferences(this);
            int unhappyClose = 0;
            if (preferences.preferences.contains("UNHAPPY_CLOSE_COUNT")) {
                unhappyClose = preferences.preferences.getInt("UNHAPPY_CLOSE_COUNT", 0);
            }
            int unhappyTotal = 0;
            preferences.ensurePreferences(this);
            if (preferences.preferences.contains("UNHAPPY_CLOSE_TOTAL")) {
                unhappyTotal = preferences.preferences.getInt("UNHAPPY_CLOSE_TOTAL", 1);
            } else {
                unhappyTotal = 1;
            }

            // UNHAPPY_CLOSE_TOTAL defaults to 1 while the count defaults to 0, so on a fresh
            // install 0 >= 1 fails and control goes to the happy branch below.
            if (unhappyClose >= unhappyTotal) {
                preferences.ensurePreferences(this);
                boolean alternate = true;
                if (preferences.preferences.contains("UNHAPPY_SHOW_ON_8_LUNCH"))
                    alternate = preferences.preferences.getBoolean("UNHAPPY_SHOW_ON_8_LUNCH", true);

                int count;
                // The alternate flag chooses the threshold: while UNHAPPY_SHOW_ON_8_LUNCH is true
                // or absent, the limit is UNHAPPY_INAPP_COUNT (default 8), and once it is false,
                // UNHAPPY_SESSION_INAPP_COUNT (default 15).
                if (!alternate) {
                    count = preferences.getUnhappyLunchCloseCount(this);
                    preferences.ensurePreferences(this);
                    int m = 15;
                    if (preferences.preferences.contains("UNHAPPY_SESSION_INAPP_COUNT")) {
                        m = preferences.preferences.getInt("UNHAPPY_SESSION_INAPP_COUNT", 15);
                    }
                    // A count at the limit starts the session timer only when
                    // InterstitialAdManager.showing is set and the network is up. Without a
                    // network the count stays where it is and the prompt is tried again next time.
                    // With showing false the count keeps rising. Example: count 8, limit 8,
                    // showing true, online: the timer starts and the count becomes 1.
                    if (count >= m && InterstitialAdManager.showing) {
                        if (AppHelper.isNetworkAvailable(this)) {
                            appState.shouldRefresh = true;
                            appState.currentCount = 0;
                            sessionTimer.start();
                            preferences.setUnhappyLunchCloseCount(this, 1);
                        }
                    } else {
                        preferences.setUnhappyLunchCloseCount(this, preferences.getUnhappyLunchCloseCount(this) + 1);
                    }
                } else {
                    count = preferences.getUnhappyLunchCloseCount(this);
                    preferences.ensurePreferences(this);
                    int m = 8;
                    if (preferences.preferences.contains("UNHAPPY_INAPP_COUNT")) {
                        m = preferences.preferences.getInt("UNHAPPY_INAPP_COUNT", 8);
                    }
                    if (count >= m && InterstitialAdManager.showing) {
                        if (AppHelper.isNetworkAvailable(this)) {
                            appState.shouldRefresh = true;
                            appState.currentCount = 0;
                            sessionTimer.start();
                            preferences.ensurePreferences(this);
                            d4_2.t(preferences.preferences, "UNHAPPY_SHOW_ON_8_LUNCH", false);
                            preferences.setUnhappyLunchCloseCount(this, 1);
                        }
                    } else {
                        preferences.setUnhappyLunchCloseCount(this, preferences.getUnhappyLunchCloseCount(this) + 1);
                    }
                }
            } else {

                preferences.ensurePreferences(this);
                int happyClose = 0;
                if (preferences.preferences.contains("HAPPY_CLOSE_COUNT")) {
                    happyClose = preferences.preferences.getInt("HAPPY_CLOSE_COUNT", 0);
                }
                int happyTotal = 0;
                preferences.ensurePreferences(this);
                if (preferences.preferences.contains("HAPPY_CLOSE_TOTAL")) {
                    happyTotal = preferences.preferences.getInt("HAPPY_CLOSE_TOTAL", 2);
                } else {
                    happyTotal = 2;
                }

                // Same pattern on the happy side: HAPPY_CLOSE_TOTAL defaults to 2. Once reached,
                // HAPPY_SHOW_ON_6_LUNCH chooses REVIEW_SHOW_AFTER_CLOSE_LIKEUS (default 6) while
                // true or absent, and SHOW_AGAIN_REVIEW_COUNT (default 10) once false.
                if (happyClose >= happyTotal) {

                    preferences.ensurePreferences(this);
                    boolean alternate = true;
                    if (preferences.preferences.contains("HAPPY_SHOW_ON_6_LUNCH"))
                        alternate = preferences.preferences.getBoolean("HAPPY_SHOW_ON_6_LUNCH", true);

                    int count;
                    if (!alternate) {

                        count = preferences.getHappyLunchCloseCount(this);
                        preferences.ensurePreferences(this);
                        int m = 10;
                        if (preferences.preferences.contains("SHOW_AGAIN_REVIEW_COUNT")) {
                            m = preferences.preferences.getInt("SHOW_AGAIN_REVIEW_COUNT", 10);
                        }
                        if (count >= m && InterstitialAdManager.showing) {
                            if (AppHelper.isNetworkAvailable(this)) {
                                appState.shouldRefresh = true;
                                appState.currentCount = 0;
                                sessionTimer.start();
                                preferences.setHappyLunchCloseCount(this, 1);
                            }
                        } else {
                            preferences.setHappyLunchCloseCount(this, preferences.getHappyLunchCloseCount(this) + 1);
                        }
                    } else {

                        count = preferences.getHappyLunchCloseCount(this);
                        preferences.ensurePreferences(this);
                        int m = 6;
                        if (preferences.preferences.contains("REVIEW_SHOW_AFTER_CLOSE_LIKEUS")) {
                            m = preferences.preferences.getInt("REVIEW_SHOW_AFTER_CLOSE_LIKEUS", 6);
                        }
                        if (count >= m && InterstitialAdManager.showing) {
                            if (AppHelper.isNetworkAvailable(this)) {
                                appState.shouldRefresh = true;
                                appState.currentCount = 0;
                                sessionTimer.start();
                                preferences.ensurePreferences(this);
                                d4_2.t(preferences.preferences, "HAPPY_SHOW_ON_6_LUNCH", false);
                                preferences.setHappyLunchCloseCount(this, 1);
                            }
                        } else {
                            preferences.setHappyLunchCloseCount(this, preferences.getHappyLunchCloseCount(this) + 1);
                        }
                    }
                } else {

                    // Reached when the happy close count is below its total, for example 0 < 2 on
                    // a fresh install. The timer then starts straight away, with no network or ad
                    // check, after currentCount is seeded from SET_LAST_COUNTER_RUNNING_STORE (0
                    // when absent) and shouldRefresh is cleared.
                    appState.shouldRefresh = false;
                    preferences.ensurePreferences(this);
                    int last = 0;
                    if (preferences.preferences.contains("SET_LAST_COUNTER_RUNNING_STORE"))
                        last = preferences.preferences.getInt("SET_LAST_COUNTER_RUNNING_STORE", 0);
                    appState.currentCount = last;
                    sessionTimer.start();
                }
            }
        } else {

            // Without shouldAnimate the schedule drops the InterstitialAdManager.showing
            // condition. SIX_LUNCH_AFTER_CLOSE_SHOW (default true) chooses between the like-us
            // count against REVIEW_SHOW_AFTER_CLOSE_LIKEUS and the happy count against
            // SHOW_AGAIN_REVIEW_COUNT.
            preferences.ensurePreferences(this);
            boolean show6Lunch = true;
            if (preferences.preferences.contains("SIX_LUNCH_AFTER_CLOSE_SHOW"))
                show6Lunch = preferences.preferences.getBoolean("SIX_LUNCH_AFTER_CLOSE_SHOW", true);

            if (!show6Lunch) {

                int count = preferences.getHappyLunchCloseCount(this);
                preferences.ensurePreferences(this);
                int m = 10;
                if (preferences.preferences.contains("SHOW_AGAIN_REVIEW_COUNT")) {
                    m = preferences.preferences.getInt("SHOW_AGAIN_REVIEW_COUNT", 10);
                }
                // At the limit with a network, the like-us close count goes back to 0 and the
                // happy count to 1. Below the limit the happy count is written back one higher
                // under HAPPY_LUNCH_CLOSE_COUNT.
                if (count >= m) {
                    if (AppHelper.isNetworkAvailable(this)) {
                        appState.shouldRefresh = true;
                        appState.currentCount = 0;
                        sessionTimer.start();
                        preferences.setLikeCloseCount(this, 0);
                        preferences.setHappyLunchCloseCount(this, 1);
                    }
                } else {

                    int c = preferences.getHappyLunchCloseCount(this) + 1;
                    preferences.ensurePreferences(this);
                    d4_2.s(preferences.preferences, "HAPPY_LUNCH_CLOSE_COUNT", c);
                }
            } else {

                int count = preferences.getLikeUsCloseLunchCount(this);
                preferences.ensurePreferences(this);
                int m = 6;
                if (preferences.preferences.contains("REVIEW_SHOW_AFTER_CLOSE_LIKEUS")) {
                    m = preferences.preferences.getInt("REVIEW_SHOW_AFTER_CLOSE_LIKEUS", 6);
                }
                // Example: with the default limit of 6, a stored like-us count of 5 is written
                // back as 6. The next call then starts the timer if online and sets the count to
                // 0.
                if (count >= m) {
                    if (AppHelper.isNetworkAvailable(this)) {
                        appState.shouldRefresh = true;
                        appState.currentCount = 0;
                        sessionTimer.start();
                        preferences.setLikeCloseCount(this, 0);
                        preferences.ensurePreferences(this);
                        d4_2.t(preferences.preferences, "SIX_LUNCH_AFTER_CLOSE_SHOW", false);
                    }
                } else {

                    int c = preferences.getLikeUsCloseLunchCount(this) + 1;
                    preferences.ensurePreferences(this);
                    d4_2.s(preferences.preferences, "LIKE_US_CLOSE_LUNCH_COUNT", c);
                }
            }
        }
    }

    /**
     * Only loads an interstitial so that a later showAd call has one ready; it does not display
     * anything. The settings and remove-ads buttons call it just before opening their dialogs.
     */
    public final void loadAndShowAd() {

        // Requires that the first-run help has finished, ads are not disabled, nothing has been
        // purchased, and at least one of the two static ad-allowed flags is set.
        if (preferences.isHelpFirstLaunch(this) && !AdConfig.adsDisabled && !preferences.isInAppDone(this)
                && (InterstitialAdManager.firstAdAllowed || InterstitialAdManager.secondAdAllowed)) {

            InterstitialAdManager interstitialAdManager = AdManagerHolder.getInterstitialManager();

            try {

                // Skips the request when an ad is already held or a load is in progress, which
                // keeps repeated button taps from stacking loads. Any exception is printed and
                // dropped.
                if (!interstitialAdManager.preferences.isInAppDone(this) && interstitialAdManager.interstitialAd == null) {
                    if (AppHelper.isNetworkAvailable(this) && !interstitialAdManager.loading) {

                        ConsentManager consentManager = ConsentManager.getInstance(this);

                        // A consent update is requested on every attempt. The load below depends
                        // only on the value consentInformation.canRequestAds() returns at this moment.
                        consentManager.requestConsentInfoUpdate(this,
                                new ConsentCallback(consentManager, interstitialAdManager, this, 9));

                        if (consentManager.consentInformation.canRequestAds()) {

                            interstitialAdManager.loadAd(this);

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chooses the next first-run help step from the stored flags, tried in this order. Bought:
     * every help marker is set to finished. First launch not done: the drag hint is shown and
     * three buttons are locked. Help step 4 pending: the start button is pulsed. Otherwise, with
     * no timer running: the select-app hint is shown. The outer catch covers calls made before the
     * views are assigned.
     */
    public final void updateHelpState(boolean isStartButtonPressed) {
        try {
            // After a purchase, HELPFIRSTLAUNCH is forced true and both later help steps are
            // turned off, so the branches below never run for a buying user again.
            if (preferences.isInAppDone(getApplicationContext())) {

                preferences.ensurePreferences(this);
                SharedPreferences.Editor editor = preferences.preferences.edit();
                editor.putBoolean("HELPFIRSTLAUNCH", true);
                editor.apply();
                preferences.setHelp4Show(this, false);
                preferences.setShowHelp5(this, false);

                if (isStartButtonPressed) {
                    hideHelpViews();
                }

            } else if (!preferences.isHelpFirstLaunch(this)) {

                // Rotate, crown and settings stay disabled while the drag hint is on screen, so
                // the first run cannot leave this screen halfway through.
                if (isStartButtonPressed) {
                    rotateButton.setEnabled(false);
                    crownButton.setEnabled(false);
                    settingButton.setEnabled(false);
                    showDragHelp();
                }

            } else if (preferences.isHelp4Show(this)) {

                // ViewPropertyAnimator starts by itself on the next frame, so no start() call is
                // needed. The button grows to 110% over one second, then MainActivityRunnable mode
                // 4 runs.
                startButton.animate()
                        .scaleX(1.1f)
                        .scaleY(1.1f)
                        .setDuration(1000)
                        .withEndAction(new MainActivityRunnable(this, 4));

            } else if (!preferences.isTimerRunning(this)) {

                preferences.ensurePreferences(this);
                boolean shouldShowHelp5 = false;
                if (preferences.preferences.contains("SHOWHELP5"))
                    shouldShowHelp5 = preferences.preferences.getBoolean("SHOWHELP5", false);
                // The select-app hint appears only when SHOWHELP5 is set and at least one app is
                // saved, because the hint points at an entry in the list.
                if (shouldShowHelp5
                        && preferences.getAppList(this) != null
                        && !preferences.getAppList(this).isEmpty()) {

                    try {

                        ImageView helpImageView = findViewById(R.id.selectAppHelpImageView);
                        helpImageView.setOnClickListener(this);
                        helpImageView.setVisibility(View.VISIBLE);
                        helpOverlayShown = true;

                        animateHelpHand(helpImageView);

                    } catch (Exception e) {
                        // If the hint view cannot be shown or animated, any partly shown state is
                        // cleared so helpOverlayShown does not stay true.
                        hideSelectAppHelp();
                    }

                }

            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The preference resets have to come before updateAppList, because that method reads
     * applicationadd and listcountmain to choose which list entry to highlight; with both cleared,
     * it passes position -1.
     */
    public final void resetTimerSetup() {
        startButton.setImageResource(R.drawable.ic_play);
        timePicker.setMinutes(1);
        resetSelectedApp();
        preferences.setListCountMain(getApplicationContext(), -1);
        preferences.setApplicationAdd(getApplicationContext(), false);
        updateAppList();
        shouldSaveTimer = false;
    }

    /**
     * Counterpart of the 110% pulse in updateHelpState: it scales the start button down to 80%
     * over one second and then runs MainActivityRunnable mode 6.
     */
    public final void shrinkStartButton() {
        startButton.animate()
                .scaleX(0.8f)
                .scaleY(0.8f)
                .setDuration(1000)
                .withEndAction(new MainActivityRunnable(this, 6));
    }

    /**
     * Rebuilds the selected-apps strip and shows or hides the add controls. maxallowapps defaults
     * to 5, so with 5 saved apps both add controls are hidden.
     */
    public final void updateAppList() {
        if (preferences.getAppList(this) != null) {
            int size = preferences.getAppList(this).size();
            preferences.ensurePreferences(this);
            int maxApps = preferences.preferences.contains("maxallowapps")
                    ? preferences.preferences.getInt("maxallowapps", 5) : 5;
            if (size >= maxApps) {
                addNewText.setVisibility(View.GONE);
                selectButton.setVisibility(View.GONE);
                int appCount = preferences.getAppList(this).size();
                preferences.ensurePreferences(this);
                // The max_app_set analytics event is logged only when the list size equals the
                // limit exactly, and only once, because MAXAPPSET is stored as true the first
                // time.
                if (appCount == (preferences.preferences.contains("maxallowapps")
                        ? preferences.preferences.getInt("maxallowapps", 5) : 5)) {
                    preferences.ensurePreferences(this);
                    if (!preferences.preferences.contains("MAXAPPSET")
                            || !preferences.preferences.getBoolean("MAXAPPSET", false)) {
                        preferences.ensurePreferences(this);
                        SharedPreferences.Editor editor = preferences.preferences.edit();
                        editor.putBoolean("MAXAPPSET", true);
                        editor.apply();
                        FirebaseAnalytics.getInstance(this).logEvent("max_app_set", new Bundle());
                    }
                }
            } else {
                addNewText.setVisibility(View.VISIBLE);
                selectButton.setVisibility(View.VISIBLE);
            }
        } else {
            addNewText.setVisibility(View.VISIBLE);
            selectButton.setVisibility(View.VISIBLE);
        }
        if (preferences.getAppList(this) != null && !preferences.getAppList(this).isEmpty()) {
            preferences.ensurePreferences(this);
            // Chooses the highlighted entry: the newest app (size - 1, for example 2 of 3) right
            // after an app is added, the stored listcountmain while a timer runs, and -1 for none
            // otherwise.
            int position;
            if (preferences.preferences.contains("applicationadd")
                    && preferences.preferences.getBoolean("applicationadd", false)) {
                position = preferences.getAppList(this).size() - 1;
            } else if (preferences.isTimerRunning(this)) {
                preferences.ensurePreferences(this);
                position = preferences.preferences.contains("listcountmain")
                        ? preferences.preferences.getInt("listcountmain", -1) : -1;
            } else {
                position = -1;
            }
            // A new adapter is built on each call from the stored list. When the list is empty
            // this step is skipped, and whatever adapter was set before stays in place.
            appsRecyclerView.setAdapter(new SelectedAppsAdapter(this, preferences.getAppList(this), position, this, this, this));
        }
    }

    /**
     * Puts the start button back to full size after the pulse or shrink animations; onPause and
     * onStop call it so the button does not come back half-scaled.
     */
    public final void resetButtonScale() {
        try {
            if (startButton.getScaleX() != 1.0f) {
                startButton.setScaleX(1.0f);
            }
            if (startButton.getScaleY() != 1.0f) {
                startButton.setScaleY(1.0f);
            }
            if (startButton.getAnimation() != null) {
                startButton.clearAnimation();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Sets the five option labels through setTextWithLineBreak so each one wraps near its middle.
     * applyAllLabels and onResume both call it.
     */
    public final void applyLabelsFallback() {
        setTextWithLineBreak(findViewById(R.id.txt_home_screen), getResources().getString(R.string.goto_home_screen));
        setTextWithLineBreak(findViewById(R.id.txt_turn_off_screen), getResources().getString(R.string.turn_screen_off));
        setTextWithLineBreak(findViewById(R.id.txt_turn_off_wifi), getResources().getString(R.string.turn_off_wifi));
        setTextWithLineBreak(findViewById(R.id.txt_turn_off_bt), getResources().getString(R.string.turn_off_bluetooth));
        setTextWithLineBreak(findViewById(R.id.txt_silent_mode), getResources().getString(R.string.silent_mode));
    }

    /**
     * Shows the name and icon of the app tied to the running timer. 128 is
     * PackageManager.GET_META_DATA. A package that is no longer installed leaves the label empty,
     * and the icon view is made visible anyway.
     */
    public final void showSelectedApp(String packageName) {
        TextView appNameText = this.appNameText;
        String label = "";
        try {
            PackageManager packageManager = getPackageManager();
            label = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 128));
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        appNameText.setText(label);
        appIconView.setVisibility(View.VISIBLE);
        try {
            // On API 26 and lower the icon request uses the emptyicon placeholder; requireNonNull
            // throws if that drawable cannot be loaded, and the catch below then skips the icon.
            // Newer versions load without fade or placeholder, fitted and centre-cropped, with
            // IconLoadCallback notified.
            if (Build.VERSION.SDK_INT <= 26) {
                RequestCreator request = AppHelper.getImageLoader(this).load("pname:" + packageName);
                Drawable placeholder = ContextCompat.getDrawable(this, R.drawable.emptyicon);
                Objects.requireNonNull(placeholder);
                request.placeholder(placeholder);
                request.into(appIconView, null);
            } else {
                RequestCreator request = AppHelper.getImageLoader(this).load("pname:" + packageName);
                request.noFade();
                request.fit();
                request.centerCrop();
                request.noPlaceholder();
                request.into(appIconView, new IconLoadCallback(this, packageName, 23));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Switches the screen to the running layout. A new start stores the running flag and the
     * picker minutes. A restore instead takes the minutes from the service's remaining-seconds
     * LiveData, and only while the stored running flag is set.
     */
    public final void showRunningState(boolean isNewStart) {
        if (isNewStart) {
            preferences.setTimerRunning(this, true);
            preferences.setMinute(this, timePicker.getMinutes());
        } else {
            Long remainingSeconds = (Long) SleepTimerService.remainingSecondsLiveData.getValue();
            // Example: 125 remaining seconds is 2 whole minutes with 5 left over, so the picker
            // shows 3; exactly 120 seconds shows 2.
            if (remainingSeconds != null && preferences.isTimerRunning(this)) {
                // Round the remaining time up to whole minutes
                if (remainingSeconds % 60L == 0L) {
                    timePicker.setMinutes((int) (remainingSeconds / 60L));
                } else {
                    timePicker.setMinutes((int) (remainingSeconds / 60L) + 1);
                }
            }
        }
        addTimeButton.setVisibility(View.GONE);
        subTimeButton.setVisibility(View.GONE);
        startButton.setImageResource(R.drawable.ic_pause);
        timePicker.setTouchWorking(false);
        secText.setVisibility(View.VISIBLE);
        // "abc" is the package value onStop stores when no app is chosen; with it, the app name
        // and icon are hidden instead of showing an empty label.
        if (preferences.getPackageName(this).equalsIgnoreCase("abc")) {
            appNameText.setVisibility(View.INVISIBLE);
            appIconView.setVisibility(View.INVISIBLE);
        }
        boolean is_ar = preferences.getLanguage(this).equalsIgnoreCase("ar");
        AnimatorSet animatorSet = new AnimatorSet();
        // The crown and settings buttons slide 500 px off opposite sides and the lower panel drops
        // 1500 px. For Arabic the horizontal directions are swapped to match the mirrored layout.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(crownButton, "translationX", is_ar ? 500.0f : -500.0f),
                ObjectAnimator.ofFloat(settingButton, "translationX", !is_ar ? 500.0f : -500.0f),
                ObjectAnimator.ofFloat(belowView, "translationY", 1500.0f));
        animatorSet.setDuration(1000);
        animatorSet.start();
        // SlideAnimationListener mode 0 gets the end of this slide-out. The set lasts a full
        // second, so adding the listener right after start() still comes before the end.
        animatorSet.addListener(new SlideAnimationListener(this, is_ar, 0));
    }

    /**
     * Reverse of showRunningState. It clears the running flag, stored minute, list position and
     * app-added flag, brings back the add and subtract buttons, and resets the picker to 1 minute
     * before rebuilding the list with nothing highlighted.
     */
    public final void showStoppedState() {
        preferences.setTimerRunning(getApplicationContext(), false);
        preferences.setMinute(getApplicationContext(), 0);
        preferences.setListCountMain(getApplicationContext(), -1);
        preferences.setApplicationAdd(getApplicationContext(), false);
        addTimeButton.setVisibility(View.VISIBLE);
        subTimeButton.setVisibility(View.VISIBLE);
        startButton.setImageResource(R.drawable.ic_play);
        timePicker.setMinutes(1);
        secText.setText(getResources().getText(R.string.set_sec));
        secText.setVisibility(View.GONE);
        appNameText.setVisibility(View.VISIBLE);
        resetSelectedApp();
        updateAppList();
        boolean is_ar = preferences.getLanguage(this).equalsIgnoreCase("ar");
        AnimatorSet animatorSet = new AnimatorSet();
        // The cancel button moves 100 px to the side (mirrored for Arabic) and the extension panel
        // drops 1500 px out of view; SlideAnimationListener mode 1 gets the end.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(cancelButton, "translationX", is_ar ? -100.0f : 100.0f),
                ObjectAnimator.ofFloat(addTimeLayout, "translationY", 1500.0f));
        animatorSet.setDuration(1000);
        animatorSet.start();
        animatorSet.addListener(new SlideAnimationListener(this, is_ar, 1));
        timePicker.setTouchWorking(true);
    }

    /**
     * applyLocale has to run first so every getString below resolves in the chosen language. The
     * six extension chips share the minutesTextView id, so each one is looked up inside its own
     * parent.
     */
    public final void applyAllLabels() {
        AppHelper.applyLocale(this);
        ((TextView) findViewById(R.id.txt_App_name)).setText(getString(R.string.set_timer));
        ((TextView) findViewById(R.id.txt_ch_app)).setText(getString(R.string.choose_apps));
        ((TextView) findViewById(R.id.txt_when_timer_ends)).setText(getString(R.string.timer_ends));
        ((TextView) findViewById(R.id.txt_exted_time)).setText(getString(R.string.add_extend_time));
        ((TextView) findViewById(R.id.txt_add_new)).setText(getString(R.string.add_new));
        ((TextView) findViewById(R.id.rel_time_one).findViewById(R.id.minutesTextView))
                .setText(getString(R.string.minutes));
        ((TextView) findViewById(R.id.rel_time_two).findViewById(R.id.minutesTextView))
                .setText(getString(R.string.minutes));
        ((TextView) findViewById(R.id.rel_time_three).findViewById(R.id.minutesTextView))
                .setText(getString(R.string.minutes));
        ((TextView) findViewById(R.id.rel_time_four).findViewById(R.id.minutesTextView))
                .setText(getString(R.string.minutes));
        ((TextView) findViewById(R.id.rel_time_five).findViewById(R.id.minutesTextView))
                .setText(getString(R.string.minutes));
        ((TextView) findViewById(R.id.rel_add_time).findViewById(R.id.minutesTextView))
                .setText(getString(R.string.minutes));
        // Runs last so the five option labels get their two-line wrapping after the plain texts
        // are set.
        applyLabelsFallback();
    }

    /**
     * Shows the default "set timer" title and empties the icon view, both background and image, so
     * no earlier app icon stays visible.
     */
    public final void resetSelectedApp() {
        appNameText.setText(getResources().getString(R.string.set_timer));
        appIconView.setVisibility(View.GONE);
        appIconView.setBackground(null);
        appIconView.setImageDrawable(null);
    }

    /**
     * Only while first-run help is unfinished: it replaces the drag hint with the add-app hint and
     * hides the select button, so the hint image is what the user taps, handled by
     * OwnerClickListener mode 4.
     */
    public final void showAddAppHelp() {
        if (!preferences.isHelpFirstLaunch(this)) {
            View dragArrow = findViewById(R.id.dragHelpArrowImageView);
            View dragHand = findViewById(R.id.dragHelpHandImageView);
            View dragText = findViewById(R.id.dragHelpTextView);
            View addAppText = findViewById(R.id.addAppHelpTextView);
            View addAppImage = findViewById(R.id.addAppHelpImageView);
            dragArrow.setVisibility(View.GONE);
            dragHand.setVisibility(View.GONE);
            dragText.setVisibility(View.GONE);
            // The hint bubble bitmap is flipped horizontally with a (-1, 1) pre-scale, so its
            // pointer faces the other way in the right-to-left layout.
            if (preferences.getLanguage(this).equalsIgnoreCase("ar")) {
                // Mirror the hint bubble for the right-to-left layout
                Resources resources = getResources();
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hint_background_new);
                Matrix matrix = new Matrix();
                matrix.preScale(-1.0f, 1.0f);
                Bitmap mirrored = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                addAppText.setBackground(new BitmapDrawable(resources, mirrored));
            }
            addAppText.setVisibility(View.VISIBLE);
            addAppImage.setVisibility(View.VISIBLE);
            addAppImage.setOnClickListener(new OwnerClickListener(4, this));
            selectButton.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog is given the current picker minutes and mainView. From API 31 the screen behind
     * it is blurred with a 20 px radius; ContextDismissListener mode 0 gets the dismissal.
     */
    public final void showAppPicker(Context context, int minutes) {
        (appPickerDialog = new AppListDialog(minutes, context, mainView))
                .setOnDismissListener(new ContextDismissListener(this, context, 0));
        if (Build.VERSION.SDK_INT >= 31) {
            mainView.setRenderEffect(RenderEffect.createBlurEffect(20f, 20f, Shader.TileMode.CLAMP));
        }
        appPickerDialog.show();
    }

    /**
     * The dialog can be closed neither by the back button nor by an outside tap, so the user has
     * to act on the battery-optimisation request inside it.
     */
    public final void showPermissionDialog() {
        Dialog dialog = new BatteryPermissionDialog(this, this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Shows the drag hint with its dim background and hides the add-app hint. The touch listeners
     * installed here replace those on the picker and both time buttons, with modes 0, 1 and 2, for
     * as long as the drag step is active.
     */
    public final void showDragHelp() {
        View dragArrow = findViewById(R.id.dragHelpArrowImageView);
        View dragHand = findViewById(R.id.dragHelpHandImageView);
        View helpBackground = findViewById(R.id.helpBgView);
        View dragText = findViewById(R.id.dragHelpTextView);
        View addAppText = findViewById(R.id.addAppHelpTextView);
        View addAppImage = findViewById(R.id.addAppHelpImageView);
        dragArrow.setVisibility(View.VISIBLE);
        dragHand.setVisibility(View.VISIBLE);
        helpBackground.setVisibility(View.VISIBLE);
        helpBackground.setOnClickListener(new HelpBgClickListener(1));
        dragText.setVisibility(View.VISIBLE);
        addAppText.setVisibility(View.GONE);
        addAppImage.setVisibility(View.GONE);
        timePicker.setOnTouchListener(new TouchListener(0, this));
        addTimeButton.setOnTouchListener(new TouchListener(1, this));
        subTimeButton.setOnTouchListener(new TouchListener(2, this));
    }

    /**
     * The hand moves from 0 to 50 px up over 800 ms. HandAnimationListener mode 0 receives its
     * events together with the image view.
     */
    public final void animateHelpHand(ImageView helpImageView) {
        (helpHandAnimator = ObjectAnimator.ofFloat(helpImageView, "translationY", 0.0f, -50.0f)).setDuration(800);
        helpHandAnimator.addListener(new HandAnimationListener(this, helpImageView, 0));
        helpHandAnimator.start();
    }

    /**
     * On API 33 and later without notification permission, PermissionActivity is opened with
     * IsFromMainActivity and the timer is not started. The outer catch swallows any failure, so a
     * failed start shows no error.
     */
    public final void startTimer() {
        try {
            if (Build.VERSION.SDK_INT >= 33
                    && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, PermissionActivity.class);
                intent.putExtra("IsFromMainActivity", true);
                startActivity(intent);
            } else {
                showRunningState(true);
                // max_time_set is logged once, when a non-buying user starts at the picker's
                // maximum; the MAXTIMESET flag blocks repeat events.
                if (!preferences.isInAppDone(this) && timePicker.getMinutes() == timePicker.getmaxMinute()) {
                    preferences.ensurePreferences(this);
                    if (!preferences.preferences.contains("MAXTIMESET")
                            || !preferences.preferences.getBoolean("MAXTIMESET", false)) {
                        preferences.ensurePreferences(this);
                        SharedPreferences.Editor editor = preferences.preferences.edit();
                        editor.putBoolean("MAXTIMESET", true);
                        editor.apply();
                        FirebaseAnalytics.getInstance(this).logEvent("max_time_set", new Bundle());
                    }
                }
                // showRunningState has already written the running flag and minutes by this point.
                // MainActivityRunnable mode 5 follows 2.2 s after the start action is sent.
                sendServiceAction(ServiceAction.START_SERVICE, 0);
                new Handler(Looper.getMainLooper()).postDelayed(new MainActivityRunnable(this, 5), 2200);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Cancels both hint animators before hiding the view, so no animator keeps moving a view that
     * is gone.
     */
    public final void hideSelectAppHelp() {
        try {
            if (helpOverlayShown) {
                helpOverlayShown = false;
                Animator handAnimator = helpHandAnimator;
                if (handAnimator != null) {
                    handAnimator.cancel();
                }
                Animator extraAnimator = extraHelpAnimator;
                if (extraAnimator != null) {
                    extraAnimator.cancel();
                }
                findViewById(R.id.selectAppHelpImageView).setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onClick(View v) {

        // Views are matched by id. Most branches run only when appState.tryScheduleOnce returns
        // true for the given interval in milliseconds, which throttles repeated taps: 100 ms for
        // the step buttons, 500 ms for most others and 1500 ms for start and cancel.
        if (v.getId() == R.id.selectAppHelpImageView) {

            Analytics.getInstance().logEvent("btnClick_MainActivity_fifth_help_top_hide");
            preferences.setShowHelp5(this, false);
            hideSelectAppHelp();
        } else if (v.getId() == R.id.txt_add_new) {
            if (appState.tryScheduleOnce(500)) {
                Analytics.getInstance().logEvent("btnClick_MainActivity_AddNewApp");
                showAppPicker(MainActivity.this, timePicker.getMinutes());
            }
        } else if (v.getId() == R.id.img_select) {
            if (appState.tryScheduleOnce(500)) {
                Analytics.getInstance().logEvent("btnClick_MainActivity_ImageSelect");
                showAppPicker(MainActivity.this, timePicker.getMinutes());
            }
        } else if (v.getId() == R.id.img_setting) {

            if (appState.tryScheduleOnce(500)) {
                Analytics.getInstance().logEvent("btnClick_MainActivity_SettingBtn");
                // An interstitial load is requested before the settings dialog opens;
                // ContextDismissListener mode 1 handles its dismissal.
                loadAndShowAd();

                Dialog settingDialog = new SettingDialog(this, this);

                settingDialog.show();
                settingDialog.setOnDismissListener(new ContextDismissListener(this, this, 1));
            }
        } else if (v.getId() == R.id.img_crown) {
            if (appState.tryScheduleOnce(500)) {
                Analytics.getInstance().logEvent("btnClick_MainActivity_IAPButton");

                // Any earlier remove-ads dialog is dismissed and dropped first, so at most one
                // instance is held in iapDialog.
                if (iapDialog != null) {
                    if (iapDialog.isShowing()) {
                        iapDialog.dismiss();
                    }
                    iapDialog = null;
                }

                loadAndShowAd();

                iapDialog = new RemoveAdsDialog(this, this);
                iapDialog.show();
                iapDialog.setOnDismissListener(new MainActivityDismissListener(this, 0));
            }
        } else if (v.getId() == R.id.img_rotate) {

            // Rotation is the one action with no throttle; MainActivityRunnable mode 3 runs 200 ms
            // after the tap.
            new Handler().postDelayed(new MainActivityRunnable(this, 3), 200);
        } else if (v.getId() == R.id.img_add_time) {

            if (appState.tryScheduleOnce(100)) {
                Analytics.getInstance().logEvent("btnClick_MainActivity_ButtonAddTimeMin");
                // Example: with extraMinutes 5, a tap makes it 6 and the picker shows 6.
                extraMinutes++;
                timePicker.setMinutes(extraMinutes);
            }
        } else if (v.getId() == R.id.img_sub_time) {

            if (appState.tryScheduleOnce(100)) {
                Analytics.getInstance().logEvent("btnClick_MainActivity_ButtonSubTimeMin");
                // The subtract step stops at 0; a tap at 0 only logs the event.
                if (extraMinutes > 0) {
                    extraMinutes--;
                    timePicker.setMinutes(extraMinutes);
                }
            }
        } else if (v.getId() == R.id.txt_start) {
            // Start toggles: with a timer running it stops it, otherwise it starts one. Devices
            // from the two manufacturers checked below may go on only when battery optimisation is
            // ignored for this app and their own stored battery flag is set. Other devices pass
            // straight through.
            if (appState.tryScheduleOnce(1500)) {
                Analytics.getInstance().logEvent("btnClick_MainActivity_ButtonStart");
                String manufacturer = Build.MANUFACTURER;

                // Vivo and Oppo devices need battery optimisation disabled before the timer may start
                if (!manufacturer.equalsIgnoreCase("vivo") && !manufacturer.equalsIgnoreCase("oppo")
                        || manufacturer.equalsIgnoreCase("vivo")
                        && ((PowerManager) getSystemService(POWER_SERVICE)).isIgnoringBatteryOptimizations(getPackageName())
                        && preferences.isVivoBatteryPref(this)
                        || manufacturer.equalsIgnoreCase("oppo")
                        && ((PowerManager) getSystemService(POWER_SERVICE)).isIgnoringBatteryOptimizations(getPackageName())
                        && preferences.isOppoBatteryPref(this)) {
                    // Nothing happens here until the first-run help is finished, so start taps
                    // during the help steps are ignored by this branch.
                    if (preferences.isHelpFirstLaunch(this)) {

                        boolean showHelpOverlay;
                        // When help step 4 is pending, this tap moves help on to step 5 and skips
                        // the interstitial, so an ad does not cover the next hint.
                        if (preferences.isHelp4Show(this)) {
                            preferences.setHelp4Show(this, false);
                            preferences.setShowHelp5(this, true);
                            showHelpOverlay = true;
                        } else {
                            showHelpOverlay = false;
                        }

                        // With a timer running, this tap stops it: the save flag is cleared, the
                        // locale is re-applied and the stop action is sent to the service.
                        if (preferences.isTimerRunning(this)) {

                            shouldSaveTimer = false;
                            AppHelper.applyLocale(this);
                            sendServiceAction(ServiceAction.STOP_SERVICE, 0);

                        } else {
                            InterstitialAdManager interstitialAdManager = AdManagerHolder.getInterstitialManager();

                            // The interstitial is shown only when one is already loaded; otherwise
                            // validateAndStart runs directly. callback is assigned before showAd
                            // is called.
                            if (!showHelpOverlay && !AdConfig.adsDisabled
                                    && interstitialAdManager.interstitialAd != null
                                    && !preferences.isInAppDone(this)
                                    && InterstitialAdManager.secondAdAllowed) {

                                interstitialAdManager.callback = new ActivityHolder(this);
                                interstitialAdManager.showAd(this, 2);
                            } else {

                                validateAndStart();
                            }
                        }

                    }

                } else if (manufacturer.equalsIgnoreCase("vivo") && !preferences.isVivoBatteryPref(this)) {
                    // Fallbacks for a blocked start: on either checked manufacturer without its
                    // stored flag, or on a device where battery optimisation is still active, the
                    // permission dialog is shown. Example: a matching device with the optimisation
                    // exemption but no stored flag fails the condition above and lands on one of
                    // the two manufacturer branches.
                    showPermissionDialog();
                } else if (manufacturer.equalsIgnoreCase("oppo") && !preferences.isOppoBatteryPref(this)) {
                    showPermissionDialog();
                } else if (!((PowerManager) getSystemService(POWER_SERVICE))
                        .isIgnoringBatteryOptimizations(getPackageName())) {
                    showPermissionDialog();
                }

            }
        } else if (v.getId() == R.id.imgCancelRight) {

            // Cancel sends the same stop action as a second tap on start, without the manufacturer
            // and help checks.
            if (appState.tryScheduleOnce(1500)) {
                Analytics.getInstance().logEvent("btnClick_MainActivity_ButtonCancle");
                shouldSaveTimer = false;
                AppHelper.applyLocale(this);
                sendServiceAction(ServiceAction.STOP_SERVICE, 0);
            }
        } else if (v.getId() == R.id.rel_time_one) {
            // Each of the six chips reads its minutes from the key that onResume filled from the
            // remote configuration (0 if absent) and sends an extend action. The third chip's key
            // is spelled "extendpo3" both here and where onResume writes it, so the two must
            // change together.
            if (appState.tryScheduleOnce(500)) {
                highlightView(v);
                Analytics.getInstance().logEvent("btnClick_MainActivity_AddTimeOne");
                preferences.ensurePreferences(this);
                int mins = 0;
                if (preferences.preferences.contains("extendpos1"))
                    mins = preferences.preferences.getInt("extendpos1", 0);
                sendServiceAction(ServiceAction.EXTENT_SERVICE_TIME, mins);
            }
        } else if (v.getId() == R.id.rel_time_two) {
            if (appState.tryScheduleOnce(500)) {
                highlightView(v);
                Analytics.getInstance().logEvent("btnClick_MainActivity_AddTimeTwo");
                preferences.ensurePreferences(this);
                int mins = 0;
                if (preferences.preferences.contains("extendpos2"))
                    mins = preferences.preferences.getInt("extendpos2", 0);
                sendServiceAction(ServiceAction.EXTENT_SERVICE_TIME, mins);
            }
        } else if (v.getId() == R.id.rel_time_three) {
            if (appState.tryScheduleOnce(500)) {
                highlightView(v);
                Analytics.getInstance().logEvent("btnClick_MainActivity_AddTimeThree");
                preferences.ensurePreferences(this);
                int mins = 0;
                if (preferences.preferences.contains("extendpo3"))
                    mins = preferences.preferences.getInt("extendpo3", 0);
                sendServiceAction(ServiceAction.EXTENT_SERVICE_TIME, mins);
            }
        } else if (v.getId() == R.id.rel_time_four) {
            if (appState.tryScheduleOnce(500)) {
                highlightView(v);
                Analytics.getInstance().logEvent("btnClick_MainActivity_AddTimeFour");
                preferences.ensurePreferences(this);
                int mins = 0;
                if (preferences.preferences.contains("extendpos4"))
                    mins = preferences.preferences.getInt("extendpos4", 0);
                sendServiceAction(ServiceAction.EXTENT_SERVICE_TIME, mins);
            }
        } else if (v.getId() == R.id.rel_time_five) {
            if (appState.tryScheduleOnce(500)) {
                highlightView(v);
                Analytics.getInstance().logEvent("btnClick_MainActivity_AddTimeFive");
                preferences.ensurePreferences(this);
                int mins = 0;
                if (preferences.preferences.contains("extendpos5"))
                    mins = preferences.preferences.getInt("extendpos5", 0);
                sendServiceAction(ServiceAction.EXTENT_SERVICE_TIME, mins);
            }
        } else if (v.getId() == R.id.rel_add_time) {
            if (appState.tryScheduleOnce(500)) {
                highlightView(v);
                Analytics.getInstance().logEvent("btnClick_MainActivity_AddTimeSix");
                preferences.ensurePreferences(this);
                int mins = 0;
                if (preferences.preferences.contains("extendpos6"))
                    mins = preferences.preferences.getInt("extendpos6", 0);
                sendServiceAction(ServiceAction.EXTENT_SERVICE_TIME, mins);
            }
        } else if (v.getId() == R.id.adminWarning) {
            // DeviceAdminDialog is built with true and shown; DeviceAdminDismissListener mode 0
            // also gets the dialog itself when it is dismissed.
            if (appState.tryScheduleOnce(500)) {
                DeviceAdminDialog deviceAdminDialog = new
                        DeviceAdminDialog(this, true);
                deviceAdminDialog.setOnDismissListener(new
                        DeviceAdminDismissListener(this,
                        deviceAdminDialog, 0));
                deviceAdminDialog.show();
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Font scale and locale are applied before setContentView, so the inflated layout uses
        // them.
        AppHelper.resetFontScale(this);
        AppHelper.applyLocale(this);

        setContentView(R.layout.activity_main);
        // Both references point to this activity; onResume sets them again, because other code can
        // replace them while this screen is in the background.
        appState.popupDialog = this;
        appState.mainActivity = this;

        initialLaunch = true;
    }

    @Override
    public final void onDestroy() {

        // Ad objects are held in static fields, so they are destroyed and the statics are cleared
        // here; otherwise a new activity instance would reuse ads tied to this one.
        BannerAdLoader bannerAdLoader = BannerAdLoader.instance;
        if (bannerAdLoader != null) {
            bannerAdLoader.adRequested = false;
            BaseAdView adView = bannerAdLoader.adView;
            if (adView != null) {
                adView.destroy();
            }
            bannerAdLoader.adView = null;
            AdHelper.bannerAd = null;
            BannerAdLoader.instance = null;
        }
        NativeAdLoader nativeAdLoader = NativeAdLoader.instance;
        if (nativeAdLoader != null) {
            nativeAdLoader.adRequested = false;
            NativeAd nativeAd = nativeAdLoader.nativeAd;
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            nativeAdLoader.nativeAd = null;
            AdHelper.nativeAd = null;
            NativeAdLoader.instance = null;
        }

        InterstitialAdManager interstitialAdManager = InterstitialAdManager.instance;
        if (interstitialAdManager != null) {

            // The interstitial flags go back to their starting values, both ad-allowed flags true
            // and loading and showing false, so the next instance starts over.
            interstitialAdManager.loading = false;
            InterstitialAdManager.showing = false;
            InterstitialAdManager.firstAdAllowed = true;
            InterstitialAdManager.secondAdAllowed = true;

            interstitialAdManager.interstitialAd = null;
            InterstitialAdManager.instance = null;
        }

        // The billing connection ends with the activity and its reference is cleared from
        // AppHelper.
        BillingConnector billingConnector = appState.billingConnector;
        if (billingConnector != null) {
            billingConnector.endConnection();
            appState.billingConnector = null;
        }

        super.onDestroy();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    @Override
    public final void onPause() {
        super.onPause();

        // The crown stays hidden for the first two launches, counts 0 to 2; onResume applies the
        // same rule and also hides it after a purchase.
        if (preferences.getAppLaunchCount(getApplicationContext()) < 3) {
            crownButton.setVisibility(View.GONE);
        }

        // The timer's onFinish runs directly before cancel, so leaving the screen goes through the
        // same finish path as the timer running out.
        sessionTimer.onFinish();
        sessionTimer.cancel();

        hideSelectAppHelp();
        resetButtonScale();

    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {

        // Runs after onStart and before onResume, so the value is in place when onResume applies
        // it to the picker.
        savedTimeMinutes = savedInstanceState.getInt("time");
        super.onRestoreInstanceState(savedInstanceState);

    }

    @Override
    public final void onResume() {
        super.onResume();
        // The one-time setup here relies on onStart's first pass having already found startButton,
        // addTimeButton, subTimeButton and mainView.
        if (initialLaunch) {
            appState.blurTarget = mainView;

            // shownCount and maxCount take the width and height in pixels and are swapped below in
            // landscape. Example: a 2400 x 1080 landscape screen ends up with shownCount 1080 and
            // maxCount 2400.
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            appState.shownCount = metrics.widthPixels;
            appState.maxCount = metrics.heightPixels;

            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            int rotation = display.getRotation();

            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;

            // Work out the current orientation from the rotation and the screen size
            int orientation;
            if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width) || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height)) {
                switch (rotation) {
                    case Surface.ROTATION_0:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        break;
                    case Surface.ROTATION_90:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        break;
                    case Surface.ROTATION_180:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        break;
                    default:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        break;
                }
            } else {
                switch (rotation) {
                    case Surface.ROTATION_0:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        break;
                    case Surface.ROTATION_90:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                        break;
                    case Surface.ROTATION_180:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                        break;
                    default:
                        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        break;
                }
            }

            // Only the landscape results cause the swap, so both values are always stored in
            // portrait order.
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                    orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                int temp = appState.shownCount;
                appState.shownCount = appState.maxCount;
                appState.maxCount = temp;
            }

            applyAllLabels();

            cancelButton = findViewById(R.id.imgCancelRight);

            cancelButton.setVisibility(View.INVISIBLE);
            cancelButton.setOnClickListener(this);

            appsRecyclerView = findViewById(R.id.horscr_apps);

            // A layout manager that fails with IllegalArgumentException is ignored, and the list
            // is left without one.
            try {
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                layoutManager.setStackFromEnd(true);

                appsRecyclerView.setLayoutManager(layoutManager);
            } catch (IllegalArgumentException e) {
            }

            addTimeLayout = findViewById(R.id.rel_main_add_time);
            belowView = findViewById(R.id.rel_main_below);
            crownButton = findViewById(R.id.img_crown);

            crownButton.setOnClickListener(this);

            rotateButton = findViewById(R.id.img_rotate);

            // The rotate button is shown and clickable only where the isTablet resource is true.
            if (getResources().getBoolean(R.bool.isTablet)) {

                rotateButton.setVisibility(View.VISIBLE);
                rotateButton.setOnClickListener(this);
            } else {

                rotateButton.setVisibility(View.GONE);
            }

            appIconView = findViewById(R.id.img_app_name);
            appNameText = findViewById(R.id.txt_App_name);
            minText = findViewById(R.id.txt_min);
            secText = findViewById(R.id.txt_sec);
            addNewText = findViewById(R.id.txt_add_new);
            addNewText.setOnClickListener(this);
            selectButton = findViewById(R.id.img_select);
            selectButton.setOnClickListener(this);
            settingButton = findViewById(R.id.img_setting);
            settingButton.setOnClickListener(this);
            // startButton, addTimeButton and subTimeButton come from onStart, which is why this
            // listener setup runs only after it.
            startButton.setOnClickListener(this);

            addTimeButton.setOnClickListener(this);
            subTimeButton.setOnClickListener(this);

            timePicker = findViewById(R.id.seek_view);

            // The ring stroke is 5sdp when AppHelper.isInitialized is true and 8sdp otherwise.
            // MainActivityCallback mode 3 receives picker changes.
            if (AppHelper.isInitialized) {
                timePicker.setStrokeWidth(getResources().getDimension(R.dimen._5sdp));
            } else {
                timePicker.setStrokeWidth(getResources().getDimension(R.dimen._8sdp));
            }
            timePicker.setTouchWorking(true);
            timePicker.setOnTimeChangedListener(new MainActivityCallback(this, 3));

            preferences.ensurePreferences(this);
            boolean isStopped = false;
            if (preferences.preferences.contains("BACKGROUND"))
                isStopped = preferences.preferences.getBoolean("BACKGROUND", false);
            // A stored BACKGROUND flag is used up here: it is cleared and the state restore below
            // is skipped for this resume.
            if (isStopped) {
                preferences.setBackground(this, false);
            } else {
                // A running timer brings back the running layout from the service's remaining
                // time. Otherwise the idle layout starts at 1 minute with the list rebuilt. Both
                // paths slide the cancel button and extension panel into place first.
                if (preferences.isTimerRunning(this)) {
                    slideCancelButtonIn();
                    showRunningState(false);
                } else {
                    startButton.setImageResource(R.drawable.ic_play);

                    addTimeButton.setVisibility(View.VISIBLE);
                    subTimeButton.setVisibility(View.VISIBLE);
                    timePicker.setMinutes(1);
                    slideCancelButtonIn();
                    updateAppList();
                }

                // The selected app's name and icon come back only for a real package, not the
                // "abc" value used when nothing is chosen.
                String packageName = preferences.getPackageName(this);
                if (preferences.isTimerRunning(this) && !packageName.equalsIgnoreCase("abc")) {
                    showSelectedApp(packageName);
                }
            }

            optionsView = findViewById(R.id.inc_option);

            ConstraintLayout rel_three = optionsView.findViewById(R.id.rel_three);
            int currentApiVersion = Build.VERSION.SDK_INT;
            // The Wi-Fi option row (rel_three) is hidden from API 29 on, and the Bluetooth row
            // from API 31 on, further below.
            if (currentApiVersion >= Build.VERSION_CODES.Q) {
                rel_three.setVisibility(View.GONE);
            }

            // From API 29 on, the home-screen option is switched off if the overlay permission has
            // been taken away since it was enabled.
            if (currentApiVersion > Build.VERSION_CODES.P && !Settings.canDrawOverlays(this) && preferences.isCallHome(this)) {
                preferences.setCallHome(this, false);
            }

            homeScreenCheckBox = optionsView.findViewById(R.id.chk_home_screen);
            homeScreenCheckBox.setChecked(preferences.isCallHome(this));

            ConstraintLayout rel_one = optionsView.findViewById(R.id.rel_one);
            // Each option row shows its stored state: a checked box gets the selected background
            // and highlight text colour, an unchecked one the plain background and main text
            // colour. SettingToggleListener modes 0 to 4 handle later changes.
            if (homeScreenCheckBox.isChecked()) {
                rel_one.setBackground(ContextCompat.getDrawable(this, R.drawable.app_selected));
                TextView textView_home_screen = optionsView.findViewById(R.id.txt_home_screen);
                textView_home_screen.setTextColor(ContextCompat.getColor(this, R.color.colorcircle));
            } else {
                rel_one.setBackgroundColor(ContextCompat.getColor(this, R.color.main_background));
                TextView textView_home_screen = optionsView.findViewById(R.id.txt_home_screen);
                textView_home_screen.setTextColor(ContextCompat.getColor(this, R.color.text_color_main));
            }

            homeScreenCheckBox.setOnCheckedChangeListener(new SettingToggleListener(this, rel_one, 0));

            CompoundButton checkBox_screen = optionsView.findViewById(R.id.chk_turn_off_screen);
            preferences.ensurePreferences(this);
            boolean turnOffScreen = false;
            if (preferences.preferences.contains("TURNOFFSCREEN"))
                turnOffScreen = preferences.preferences.getBoolean("TURNOFFSCREEN", false);
            checkBox_screen.setChecked(turnOffScreen);

            ConstraintLayout topOptionsRel = optionsView.findViewById(R.id.rel_two);

            // Turning off the screen needs device admin, so the admin warning is visible exactly
            // while that option is checked; tapping it opens DeviceAdminDialog through onClick.
            if (checkBox_screen.isChecked()) {
                findViewById(R.id.adminWarning).setVisibility(View.VISIBLE);
                topOptionsRel.setBackground(ContextCompat.getDrawable(this, R.drawable.app_selected));

                TextView textView_time_screen = optionsView.findViewById(R.id.txt_turn_off_screen);
                textView_time_screen.setTextColor(ContextCompat.getColor(this, R.color.colorcircle));
            } else {
                findViewById(R.id.adminWarning).setVisibility(View.GONE);
                topOptionsRel.setBackgroundColor(ContextCompat.getColor(this, R.color.main_background));

                TextView textView_time_screen = optionsView.findViewById(R.id.txt_turn_off_screen);
                textView_time_screen.setTextColor(ContextCompat.getColor(this, R.color.text_color_main));
            }

            checkBox_screen.setOnCheckedChangeListener(new SettingToggleListener(this, topOptionsRel, 1));

            final CompoundButton checkBox_wifi = optionsView.findViewById(R.id.chk_turn_off_wifi);
            checkBox_wifi.setChecked(preferences.isWifiEnabled(this));

            if (checkBox_wifi.isChecked()) {
                rel_three.setBackground(ContextCompat.getDrawable(this, R.drawable.app_selected));

                TextView textView_wifi = optionsView.findViewById(R.id.txt_turn_off_wifi);
                textView_wifi.setTextColor(ContextCompat.getColor(this, R.color.colorcircle));
            } else {
                rel_three.setBackgroundColor(ContextCompat.getColor(this, R.color.main_background));

                TextView textView_wifi = optionsView.findViewById(R.id.txt_turn_off_wifi);
                textView_wifi.setTextColor(ContextCompat.getColor(this, R.color.text_color_main));
            }

            checkBox_wifi.setOnCheckedChangeListener(new SettingToggleListener(this, rel_three, 2));

            final CompoundButton checkBox_bt = optionsView.findViewById(R.id.chk_turn_off_bt);
            ConstraintLayout rel_four = optionsView.findViewById(R.id.rel_four);

            if (currentApiVersion >= Build.VERSION_CODES.S) {
                rel_four.setVisibility(View.GONE);
            }

            checkBox_bt.setChecked(preferences.isBluetoothEnabled(this));

            if (checkBox_bt.isChecked()) {
                rel_four.setBackground(ContextCompat.getDrawable(this, R.drawable.app_selected));

                TextView textView_bt = optionsView.findViewById(R.id.txt_turn_off_bt);
                textView_bt.setTextColor(ContextCompat.getColor(this, R.color.colorcircle));
            } else {
                rel_four.setBackgroundColor(ContextCompat.getColor(this, R.color.main_background));

                TextView textView_bt = optionsView.findViewById(R.id.txt_turn_off_bt);
                textView_bt.setTextColor(ContextCompat.getColor(this, R.color.text_color_main));
            }

            checkBox_bt.setOnCheckedChangeListener(new SettingToggleListener(this, rel_four, 3));

            silentModeCheckBox = optionsView.findViewById(R.id.chk_silent_mode);
            ConstraintLayout rel_five = optionsView.findViewById(R.id.rel_five);

            preferences.ensurePreferences(this);
            boolean silentMode = false;
            if (preferences.preferences.contains("setsilentmode"))
                silentMode = preferences.preferences.getBoolean("setsilentmode", false);
            silentModeCheckBox.setChecked(silentMode);
            if (silentModeCheckBox.isChecked()) {
                rel_five.setBackground(ContextCompat.getDrawable(this, R.drawable.app_selected));

                TextView textView_silent = optionsView.findViewById(R.id.txt_silent_mode);
                textView_silent.setTextColor(ContextCompat.getColor(this, R.color.colorcircle));
            } else {
                rel_five.setBackgroundColor(ContextCompat.getColor(this, R.color.main_background));

                TextView textView_silent = optionsView.findViewById(R.id.txt_silent_mode);
                textView_silent.setTextColor(ContextCompat.getColor(this, R.color.text_color_main));
            }

            silentModeCheckBox.setOnCheckedChangeListener(new SettingToggleListener(this, rel_five, 4));

            // The six extension chips are clickable, and their timeTextView labels are filled from
            // the configuration string below.
            View relative_extented_time_add_time = findViewById(R.id.rel_time_one);
            relative_extented_time_add_time.setOnClickListener(this);
            TextView timeText_add_time = relative_extented_time_add_time
                    .findViewById(R.id.timeTextView);

            View relative_extented_time_add_50 = findViewById(R.id.rel_time_two);
            relative_extented_time_add_50.setOnClickListener(this);
            TextView timeText_add_50 = relative_extented_time_add_50.findViewById(R.id.timeTextView);

            View relative_extented_time_add_70 = findViewById(R.id.rel_time_three);
            relative_extented_time_add_70.setOnClickListener(this);
            TextView timeText_add_70 = relative_extented_time_add_70.findViewById(R.id.timeTextView);

            View relative_extented_time_add_100 = findViewById(R.id.rel_time_four);
            relative_extented_time_add_100.setOnClickListener(this);
            TextView timeText_add_100 = relative_extented_time_add_100.findViewById(R.id.timeTextView);

            View relative_extented_time_add_125 = findViewById(R.id.rel_time_five);
            relative_extented_time_add_125.setOnClickListener(this);
            TextView timeText_add_125 = relative_extented_time_add_125.findViewById(R.id.timeTextView);

            View relative_extented_time_add_150 = findViewById(R.id.rel_add_time);
            relative_extented_time_add_150.setOnClickListener(this);
            TextView timeText_add_150 = relative_extented_time_add_150.findViewById(R.id.timeTextView);

            preferences.ensurePreferences(this);
            // The remote string free_count_remote, or this built-in default, lists one entry per
            // chip.
            String value = "1:f:5,2:f:10,3:f:15,4:f:30,5:f:45,6:f:60";

            if (preferences.preferences.contains("free_count_remote")) {
                value = preferences.preferences.getString("free_count_remote", "1:f:5,2:f:10," +
                        "3:f:15,4:f:30,5:f:45,6:f:60");
            }

            // Entries look like "position:flag:minutes"
            value = value.trim();
            String[] timeElementsFirst = value.split(",");
            List<String> stringList = new ArrayList<>(Arrays.asList(timeElementsFirst));

            for (int j = 0; j < stringList.size(); j++) {

                String element = stringList.get(j);
                String[] timeElements = element.split(":");
                // Only fields 0 and 2 are used; the middle field is never read. Each entry needs
                // three colon-separated fields with numeric first and third ones, and a parse
                // failure here is not caught. Example: "4:f:30" stores 30 under extendpos4 and
                // labels chip four "30".
                int valueToCompare = Integer.parseInt(timeElements[2]);
                int position = Integer.parseInt(timeElements[0]);

                // Positions outside 1 to 6 match no chip and are skipped.
                switch (position) {
                    case 1:
                        preferences.ensurePreferences(this);
                        SharedPreferences.Editor editor = preferences.preferences.edit();
                        editor.putInt("extendpos1", valueToCompare);
                        editor.apply();
                        timeText_add_time.setText(String.valueOf(valueToCompare));
                        break;
                    case 2:

                        preferences.ensurePreferences(this);
                        SharedPreferences.Editor editor1 = preferences.preferences.edit();
                        editor1.putInt("extendpos2", valueToCompare);
                        editor1.apply();
                        timeText_add_50.setText(String.valueOf(valueToCompare));
                        break;
                    case 3:

                        preferences.ensurePreferences(this);
                        SharedPreferences.Editor editor2 = preferences.preferences.edit();
                        editor2.putInt("extendpo3", valueToCompare);
                        editor2.apply();
                        timeText_add_70.setText(String.valueOf(valueToCompare));
                        break;
                    case 4:

                        preferences.ensurePreferences(this);
                        SharedPreferences.Editor editor3 = preferences.preferences.edit();
                        editor3.putInt("extendpos4", valueToCompare);
                        editor3.apply();
                        timeText_add_100.setText(String.valueOf(valueToCompare));
                        break;
                    case 5:

                        preferences.ensurePreferences(this);
                        SharedPreferences.Editor editor4 = preferences.preferences.edit();
                        editor4.putInt("extendpos5", valueToCompare);
                        editor4.apply();
                        timeText_add_125.setText(String.valueOf(valueToCompare));
                        break;
                    case 6:

                        preferences.ensurePreferences(this);
                        SharedPreferences.Editor editor5 = preferences.preferences.edit();
                        editor5.putInt("extendpos6", valueToCompare);
                        editor5.apply();
                        timeText_add_150.setText(String.valueOf(valueToCompare));
                        break;
                    default:
                        break;
                }
            }

            hideHelpViews();

            // The crown stays hidden after a purchase, or while the stored launch count is below
            // 3.
            if (preferences.isInAppDone(this)) {
                crownButton.setVisibility(View.GONE);
            } else {
                if (preferences.getAppLaunchCount(getApplicationContext()) < 3) {
                    crownButton.setVisibility(View.GONE);
                } else {

                    crownButton.setVisibility(View.VISIBLE);
                }
            }

        }

        // The update check runs on every resume, not only the first one.
        checkForAppUpdate();

        ConsentManager consentManager = ConsentManager.getInstance(this);

        ConsentInformation consentInformation = consentManager.consentInformation;

        int consentStatus = consentInformation.getConsentStatus();

        // UMP consent status 0 is UNKNOWN and 2 is REQUIRED. isRetryAllowed is set before the
        // request, so later resumes skip it while the flag stays true.
        if ((consentStatus == 0 || consentStatus == 2)
                && !consentManager.isRetryAllowed
                && consentInformation.getConsentStatus() != 1) {

            consentManager.isRetryAllowed = true;

            consentInformation.requestConsentInfoUpdate(this, ConsentManager.createRequestParams(),
                    new ConsentRunnable(consentManager, this, 1),
                    new ConsentCallbacks(consentManager, 1));

        }

        // Zero means nothing was saved, and the picker keeps the value set above.
        if (savedTimeMinutes != 0) {
            timePicker.setMinutes(savedTimeMinutes);
        }

        applyLabelsFallback();

        // The activity registers itself again on every resume, so AppHelper points to it even when
        // other code replaced the references while it was in the background.
        appState.popupDialog = this;
        appState.mainActivity = this;

        Analytics.getInstance().setProperty("CurrentScreen", "Main");

        preferences.ensurePreferences(this);
        boolean silentOnGet = false;
        if (preferences.preferences.contains("SILENTONGET"))
            silentOnGet = preferences.preferences.getBoolean("SILENTONGET", false);
        // SILENTONGET is used once: it is cleared, and silent mode is turned on only if
        // notification-policy access has been granted. Checking the box also fires the toggle
        // listener installed during first setup.
        if (silentOnGet) {
            preferences.ensurePreferences(this);
            SharedPreferences.Editor pe2 = preferences.preferences.edit();
            pe2.putBoolean("SILENTONGET", false);
            pe2.apply();
            NotificationManager n_m = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (n_m != null && n_m.isNotificationPolicyAccessGranted()) {
                preferences.setSilentMode(this, true);
                silentModeCheckBox.setChecked(true);
            }
        }

        // SHOWOVELAYON works the same way from API 29 on: it is cleared, and the home-screen
        // option is enabled if overlay permission is now granted.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            preferences.ensurePreferences(this);
            boolean showOnOverlay = false;
            if (preferences.preferences.contains("SHOWOVELAYON"))
                showOnOverlay = preferences.preferences.getBoolean("SHOWOVELAYON", false);
            if (showOnOverlay) {
                preferences.setShowOverlay(this, false);
                if (Settings.canDrawOverlays(this)) {
                    preferences.setCallHome(this, true);
                    homeScreenCheckBox.setChecked(true);
                }
            }
        }

        // An intent with the NotificationClick action skips the review-prompt check; any other
        // intent, or none, runs it.
        if (getIntent() != null) {
            if (getIntent().getAction() == null || !getIntent().getAction().equalsIgnoreCase("NotificationClick")) {
                checkReviewPrompt();
            }
        } else {
            checkReviewPrompt();
        }

        // The banner is resumed only for users who have not bought the in-app product.
        if (!preferences.isInAppDone(this)) {
            BannerAdLoader bannerAdLoader = BannerAdLoader.instance;
            if (bannerAdLoader != null) {
                BaseAdView adView = bannerAdLoader.adView;
                if (adView != null) {
                    adView.resume();
                }
            }
        }

        if (initialLaunch) {

            if (!preferences.isInAppDone(this)) {
                // Before any ad is requested from this first resume, the Mobile Ads request
                // configuration is set to child-directed treatment.
                MobileAds.setRequestConfiguration(
                        new RequestConfiguration.Builder()
                                .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                                .build());
            }

            // Delayed work: mode 0 after 700 ms and mode 1 after 100 ms on the first resume, and
            // only mode 2 after 50 ms on later resumes.
            new Handler(Looper.getMainLooper()).postDelayed(new MainActivityRunnable(this, 0), 700);
        }

        if (initialLaunch) {
            new Handler(Looper.getMainLooper()).postDelayed(new MainActivityRunnable(this, 1), 100);
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new MainActivityRunnable(this, 2), 50);
        }

        // Cleared last, so every initialLaunch check above, and onStart's, sees the first-launch
        // state on this pass only.
        initialLaunch = false;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Writes the minutes onStop took from extraMinutes, so a recreated activity gets them back
        // in onRestoreInstanceState.
        outState.putInt("time", savedTimeMinutes);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onStart() {
        super.onStart();

        // This first-start block turns on analytics collection, schedules AppCleaner updates,
        // prepares the device-admin component and installs CrashHandler for every thread in the
        // process.
        if (initialLaunch) {
            FirebaseAnalytics firebaseAnalyticsInst = FirebaseAnalytics.getInstance(this);

            Boolean enabled = true;

            firebaseAnalyticsInst.setAnalyticsCollectionEnabled(enabled);

            try {
                Analytics.getInstance().enableCollection();
            } catch (Exception ignored) {
            }

            AppCleaner.getInstance().scheduleUpdate(getApplicationContext());

            adminComponent = new ComponentName(this, AdminReceiver.class);
            devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);

            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

            // These views have to exist before onResume's first pass, which attaches their
            // listeners.
            startButton = findViewById(R.id.txt_start);
            addTimeButton = findViewById(R.id.img_add_time);
            subTimeButton = findViewById(R.id.img_sub_time);

            findViewById(R.id.adminWarning).setOnClickListener(this);

            mainView = findViewById(R.id.main_view);

            try {
                AppCleaner.getInstance().removeUninstalledApps(this);
            } catch (Exception ignored) {

            }

            // The observers are tied to this activity's lifecycle, so they receive values only
            // while it is started and are removed when it is destroyed. Mode 1 gets remaining
            // seconds, mode 2 gets extend requests, and MainActivityEventListener mode 7 gets
            // timer finish together with the remaining-seconds source.
            SleepTimerService.remainingSecondsLiveData.observe(this, new MainActivityCallback(this, 1));
            SleepTimerService.extendRequestedLiveData.observe(this, new MainActivityCallback(this, 2));
            SleepTimerService.timerFinishedLiveData.observe(this,
                    new MainActivityEventListener(this, 7, SleepTimerService.remainingSecondsLiveData));
        }

    }

    @Override
    public final void onStop() {
        // The service is unbound only when the activity is finishing, so the binding, and
        // sendServiceAction's direct path, survive an ordinary trip to the background.
        if (isFinishing()) {

            if (serviceBound && timerServiceConnection != null) {
                unbindService(timerServiceConnection);
                serviceBound = false;
                timerServiceConnection = null;
            }
        }

        if (appPickerDialog != null && appPickerDialog.isShowing()) {
            appPickerDialog.dismiss();
        }

        // extraMinutes is kept here so onSaveInstanceState can store it.
        savedTimeMinutes = extraMinutes;
        System.gc();
        super.onStop();

        hideSelectAppHelp();
        resetButtonScale();

        preferences.ensurePreferences(this);
        boolean background = false;

        if (preferences.preferences.contains("BACKGROUND"))
            background = preferences.preferences.getBoolean("BACKGROUND", false);

        // Without the BACKGROUND flag and with no timer running, the screen and stored selection
        // go back to idle. The package becomes "abc" and the minutes 0, so the next resume shows a
        // blank one-minute timer.
        if (!background) {

            if (!preferences.isTimerRunning(this)) {

                startButton.setImageResource(R.drawable.ic_play);

                resetSelectedApp();

                appIconView.setBackground(null);
                timePicker.setMinutes(1);
                secText.setVisibility(View.GONE);
                secText.setText(getResources().getText(R.string.set_sec));

                preferences.setApplicationAdd(this, false);
                preferences.setListCountMain(this, -1);
                preferences.setPackageName(this, "abc");
                preferences.setMinute(this, 0);

                shouldSaveTimer = false;
            }

        }

    }

    /**
     * Moves the cancel button 20 px in (mirrored for Arabic) and drops the extension panel 1500 px
     * out of view over one second.
     */
    public final void slideCancelButtonIn() {

        boolean is_ar = preferences.getLanguage(this).equalsIgnoreCase("ar");
        ObjectAnimator cancelAnim = ObjectAnimator.ofFloat(cancelButton, "translationX", is_ar ? 20.0f : -20.0f);
        ObjectAnimator belowAnim = ObjectAnimator.ofFloat(addTimeLayout, "translationY", 1500);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(cancelAnim, belowAnim);
        animatorSet.setDuration(1000);
        animatorSet.start();

    }

    /**
     * The first call, or any call after the binding is gone, creates a connection holding this
     * action and its minutes and binds the service. Later calls hand the action straight to the
     * existing connection.
     */
    public final void sendServiceAction(ServiceAction action, int minutes) {
        if (!serviceBound
                || timerServiceConnection == null) {
            Context context = MainActivity.this;
            timerServiceConnection = new TimerServiceConnection(
                    context,
                    action,
                    minutes);
            // Flag value 1 is Context.BIND_AUTO_CREATE, so binding also creates the service if it
            // is not running.
            int flags = 1;
            Intent service_intent = new Intent(context, SleepTimerService.class);
            // If bindService returns false, serviceBound stays false and the next call builds a
            // new connection and tries again.
            serviceBound = bindService(
                    service_intent,
                    timerServiceConnection,
                    flags);
        } else {

            timerServiceConnection.sendAction(action, minutes);
        }
    }

    /**
     * Last check before a start. A zero-minute picker shows CustomAlertDialog type 7 and nothing
     * starts. Otherwise the minutes are saved to slot timerSlot when shouldSaveTimer is set, and
     * the timer starts at once unless Wi-Fi or Bluetooth shutdown is enabled.
     */
    public final void validateAndStart() {

        if (timePicker.getMinutes() == 0) {
            if (Build.VERSION.SDK_INT >= 31) {
                mainView.setRenderEffect(RenderEffect.createBlurEffect(20f, 20f, Shader.TileMode.CLAMP));
            }

            Dialog enterTimeDialog = new CustomAlertDialog(7, MainActivity.this, mainView);
            enterTimeDialog.show();

            enterTimeDialog.setOnDismissListener(new MainActivityDismissListener(this, 1));

        } else {

            boolean isBluetoothEnabled = preferences.isBluetoothEnabled(this);
            boolean isWifiEnabled = preferences.isWifiEnabled(this);

            // With neither radio option on, startTimer runs straight away; with either on,
            // CustomAlertDialog type 4 is shown over a blurred screen and DialogDismissHandler
            // mode 0 continues from there.
            if (!isBluetoothEnabled && !isWifiEnabled) {
                if (shouldSaveTimer) {
                    preferences.updateAppMinute(MainActivity.this, timerSlot, timePicker.getMinutes());
                }

                startTimer();
            } else {
                if (shouldSaveTimer) {
                    preferences.updateAppMinute(MainActivity.this, timerSlot, timePicker.getMinutes());
                }

                if (Build.VERSION.SDK_INT >= 31) {
                    mainView.setRenderEffect(RenderEffect.createBlurEffect(20f, 20f, Shader.TileMode.CLAMP));
                }

                Dialog dialog = new CustomAlertDialog(4, MainActivity.this, mainView);
                dialog.show();
                dialog.setOnDismissListener(new DialogDismissHandler(this, dialog, 0));
            }
        }
    }

    /**
     * Only success is handled: MainActivityEventListener mode 8 gets the update info together with
     * the manager, and a failed lookup does nothing.
     */
    public final void checkForAppUpdate() {
        Context context = getApplicationContext();
        AppUpdateManager updateManager = AppUpdateManagerFactory.create(context);
        MainActivityEventListener updateListener = new MainActivityEventListener(this, 8, updateManager);
        updateManager.getAppUpdateInfo().addOnSuccessListener(updateListener);
    }

    /**
     * Hides the drag and add-app help views and their dim background. The select-app hint is
     * separate and is hidden by hideSelectAppHelp.
     */
    public final void hideHelpViews() {

        findViewById(R.id.dragHelpArrowImageView).setVisibility(View.GONE);
        findViewById(R.id.dragHelpHandImageView).setVisibility(View.GONE);
        findViewById(R.id.helpBgView).setVisibility(View.GONE);
        findViewById(R.id.dragHelpTextView).setVisibility(View.GONE);
        findViewById(R.id.addAppHelpTextView).setVisibility(View.GONE);
        findViewById(R.id.addAppHelpImageView).setVisibility(View.GONE);
    }

}
