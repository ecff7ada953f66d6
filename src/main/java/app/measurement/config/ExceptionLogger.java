/*
 * Logs any uncaught exception at error level through the scheduler's logger, using the stored
 * thread name as the message. Being synchronized, concurrent failures on this handler are logged
 * one at a time.
 */
package app.measurement.config;

public final class ExceptionLogger implements Thread.UncaughtExceptionHandler {
    public final String threadName;
    public final TaskScheduler logger;

    public ExceptionLogger(TaskScheduler logger, String threadName) {
        this.logger = logger;
        this.threadName = threadName;
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public final synchronized void uncaughtException(Thread thread, Throwable th) {
        this.logger.getLogger().error.logValue(this.threadName, th);
    }
}
