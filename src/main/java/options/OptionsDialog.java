package options;

import com.briletia.sleep.timer.off.music.relax.services.SleepTimerService;

/**
 * The app's merged Runnable, re-created here for the one kind the code uses: kind 28 is
 * SleepTimerService's once-a-second timer tick (its updateRunnable field).
 */
public final class OptionsDialog implements Runnable {
    public final int kind;
    public final Object target;

    public OptionsDialog(int kind, Object target) {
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
