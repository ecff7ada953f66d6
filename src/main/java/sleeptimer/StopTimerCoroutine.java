/*
 * Coroutine body that ends a sleep-timer run. When the timer finished naturally and extendAllowed
 * is still set, it first runs the end-of-timer actions chosen in preferences: audio focus, volume
 * restore, silent mode, Bluetooth and Wi-Fi off on older releases, going to the home screen,
 * locking the screen and recording a completed timer. Every run then resets the service's flags,
 * LiveData and stored timer state, and releases the receiver, content observer and sensor
 * listener. It then leaves the foreground and stops the service. invoke creates a fresh instance
 * through create and runs invokeSuspend to completion.
 */
package sleeptimer;

import android.app.NotificationManager;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.briletia.sleep.timer.off.music.relax.activity.ExitActivity;
import com.briletia.sleep.timer.off.music.relax.receiver.AdminReceiver;
import com.briletia.sleep.timer.off.music.relax.services.SleepTimerService;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class StopTimerCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SleepTimerService this$0;
    /**
     * True when the countdown ran out and false for any other stop. It decides whether the
     * finishing actions run and how the foreground notification is dropped.
     */
    public final boolean $finishedNaturally;

    public StopTimerCoroutine(SleepTimerService sleepTimerService, boolean z, Continuation continuation) {
        super(2, continuation);
        this.this$0 = sleepTimerService;
        this.$finishedNaturally = z;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        StopTimerCoroutine coroutine = (StopTimerCoroutine) create(obj, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new StopTimerCoroutine(this.this$0, this.$finishedNaturally, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // Sensor handling is switched off and any queued updateRunnable tick is removed before
        // anything else.
        this.this$0.sensorActive = false;
        this.this$0.mainHandler.removeCallbacks(this.this$0.updateRunnable);
        ImportanceLevel importanceLevel = ImportanceLevel.NONE;
        if (!this.$finishedNaturally) {
            this.this$0.notificationState = importanceLevel;
        } else if (this.this$0.extendAllowed) {
            this.this$0.extendAllowed = false;
            Log.e("Check7SleepTimerService", "onFinish 0");
            Log.e("Check6", "onFinish 0");
            // Each finishing step sits in its own try block. A failure in one step, including an
            // unset audioManager, is printed and the later steps still run.
            try {
                int i = Build.VERSION.SDK_INT;
                AudioFocusListener binder = this.this$0.binder;
                // Below API 26 the legacy stream-based focus request is used, and when focus is
                // granted the thread pauses 1.5 seconds. From API 26 an AudioFocusRequest is built
                // with the same AudioFocusListener, whose callback does nothing.
                if (i < 26) {
                    AudioManager audioManager2 = this.this$0.audioManager;
                    if (audioManager2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("audioManager");
                        throw null;
                    }
                    if (audioManager2.requestAudioFocus(binder, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        try {
                            Thread.sleep(1500L);
                        } catch (Exception e2) {
                            Log.e("Check6", "onFinish 0 e: " + e2);
                            e2.printStackTrace();
                        }
                    }
                } else {
                    AudioManager audioManager3 = this.this$0.audioManager;
                    if (audioManager3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("audioManager");
                        throw null;
                    }
                    audioManager3.requestAudioFocus(new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setOnAudioFocusChangeListener(binder).build());
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
            try {
                AudioManager audioManager = this.this$0.audioManager;
                if (audioManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("audioManager");
                    throw null;
                }
                // Sets the music stream back to currentVolume, the level saved when the timer
                // started, with no UI flags.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.this$0.currentVolume, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                this.this$0.preferences.ensurePreferences(this.this$0.getApplicationContext());
                // Runs only when setsilentmode is stored and true; a missing key counts as off.
                if (this.this$0.preferences.preferences.contains("setsilentmode") && this.this$0.preferences.preferences.getBoolean("setsilentmode", false)) {
                    AudioManager audioManager4 = this.this$0.audioManager;
                    if (audioManager4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("audioManager");
                        throw null;
                    }
                    // Ringer mode 0 is silent. If the mode still reads 2 (normal) afterwards, it
                    // is set to 1 (vibrate).
                    audioManager4.setRingerMode(0);
                    AudioManager audioManager5 = this.this$0.audioManager;
                    if (audioManager5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("audioManager");
                        throw null;
                    }
                    if (audioManager5.getRingerMode() == 2) {
                        AudioManager audioManager6 = this.this$0.audioManager;
                        if (audioManager6 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("audioManager");
                            throw null;
                        }
                        audioManager6.setRingerMode(1);
                    }
                }
            } catch (Exception e4) {
                e4.printStackTrace();
            }
            try {
                int i2 = Build.VERSION.SDK_INT;
                // Bluetooth is turned off only below API 31, and only when the Bluetooth
                // preference is on and the adapter exists and is enabled.
                if (i2 < 31) {
                    PreferenceStore preferenceStore2 = this.this$0.preferences;
                    Context applicationContext2 = this.this$0.getApplicationContext();
                    if (preferenceStore2.isBluetoothEnabled(applicationContext2)) {
                        SleepTimerService sleepTimerService = this.this$0;
                        BluetoothManager bluetoothManager = sleepTimerService.getSystemService(BluetoothManager.class);
                        if (bluetoothManager != null) {
                            BluetoothAdapter adapter = bluetoothManager.getAdapter();
                            if (adapter != null && adapter.isEnabled()) {
                                adapter.disable();
                            }
                        }
                    }
                }
            } catch (Exception e5) {
                e5.printStackTrace();
            }
            try {
                Log.e("Check6", "onFinish 1");
                int i3 = Build.VERSION.SDK_INT;
                // Wi-Fi is switched off only below API 29, and only when the Wi-Fi preference is
                // on and a WifiManager is available.
                if (i3 < 29) {
                    PreferenceStore preferenceStore4 = this.this$0.preferences;
                    Context applicationContext4 = this.this$0.getApplicationContext();
                    if (preferenceStore4.isWifiEnabled(applicationContext4)) {
                        Log.e("Check6", "onFinish 2");
                        SleepTimerService sleepTimerService2 = this.this$0;
                        WifiManager wifiManager = sleepTimerService2.getSystemService(WifiManager.class);
                        if (wifiManager != null) {
                            Log.e("Check6", "onFinish 3");
                            wifiManager.setWifiEnabled(false);
                            Log.e("Check6", "onFinish 4");
                        }
                    }
                }
            } catch (Exception e6) {
                Log.e("Check6", "onFinish 5 e: " + e6);
                e6.printStackTrace();
            }
            try {
                Log.e("Check6", "onFinish 6");
                PreferenceStore preferenceStore5 = this.this$0.preferences;
                Context applicationContext5 = this.this$0.getApplicationContext();
                if (preferenceStore5.isCallHome(applicationContext5)) {
                    Log.e("Check6", "onFinish 7");
                    // When the call-home preference is on, the home screen is started as a new
                    // task. At API 28 and below, ExitActivity is also started with clear-top,
                    // new-task and clear-task flags.
                    Intent intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.HOME");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.this$0.getApplicationContext().startActivity(intent);
                    Log.e("Check6", "onFinish 8");
                    if (Build.VERSION.SDK_INT <= 28) {
                        Log.e("Check6", "onFinish 9");
                        Intent intent2 = new Intent(this.this$0.getApplicationContext(), ExitActivity.class);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        this.this$0.getApplicationContext().startActivity(intent2);
                        Log.e("Check6", "onFinish 10");
                    }
                }
            } catch (Exception e7) {
                Log.e("Check6", "onFinish 11 e: " + e7);
                e7.printStackTrace();
            }
            try {
                this.this$0.preferences.ensurePreferences(this.this$0.getApplicationContext());
                // The screen is locked only when TURNOFFSCREEN is true and AdminReceiver is an
                // active device admin.
                if (this.this$0.preferences.preferences.contains("TURNOFFSCREEN") && this.this$0.preferences.preferences.getBoolean("TURNOFFSCREEN", false)) {
                    SleepTimerService sleepTimerService3 = this.this$0;
                    ComponentName componentName = new ComponentName(sleepTimerService3, AdminReceiver.class);
                    DevicePolicyManager devicePolicyManager = sleepTimerService3.getSystemService(DevicePolicyManager.class);
                    if (devicePolicyManager != null && devicePolicyManager.isAdminActive(componentName)) {
                        devicePolicyManager.lockNow();
                    }
                }
            } catch (Exception e8) {
                e8.printStackTrace();
            }
            // 300,000 ms is 5 minutes. A 30-minute timer (1,800,000) is recorded as complete,
            // while a 3-minute one (180,000) is not. Any extensions already added count toward the
            // total.
            if (this.this$0.durationMillis >= 300000) {
                PreferenceStore preferenceStore6 = this.this$0.preferences;
                Context applicationContext6 = this.this$0.getApplicationContext();
                preferenceStore6.setTimerCompleteMin(applicationContext6, true);
            }
        }
        // The reset below runs on both paths. z is true when the timer was stopped rather than
        // finishing naturally.
        SleepTimerService sleepTimerService4 = this.this$0;
        boolean z = !this.$finishedNaturally;
        Log.e("Check6", "resetVariableAndStopService 0");
        // These LiveData values are the reverse of what StartTimerCoroutine posts: stop requested
        // becomes FALSE and extend requested becomes TRUE.
        SleepTimerService.stopRequestedLiveData.setValue(Boolean.FALSE);
        SleepTimerService.extendRequestedLiveData.setValue(Boolean.TRUE);
        sleepTimerService4.notificationState = importanceLevel;
        // The run flags return to the values the service uses before a timer starts, and the
        // stored running state is set to false.
        sleepTimerService4.firstStart = true;
        sleepTimerService4.fadeWarningPending = true;
        sleepTimerService4.normalHighImportanceFlag = 1;
        sleepTimerService4.extendHighImportanceFlag = 1;
        sleepTimerService4.noUsingFlag = 0;
        PreferenceStore preferenceStore7 = sleepTimerService4.preferences;
        Context applicationContext7 = sleepTimerService4.getApplicationContext();
        preferenceStore7.setTimerRunning(applicationContext7, false);
        PreferenceStore preferenceStore8 = sleepTimerService4.preferences;
        Context applicationContext8 = sleepTimerService4.getApplicationContext();
        // The stored package name and list count are overwritten with "abc" and -1 rather than
        // removed.
        preferenceStore8.setPackageName(applicationContext8, "abc");
        PreferenceStore preferenceStore9 = sleepTimerService4.preferences;
        Context applicationContext9 = sleepTimerService4.getApplicationContext();
        preferenceStore9.setListCountMain(applicationContext9, -1);
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered. The catch lets the rest of the reset continue.
            sleepTimerService4.getApplicationContext().unregisterReceiver(sleepTimerService4.volumeChangeReceiver);
        } catch (Exception e9) {
            e9.printStackTrace();
        }
        // The observer is unregistered and its field cleared, so a later stop skips this step.
        if (sleepTimerService4.volumeChangeReceiver.observer != null) {
            sleepTimerService4.getApplicationContext().getContentResolver().unregisterContentObserver(sleepTimerService4.volumeChangeReceiver.observer);
            sleepTimerService4.volumeChangeReceiver.observer = null;
        }
        SensorManager sensorManager = sleepTimerService4.sensorManager;
        if (sensorManager != null) {
            // The service itself is the sensor listener being removed.
            sensorManager.unregisterListener(sleepTimerService4);
        }
        SleepTimerService.isForeground = false;
        // On a stop that was not a natural finish, notification 12 is cancelled and the foreground
        // notification is removed. On a natural finish the notification is detached and stays
        // visible. API 24 and later use the STOP_FOREGROUND flags; older releases use the boolean
        // overload.
        if (z) {
            try {
                NotificationManager notificationManager = sleepTimerService4.getSystemService(NotificationManager.class);
                if (notificationManager != null) {
                    notificationManager.cancel(12);
                }
            } catch (Exception e10) {
                e10.printStackTrace();
            }
            if (Build.VERSION.SDK_INT >= 24) {
                sleepTimerService4.stopForeground(Service.STOP_FOREGROUND_REMOVE);
            } else {
                sleepTimerService4.stopForeground(true);
            }
        } else if (Build.VERSION.SDK_INT >= 24) {
            sleepTimerService4.stopForeground(Service.STOP_FOREGROUND_DETACH);
        } else {
            sleepTimerService4.stopForeground(false);
        }
        // stopSelf comes last, after the listeners are released and the foreground state is
        // dropped.
        sleepTimerService4.stopSelf();
        return Unit.INSTANCE;
    }
}
