/*
 * Links MainActivity and SleepTimerService: onServiceConnected takes the service object from the
 * binder, and sendAction turns each ServiceAction into a service start, a stop or a time-extension
 * coroutine. The latest action and minutes are always stored, even while unbound, so the pending
 * request replays on connection. After a disconnect the service field is null again and actions
 * are only stored until the next connection.
 */
package sleeptimer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwnerKt;

import com.briletia.sleep.timer.off.music.relax.services.SleepTimerService;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * MainActivity binds SleepTimerService with this connection. The action it was made with runs once
 * the service is connected; later actions come through sendAction.
 */
public final class TimerServiceConnection implements ServiceConnection {
    public final Context context;
    public ServiceAction action;
    public int minutes;
    public SleepTimerService service;

    public TimerServiceConnection(Context context, ServiceAction action, int minutes) {
        this.context = context;
        this.action = action;
        this.minutes = minutes;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast expects the LocalBinder the service hands out in the same process; any other
        // binder throws ClassCastException.
        this.service = ((LocalBinder) binder).service;
        // Replays whatever was stored last, by the constructor or by sendAction, so a request made
        // before binding finished is not lost.
        sendAction(this.action, this.minutes);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.service = null;
    }

    /**
     * An action sent before the service is connected is kept and runs on connection.
     */
    public final void sendAction(ServiceAction action, int minutes) {
        this.action = action;
        this.minutes = minutes;
        SleepTimerService svc = this.service;
        if (svc == null) {
            return;
        }
        switch (action) {
            case START_SERVICE:
                // A started (not only bound) service outlives MainActivity's unbind. Its
                // onStartCommand sets up audio, the volume receiver and the sensor, then launches
                // StartTimerCoroutine for this action.
                ContextCompat.startForegroundService(this.context, new Intent(this.context, SleepTimerService.class).setAction("StartService"));
                break;
            case STOP_SERVICE:
                svc.stopSleepTimer(false);
                break;
            case EXTENT_SERVICE_TIME:
                // The extension runs on the service's lifecycle scope, so it is cancelled if the
                // service is destroyed; it uses the minutes passed to this call.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(svc), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ExtendTimeCoroutine(svc, minutes, null));
                break;
            // Other ServiceAction values do nothing here, though they were still stored above for
            // replay.
            default:
                break;
        }
    }
}
