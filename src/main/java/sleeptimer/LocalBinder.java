/*
 * Binder that holds the SleepTimerService instance, so a client bound in the same process can
 * reach it directly.
 */
package sleeptimer;

import android.os.Binder;

import com.briletia.sleep.timer.off.music.relax.services.SleepTimerService;

public final class LocalBinder extends Binder {
    public final SleepTimerService service;

    public LocalBinder(SleepTimerService sleepTimerService) {
        this.service = sleepTimerService;
    }
}
