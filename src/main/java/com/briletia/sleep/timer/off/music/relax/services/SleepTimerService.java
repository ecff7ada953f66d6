/*
 * Runs a sleep countdown as an Android foreground service, measured on SystemClock.elapsedRealtime
 * from startTime over durationMillis, publishing the remaining seconds through static LiveData and
 * keeping a single notification under id 12 up to date. onCreate builds the PendingIntents the
 * notification builders need. onStartCommand sets up the AudioManager, a volume-change receiver
 * and, when enabled, the accelerometer, puts the service in the foreground, and routes
 * notification actions to the coroutine-backed extendTimer and stopSleepTimer. Each updateTimer
 * call recomputes elapsed and remaining seconds, switches the notification between normal and
 * extend variants through an importance state, lowers the music stream once the fade window opens,
 * and past the deadline shows the stop notice or stops the timer. updateTimer relies on the
 * PendingIntents from onCreate and the AudioManager from the first onStartCommand.
 */
package com.briletia.sleep.timer.off.music.relax.services;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.LifecycleService;
import androidx.lifecycle.MutableLiveData;

import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

import setup.ContextSetup;

import receivers.VolumeChangeReceiver;

import java.util.Arrays;
import java.util.Locale;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import sleeptimer.ImportanceLevel;
import sleeptimer.RequestFactory;
import sleeptimer.ServiceRunnable;
import sleeptimer.AudioFocusListener;
import sleeptimer.RestoreVolumeCoroutine;
import sleeptimer.StopTimerCoroutine;
import sleeptimer.TimerTickRunnable;
import sleeptimer.LocalBinder;
import sleeptimer.NotificationChannels;
import sleeptimer.StartTimerCoroutine;

public final class SleepTimerService extends LifecycleService implements SensorEventListener {
    /**
     * These are static, so any component in the process can observe or set them.
     * remainingSecondsLiveData is rewritten on every updateTimer call with whole seconds clamped
     * at 0, and stopRequestedLiveData is read there to decide whether the countdown goes on.
     */
    public static final MutableLiveData remainingSecondsLiveData = new MutableLiveData(Long.valueOf(0L));
    public static final MutableLiveData stopRequestedLiveData = new MutableLiveData(Boolean.FALSE);
    public static final MutableLiveData extendRequestedLiveData = new MutableLiveData(Boolean.FALSE);
    public static final MutableLiveData timerFinishedLiveData = new MutableLiveData(Boolean.FALSE);

    public NotificationManagerCompat notificationManager;
    public NotificationCompat.Builder notificationBuilder;
    public final PreferenceStore preferences = PreferenceStore.getInstance();
    /**
     * Records which notification variant is currently posted. updateTimer compares against it to
     * choose between building a new builder and only refreshing the text;
     * startForegroundNotification and showStopNotification reset it to NONE.
     */
    public ImportanceLevel notificationState = ImportanceLevel.NONE;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final TimerTickRunnable updateRunnable = new TimerTickRunnable(28, this);
    public boolean extendAllowed = true;
    /**
     * Together with startTime, an elapsedRealtime reading in milliseconds, this gives the deadline
     * startTime + durationMillis on a clock that keeps counting through deep sleep and ignores
     * wall-clock changes.
     */
    public long durationMillis;
    public long startTime;
    public boolean firstStart = true;
    public AudioManager audioManager;
    public PendingIntent stopPendingIntent;
    public PendingIntent extendTimePendingIntent;
    public PendingIntent noExtendTimePendingIntent;
    public PendingIntent notificationContentIntent;
    /**
     * Each flag starts at 1 and is cleared the first time its high-importance, sound-playing
     * variant is built, so each of those variants is built at most once per service instance.
     */
    public int extendHighImportanceFlag = 1;
    public int normalHighImportanceFlag = 1;
    /**
     * Set by showStopNotification; once it is true, updateTimer no longer rebuilds or refreshes
     * the countdown notification.
     */
    public boolean isStopped = false;
    /**
     * Static, so its value is shared by every instance in the process; onStartCommand calls
     * startForegroundNotification only while it is false.
     */
    public static boolean isForeground = false;
    /**
     * Becomes 1 when the "NoUsingNotification" action arrives; from then on updateTimer shows the
     * normal variants even inside the extend threshold.
     */
    public int noUsingFlag = 0;
    /**
     * Before the fade window, currentVolume is set from targetVolume on each updateTimer call;
     * during the fade, initialVolume fixes the window length and, together with currentVolume, the
     * step interval.
     */
    public int currentVolume, initialVolume, targetVolume;

    /**
     * Gates both the shake handling in onSensorChanged and the notification updates in
     * updateTimer.
     */
    public boolean sensorActive;
    /**
     * Elapsed second after which the fade-out starts, recomputed by updateTimer as the duration in
     * seconds minus initialVolume.
     */
    public int totalFadeOutTime;

    public SensorManager sensorManager;

    /**
     * shakeLevel is a decaying sum of changes in acceleration magnitude; the two magnitudes hold
     * the latest and the previous reading.
     */
    public float shakeLevel;
    public float currentMagnitude;
    public float previousMagnitude;

    /**
     * True while a shake may trigger an extension; it is cleared when one does, and
     * resetShakeRunnable is posted on delayHandler 1 s later.
     */
    public boolean shakeHandled = true;
    public final Handler delayHandler = new Handler(Looper.getMainLooper());
    public long remainingSeconds;
    public final ServiceRunnable resetShakeRunnable = new ServiceRunnable(this, 0);
    public long elapsedSeconds;
    /**
     * Stays true until the one-time delayed task for the last 6 seconds has been posted.
     */
    public boolean fadeWarningPending = true;
    public final VolumeChangeReceiver volumeChangeReceiver = new VolumeChangeReceiver(10, this);

    public final AudioFocusListener binder = new AudioFocusListener();

    /**
     * Splits a second count into zero-padded hours, minutes and seconds, without wrapping the
     * hours: 3725 gives "01 : 02 : 05" and 360000 gives "100 : 00 : 00". Locale.ENGLISH keeps the
     * digits ASCII whatever the device locale.
     */
    public static String formatTime(int totalSeconds) {
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        String format = String.format(Locale.ENGLISH, "%02d : %02d : %02d", Arrays.copyOf(new Object[]{Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds)}, 3));
        Intrinsics.checkNotNullExpressionValue(format, "format(...)");
        return format;
    }

    /**
     * Moves the service into the foreground with a plain low-channel notification under id 12.
     * Every other notification here uses the same id, so each later post replaces this one. If
     * notificationContentIntent is unset or startForeground throws, the exception is only printed
     * and isForeground stays false, so the next onStartCommand tries again.
     */
    public final void startForegroundNotification() {
        try {
            Context applicationContext = getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
            ContextSetup.prepare(applicationContext);
            // With NONE, the next updateTimer call cannot match a LOW state, so it builds a fresh
            // builder instead of only updating this one's text.
            this.notificationState = ImportanceLevel.NONE;
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "SleepTimerLowChannel");
            mBuilder.setContentTitle(getResources().getString(R.string.app_name));
            mBuilder.setContentText("");
            mBuilder.setSmallIcon(R.drawable.notification_icon);
            mBuilder.setUsesChronometer(false);
            mBuilder.setOngoing(true);
            mBuilder.setShowWhen(false);
            mBuilder.setAutoCancel(true);

            PendingIntent pendingIntent = this.notificationContentIntent;
            if (pendingIntent == null) {
                Intrinsics.throwUninitializedPropertyAccessException("notificationContentIntent");
                throw null;
            }
            mBuilder.setContentIntent(pendingIntent);

            this.notificationManager = NotificationManagerCompat.from(this);

            int SDK_INT = Build.VERSION.SDK_INT;
            // From API 29 the three-argument startForeground is used, declaring the foreground
            // work as media playback.
            if (SDK_INT >= 29) {
                startForeground(12, mBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(12, mBuilder.build());
            }

            // Reached only after startForeground returned without throwing.
            isForeground = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the countdown notification with a dismissible stop notice that plays the default
     * notification sound (RingtoneManager type 2). When a countdown variant is posted, the notice
     * is swapped in through startForeground. Otherwise it goes through notificationManager, which
     * startForegroundNotification must have set, and on API 33+ only when POST_NOTIFICATIONS is
     * granted; without that permission nothing is posted. isStopped is set before anything can
     * throw.
     */
    public final void showStopNotification() {
        this.isStopped = true;
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "SleepTimerLowChannel");
        mBuilder.setContentTitle(getResources().getString(R.string.app_name));
        mBuilder.setSmallIcon(R.drawable.notification_icon);
        mBuilder.setContentText(getResources().getString(R.string.stop));
        mBuilder.setAutoCancel(true);
        mBuilder.setUsesChronometer(false);
        mBuilder.setShowWhen(false);
        mBuilder.setOngoing(false);
        mBuilder.setSound(RingtoneManager.getDefaultUri(2));

        PendingIntent pendingIntent = this.notificationContentIntent;
        if (pendingIntent != null) {
            mBuilder.setContentIntent(pendingIntent);
            // Stored as the current builder, so later code that reads notificationBuilder sees the
            // stop notice.
            this.notificationBuilder = mBuilder;

            if (this.notificationState != ImportanceLevel.NONE) {
                int SDK_INT = Build.VERSION.SDK_INT;
                // Here the media-playback type is passed only from API 34.
                if (SDK_INT >= 34) {
                    startForeground(12, mBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
                } else {
                    startForeground(12, mBuilder.build());
                }
                isForeground = true;
            } else {
                int SDK_INT2 = Build.VERSION.SDK_INT;
                if (SDK_INT2 < 33 || ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.POST_NOTIFICATIONS") == 0) {
                    NotificationManagerCompat notificationManager = this.notificationManager;
                    if (notificationManager == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("notificationManager");
                        throw null;
                    }
                    NotificationCompat.Builder builder = this.notificationBuilder;
                    if (builder == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("notificationBuilder");
                        throw null;
                    }
                    notificationManager.notify(12, builder.build());
                }
            }
            this.notificationState = ImportanceLevel.NONE;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("notificationContentIntent");
            throw null;
        }
    }


    /**
     * Hands the extension to RestoreVolumeCoroutine on the service's lifecycle scope and returns
     * at once. That work runs later and is cancelled if the service is destroyed first. It is
     * called on a shake from onSensorChanged and for the "ExtendTimeUsingNotification" action.
     */
    public final void extendTimer() {
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RestoreVolumeCoroutine(this, null));
    }

    /**
     * Launches StopTimerCoroutine on the lifecycle scope and returns before it runs. updateTimer
     * passes true only when the deadline passed more than 2 s ago; the "StopService" action and
     * the stopRequestedLiveData check pass false.
     */
    public final void stopSleepTimer(boolean expired) {
        Log.e("Check7SleepTimerService", "stopSleepTimer 0");

        Log.e("Check6", "stopSleepTimer");

        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StopTimerCoroutine(this, expired, null));
    }

    /**
     * Recomputes elapsed and remaining whole seconds, publishes the remaining count, then takes
     * one of four paths. If stopRequestedLiveData holds FALSE, it stops at once. While the
     * deadline lies ahead, it refreshes the notification and fades the volume. More than 2 s past
     * the deadline, it stops as expired; from 2 ms to 2 s past, it shows the stop notice. The
     * clock is read afresh for each comparison.
     */
    public final void updateTimer() {
        // Integer division truncates, so 1999 ms counts as 1 s; a startTime still in the future
        // would give a negative value, which is clamped to 0.
        long elapsedRealtime = (SystemClock.elapsedRealtime() - this.startTime) / 1000;
        if (elapsedRealtime < 0) {
            elapsedRealtime = 0;
        }
        this.elapsedSeconds = elapsedRealtime;
        // Remaining time is truncated the same way, so 1500 ms left shows as 1, and the final
        // partial second shows as 0 before the deadline.
        long elapsedRealtime2 = ((this.startTime + this.durationMillis) - SystemClock.elapsedRealtime()) / 1000;
        if (elapsedRealtime2 < 0) {
            elapsedRealtime2 = 0;
        }
        this.remainingSeconds = elapsedRealtime2;
        remainingSecondsLiveData.setValue(elapsedRealtime2);
        // Example: a 600 s timer with initialVolume 15 gives 585, leaving 15 seconds of window. A
        // duration shorter than initialVolume gives a negative value, so the fade applies from the
        // first second.
        this.totalFadeOutTime = (int) ((this.durationMillis / 1000) - this.initialVolume);

        // Only an exact Boolean.FALSE takes this path; a null value goes on to the deadline
        // checks.
        if (Intrinsics.areEqual(stopRequestedLiveData.getValue(), Boolean.FALSE)) {
            stopSleepTimer(false);
        } else if (this.startTime + this.durationMillis > SystemClock.elapsedRealtime()) {
            // Notification work needs the timer not stopped and sensorActive true; without them,
            // only the fade and the 6-second task below run.
            if (!this.isStopped && this.sensorActive) {
                // Example: a 1800 s timer with EXTENDPERLMT absent uses the default 20 percent, so
                // extendThreshold below becomes 1800 * 20 / 100 = 360 s.
                float durationSeconds = this.durationMillis / 1000.0f;
                Context applicationContext = getApplicationContext();
                PreferenceStore store = this.preferences;
                store.ensurePreferences(applicationContext);
                // Remaining time (in seconds) below which the extend actions are offered
                float extendThreshold = durationSeconds * (store.preferences.contains("EXTENDPERLMT") ? store.preferences.getInt("EXTENDPERLMT", 20) : 20) / 100.0f;
                // The package-name comparison ignores case; both texts end with formatTime of the
                // remaining seconds, such as "00 : 05 : 00" for 300.
                String notificationText = StringsKt.equals(store.getPackageName(getApplicationContext()), "abc", true)
                        ? getResources().getString(R.string.notification_simple) + " " + formatTime((int) this.remainingSeconds)
                        : getResources().getString(R.string.notification_txt) + " " + formatTime((int) this.remainingSeconds);

                // true when a new builder was created and the foreground notification must be replaced
                boolean rebuilt;
                // Each group walks the same states. First its high variant is built once on the
                // high channel with sound. On the next call the state is HIGH and the flag is 0,
                // so the final else builds the low variant. From then on the LOW state only
                // refreshes the text. Example: entering the threshold gives
                // EXTEND_IMPORTANCE_HIGH, then EXTEND_IMPORTANCE_LOW, then text-only updates.
                if (this.remainingSeconds <= (long) extendThreshold && this.noUsingFlag == 0) {
                    String concat;
                    // Extend type 1 labels the action with resetNoti. Any other value uses
                    // extenf_noti with each '#' replaced by the stored "extendslimits" value, or 5
                    // when that key is absent.
                    if (store.getExtendType(getApplicationContext()) == 1) {
                        concat = getResources().getString(R.string.resetNoti);
                    } else {
                        String string = getResources().getString(R.string.extenf_noti);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                        store.ensurePreferences(getApplicationContext());
                        concat = string.replace("#", String.valueOf(store.preferences.contains("extendslimits") ? store.preferences.getInt("extendslimits", 5) : 5));
                    }
                    Intrinsics.checkNotNull(concat);
                    // Extend variants carry three actions in order: stop, extend (labelled with
                    // concat) and no. Each needs its PendingIntent from onCreate, or an exception
                    // is thrown.
                    if (this.extendHighImportanceFlag == 1 && this.notificationState != ImportanceLevel.EXTEND_IMPORTANCE_HIGH) {
                        this.extendHighImportanceFlag = 0;
                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "SleepTimerHighChannel");
                        mBuilder.setSound(RingtoneManager.getDefaultUri(2));
                        mBuilder.setContentTitle(getResources().getString(R.string.app_name));
                        mBuilder.setSmallIcon(R.drawable.notification_icon);
                        mBuilder.setUsesChronometer(false);
                        mBuilder.setOngoing(true);
                        mBuilder.setShowWhen(false);
                        mBuilder.setAutoCancel(true);

                        PendingIntent pendingIntent = this.notificationContentIntent;
                        if (pendingIntent == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("notificationContentIntent");
                            throw null;
                        }
                        mBuilder.setContentIntent(pendingIntent);

                        String string2 = getResources().getString(R.string.stop);
                        PendingIntent pendingIntent2 = this.stopPendingIntent;
                        if (pendingIntent2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("stopPendingIntent");
                            throw null;
                        }
                        mBuilder.addAction(R.drawable.notification_icon, string2, pendingIntent2);

                        PendingIntent pendingIntent3 = this.extendTimePendingIntent;
                        if (pendingIntent3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("extendTimePendingIntent");
                            throw null;
                        }
                        mBuilder.addAction(R.drawable.notification_icon, concat, pendingIntent3);

                        String string3 = getResources().getString(R.string.no);
                        PendingIntent pendingIntent4 = this.noExtendTimePendingIntent;
                        if (pendingIntent4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("noExtendTimePendingIntent");
                            throw null;
                        }
                        mBuilder.addAction(R.drawable.notification_icon, string3, pendingIntent4);

                        notificationBuilder = mBuilder;
                        notificationState = ImportanceLevel.EXTEND_IMPORTANCE_HIGH;
                        rebuilt = true;
                    } else if (notificationState == ImportanceLevel.EXTEND_IMPORTANCE_LOW) {
                        rebuilt = false;
                    } else {
                        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "SleepTimerLowChannel");
                        mBuilder.setContentTitle(getResources().getString(R.string.app_name));
                        mBuilder.setSmallIcon(R.drawable.notification_icon);
                        mBuilder.setUsesChronometer(false);
                        mBuilder.setOngoing(true);
                        mBuilder.setShowWhen(false);
                        mBuilder.setAutoCancel(true);

                        PendingIntent pendingIntent = this.notificationContentIntent;
                        if (pendingIntent == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("notificationContentIntent");
                            throw null;
                        }
                        mBuilder.setContentIntent(pendingIntent);

                        String string4 = getResources().getString(R.string.stop);
                        PendingIntent pendingIntent2 = this.stopPendingIntent;
                        if (pendingIntent2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("stopPendingIntent");
                            throw null;
                        }
                        mBuilder.addAction(R.drawable.notification_icon, string4, pendingIntent2);

                        PendingIntent pendingIntent3 = this.extendTimePendingIntent;
                        if (pendingIntent3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("extendTimePendingIntent");
                            throw null;
                        }
                        mBuilder.addAction(R.drawable.notification_icon, concat, pendingIntent3);

                        String string5 = getResources().getString(R.string.no);
                        PendingIntent pendingIntent4 = this.noExtendTimePendingIntent;
                        if (pendingIntent4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("noExtendTimePendingIntent");
                            throw null;
                        }
                        mBuilder.addAction(R.drawable.notification_icon, string5, pendingIntent4);

                        notificationBuilder = mBuilder;
                        notificationState = ImportanceLevel.EXTEND_IMPORTANCE_LOW;
                        rebuilt = true;
                    }
                } else if (this.normalHighImportanceFlag == 1 && this.notificationState != ImportanceLevel.NORMAL_IMPORTANCE_HIGH) {
                    this.normalHighImportanceFlag = 0;
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "SleepTimerHighChannel");
                    mBuilder.setSound(RingtoneManager.getDefaultUri(2));
                    mBuilder.setContentTitle(getResources().getString(R.string.app_name));
                    mBuilder.setSmallIcon(R.drawable.notification_icon);
                    mBuilder.setUsesChronometer(false);
                    mBuilder.setOngoing(true);
                    mBuilder.setShowWhen(false);
                    mBuilder.setAutoCancel(true);

                    PendingIntent pendingIntent = this.notificationContentIntent;
                    if (pendingIntent == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("notificationContentIntent");
                        throw null;
                    }
                    mBuilder.setContentIntent(pendingIntent);

                    String string6 = getResources().getString(R.string.stop);
                    PendingIntent pendingIntent2 = this.stopPendingIntent;
                    if (pendingIntent2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("stopPendingIntent");
                        throw null;
                    }
                    mBuilder.addAction(R.drawable.notification_icon, string6, pendingIntent2);

                    notificationBuilder = mBuilder;
                    notificationState = ImportanceLevel.NORMAL_IMPORTANCE_HIGH;
                    rebuilt = true;
                } else if (this.notificationState == ImportanceLevel.NORMAL_IMPORTANCE_LOW) {
                    rebuilt = false;
                } else {
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "SleepTimerLowChannel");
                    mBuilder.setContentTitle(getResources().getString(R.string.app_name));
                    mBuilder.setSmallIcon(R.drawable.notification_icon);
                    mBuilder.setUsesChronometer(false);
                    mBuilder.setOngoing(true);
                    mBuilder.setShowWhen(false);
                    mBuilder.setAutoCancel(true);

                    PendingIntent pendingIntent = this.notificationContentIntent;
                    if (pendingIntent == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("notificationContentIntent");
                        throw null;
                    }
                    mBuilder.setContentIntent(pendingIntent);

                    String string7 = getResources().getString(R.string.stop);
                    PendingIntent pendingIntent2 = this.stopPendingIntent;
                    if (pendingIntent2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("stopPendingIntent");
                        throw null;
                    }
                    mBuilder.addAction(R.drawable.notification_icon, string7, pendingIntent2);

                    notificationBuilder = mBuilder;
                    notificationState = ImportanceLevel.NORMAL_IMPORTANCE_LOW;
                    rebuilt = true;
                }

                // The text is set after the branch, so it applies both to a builder made just now
                // and to one kept from an earlier call.
                NotificationCompat.Builder builder2 = notificationBuilder;
                if (builder2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("notificationBuilder");
                    throw null;
                }
                builder2.setContentText(notificationText);

                // A new builder is swapped in through startForeground so the foreground
                // notification itself changes; the media-playback type is passed here from API 34.
                if (rebuilt) {
                    if (Build.VERSION.SDK_INT >= 34) {
                        NotificationCompat.Builder builder1 = notificationBuilder;
                        if (builder1 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("notificationBuilder");
                            throw null;
                        }
                        startForeground(12, builder1.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
                    } else {
                        NotificationCompat.Builder builder1 = notificationBuilder;
                        if (builder1 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("notificationBuilder");
                            throw null;
                        }
                        startForeground(12, builder1.build());
                    }
                    isForeground = true;
                } else {
                    // Unchanged variant: only the text is reposted under id 12, and on API 33+
                    // only when POST_NOTIFICATIONS is granted.
                    int SDK_INT2 = Build.VERSION.SDK_INT;
                    if (SDK_INT2 < 33 || ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.POST_NOTIFICATIONS") == 0) {
                        NotificationManagerCompat notificationManager = this.notificationManager;
                        if (notificationManager == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("notificationManager");
                            throw null;
                        }
                        NotificationCompat.Builder builder1 = notificationBuilder;
                        if (builder1 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("notificationBuilder");
                            throw null;
                        }
                        notificationManager.notify(12, builder1.build());
                    }
                }
            }
            Log.e("Check6", "setVolumeFadeOut 0");
            Log.e("Check6", "setVolumeFadeOut totalFadeOutTime " + totalFadeOutTime);
            Log.e("Check6", "setVolumeFadeOut currentTimeInSeconds " + this.elapsedSeconds);
            // Gradually lower the music volume once the fade-out period has begun
            if (this.elapsedSeconds > totalFadeOutTime) {
                Log.e("Check6", "setVolumeFadeOut 1");
                AudioManager manager = this.audioManager;
                if (manager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("audioManager");
                    throw null;
                } else if (manager.isMusicActive() && this.currentVolume != 0) {
                    Log.e("Check6", "setVolumeFadeOut 2");
                    // At an initial volume of 20 or below, one step is taken on every call inside
                    // the fade window.
                    if (initialVolume <= 20) {
                        Log.e("Check6", "setVolumeFadeOut 3");
                        AudioManager manager2 = this.audioManager;
                        if (manager2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("audioManager");
                            throw null;
                        }
                        manager2.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
                    } else {
                        Log.e("Check6", "setVolumeFadeOut 4");
                        // Above 20 the lowering is spread out: step = round(initialVolume /
                        // currentVolume), so 30 / 10 lowers once every 3rd elapsed second. This
                        // branch is reached only with music playing and currentVolume non-zero, so
                        // the division never divides by zero. If currentVolume is more than twice
                        // initialVolume the step would round to 0, so it is held at 1.
                        float step = Math.max(1, Math.round((float) this.initialVolume / this.currentVolume));

                        // elapsedSeconds is converted to float for the remainder, so a step of 3
                        // lowers the volume only on elapsed seconds divisible by 3.
                        if (this.elapsedSeconds % step == 0.0f) {
                            Log.e("Check6", "setVolumeFadeOut 5");
                            AudioManager manager3 = this.audioManager;
                            if (manager3 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("audioManager");
                                throw null;
                            }
                            manager3.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
                        }
                    }
                }
            } else {
                Log.e("Check6", "setVolumeFadeOut 6");
                // Before the window opens, currentVolume follows targetVolume on every call, so
                // its value when the window opens sets the step.
                this.currentVolume = this.targetVolume;
            }
            // Once fewer than 6 s remain, ServiceRunnable(this, 1) is posted 2 s later on a new
            // main-looper Handler; clearing fadeWarningPending limits this to once per instance.
            if (this.remainingSeconds < 6 && this.fadeWarningPending) {
                new Handler(Looper.getMainLooper()).postDelayed(new ServiceRunnable(this, 1), 2000L);
                this.fadeWarningPending = false;
            }
        } else if ((this.startTime + this.durationMillis) - SystemClock.elapsedRealtime() < -2000) {
            Log.e("Check6", "timer 3");
            stopSleepTimer(true);
        } else if ((this.startTime + this.durationMillis) - SystemClock.elapsedRealtime() < -1) {
            Log.e("Check6", "timer 2");
            try {
                showStopNotification();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * LifecycleService's onBind must still be called so it dispatches its lifecycle events. Each
     * bind gets a new LocalBinder wrapping this service.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        super.onBind(intent);
        Log.e("Check7SleepTimerService", "onBind 0");

        return new LocalBinder(this);
    }


    /**
     * Builds the four PendingIntents that every notification builder here requires, before any
     * onStartCommand can use them. All share request code 0, but their distinct actions keep them
     * separate instead of one replacing another. FLAG_IMMUTABLE supplies the mutability flag
     * required from API 31.
     */
    @Override
    public final void onCreate() {
        super.onCreate();

        Log.e("Check7SleepTimerService", "onCreate 0");

        PendingIntent activity;
        int sdkInt = Build.VERSION.SDK_INT;
        // With SINGLE_TOP and CLEAR_TOP a tap on the
        // notification returns to an existing MainActivity instead of stacking a new one.
        Intent flags = new Intent("NotificationClick").setComponent(new ComponentName(this, MainActivity.class)).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Intrinsics.checkNotNullExpressionValue(flags, "setFlags(...)");
        // On API 34+ an ActivityOptions bundle from RequestFactory is
        // passed as well.
        if (sdkInt >= 34) {
            activity = PendingIntent.getActivity(this, 0, flags, PendingIntent.FLAG_IMMUTABLE, RequestFactory.setBackgroundStartMode(ActivityOptions.makeBasic()).toBundle());
            Intrinsics.checkNotNull(activity);
        } else {
            activity = PendingIntent.getActivity(this, 0, flags, PendingIntent.FLAG_IMMUTABLE);
            Intrinsics.checkNotNull(activity);
        }
        this.notificationContentIntent = activity;

        // The three service intents target this class, so a tapped action comes back through
        // onStartCommand carrying its action string.
        ComponentName componentName = new ComponentName(this, SleepTimerService.class);
        Intent component = new Intent("StopService").setComponent(componentName);
        Intrinsics.checkNotNullExpressionValue(component, "setComponent(...)");
        PendingIntent service = PendingIntent.getService(this, 0, component, PendingIntent.FLAG_IMMUTABLE);
        Intrinsics.checkNotNullExpressionValue(service, "getService(...)");
        this.stopPendingIntent = service;

        Intent component2 = new Intent("ExtendTimeUsingNotification").setComponent(componentName);
        Intrinsics.checkNotNullExpressionValue(component2, "setComponent(...)");
        PendingIntent service2 = PendingIntent.getService(this, 0, component2, PendingIntent.FLAG_IMMUTABLE);
        Intrinsics.checkNotNullExpressionValue(service2, "getService(...)");
        this.extendTimePendingIntent = service2;

        Intent component3 = new Intent("NoUsingNotification").setComponent(componentName);
        Intrinsics.checkNotNullExpressionValue(component3, "setComponent(...)");
        PendingIntent service3 = PendingIntent.getService(this, 0, component3, PendingIntent.FLAG_IMMUTABLE);
        Intrinsics.checkNotNullExpressionValue(service3, "getService(...)");
        this.noExtendTimePendingIntent = service3;
    }


    @Override
    public final void onDestroy() {
        // super.onDestroy moves the lifecycle to DESTROYED, which cancels coroutines still running
        // on the lifecycle scope.
        super.onDestroy();

        Log.e("Check7SleepTimerService", "onDestroy 0");
    }

    @Override
    public final void onRebind(Intent intent) {
        super.onRebind(intent);

        Log.e("Check7SleepTimerService", "onRebind 0");
    }

    /**
     * Acts only while sensorActive is true and only for accelerometer events.
     */
    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        Intrinsics.checkNotNullParameter(sensorEvent, "sensorEvent");
        if (this.sensorActive && sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            Log.e("Check7", "onSensorChanged 0");
            // Copied because the framework may reuse the event's values array after this callback
            // returns.
            float[] values = (float[]) sensorEvent.values.clone();

            float z = values[2];

            this.previousMagnitude = this.currentMagnitude;

            float x = values[0];
            float y = values[1];

            // Vector length of the acceleration; a device at rest reads close to standard gravity,
            // about 9.81.
            float magnitude = (float) Math.sqrt(z * z + (y * y + x * x));
            this.currentMagnitude = magnitude;

            // Smoothed change in acceleration magnitude, used to detect a shake
            float decayed = this.shakeLevel * 0.9f;

            // Example: with shakeLevel 0, a jump from 9.8 to 25 gives 15.2. Each earlier change
            // keeps 90 percent of its weight per reading, so repeated jolts add up while isolated
            // ones fade away.
            this.shakeLevel = magnitude - this.previousMagnitude + decayed;

            Log.e("Check7", "onSensorChanged 1");
            // The threshold is 15 while AppHelper.isInitialized is false and 10 once it is true.
            if ((!AppHelper.isInitialized && this.shakeLevel > 15.0f) || (AppHelper.isInitialized && this.shakeLevel > 10.0f)) {

                Log.e("Check7", "onSensorChanged 2");
                // Only the first qualifying reading acts; later ones are ignored until
                // shakeHandled is true again.
                if (this.shakeHandled) {
                    this.shakeHandled = false;
                    this.delayHandler.postDelayed(this.resetShakeRunnable, 1000L);

                    Log.e("Check7", "onSensorChanged 3");
                    // A running time of 0 allows extension at any point; any other value allows it
                    // only when 59 s or less remain, so a shake with 60 s left does nothing.
                    int runningTime = this.preferences.getRunningTime(getApplicationContext());
                    if (runningTime == 0) {

                        Log.e("Check7", "onSensorChanged 4");
                        extendTimer();
                    } else if (this.remainingSeconds <= 59) {
                        Log.e("Check7", "onSensorChanged 5");
                        extendTimer();
                    }
                }
            }
        }
    }

    /**
     * Sets up audio, the volume receiver and the optional shake sensor on the first call only,
     * ensures the service is in the foreground, then starts the countdown for "StartService" and
     * handles notification actions. The result 3 is START_REDELIVER_INTENT: if the process is
     * killed, the service is restarted and the last intent delivered again.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        Log.e("Check7SleepTimerService", "onStartCommand 0");

        if (this.firstStart) {
            Object systemService = getSystemService(AudioManager.class);
            Intrinsics.checkNotNullExpressionValue(systemService, "getSystemService(...)");
            this.audioManager = (AudioManager) systemService;
            int sdkInt = Build.VERSION.SDK_INT;
            VolumeChangeReceiver volumeChangeReceiver = this.volumeChangeReceiver;
            // From API 33 an exported-state flag is passed, here RECEIVER_NOT_EXPORTED, through
            // NotificationChannels.registerReceiver.
            if (sdkInt >= 33) {
                NotificationChannels.registerReceiver(getApplicationContext(), volumeChangeReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                getApplicationContext().registerReceiver(volumeChangeReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
            }
            // Sensor type 1 is the accelerometer and listener delay 2 is SENSOR_DELAY_UI. Both
            // magnitudes start at standard gravity so the first reading does not count as a 9.8
            // jump. sensorActive is not set here, so readings are ignored until it is true.
            if (this.preferences.isShakeExtend(getApplicationContext())) {
                SensorManager sensorService = getSystemService(SensorManager.class);
                this.sensorManager = sensorService;
                Intrinsics.checkNotNull(sensorService);
                Sensor defaultSensor = sensorService.getDefaultSensor(1);
                this.shakeLevel = 0.0f;

                this.currentMagnitude = 9.80665f;
                this.previousMagnitude = 9.80665f;

                SensorManager sensorManager = this.sensorManager;
                Intrinsics.checkNotNull(sensorManager);
                sensorManager.registerListener(this, defaultSensor, 2);
            }
            // Cleared so later starts, such as notification actions, do not register the receiver
            // or listener a second time.
            this.firstStart = false;
        }

        if (!isForeground) {
            startForegroundNotification();
        }

        // TimerServiceConnection starts the service with StartService for START_SERVICE, so the
        // countdown begins only after the setup above has run.
        if (intent != null && "StartService".equals(intent.getAction())) {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartTimerCoroutine(this, null));
        }
        // The string switch compares hash codes first and confirms with equals. Only the three
        // notification actions match; "StartService" and any other action do nothing further here.
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                // Dispatch on the notification action that started the service
                int hashCode = action.hashCode();
                if (hashCode != -1927718861) {
                    if (hashCode != 241231790) {
                        if (hashCode == 2091311400 && action.equals("ExtendTimeUsingNotification")) {
                            extendTimer();
                        }
                    } else if (action.equals("NoUsingNotification")) {
                        this.noUsingFlag = 1;
                    }
                } else if (action.equals("StopService")) {
                    stopSleepTimer(false);
                }
            }
        }
        return 3;
    }

    /**
     * Returns the superclass result; the system calls onRebind only when onUnbind returned true.
     */
    @Override
    public final boolean onUnbind(Intent intent) {

        Log.e("Check7SleepTimerService", "onUnbind 0");
        return super.onUnbind(intent);
    }

    /**
     * Required by SensorEventListener; changes in accuracy are ignored.
     */
    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

}
