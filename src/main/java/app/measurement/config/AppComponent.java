/*
 * Gives subclasses typed access to services held by the shared MeasurementContext in the inherited
 * context field, casting that field again on every call. Most getters pass the field through a
 * MeasurementContext check before returning it, so a caller gets either the service or whatever
 * that check does on failure, never a silent null.
 */
package app.measurement.config;

import core.ComponentBase;

public abstract class AppComponent extends ComponentBase {
    @Override
    public final void flush() {
        TaskScheduler taskScheduler = ((MeasurementContext) this.context).taskScheduler;
        MeasurementContext.requireReady(taskScheduler);
        taskScheduler.flush();
    }

    /**
     * Settings and the screen tracker come from context accessor methods, so no check is made at
     * this level.
     */
    public final SettingsStore getSettings() {
        return ((MeasurementContext) this.context).getSettings();
    }

    public final UpgradeDialog getEventStore() {
        MeasurementContext measurementContext = (MeasurementContext) this.context;
        MeasurementContext.requireNonNull(measurementContext.eventStore);
        return measurementContext.eventStore;
    }

    public final MeasurementManager getConsentManager() {
        MeasurementManager measurementManager = ((MeasurementContext) this.context).measurementManager;
        MeasurementContext.requireNonNull(measurementManager);
        return measurementManager;
    }

    public final EventProcessor getPreferences() {
        EventProcessor eventProcessor = ((MeasurementContext) this.context).eventProcessor;
        MeasurementContext.requireNonNull(eventProcessor);
        return eventProcessor;
    }

    public final ScreenTracker getMeasurementService() {
        return ((MeasurementContext) this.context).getScreenTracker();
    }

    public final MainHandlerComponent getAppService() {
        MainHandlerComponent appService = ((MeasurementContext) this.context).appService;
        MeasurementContext.requireNonNull(appService);
        return appService;
    }
}
