/*
 * Captures the arguments of one `logEvent` call so it can run later as a `Runnable`. `run()`
 * forwards them unchanged, with `extra` as the last argument.
 */
package app.measurement.config;

import android.os.Bundle;

public final class EventLogTask
    implements Runnable
{
    public final String origin;
    public final Bundle params;
    public final boolean flagOne;
    public final boolean flagTwo;
    public final boolean flagThree;
    public final long timestamp;
    public final MeasurementManager service;
    public final String eventName;
    public final String extra;

    public EventLogTask(MeasurementManager service, String origin, String eventName, long timestamp, Bundle params, boolean flagOne, boolean flagTwo, boolean flagThree)
    {
        this.origin = origin;
        this.eventName = eventName;
        this.timestamp = timestamp;
        this.params = params;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.flagThree = flagThree;
        // No constructor sets `extra`, so `run()` always passes null as the final `logEvent`
        // argument.
        extra = null;
        this.service = service;
    }

    /**
     * Nothing is copied at run time. Later changes made to the `Bundle` by whoever holds it show
     * up in the logged call.
     */
    public final void run()
    {
        service.logEvent(origin, eventName, timestamp, params, flagOne, flagTwo, flagThree, extra);
    }
}
