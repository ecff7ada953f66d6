/*
 * Runs one of two delayed jobs on a `MeasurementContext`, picked by `taskType`. Type 0 treats
 * `target` as a session and refreshes its timing. Any other value treats `target` as an
 * `UploadManager` and starts an upload.
 */
package app.measurement.config;

import android.os.SystemClock;

import clock.Clock;

import com.google.android.gms.internal.ads.f3_2;

public final class DelayedTask extends AbstractTask
{
    public final int taskType;
    public final Object target;

    /**
     * `target` must match `taskType`: an `f3_2` for type 0, an `UploadManager` for any other
     * value. Otherwise the cast in `execute()` fails.
     */
    public DelayedTask(Object target, MeasurementContext context, int taskType)
    {
        super(context);
        this.taskType = taskType;
        this.target = target;
    }

    @Override
    public final void execute()
    {
        int taskType = this.taskType;
        Object target = this.target;

        switch (taskType)
        {
            // Every `taskType` except 0 lands here, not just one specific upload code.
            default:
                // UPLOAD DELAYED TASK
                UploadManager manager = (UploadManager)target;
                // Initialization is ensured before the logger and `uploadService` are used.
                manager.ensureInitialized();
                // begin upload..
                manager.getLogger().infoLogger.log("Starting upload from DelayedRunnable");
                manager.uploadService.startUpload();

                break;

            case 0:
                // SESSION DELAYED TASK
                f3_2 session = (f3_2)target;
                ((SessionManager)session.D).checkRunning();
                ((Clock)((SessionManager)session.D).getClock()).getClass();
                // `elapsedRealtime` is read twice. The time passed to `d` and the stored
                // last-active time can therefore differ by a few milliseconds.
                session.d(SystemClock.elapsedRealtime(), false, false);
                SessionStore store = ((MeasurementContext)((SessionManager)session.D).context).getSessionStore();
                ((Clock)((SessionManager)session.D).getClock()).getClass();
                store.setLastActive(SystemClock.elapsedRealtime());

                break;
        }
    }
}
