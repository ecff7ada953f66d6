/*
 * Adds a one-time initialization flag to AppComponent. The constructor stores the context and
 * increments its componentCount. initialize() throws on a second call, and checkInitialized throws
 * until the flag is set.
 */
package app.measurement.config;

import common.Checks;

public abstract class InitializableComponent extends AppComponent {
    public boolean initialized;

    public InitializableComponent(MeasurementContext measurementContext) {
        Checks.checkNotNull(measurementContext);
        this.context = measurementContext;
        measurementContext.componentCount++;
    }

    public final void checkInitialized() {
        if (this.initialized) {
            return;
        }
        throw new IllegalStateException("Not initialized");
    }

    public final void initialize() {
        if (this.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        // Only when isInitRequired returns false is the component marked initialized and the
        // context's initCount incremented; otherwise initialized stays false.
        if (!isInitRequired()) {
            ((MeasurementContext) this.context).initCount.incrementAndGet();
            this.initialized = true;
        }
    }

    public abstract boolean isInitRequired();
}
