/*
 * Defers one of two kinds of work to a later `run()`. The constructor chosen fixes `mode` and the
 * types stored in `owner`, `first` and `second`, and `run()` casts back to those types. Mode 0
 * takes a `MeasurementManager` and two `ConditionalProperty` values. Mode 1 takes an
 * `EventProcessor` and two `EventBundle` values.
 */
package app.measurement.config;

import com.google.android.gms.internal.measurement.ma_2;

public final class DeferredTask implements Runnable
{
    public final int mode;
    public final Object first;
    public final Object second;
    public final long timestamp;
    public final boolean flag;
    public final InitializableComponent owner;

    public DeferredTask(MeasurementManager manager, ConditionalProperty conditionalProperty, long timestamp, boolean flag, ConditionalProperty second)
    {
        mode = 0;
        first = conditionalProperty;
        this.timestamp = timestamp;
        this.flag = flag;
        this.second = second;
        owner = manager;
    }

    @Override
    public final void run()
    {
        // Any mode other than 0 takes the `default` branch. The casts there only succeed for
        // objects built by the `EventProcessor` constructor.
        switch (mode)
        {
            default:
                ((EventProcessor)owner).process((EventBundle)first, (EventBundle)second, timestamp, flag, null);
                return;

            case 0:
                ConditionalProperty conditionalProperty = (ConditionalProperty) first;
                MeasurementManager manager = (MeasurementManager) owner;
                // The event is prepared before `applyTimestamp` runs on it, with `false` fixed as
                // its fourth argument.
                manager.prepareEvent(conditionalProperty);
                MeasurementManager.applyTimestamp(manager, conditionalProperty, timestamp, false, flag);
                ma_2.a();

                // `second` is linked to the event only when the `CONDITIONAL_ORDERING` flag is on;
                // otherwise it is ignored.
                if (manager.getConfig().getBoolean(null, MeasurementFlags.CONDITIONAL_ORDERING))
                {
                    MeasurementManager.linkEvents(manager, conditionalProperty, (ConditionalProperty) second);
                }
        }
    }

    public DeferredTask(EventProcessor processor, EventBundle first, EventBundle second, long timestamp, boolean flag)
    {
        // Mode 1 selects the `default` branch of `run()`, which forwards all four stored values
        // plus a null to `process`.
        mode = 1;
        this.first = first;
        this.second = second;
        this.timestamp = timestamp;
        this.flag = flag;
        owner = processor;
    }
}
