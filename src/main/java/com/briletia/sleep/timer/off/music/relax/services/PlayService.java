/*
 * Runs a foreground countdown that, at zero, fades out music volume, takes audio focus and then
 * applies the stop actions chosen in AppSettings. onStartCommand starts the loop, and
 * countdownTick then reposts itself every second and refreshes an ongoing notification whose
 * buttons send intents back to onStartCommand. Extensions arrive from those buttons, from two
 * in-package broadcasts and from accelerometer shakes, and they all change the shared
 * remainingSeconds field; free users are checked against limits read from settings. A settings
 * observer tracks the music volume until the fade starts, so the pre-fade level can be restored on
 * extension or at the end. onDestroy unregisters every listener and resets the stored timer state.
 */
package com.briletia.sleep.timer.off.music.relax.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import b.i.b.j;
import b.i.b.k;

import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.activity.ExitActivity;
import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;
import com.briletia.sleep.timer.off.music.relax.receiver.AdminReceiver;
import com.briletia.sleep.timer.off.music.relax.tasks.AudioFocusHandler;
import com.briletia.sleep.timer.off.music.relax.tasks.CountdownTask;
import com.briletia.sleep.timer.off.music.relax.tasks.ResetThrottleTask;
import com.briletia.sleep.timer.off.music.relax.tasks.StartupTask;
import com.briletia.sleep.timer.off.music.relax.tasks.VolumeWarningTask;
import com.briletia.sleep.timer.off.music.relax.utils.AppConfig;
import com.briletia.sleep.timer.off.music.relax.utils.AppSettings;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * A started service with no binding. It is also its own accelerometer listener, which onCreate
 * registers only when the sensor option is on.
 */
public class PlayService extends Service implements SensorEventListener {

    public static final int INITIAL_VALUE = 0;
    public final AudioManager.OnAudioFocusChangeListener audioFocusListener = AudioFocusHandler.INSTANCE;
    /**
     * Set to 1 by the notification's no button. While it is nonzero, updateNotification never
     * shows the prompt with extend buttons again, and nothing in this class sets it back to 0.
     */
    public int alertSuppressed = INITIAL_VALUE;
    public AppSettings settings;
    /**
     * A value of 1 means the next notification at or below the extend threshold uses the alerting
     * channel-01 variant. updateNotification sets it to 0 after that one, and extendTime sets it
     * back to 1.
     */
    public int primaryChannelState = 1;
    /**
     * Plays the same role for notifications above the threshold: channel-03 is used once and
     * channel-05 afterwards. Nothing here resets it.
     */
    public int secondaryChannelState = 1;
    public NotificationManager notificationManager;
    /**
     * Seconds counted by countdownTick since the start or since the last reset-mode extension. It
     * is broadcast on each tick and compared with totalTicks to decide when the fade begins.
     */
    public int elapsedTicks = INITIAL_VALUE;

    /**
     * Created lazily by volumeChangeReceiver on the first volume broadcast; null means no observer
     * is registered yet.
     */
    public ContentObserver volumeObserver;
    /**
     * Registered for the platform's volume-changed broadcast. Its only job is to install the
     * observer once.
     */
    public BroadcastReceiver volumeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The first volume broadcast with a non-null action registers the one observer, which
            // onDestroy unregisters. It watches all of Settings.System, including descendant URIs.
            if (intent.getAction() != null && volumeObserver == null) {
                volumeObserver = new VolumeObserver(context, new Handler(Looper.getMainLooper()));
                context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
            }
        }

        // Keeps currentVolume in step with the music stream volume whenever any system setting
        // changes.
        class VolumeObserver extends ContentObserver {
            private final AudioManager audioManager;

            public VolumeObserver(Context context, Handler handler) {
                super(handler);
                // The observer keeps its own AudioManager taken from the receiving context,
                // independent of the service's audioManager field.
                audioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
            }

            @Override
            public boolean deliverSelfNotifications() {
                return false;
            }

            @Override
            public void onChange(boolean selfChange) {
                // Reads the volume only before the fade window, so the service's own stepwise
                // lowering is never recorded and savedVolume keeps the level the user chose.
                if (elapsedTicks < totalTicks) {
                    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
            }
        }
    };
    /**
     * Length of the fade-out in seconds, read once in onCreate. Changing the setting while the
     * timer runs has no effect until the service is created again.
     */
    public int fadeDuration;

    /**
     * Volume restored on extension and at the end. It is copied from currentVolume on every tick
     * before the fade window, so it freezes at the pre-fade level.
     */
    public int savedVolume;
    /**
     * The last music volume seen by the observer, or the starting volume set by the startService
     * command.
     */
    public int currentVolume;
    /**
     * Tick count at which the fade begins: the stored duration in seconds minus fadeDuration. It
     * is recomputed every tick, so an extension moves the fade later; for 10 minutes and a 30 s
     * fade it is 570.
     */
    public int totalTicks;
    /**
     * Seconds left. It is positive while counting; countdownTick sets it to -1 when it reaches
     * zero, and -2, set by the stop command, makes the next tick stop the service.
     */
    public long remainingSeconds = 0L;

    public AudioManager audioManager;
    /**
     * Cleared after the first VolumeWarningTask is scheduled, so that task is posted only once per
     * service instance.
     */
    public boolean firstWarningPending = true;

    /**
     * Handles the plain extend broadcast with no limits. The timer_value extra is multiplied by
     * 60, so it is added as minutes.
     */
    public BroadcastReceiver extendTimerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives 0, which still saves, refreshes the notification and
            // rebroadcasts the unchanged time.
            int seconds = intent.getIntExtra("timer_value", INITIAL_VALUE);
            // New remaining minutes, computed before remainingSeconds changes: 300 s left plus 10
            // gives (300+600)/60 = 15.
            long totalTimerminutes1 = (int) TimeUnit.SECONDS.toMinutes(remainingSeconds + seconds * 60);
            // The stored duration grows too, which raises totalTicks and so pushes the fade start
            // later.
            settings.saveTimerMinutes(getApplicationContext(), settings.getTimerMinutes(getApplicationContext()) + seconds);
            remainingSeconds += (seconds * 60);
            updateNotification((int) totalTimerminutes1, false);
            // Tells in-package receivers the new remaining minutes.
            Intent s = new Intent();
            s.setAction("Time_set_in_main_screen_runtime");
            s.putExtra("timersend", (int) totalTimerminutes1);
            s.setPackage("com.briletia.sleep.timer.off.music.relax");
            getApplicationContext().sendBroadcast(s);

        }
    };
    /**
     * Extend broadcast that applies the free-user limits; paid users take the same path as
     * extendTimerReceiver.
     */
    public BroadcastReceiver extendTimerFreeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int seconds = intent.getIntExtra("timer_value_free", INITIAL_VALUE);
            long totalTimerminutes1;
            if (settings.isPaidUser(context)) {
                totalTimerminutes1 = (int) TimeUnit.SECONDS.toMinutes(remainingSeconds + seconds * 60);
                settings.saveTimerMinutes(getApplicationContext(), settings.getTimerMinutes(getApplicationContext()) + seconds);
                remainingSeconds += (seconds * 60);
                updateNotification((int) totalTimerminutes1, false);
                Intent s = new Intent();
                s.setAction("Time_set_in_main_screen_runtime");
                s.setPackage("com.briletia.sleep.timer.off.music.relax");
                s.putExtra("timersend", (int) totalTimerminutes1);
                getApplicationContext().sendBroadcast(s);

            } else {
                // Remaining minutes after the extension. They are checked against the stored limit
                // minutes times 60 before any of the extend count is spent.
                int totalTimerminutes = (int) TimeUnit.SECONDS.toMinutes(remainingSeconds + seconds * 60);
                int minute_from_firebase = settings.getTimerLimitMinutes(getApplicationContext());

                if (totalTimerminutes <= (minute_from_firebase * 60)) {
                    // Running total of minutes already granted by extensions. A request is allowed
                    // only if it keeps that total within the stored free extend limit: with count
                    // 20, request 10 and limit 30 it is allowed and the count becomes 30, while a
                    // further request of 10 gives 40 and is refused.
                    int extend_Count_Int = (settings.getFreeExtendCount(getApplicationContext()));
                    int extend_Count_Because = extend_Count_Int + seconds;

                    if (extend_Count_Because <= settings.getFreeExtendLimit(context)) {
                        settings.setFreeExtendCount(getApplicationContext(), extend_Count_Because);
                        // Re-reads the count just written; the else branch below runs only if that
                        // stored value is above the limit.
                        if (settings.getFreeExtendCount(getApplicationContext()) <= settings.getFreeExtendLimit(context)) {
                            totalTimerminutes1 = (int) TimeUnit.SECONDS.toMinutes(remainingSeconds + seconds * 60);
                            settings.saveTimerMinutes(getApplicationContext(), settings.getTimerMinutes(getApplicationContext()) + seconds);
                            remainingSeconds += (seconds * 60);
                            updateNotification((int) totalTimerminutes1, false);
                            Intent s = new Intent();
                            s.setAction("Time_set_in_main_screen_runtime_free");
                            s.setPackage("com.briletia.sleep.timer.off.music.relax");
                            s.putExtra("timersendfree", (int) totalTimerminutes1);
                            getApplicationContext().sendBroadcast(s);

                        } else {
                            // Count limit reached
                            Intent s1 = new Intent();
                            s1.setAction("Time_set_in_main_screen_runtime_free");
                            s1.setPackage("com.briletia.sleep.timer.off.music.relax");
                            s1.putExtra("timersendfree", extend_Count_Because);
                            getApplicationContext().sendBroadcast(s1);
                            showAlertNotification(getResources().getString(R.string.extend_time_limit));

                        }
                    } else {
                        // Refused: the count stays unchanged, receivers get a timersendfree value
                        // and an alert notification shows the extend-limit text.
                        Intent s1 = new Intent();
                        s1.setAction("Time_set_in_main_screen_runtime_free");
                        s1.setPackage("com.briletia.sleep.timer.off.music.relax");
                        s1.putExtra("timersendfree", settings.getTimerMinutes(getApplicationContext()) + settings.getFreeExtendLimit(getApplicationContext()) + extend_Count_Because);
                        getApplicationContext().sendBroadcast(s1);
                        showAlertNotification(getResources().getString(R.string.extend_time_limit));
                    }
                } else {
                    // Over the total limit, nothing is saved. Receivers get the would-be minutes
                    // and the alert uses the timer-limit text.
                    totalTimerminutes1 = (int) TimeUnit.SECONDS.toMinutes(remainingSeconds + seconds * 60);
                    Intent s2 = new Intent();
                    s2.setAction("Time_set_in_main_screen_runtime_free");
                    s2.setPackage("com.briletia.sleep.timer.off.music.relax");
                    s2.putExtra("timersendfree", (int) totalTimerminutes1);
                    getApplicationContext().sendBroadcast(s2);

                    showAlertNotification(getResources().getString(R.string.timer_limit));

                }
            }
        }
    };
    /**
     * Gate for shake actions; it is false while a throttle period is running.
     */
    public Boolean sensorTriggerReady = true;

    /**
     * Returns true at most once per period. The first call closes the gate and schedules
     * ResetThrottleTask on the main thread after ignorePeriodMillis; every call until the gate is
     * true again returns false.
     */
    public boolean throttleSensorAction(int ignorePeriodMillis) {
        if (sensorTriggerReady) {
            sensorTriggerReady = false;
            new Handler(Looper.getMainLooper()).postDelayed(
                    new ResetThrottleTask(this),
                    ignorePeriodMillis
            );
            return true;
        }
        return false;
    }

    public SensorManager sensorManager;

    /**
     * Running sum of changes in acceleration magnitude, decayed by 0.9 on each event, so a short
     * burst of movement pushes it over the threshold.
     */
    public float filteredAcceleration;
    /**
     * Magnitudes of the latest and previous accelerometer samples, in m/s².
     */
    public float currentAcceleration;
    public float previousAcceleration;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // settings and audioManager are set first because the receivers registered below and
        // countdownTick read them.
        settings = AppSettings.getInstance();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // StartupTask runs on the main thread 2.5 seconds after creation.
        new Handler(Looper.getMainLooper()).postDelayed(
                new StartupTask(this),
                2500
        );

        // Read once here; countdownTick uses this value for both totalTicks and the fade step
        // ratio.
        fadeDuration = settings.getFadeDurationSeconds(getApplicationContext());
        // From API 33 on, receivers registered at runtime must state whether they are exported, so
        // these two are marked not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getApplicationContext().registerReceiver(extendTimerReceiver, new IntentFilter("brodcast_extend_time_btn_click"), Context.RECEIVER_NOT_EXPORTED);

            getApplicationContext().registerReceiver(extendTimerFreeReceiver, new IntentFilter("brodcast_extend_time_btn_click_free"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getApplicationContext().registerReceiver(extendTimerReceiver, new IntentFilter("brodcast_extend_time_btn_click"));

            getApplicationContext().registerReceiver(extendTimerFreeReceiver, new IntentFilter("brodcast_extend_time_btn_click_free"));
        }

        // This receiver is registered the same way on every version, without an exported flag.
        getApplicationContext().registerReceiver(volumeChangeReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
        // Only this path assigns sensorManager, so onDestroy's null check tells whether a listener
        // was registered.
        if (settings.isSensorEnabled(getApplicationContext())) {
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            filteredAcceleration = 0.00f;
            // Both magnitudes start at standard gravity, so the first reading of a resting device
            // gives a change near zero instead of a jump of about 9.8.
            currentAcceleration = SensorManager.GRAVITY_EARTH;
            previousAcceleration = SensorManager.GRAVITY_EARTH;
            // Register the listener
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }

    }
    @Override
    public void onDestroy() {
        if (settings == null) {
            // Makes sure settings is set before the stored state is reset below.
            settings = AppSettings.getInstance();
        }

        if (extendTimerReceiver != null) {
            getApplicationContext().unregisterReceiver(extendTimerReceiver);
        }
        if (extendTimerFreeReceiver != null) {
            getApplicationContext().unregisterReceiver(extendTimerFreeReceiver);
        }
        if (sensorManager != null) {
            // Removes this service as listener from every sensor it was registered for.
            sensorManager.unregisterListener((SensorEventListener) this);
        }

        if (volumeChangeReceiver != null) {
            getApplicationContext().unregisterReceiver(volumeChangeReceiver);
        }
        if (volumeObserver != null) {
            // The content observer is registered on the content resolver, so it is removed there
            // separately from the receivers.
            getApplicationContext().getContentResolver().unregisterContentObserver(volumeObserver);
        }

        // Marks the timer inactive, stores abc as the style and -1 as the service state, then
        // removes the countdown notification, id 12.
        settings.setTimerActive(getApplicationContext(), false);
        settings.setNotificationStyle(getApplicationContext(), "abc");
        settings.setServiceState(getApplicationContext(), -1);
        if (notificationManager != null) {
            notificationManager.cancel(12);
        }
        super.onDestroy();

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // no-op
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Get a local copy of the sensor values
            float[] values = event.values.clone();
            float x = values[0];
            float y = values[1];
            float z = values[2];

            // Calculate the square root of the sum of the squares (SRSS) of x, y, and z
            previousAcceleration = currentAcceleration;
            // Magnitude of the acceleration vector, which is about 9.8 m/s² at rest.
            currentAcceleration = (float) Math.sqrt(x * x + y * y + z * z);
            float delta = currentAcceleration - previousAcceleration;
            // Example: two events each 8 above the previous magnitude give 8, then 0.9*8+8 = 15.2,
            // which passes the normal threshold of 15.
            filteredAcceleration = 0.9f * filteredAcceleration + delta; // 0.9 is a damping factor

            // Threshold 15 normally and 10 when AppConfig.highSensitivity is set; both branches do
            // the same work.
            if (!AppConfig.highSensitivity && (filteredAcceleration > 15)) {

                // Throttled to one action per second. In sensor mode 1 a shake extends only when
                // under a minute remains; any other mode extends on every accepted shake.
                if (throttleSensorAction(1000)) {
                    if (settings.getSensorMode(getApplicationContext()) == 1) {
                        if (remainingSeconds <= 59) {
                            extendTime();
                        }
                    } else {
                        extendTime();
                    }

                }
            } else if (AppConfig.highSensitivity && filteredAcceleration > 10) {
                if (throttleSensorAction(1000)) {
                    if (settings.getSensorMode(getApplicationContext()) == 1) {

                        if (remainingSeconds <= 59) {
                            extendTime();
                        }
                    } else {
                        extendTime();
                    }
                }
            }

        }
    }

    /**
     * Shared by the notification's extend button and by shakes. It restores savedVolume first,
     * undoing any fade already applied, and re-arms the alerting prompt channel.
     */
    public void extendTime() {
        try {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Lets the next prompt notification alert again.
        primaryChannelState = 1;

        // Timer mode 0 adds the stored extend minutes; any other mode restarts the countdown from
        // the full stored duration.
        if (settings.getTimerMode(getApplicationContext()) == 0) {

            // Unlimited path, taken when isExtendLocked is set or the user is paid.
            if (settings.isExtendLocked(getApplicationContext()) || settings.isPaidUser(getApplicationContext())) {
                settings.saveTimerMinutes(getApplicationContext(), settings.getTimerMinutes(getApplicationContext()) + settings.getExtendMinutes(getApplicationContext()));
                // Minutes after the extension: 120 s left plus 15 minutes gives (120+900)/60 = 17.
                int totalTimerminutes = (int) TimeUnit.SECONDS.toMinutes(remainingSeconds + (settings.getExtendMinutes(getApplicationContext()) * 60));
                remainingSeconds += (long) settings.getExtendMinutes(getApplicationContext()) * 60;
                updateNotification(totalTimerminutes, false);
                Intent s = new Intent();
                s.setAction("Time_set_in_main_screen_runtime");
                s.putExtra("timersend", totalTimerminutes);
                s.setPackage("com.briletia.sleep.timer.off.music.relax");
                getApplicationContext().sendBroadcast(s);
            } else {
                int totalTimerminutes = (int) TimeUnit.SECONDS.toMinutes(remainingSeconds + (settings.getExtendMinutes(getApplicationContext()) * 60));
                int extendMinutes = settings.getExtendMinutes(getApplicationContext());
                int timerLimit = settings.getTimerLimitMinutes(getApplicationContext());
                // Free path: the total limit is checked first, then the cumulative extend count,
                // as in extendTimerFreeReceiver.
                if (totalTimerminutes <= timerLimit * 60) {
                    int currentCount = settings.getFreeExtendCount(getApplicationContext());
                    int updatedCount = extendMinutes + currentCount;

                    if (updatedCount <= settings.getFreeExtendLimit(getApplicationContext())) {
                        int newCount = settings.getExtendMinutes(getApplicationContext()) + currentCount;

                        // The count is stored before the time is added, so the minutes granted
                        // here count toward the limit straight away.
                        settings.setFreeExtendCount(getApplicationContext(), newCount);
                        totalTimerminutes = (int) TimeUnit.SECONDS.toMinutes(remainingSeconds + (settings.getExtendMinutes(getApplicationContext()) * 60));
                        settings.saveTimerMinutes(getApplicationContext(), settings.getTimerMinutes(getApplicationContext()) + settings.getExtendMinutes(getApplicationContext()));
                        remainingSeconds += (long) settings.getExtendMinutes(getApplicationContext()) * 60;
                        updateNotification(totalTimerminutes, false);
                        Intent s = new Intent();
                        s.setAction("Time_set_in_main_screen_runtime_free");
                        s.setPackage("com.briletia.sleep.timer.off.music.relax");
                        s.putExtra("timersendfree", totalTimerminutes);
                        getApplicationContext().sendBroadcast(s);

                    } else {
                        Intent s1 = new Intent();
                        s1.setAction("Time_set_in_main_screen_runtime_free");
                        s1.setPackage("com.briletia.sleep.timer.off.music.relax");
                        s1.putExtra("timersendfree", settings.getTimerMinutes(getApplicationContext()) + settings.getFreeExtendLimit(getApplicationContext()) + updatedCount);
                        getApplicationContext().sendBroadcast(s1);

                        showAlertNotification(getResources().getString(R.string.extend_time_limit));

                    }

                } else {
                    // Over the total limit, nothing is saved; receivers are told and the
                    // timer-limit alert is shown.
                    Intent s = new Intent();
                    s.setAction("Time_set_in_main_screen_runtime_free");
                    s.setPackage("com.briletia.sleep.timer.off.music.relax");
                    totalTimerminutes = (int) (remainingSeconds + (settings.getExtendMinutes(getApplicationContext()) * 60));
                    s.putExtra("timersendfree", totalTimerminutes);
                    getApplicationContext().sendBroadcast(s);

                    showAlertNotification(getResources().getString(R.string.timer_limit));

                }
            }
        } else {
            // Reset mode: remaining time and elapsedTicks go back to the full stored duration, so
            // the fade window starts over from the beginning.
            remainingSeconds = 0;
            remainingSeconds = settings.getTimerMinutes(getApplicationContext()) * 60;
            elapsedTicks = 0;
            updateNotification(settings.getTimerMinutes(getApplicationContext()), false);
            Intent s = new Intent();
            s.setAction("Time_set_in_main_screen_runtime");
            s.setPackage("com.briletia.sleep.timer.off.music.relax");
            s.putExtra("timersend", settings.getTimerMinutes(getApplicationContext()));
            getApplicationContext().sendBroadcast(s);

        }

    }

    /**
     * Runs on the main thread once a second and reposts itself while time remains. At zero, the
     * end branch sets remainingSeconds to -1 and does not repost; a value of -2 stops the service
     * without the end actions.
     */
    public void countdownTick() {
        totalTicks = (int) (settings.getTimerMinutes(getApplicationContext()) * 60) - fadeDuration;

        if (remainingSeconds <= 0) {
            // In this class, -2 is set only by the stop command, so this is reached when a tick
            // was still posted after stopping.
            if (remainingSeconds <= -2) {
                settings.setNotificationStyle(getApplicationContext(), "abc");
                stopForeground(true);
                stopSelf();
            } else {
                // Marks the end as handled; because this branch posts no further tick, the loop
                // ends here.
                remainingSeconds = -1;
                if (audioManager != null) {
                    try {
                        // Requesting full audio focus asks other players to give up playback, so
                        // the pre-fade volume is put back first.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Before API 26 the legacy request is used, and stopAll runs only if focus is
                    // granted, after a 1.5 s wait on this thread. From API 26 on, stopAll runs
                    // whatever the request returns.
                    if (Build.VERSION.SDK_INT < 26) {
                        int res = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                                AudioManager.AUDIOFOCUS_GAIN);
                        if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                            try {
                                Thread.sleep(1500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            stopAll();
                        }
                    } else {
                        AudioFocusRequest audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                                .setOnAudioFocusChangeListener(audioFocusListener)
                                .build();

                        audioManager.requestAudioFocus(audioFocusRequest);
                        stopAll();
                    }
                }
            }
            // Stored only for timers of 5 minutes or more.
            if (settings.getTimerMinutes(getApplicationContext()) >= 5) {
                settings.setWarningShown(getApplicationContext(), true);
            }
        } else {
            // Counts up while remainingSeconds counts down; the main screen receives the elapsed
            // value on each tick.
            elapsedTicks++;
            Intent s = new Intent();
            s.setAction("Time_value_send_main_screen");
            s.putExtra("timeremainnew", elapsedTicks);
            s.setPackage("com.briletia.sleep.timer.off.music.relax");
            getApplicationContext().sendBroadcast(s);

            remainingSeconds--;
            // Timers under 5 minutes post CountdownTask after 2 s on every tick. Longer timers
            // refresh the notification only on whole minutes, so at 240 s left it shows 4.
            if (settings.getTimerMinutes(getApplicationContext()) < 5) {
                new Handler(Looper.getMainLooper()).postDelayed(
                        new CountdownTask(this),
                        2000
                );
            } else {
                if (remainingSeconds % 60 == 0) {
                    updateNotification((int) TimeUnit.SECONDS.toMinutes(remainingSeconds), false);
                }
            }
            if (settings == null) {
                settings = AppSettings.getInstance();
            }
            // Fade window: the last fadeDuration seconds of the stored duration. Nothing is
            // lowered when music is not playing or savedVolume is 0.
            if (elapsedTicks > totalTicks) {
                if (audioManager.isMusicActive() && savedVolume != 0) {
                    if (fadeDuration > 20) {
                        // Long fades are spread across the volume steps: 30 s over volume 10 gives
                        // a ratio of 3, so the volume drops one step on every third tick. Fades of
                        // 20 s or less drop one step on every tick.
                        float ratio = (float) fadeDuration / (float) savedVolume;
                        ratio = Math.round(ratio);
                        if (elapsedTicks % ratio == 0) {
                            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                                    AudioManager.FLAG_PLAY_SOUND);
                        }
                    } else {
                        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                                AudioManager.FLAG_PLAY_SOUND);
                    }
                }
            } else {
                // Before the window, savedVolume follows the latest observed level.
                savedVolume = currentVolume;
            }

            // When fewer than 5 seconds remain, VolumeWarningTask runs 3 s later, once per
            // instance.
            if (remainingSeconds < 5 && firstWarningPending) {
                new Handler(Looper.getMainLooper()).postDelayed(
                        new VolumeWarningTask(this),
                        3000
                );
                firstWarningPending = false;
            }

            // Schedules the next tick; this is the only place the loop continues.
            new Handler(Looper.getMainLooper()).postDelayed(this::countdownTick, 1000);

        }
    }

    /**
     * Applies each end-of-timer action the user enabled, then notifies the app and stops the
     * service. It is called from countdownTick's end branch.
     */
    public void stopAll() {
        if (settings == null) {
            settings = AppSettings.getInstance();
        }
        settings.setTimerActive(getApplicationContext(), false);

        if (settings.shouldDisableBluetooth(getApplicationContext())) {
            // Bluetooth is switched off only below API 31, and Wi-Fi only below API 29; on newer
            // versions those options do nothing here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    BluetoothAdapter blueAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (blueAdapter != null && blueAdapter.isEnabled()) {
                        blueAdapter.disable();
                    }
                }
            }
        }

        if (settings.shouldDisableWifi(getApplicationContext())) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                    wifi.setWifiEnabled(false);
                }
            }
        }

        // Asks for silent mode, and if the ringer still reports normal afterwards, vibrate is
        // tried instead.
        if (settings.shouldSilenceRinger(getApplicationContext())) {
            AudioManager meng = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            meng.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            int ringer = meng.getRingerMode();
            if (ringer == AudioManager.RINGER_MODE_NORMAL) {
                meng.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            }
        }

        // The screen is locked only if AdminReceiver is an active device admin; otherwise this
        // option is skipped.
        if (settings.shouldLockScreen(getApplicationContext())) {
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            ComponentName comp = new ComponentName(this, AdminReceiver.class);
            boolean active = devicePolicyManager.isAdminActive(comp);
            if (active) {
                devicePolicyManager.lockNow();
            }
        }

        // Opens the home screen. On API 28 and below, ExitActivity is also started with flags that
        // clear its task.
        if (settings.shouldGoHome(getApplicationContext())) {
            Intent start = new Intent(Intent.ACTION_MAIN);
            start.addCategory(Intent.CATEGORY_HOME);
            start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(start);

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                Context context = getApplicationContext();
                Intent intent = new Intent(context, ExitActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        }

        // Receivers in the package learn that the service stopped; the style is then reset and the
        // service drops its foreground notification and stops.
        Intent s = new Intent();
        s.setAction("stop_service_brodcast");
        s.setPackage("com.briletia.sleep.timer.off.music.relax");
        getApplicationContext().sendBroadcast(s);

        settings.setNotificationStyle(getApplicationContext(), "abc");
        stopForeground(true);
        stopSelf();
    }

    /**
     * Builds text from a minute count, padding values under 10 to two digits and using the
     * singular word for exactly one. 5 gives 05 with the minutes string, 61 gives 01 hour 01
     * minute, 125 gives 02 hours 05 minutes, and 0 gives 00 with the plural word.
     */
    public String formatTime(int totalMinutes) {
        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;

        String hoursStr = String.valueOf(hours);
        String minutesStr = String.valueOf(minutes);

        if (hours == 0) {
            if (minutes == 1) {
                minutesStr = "0" + minutesStr;
                return minutesStr + " " + getString(R.string.minute);
            } else {
                if (minutes < 10) {
                    minutesStr = "0" + minutesStr;
                }
                return minutesStr + " " + getString(R.string.minutes);
            }
        } else if (hours == 1) {
            // One hour always prints as 01 with the singular hour string.
            hoursStr = "0" + hoursStr;
            if (minutes == 1) {
                minutesStr = "0" + minutesStr;
                return hoursStr + " " + getString(R.string.hour) + " " + minutesStr + " " + getString(R.string.minute);
            } else {
                if (minutes < 10) {
                    minutesStr = "0" + minutesStr;
                }
                return hoursStr + " " + getString(R.string.hour) + " " + minutesStr + " " + getString(R.string.minutes);
            }
        } else {
            // Hours of 10 or more are printed unpadded.
            if (hours < 10) {
                hoursStr = "0" + hoursStr;
            }
            if (minutes == 1) {
                minutesStr = "0" + minutesStr;
                return hoursStr + " " + getString(R.string.hours) + " " + minutesStr + " " + getString(R.string.minute);
            } else {
                if (minutes < 10) {
                    minutesStr = "0" + minutesStr;
                }
                return hoursStr + " " + getString(R.string.hours) + " " + minutesStr + " " + getString(R.string.minutes);
            }
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system restart the service with a null intent. This guard skips
        // it, so no countdown starts on such a restart.
        if (intent != null) {
            switch (Objects.requireNonNull(intent.getAction())) {
                case "startService":
                    // Full duration in seconds; both volume fields start at the current music
                    // volume.
                    remainingSeconds = settings.getTimerMinutes(getApplicationContext()) * 60;
                    if (audioManager != null) {
                        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    }
                    // Starts the one-second loop with an immediate tick.
                    countdownTick();
                    break;

                case "stopServices":
                    // Passes the seconds count with isSeconds true, so the notification shows the
                    // remaining minutes rounded up.
                    updateNotification((int) remainingSeconds, true);
                    settings.setTimerActive(getApplicationContext(), false);
                    Intent s = new Intent();
                    s.setAction("stop_service_brodcast");
                    s.setPackage("com.briletia.sleep.timer.off.music.relax");
                    getApplicationContext().sendBroadcast(s);

                    stopForeground(true);
                    stopSelf();
                    // Set after stopSelf, so a tick already posted sees -2 and stops instead of
                    // running the end actions.
                    remainingSeconds = -2;
                    break;

                case "extend_type_using_notification":
                    extendTime();
                    break;

                case "no_using_notification":
                    // Hides the prompt buttons for the rest of this run and redraws the
                    // notification.
                    alertSuppressed = 1;
                    // With under a minute left, the first update shows one minute; the next call
                    // then always posts again with the floored value under the same id.
                    if (TimeUnit.SECONDS.toMinutes(remainingSeconds) <= 0) {
                        updateNotification((int) (TimeUnit.SECONDS.toMinutes(remainingSeconds) + 1), false);
                    }
                    updateNotification((int) TimeUnit.SECONDS.toMinutes(remainingSeconds), false);
                    break;
            }
        }
        return START_STICKY;
    }

    /**
     * Posts a one-off message as the foreground notification with id 10, separate from the
     * countdown's id 12.
     */
    public final void showAlertNotification(String msg) {
        ComponentName componentName1 = new ComponentName(this, MainActivity.class);
        PendingIntent adaptivePendingIntent = null;
        // Tapping opens MainActivity directly when it is active; otherwise it fires the implicit
        // DialogShow action once. From API 31 on, PendingIntents must declare mutability, so
        // FLAG_IMMUTABLE is added there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!MainActivity.isActive) {
                Intent adaptiveIntent_new = new Intent("DialogShow");
                adaptivePendingIntent = PendingIntent.getActivity(this, 0, adaptiveIntent_new, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                Intent adaptiveIntent = new Intent();
                adaptiveIntent.setComponent(componentName1);
                adaptivePendingIntent = PendingIntent.getActivity(this, 0, adaptiveIntent, PendingIntent.FLAG_IMMUTABLE);

            }
        } else {
            if (!MainActivity.isActive) {
                Intent adaptiveIntent_new = new Intent("DialogShow");
                adaptivePendingIntent = PendingIntent.getActivity(this, 0, adaptiveIntent_new, PendingIntent.FLAG_ONE_SHOT);
            } else {
                Intent adaptiveIntent = new Intent();
                adaptiveIntent.setComponent(componentName1);

                adaptivePendingIntent = PendingIntent.getActivity(this, 0, adaptiveIntent, 0);
            }
        }
        this.notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));

        // Each sound choice has its own channel id, because an app cannot change a channel's sound
        // after the channel is created.
        String channelId = "channel-04";
        if (!settings.isSoundEnabled(getApplicationContext())) {
            channelId = "channel-04-no";
        }
        /* Create or update. */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Default4",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            if (!settings.isSoundEnabled(getApplicationContext())) {
                channel.setSound(null, null);
            }
            notificationManager.createNotificationChannel(channel);
        }

        k builder = null;
        if (!settings.isSoundEnabled(getApplicationContext())) {
            builder = new k(getApplicationContext(), "channel-04-no");
            builder.e(this.getResources().getString(R.string.app_name));
            j secondStyle = new j();
            secondStyle.d(msg);
            builder.i(secondStyle);
            builder.d(msg);
            builder.t.icon = R.drawable.notification_icon;
            builder.l = false;
            builder.k = false;
            builder.f(2, true);
            builder.r = "channel-04-no";
            builder.f(16, true);
            builder.j = 3;
            builder.g = adaptivePendingIntent;
        } else {
            builder = new k(getApplicationContext(), "channel-04");
            builder.e(this.getResources().getString(R.string.app_name));
            j secondStyle = new j();
            secondStyle.d(msg);
            builder.i(secondStyle);
            builder.d(msg);
            builder.t.icon = R.drawable.notification_icon;
            builder.l = false;
            builder.k = false;
            builder.f(2, true);
            builder.h(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            builder.r = "channel-04";
            builder.f(16, true);
            builder.j = 3;
            builder.g = adaptivePendingIntent;
        }
        // Because this goes through startForeground, the message becomes the service's foreground
        // notification.
        startForeground(10, builder.b());
    }

    /**
     * Builds and posts the countdown notification, id 12. tempTime is in minutes unless isSeconds
     * is true; then it is in seconds and the title comes from remainingSeconds.
     */
    public final void updateNotification(int tempTime, boolean isSeconds) {
        int timerTime = (tempTime * 60);
        int timer_time = 0;

        // Prompt threshold in seconds: a 30-minute timer with the default 20 percent gives
        // 1800*20/100 = 360, so the prompt shows once 6 minutes or less remain.
        int timerActiveTime = settings.getTimerMinutes(getApplicationContext()) * 60;
        // Opens the preferences file here if AppSettings has not opened it yet.
        if (settings.preferences == null) {
            settings.preferences = getApplicationContext().getSharedPreferences("MyPreferences", MODE_PRIVATE);
        }
        // Percentage of the timer at which the extend prompt is shown, 20 when not stored
        int extendPercent = settings.preferences.contains("EXTENDPERLMT") ? settings.preferences.getInt("EXTENDPERLMT", 20) : 20;
        int secondPerLimit = timerActiveTime * extendPercent / 100;

        String titleNotification = "";
        if (isSeconds) {
            timer_time = (int) TimeUnit.SECONDS.toMinutes(remainingSeconds);
            // Rounded up: 90 s left floors to 1 and is shown as 2 minutes.
            titleNotification = formatTime(timer_time + 1);
            timerTime = tempTime;

        } else {
            titleNotification = formatTime(tempTime);
        }
        String notificationStyle = "";
        // The stored style abc picks the simple wording; any other value picks the other text.
        if (settings.getNotificationStyle(getApplicationContext()).equalsIgnoreCase("abc")) {
            notificationStyle = getResources().getString(R.string.notification_simple) + " " + titleNotification;
        } else {
            notificationStyle = getResources().getString(R.string.notification_txt) + " " + titleNotification;
        }
        ComponentName componentName = new ComponentName(this, PlayService.class);

        String timerActiveTime1 = "";
        // The middle button's label follows the timer mode: the reset text in mode 1, otherwise
        // the extend text with # replaced by the extend minutes.
        if (settings.getTimerMode(getApplicationContext()) == 1) {
            timerActiveTime1 = getResources().getString(R.string.resetNoti);
        } else {
            timerActiveTime1 = getResources().getString(R.string.extenf_noti).replace("#", String.valueOf(settings.getExtendMinutes(getApplicationContext())));
        }

        PendingIntent pIntent = null;
        PendingIntent stopPendingIntent = null;
        PendingIntent cancelPendingIntent = null;

        // The three button intents share request code 0 but differ in action, so each gets its own
        // PendingIntent and lands in onStartCommand.
        Intent adaptive11 = new Intent("extend_type_using_notification");
        adaptive11.setComponent(componentName);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pIntent = PendingIntent.getService(this, 0, adaptive11, PendingIntent.FLAG_IMMUTABLE);
        } else{
            pIntent = PendingIntent.getService(this, 0, adaptive11, 0);
        }

        Intent adaptive = new Intent("no_using_notification");
        adaptive.setComponent(componentName);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cancelPendingIntent = PendingIntent.getService(this, 0, adaptive, PendingIntent.FLAG_IMMUTABLE);
        } else {
            cancelPendingIntent = PendingIntent.getService(this, 0, adaptive, 0);
        }

        Intent adaptive_stop = new Intent("stopServices");
        adaptive_stop.setComponent(componentName);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            stopPendingIntent = PendingIntent.getService(this, 0, adaptive_stop, PendingIntent.FLAG_IMMUTABLE);
        } else {
            stopPendingIntent = PendingIntent.getService(this, 0, adaptive_stop, 0);
        }

        ComponentName componentName1 = new ComponentName(this, MainActivity.class);
        // Tapping the body brings MainActivity to the front and reuses an instance already on top.
        Intent adaptiveIntent = new Intent("NotificationClick");

        adaptiveIntent.setComponent(componentName1);

        adaptiveIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent adaptivePendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            adaptivePendingIntent = PendingIntent.getActivity(this, 0, adaptiveIntent, PendingIntent.FLAG_IMMUTABLE);

        } else {
            adaptivePendingIntent = PendingIntent.getActivity(this, 0, adaptiveIntent, 0);
        }
        this.notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));

        // Creates only the channel the builder below will use: alerting channel-01 for the first
        // prompt and quiet channel-02 for later ones.
        if (primaryChannelState == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "channel-01";
                if (!settings.isSoundEnabled(getApplicationContext())) {
                    channelId = "channel-01-no";
                }
                NotificationChannel channel = new NotificationChannel(channelId,
                        "Default",
                        NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                channel.setShowBadge(true);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                if (!settings.isSoundEnabled(getApplicationContext())) {
                    channel.setSound(null, null);
                }
                notificationManager.createNotificationChannel(channel);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("channel-02",
                        "Default1",
                        NotificationManager.IMPORTANCE_LOW);
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                channel.setShowBadge(true);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(channel);
            }
        }
        // The same rule applies to non-prompt notifications: channel-03 once, then channel-05.
        if (secondaryChannelState == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "channel-03";
                if (!settings.isSoundEnabled(getApplicationContext())) {
                    channelId = "channel-03-no";
                }
                NotificationChannel channel = new NotificationChannel(channelId,
                        "Default",
                        NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                channel.setShowBadge(true);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                if (!settings.isSoundEnabled(getApplicationContext())) {
                    channel.setSound(null, null);
                }
                notificationManager.createNotificationChannel(channel);
            }

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("channel-05",
                        "Default1",
                        NotificationManager.IMPORTANCE_LOW);
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                channel.setShowBadge(true);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(channel);
            }
        }

        k builder = null;
        // Prompt case: at or below the threshold and not dismissed with the no button. It carries
        // stop, extend or reset, and no buttons; the other case has only stop.
        if (timerTime <= secondPerLimit && alertSuppressed == 0) {
            if (primaryChannelState == 1) {
                // Later prompts use the low-importance channel until extendTime sets this back to
                // 1.
                primaryChannelState *= 0;

                if (!settings.isSoundEnabled(getApplicationContext())) {
                    builder = new k(getApplicationContext(), "channel-01-no");
                    builder.e(this.getResources().getString(R.string.app_name));
                    builder.t.when = System.currentTimeMillis() * 5;
                    builder.d(notificationStyle);
                    builder.t.icon = R.drawable.notification_icon;
                    builder.f(2, true);
                    builder.l = false;
                    builder.k = false;
                    builder.r = "channel-01-no";
                    builder.f(16, true);
                    builder.a(R.drawable.notification_icon, getResources().getString(R.string.stop), stopPendingIntent);
                    builder.a(R.drawable.notification_icon, timerActiveTime1, pIntent);
                    builder.a(R.drawable.notification_icon, getResources().getString(R.string.no), cancelPendingIntent);
                    builder.g = adaptivePendingIntent;
                } else {
                    builder = new k(getApplicationContext(), "channel-01");
                    builder.e(this.getResources().getString(R.string.app_name));
                    builder.t.when = System.currentTimeMillis() * 5;
                    builder.d(notificationStyle);
                    builder.t.icon = R.drawable.notification_icon;
                    builder.f(2, true);
                    builder.l = false;
                    builder.k = false;
                    builder.r = "channel-01";
                    builder.f(16, true);
                    builder.h(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    builder.a(R.drawable.notification_icon, getResources().getString(R.string.stop), stopPendingIntent);
                    builder.a(R.drawable.notification_icon, timerActiveTime1, pIntent);
                    builder.a(R.drawable.notification_icon, getResources().getString(R.string.no), cancelPendingIntent);
                    builder.g = adaptivePendingIntent;
                }
            } else {
                builder = new k(getApplicationContext(), "channel-02");
                builder.e(this.getResources().getString(R.string.app_name));
                builder.d(notificationStyle);
                builder.t.icon = R.drawable.notification_icon;
                builder.f(2, true);
                builder.t.when = System.currentTimeMillis() * 5;
                builder.l = false;
                builder.k = false;

                builder.r = "channel-02";
                builder.f(16, true);
                builder.a(R.drawable.notification_icon, getResources().getString(R.string.stop), stopPendingIntent);
                builder.a(R.drawable.notification_icon, timerActiveTime1, pIntent);
                builder.a(R.drawable.notification_icon, getResources().getString(R.string.no), cancelPendingIntent);
                builder.g = adaptivePendingIntent;
            }
        } else {
            if (secondaryChannelState == 1) {
                // Same one-time rule for the notification shown above the threshold: the first one
                // alerts, and later ones use channel-05.
                secondaryChannelState *= 0;

                if (!settings.isSoundEnabled(getApplicationContext())) {
                    builder = new k(getApplicationContext(), "channel-03-no");
                    builder.e(this.getResources().getString(R.string.app_name));
                    builder.d(notificationStyle);
                    builder.t.icon = R.drawable.notification_icon;

                    builder.l = false;
                    builder.f(2, true);
                    builder.t.when = System.currentTimeMillis() * 5;
                    builder.k = false;
                    builder.r = "channel-03-no";
                    builder.f(16, true);
                    builder.a(R.drawable.notification_icon, getResources().getString(R.string.stop), stopPendingIntent);
                    builder.g = adaptivePendingIntent;
                } else {
                    builder = new k(getApplicationContext(), "channel-03");
                    builder.e(this.getResources().getString(R.string.app_name));
                    builder.d(notificationStyle);
                    builder.t.icon = R.drawable.notification_icon;
                    builder.l = false;
                    builder.f(2, true);
                    builder.t.when = System.currentTimeMillis() * 5;
                    builder.k = false;
                    builder.r = "channel-03";

                    builder.h(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    builder.f(16, true);
                    builder.a(R.drawable.notification_icon, getResources().getString(R.string.stop), stopPendingIntent);
                    builder.g = adaptivePendingIntent;
                }
            } else {
                builder = new k(getApplicationContext(), "channel-05");
                builder.e(this.getResources().getString(R.string.app_name));
                builder.d(notificationStyle);
                builder.t.icon = R.drawable.notification_icon;
                builder.l = false;
                builder.f(2, true);
                builder.k = false;
                builder.t.when = System.currentTimeMillis() * 5;
                builder.r = "channel-05";
                builder.f(16, true);
                builder.a(R.drawable.notification_icon, getResources().getString(R.string.stop), stopPendingIntent);
                builder.g = adaptivePendingIntent;
            }
        }
        // startForeground with the same id replaces the previous notification; onDestroy cancels
        // this id.
        startForeground(12, builder.b());
    }

}
