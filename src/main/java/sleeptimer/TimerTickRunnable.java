/*
 * Self-rescheduling one-second loop on the service's mainHandler: each run queues the next run and
 * then calls updateTimer. The loop keeps going until something removes this runnable from that
 * handler.
 */
package sleeptimer;

import com.briletia.sleep.timer.off.music.relax.services.SleepTimerService;

/**
 * Kind 28 is SleepTimerService's once-a-second timer tick (its updateRunnable field).
 */
public final class TimerTickRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public TimerTickRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        SleepTimerService service = (SleepTimerService) this.target;
        // The next tick is queued before updateTimer runs, so a stop from inside updateTimer
        // (which removes this runnable) also cancels it.
        service.mainHandler.postDelayed(this, 1000L);
        service.updateTimer();
    }
}
