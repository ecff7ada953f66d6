/*
 * Worker thread for a `TaskScheduler`. It holds one scheduler semaphore permit while alive and
 * drains `MeasurementTask`s from a shared queue. When the queue stays empty for up to 30 seconds,
 * it releases the permit, detaches itself from the scheduler's `worker` or `network` field, and
 * exits. `lock` is the object producers wake through `wakeWaiters`, while `service.monitor` guards
 * shutdown. `finished` makes `shutdown` run once even though both the idle path and the `finally`
 * block call it.
 */
package app.measurement.config;

import android.os.Process;

import com.google.android.gms.internal.measurement.d4_2;

import java.util.concurrent.BlockingQueue;

public final class TaskWorker extends Thread
{
    public final BlockingQueue taskQueue;
    public boolean finished;
    public final Object lock;
    public final TaskScheduler service;

    public TaskWorker(TaskScheduler service, String name, BlockingQueue taskQueue)
    {
        finished = false;
        this.service = service;
        // The queue is null-checked before any field is assigned, so a bad argument fails before
        // the thread is named.
        checks.Checks.checkNotNull(taskQueue);
        lock = new Object();
        this.taskQueue = taskQueue;
        setName(name);
    }

    public final void wakeWaiters()
    {
        Object obj = lock;
        synchronized (obj)
        {
            obj.notifyAll();
        }
    }

    public final void logInterrupted(InterruptedException exception)
    {
        MeasurementLogger logger = service.getLogger();
        String msg = d4_2.p(getName(), " was interrupted");
        logger.errorLogger.log(msg, exception);
    }

    public final void shutdown()
    {
        // All of shutdown happens under `service.monitor`, the same lock `run()` holds when it
        // decides the queue is empty. That decision and the detach therefore happen as one step.
        Object obj = service.monitor;
        synchronized (obj)
        {
            if (!finished)
            {
                // Releasing the permit lets another worker acquire the semaphore. `notifyAll`
                // wakes threads waiting on the monitor for this change.
                service.semaphore.release();
                service.monitor.notifyAll();
                if (this == service.worker)
                    service.worker = null;
                else
                if (this == service.network)
                {
                    service.network = null;
                } else
                {
                    service.getLogger().warnLogger.log("Current scheduler thread is neither worker nor network");
                }
                // Set last, still under the monitor, so a repeat call from the `finally` block
                // does nothing.
                finished = true;
            }
        }
    }

    public final void run()
    {
        // Interrupts do not abort startup: the loop logs them and retries until a permit is
        // acquired.
        for (boolean gotPermit = false; !gotPermit;)
            try
            {
                service.semaphore.acquire();
                gotPermit = true;
            }
            catch (InterruptedException ex)
            {
                logInterrupted(ex);
            }

            try
            {
                // The starting priority is saved so high-priority tasks run at it. Other tasks
                // drop to 10, Android's background priority.
                int tid = Process.getThreadPriority(Process.myTid());
                do
                {
                    MeasurementTask task = (MeasurementTask)taskQueue.poll();
                    if (task != null)
                    {
                        Process.setThreadPriority(task.highPriority ? tid : 10);
                        task.run();
                    } else
                    {
                        Object obj = lock;
                        synchronized (obj)
                        {
                            // Re-checking under `lock` keeps a `wakeWaiters` call that arrives
                            // after the failed poll from being missed. The wait is skipped, or is
                            // cut short by the notify.
                            if (taskQueue.peek() == null)
                            {
                                service.getClass();
                                try
                                {
                                    obj.wait(30000L);
                                }
                                catch (InterruptedException ex1)
                                {
                                    logInterrupted(ex1);
                                }
                            }
                        }
                        // After at most 30 idle seconds, emptiness is checked again under
                        // `service.monitor` before the worker shuts itself down.
                        obj = service.monitor;
                        synchronized (obj)
                        {
                            if (taskQueue.peek() == null)
                            {
                                shutdown();
                                return;
                            }
                        }
                    }
                } while (true);
            }
            finally
            {
                // Guarantees the permit is released and the scheduler field cleared even if a task
                // throws.
                shutdown();
            }
    }
}
