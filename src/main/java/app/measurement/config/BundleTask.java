/*
 * Packs one of two deferred jobs into a Runnable, chosen by which constructor built it. Type 0
 * applies a consent Bundle through a MeasurementManager. Type 1 sends an EventBundle through an
 * EventProcessor and then queues a screen report. Because the roles of service and data swap
 * between the constructors, run() casts them separately for each type.
 */
package app.measurement.config;

import android.os.Bundle;
import android.text.TextUtils;

public final class BundleTask implements Runnable {
    public final int type;
    public final Object data;
    public final Object service;
    public final long timestamp;

    public BundleTask(MeasurementManager measurementManager, Bundle bundle, long j) {
        this.type = 0;
        this.service = measurementManager;
        this.data = bundle;
        this.timestamp = j;
    }

    /**
     * Here service holds the bundle and data holds the processor, the reverse of the type 0
     * constructor.
     */
    public BundleTask(EventProcessor eventProcessor, EventBundle eventBundle, long j) {
        this.type = 1;
        this.service = eventBundle;
        this.timestamp = j;
        this.data = eventProcessor;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                MeasurementManager measurementManager = (MeasurementManager) this.service;
                Bundle bundle = (Bundle) this.data;
                long j = this.timestamp;
                // The bundle is applied, with 0 as the second argument, only when the settings'
                // Google app id is null or empty; otherwise it is dropped with a warning.
                if (TextUtils.isEmpty(measurementManager.getSettings().getGoogleAppId())) {
                    measurementManager.applyConsent(bundle, 0, j);
                    return;
                } else {
                    measurementManager.getLogger().warn.log("Using developer consent only; google app id found");
                    return;
                }
            default:
                EventProcessor eventProcessor = (EventProcessor) this.data;
                eventProcessor.sendEvent((EventBundle) this.service, false, this.timestamp);
                EventProcessor eventProcessor2 = (EventProcessor) this.data;
                // After sending, the pending event is cleared. A type 5 DispatchRunnable with a
                // null payload is queued, which reports id 0 and null names to the service.
                eventProcessor2.pendingEvent = null;
                ScreenTracker screenTracker = eventProcessor2.getMeasurementService();
                screenTracker.flush();
                screenTracker.checkInitialized();
                screenTracker.enqueue(new DispatchRunnable(screenTracker, null, 5));
                return;
        }
    }
}
