/*
 * Coroutine body that lengthens a running sleep timer by a fixed number of minutes. invoke builds
 * a fresh instance through create and runs invokeSuspend to completion, since the body never
 * suspends. The extension applies only while the deadline startTime + durationMillis is still in
 * the future. It then adds the minutes to the stored minute preference and to the service's
 * durationMillis, refreshes the timer and posts TRUE to timerFinishedLiveData.
 */
package sleeptimer;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.briletia.sleep.timer.off.music.relax.services.SleepTimerService;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ExtendTimeCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SleepTimerService this$0;
    public final int extendMinutes;

    public ExtendTimeCoroutine(SleepTimerService sleepTimerService, int i, Continuation continuation) {
        super(2, continuation);
        this.this$0 = sleepTimerService;
        this.extendMinutes = i;
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        ExtendTimeCoroutine coroutine = (ExtendTimeCoroutine) create(obj, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ExtendTimeCoroutine(this.this$0, this.extendMinutes, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // Example: startTime 10,000 ms and durationMillis 600,000 give a deadline of 610,000. At
        // an elapsedRealtime of 700,000 the timer has already run out, so nothing changes.
        if (this.this$0.startTime + this.this$0.durationMillis > SystemClock.elapsedRealtime()) {
            int i = this.extendMinutes;
            Log.e("Check6", "extendTypeExtendTime 0 extendedTimeInMinute: " + i);
            PreferenceStore preferenceStore = this.this$0.preferences;
            Context applicationContext = this.this$0.getApplicationContext();
            SleepTimerService sleepTimerService = this.this$0;
            preferenceStore.setMinute(applicationContext, sleepTimerService.preferences.getMinute(sleepTimerService.getApplicationContext()) + i);
            Log.e("Check6", "extendTypeExtendTime 1");
            // The minutes are widened to long before multiplying, so 5 minutes adds 300,000 ms
            // without int overflow.
            this.this$0.durationMillis += ((long) i) * 60000;
            Log.e("Check6", "extendTypeExtendTime 2");
            this.this$0.updateTimer();
            Log.e("Check6", "extendTypeExtendTime 3");
            SleepTimerService.timerFinishedLiveData.setValue(Boolean.TRUE);
        }
        return Unit.INSTANCE;
    }
}
