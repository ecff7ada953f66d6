/*
 * A component that needs no extra initialization and owns a main-looper handler, an elapsed-time
 * timer and a stats object, each built around itself. The constructor gives the timer a
 * DelayedTask bound to the context. ensureHandler flushes and then creates the handler only on its
 * first call.
 */
package app.measurement.config;

import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.internal.measurement.r4_2;

import time.WallClock;

public final class MainHandlerComponent extends InitializableComponent {
    public com.google.android.gms.internal.measurement.p0_2 handler;
    public final com.google.android.gms.internal.ads.f3_2 timer;
    public boolean enabled = true;
    public final r4_2 stats;
    public final DialogCallback pendingTask = new DialogCallback(5, this);

    public MainHandlerComponent(MeasurementContext measurementContext) {
        super(measurementContext);
        com.google.android.gms.internal.ads.f3_2 elapsedTimer = new com.google.android.gms.internal.ads.f3_2();
        elapsedTimer.D = this;
        elapsedTimer.C = new DelayedTask(elapsedTimer, (MeasurementContext) this.context, 0);
        ((WallClock) getClock()).getClass();
        // A single elapsedRealtime reading sets both timer fields, so A and B start out equal.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        elapsedTimer.A = elapsedRealtime;
        elapsedTimer.B = elapsedRealtime;
        this.timer = elapsedTimer;
        this.stats = new r4_2(this);
    }

    public final void ensureHandler() {
        flush();
        if (this.handler == null) {
            this.handler = new com.google.android.gms.internal.measurement.p0_2(Looper.getMainLooper());
        }
    }

    @Override
    public final boolean isInitRequired() {
        // Returning false lets initialize() mark this component initialized right away.
        return false;
    }
}
