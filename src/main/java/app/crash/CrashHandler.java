/*
 * Logs an uncaught exception with its thread's name, then passes it to the default handler that
 * was set before.
 */
package app.crash;

import android.util.Log;

/**
 * Default uncaught-exception handler set by MainActivity: logs the crash, then hands it on to the
 * handler that was in place before, so the process still ends as it would without it.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Captured at construction, so the object must be built before it is installed as the default,
     * or it would capture itself.
     */
    public final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("CrashHandler", "Uncaught exception in " + thread.getName(), throwable);
        // With no earlier handler the exception is only logged.
        if (this.previous != null) {
            this.previous.uncaughtException(thread, throwable);
        }
    }
}
