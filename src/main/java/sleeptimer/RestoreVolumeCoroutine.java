/*
 * Coroutine body that, while the timer is still running, sets the music volume back to the level
 * saved at start and then either extends or restarts the countdown. invoke creates a fresh copy
 * through create and runs invokeSuspend to completion. The extend type preference picks the path.
 * A value of 0 launches ExtendTimeCoroutine on the service's lifecycle scope with the
 * extendslimits minutes. Any other value restarts the countdown from now, using the stored minute
 * setting.
 */
package sleeptimer;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.util.Log;

import com.briletia.sleep.timer.off.music.relax.services.SleepTimerService;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class RestoreVolumeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SleepTimerService this$0;

    public RestoreVolumeCoroutine(SleepTimerService sleepTimerService, Continuation continuation) {
        super(2, continuation);
        this.this$0 = sleepTimerService;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        RestoreVolumeCoroutine coroutine = (RestoreVolumeCoroutine) create(obj, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new RestoreVolumeCoroutine(this.this$0, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        if (this.this$0.startTime + this.this$0.durationMillis > SystemClock.elapsedRealtime()) {
            Log.e("Check7shackCalled", "shackCalled 0");
            try {
                Log.e("Check7shackCalled", "shackCalled 1");
                AudioManager audioManager = this.this$0.audioManager;
                // If audioManager was never assigned, this throws
                // UninitializedPropertyAccessException. The surrounding catch logs it, so the flag
                // and timer steps below still run.
                if (audioManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("audioManager");
                    throw null;
                }
                // On the music stream, currentVolume is the level read when the timer
                // started.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.this$0.currentVolume, 0);
            } catch (Exception e) {
                Log.e("Check7shackCalled", "shackCalled 2 e: " + e);
                e.printStackTrace();
            }
            Log.e("Check7shackCalled", "shackCalled 3");
            // Re-arms the extend high-importance flag to 1, the same value StopTimerCoroutine sets
            // on reset.
            this.this$0.extendHighImportanceFlag = 1;
            Log.e("Check7shackCalled", "shackCalled 4");
            Context applicationContext = this.this$0.getApplicationContext();
            PreferenceStore preferenceStore = this.this$0.preferences;
            // The extend type is read from the application context each time, so a change to the
            // preference takes effect at the next call.
            int extendType = preferenceStore.getExtendType(applicationContext);
            if (extendType == 0) {
                Log.e("Check7shackCalled", "shackCalled 5");
                preferenceStore.ensurePreferences(this.this$0.getApplicationContext());
                // Falls back to 5 minutes when extendslimits has never been stored.
                int extendTime = preferenceStore.preferences.contains("extendslimits") ? preferenceStore.preferences.getInt("extendslimits", 5) : 5;
                // The launched coroutine checks the deadline again before adding any time, so a
                // timer that ends in between is not extended.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.this$0), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ExtendTimeCoroutine(this.this$0, extendTime, null));
                Log.e("Check7shackCalled", "shackCalled 6");
            } else {
                Log.e("Check7shackCalled", "shackCalled 7");
                // Repeats the deadline check with a fresh clock reading before the countdown is
                // replaced.
                if (this.this$0.startTime + this.this$0.durationMillis > SystemClock.elapsedRealtime()) {
                    this.this$0.startTime = SystemClock.elapsedRealtime();
                    SleepTimerService sleepTimerService3 = this.this$0;
                    // Example: a minute setting of 30 gives durationMillis 1,800,000, counted from
                    // the new startTime. The full time starts over instead of adding to what was
                    // left.
                    sleepTimerService3.durationMillis = (long) preferenceStore.getMinute(sleepTimerService3.getApplicationContext()) * 60 * 1000;
                    this.this$0.updateTimer();
                    SleepTimerService.timerFinishedLiveData.setValue(Boolean.TRUE);
                }
            }
        }
        return Unit.INSTANCE;
    }
}
