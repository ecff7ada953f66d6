/*
 * Coroutine body that starts a sleep-timer run on the service. It makes sure the foreground
 * notification is up, resets the run flags and LiveData, saves the music volume and sets the
 * deadline from the stored minutes. invoke creates a fresh instance through create and runs
 * invokeSuspend to completion. StopTimerCoroutine later flips the same LiveData values and flags
 * back. Both RestoreVolumeCoroutine and StopTimerCoroutine set the music stream back to the
 * currentVolume saved here.
 */
package sleeptimer;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;

import com.briletia.sleep.timer.off.music.relax.services.SleepTimerService;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class StartTimerCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SleepTimerService this$0;

    public StartTimerCoroutine(SleepTimerService sleepTimerService, Continuation continuation) {
        super(2, continuation);
        this.this$0 = sleepTimerService;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        StartTimerCoroutine coroutine = (StartTimerCoroutine) create(obj, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new StartTimerCoroutine(this.this$0, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // The foreground notification is started only when the service is not already in the
        // foreground.
        if (!SleepTimerService.isForeground) {
            this.this$0.startForegroundNotification();
        }
        // initialVolume takes the value of the fade-out seconds preference.
        this.this$0.initialVolume = this.this$0.preferences.getFadeOutSecond(this.this$0.getApplicationContext());
        this.this$0.fadeWarningPending = true;
        SleepTimerService.stopRequestedLiveData.setValue(Boolean.TRUE);
        SleepTimerService.extendRequestedLiveData.setValue(Boolean.FALSE);
        // extendAllowed lets the next natural finish in StopTimerCoroutine run its finishing
        // actions once.
        this.this$0.extendAllowed = true;
        this.this$0.isStopped = false;
        try {
            SleepTimerService sleepTimerService = this.this$0;
            AudioManager audioManager = sleepTimerService.audioManager;
            if (audioManager == null) {
                Intrinsics.throwUninitializedPropertyAccessException("audioManager");
                throw null;
            }
            // currentVolume and targetVolume both start at the same music level; VolumeObserver
            // later moves only targetVolume during the fade-out. If audioManager is unset, the
            // catch swallows the error and both keep their previous values.
            sleepTimerService.currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            SleepTimerService sleepTimerService2 = this.this$0;
            AudioManager audioManager2 = sleepTimerService2.audioManager;
            if (audioManager2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("audioManager");
                throw null;
            }
            sleepTimerService2.targetVolume = audioManager2.getStreamVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception unused) {
        }
        SleepTimerService sleepTimerService3 = this.this$0;
        Context applicationContext2 = sleepTimerService3.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext2, "getApplicationContext(...)");
        SleepTimerService sleepTimerService4 = this.this$0;
        sleepTimerService4.sensorActive = true;
        sleepTimerService4.startTime = SystemClock.elapsedRealtime();
        // Example: a minute setting of 20 gives durationMillis 1,200,000 ms, measured from the
        // startTime just set.
        sleepTimerService4.durationMillis = (long) sleepTimerService3.preferences.getMinute(applicationContext2) * 60 * 1000;
        // The first updateRunnable tick is posted one second out, while updateTimer runs right
        // away with the new startTime and durationMillis already in place.
        sleepTimerService4.mainHandler.postDelayed(sleepTimerService4.updateRunnable, 1000L);
        sleepTimerService4.updateTimer();
        return Unit.INSTANCE;
    }
}
