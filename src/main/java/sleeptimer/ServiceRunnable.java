/*
 * Runnable posted for the sleep timer service, where the mode picks the action. Mode 0 sets
 * shakeHandled, and any other mode shows a long toast with the service_end text.
 */
package sleeptimer;

import android.content.Context;
import android.widget.Toast;

import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.services.SleepTimerService;
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;

public final class ServiceRunnable implements Runnable {
    public final int mode;
    public final SleepTimerService service;

    public ServiceRunnable(SleepTimerService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // Marks that the posted delay has run out.
                this.service.shakeHandled = true;
                break;
            default:
                // The app locale is applied to the application context before the toast string is
                // read from it.
                AppHelper.getInstance();
                Context applicationContext = this.service.getApplicationContext();
                AppHelper.applyLocale(applicationContext);
                Toast.makeText(this.service.getApplicationContext(),
                        this.service.getApplicationContext().getString(R.string.service_end), Toast.LENGTH_LONG).show();
        }
    }
}
