/*
 * A single Runnable that runs many unrelated deferred jobs, chosen by an integer type fixed at
 * construction. The payload and target fields carry the objects each type needs, and run() casts
 * them back. Types 0 to 8 drive measurement work: triggers, stored id, session id, DMA consent,
 * screen reporting, service reconnect and upload setup. Types 9 to 15 run task continuations and
 * deliver to listeners, type 16 handles a finished trigger registration, and types 17 to 21
 * dispatch or throw. Any other type drains a SerialExecutor queue. A type paired with the wrong
 * object classes fails with a ClassCastException inside run().
 */
package app.measurement.config;

import android.content.ComponentName;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Message;
import android.os.RemoteException;
import android.util.SparseArray;

import com.google.android.gms.internal.ads.jq1;
import com.google.android.gms.internal.ads.nz0;
import com.google.android.gms.internal.measurement.d4_2;
import com.google.android.gms.internal.measurement.ha_2;
import com.google.android.gms.internal.measurement.ka_2;
import com.google.android.gms.internal.measurement.u0_2;
import com.google.android.gms.measurement.internal.zzna;
import com.google.android.gms.tasks.RuntimeExecutionException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import common.Checks;
import core.ComponentBase;
import coroutines.EmptyContext;
import dispatch.Dispatcher;
import events.PendingEvent;
import executor.CallbackExecutor;
import futures.ResultHolder;
import futures.ValueNode;
import scheduling.SerialExecutor;
import tasks.CompleteCallback;
import tasks.ContinuationRunner;
import tasks.ExecutorHolder;
import tasks.FailureCallback;
import tasks.ListenerRunner;
import tasks.ResultContinuation;
import tasks.ReviewTask;
import tasks.SuccessCallback;
import tasks.TaskHandle;
import time.WallClock;

public final class DispatchRunnable implements Runnable {
    /**
     * type picks the branch in both run() and toString(). payload is not final because the default
     * branch reuses this object for each next queued Runnable.
     */
    public final int type;
    public Object payload;
    public final Object target;

    /**
     * Same three values as the next constructor in a different order: here payload comes first,
     * there target does, so argument order decides which object lands in which field.
     */
    public DispatchRunnable(Object payload, int type, Object target) {
        this.type = type;
        this.payload = payload;
        this.target = target;
    }

    public DispatchRunnable(Object target, Object payload, int type) {
        this.type = type;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Fixes type 7: payload is the UploadService and target is the Runnable to queue on it.
     */
    public DispatchRunnable(UploadService uploadService, Runnable runnable) {
        this.type = 7;
        this.payload = uploadService;
        this.target = runnable;
    }

    /**
     * Used by type 11: reads and calls the complete listener while holding the runner's lock; if
     * the listener is null, nothing is delivered.
     */
    private final void deliverResult() {
        synchronized (((ListenerRunner) this.target).lock) {
            CompleteCallback completeCallback = (CompleteCallback) ((ListenerRunner) this.target).listener;
            if (completeCallback != null) {
                completeCallback.onComplete((TaskHandle) this.payload);
            }
        }
    }

    /**
     * Used by type 12: same locking as deliverResult, but passes the task's error. checkNotNull
     * requires the task to carry an error by the time this runs.
     */
    private final void deliverException() {
        synchronized (((ListenerRunner) this.target).lock) {
            FailureCallback failureCallback = (FailureCallback) ((ListenerRunner) this.target).listener;
            if (failureCallback != null) {
                Exception exception = ((TaskHandle) this.payload).getError();
                Checks.checkNotNull(exception);
                failureCallback.onFailure(exception);
            }
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0: {
                MeasurementManager measurementManager = (MeasurementManager) this.payload;
                List list = (List) this.target;
                measurementManager.flush();
                // Below API 30 the branch only flushes; no trigger is queued or processed.
                if (Build.VERSION.SDK_INT >= 30) {
                    SparseArray timestamps = measurementManager.getPrefs().getTriggerTimestamps();
                    // Each trigger is matched by its C key against the stored map and kept only if
                    // its B is newer; with 500 stored for key 3, triggers with B 400 or 500 are
                    // dropped and one with B 501 is queued.
                    for (zzna trigger : (List<zzna>) list) {
                        // Skip triggers that are not newer than the stored timestamp
                        if (timestamps.contains(trigger.C) && ((Long) timestamps.get(trigger.C)).longValue() >= trigger.B) {
                            continue;
                        }
                        measurementManager.getPendingTriggers().add(trigger);
                    }
                    // processTriggers runs once after the loop, even when no trigger was added.
                    measurementManager.processTriggers();
                    return;
                }
                return;
            }
            case 1: {
                MeasurementManager measurementManager2 = (MeasurementManager) this.payload;
                String str = (String) this.target;
                SettingsStore settings = measurementManager2.getSettings();
                String str2 = settings.storedId;
                // A change counts only if an id was already stored and differs: null to "a" just
                // stores it, while "a" to "b" or "a" to null also resets the settings.
                boolean changed = str2 != null && !str2.equals(str);
                settings.storedId = str;
                if (changed) {
                    measurementManager2.getSettings().reset();
                    return;
                }
                return;
            }
            case 2: {
                ComponentBase appService = ((MeasurementManager) this.payload).getAppService();
                ((ka_2) ha_2.B.get()).getClass();
                Long sessionId;
                // The session id ends up null in three cases: the feature flag is off, analytics
                // storage consent is not granted, or the session is expired or its stored id is 0.
                // Only a non-zero id from an unexpired session goes on.
                if (appService.getFlags().isEnabled(null, FeatureFlags.SESSION_ID_ENABLED)) {
                    if (!appService.getPrefs().getConsent().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                        appService.getLogger().warn.log("Analytics storage consent denied; will not get session id");
                        sessionId = null;
                    } else {
                        MeasurementPrefs prefs = appService.getPrefs();
                        ((WallClock) appService.getClock()).getClass();
                        if (!prefs.isSessionExpired(System.currentTimeMillis()) && appService.getPrefs().lastSessionId.zza_2() != 0L) {
                            sessionId = appService.getPrefs().lastSessionId.zza_2();
                        } else {
                            sessionId = null;
                        }
                    }
                } else {
                    appService.getLogger().warn.log("getSessionId has been disabled.");
                    sessionId = null;
                }
                // A null id is passed directly to q on the target; a RemoteException from that
                // call is logged at error level and not rethrown.
                if (sessionId == null) {
                    try {
                        ((u0_2) this.target).q(null);
                        return;
                    } catch (RemoteException e) {
                        Logger logger = ((MeasurementContext) ((MeasurementManager) this.payload).context).logger;
                        MeasurementContext.requireReady(logger);
                        logger.error.logValue("getSessionId failed with exception", e);
                        return;
                    }
                }
                // A found id is sent through the context's session service, which must first pass
                // requireService.
                SessionService sessionService = ((MeasurementContext) ((MeasurementManager) this.payload).context).sessionService;
                MeasurementContext.requireService(sessionService);
                sessionService.sendSessionId((u0_2) this.target, sessionId);
                return;
            }
            case 3: {
                MeasurementManager measurementManager3 = (MeasurementManager) this.payload;
                ConsentState proposed = (ConsentState) this.target;
                MeasurementPrefs prefs2 = measurementManager3.getPrefs();
                prefs2.flush();
                prefs2.flush();
                // The stored consent comes from the "dma_consent_settings" preference. The
                // proposed settings overwrite it only when their source has higher precedence;
                // otherwise the proposal is logged at notice level and nothing changes.
                ConsentState stored = ConsentState.parse(prefs2.getSharedPreferences().getString("dma_consent_settings", null));
                if (ConditionalProperty.hasHigherPrecedence(proposed.source, stored.source)) {
                    SharedPreferences.Editor edit = prefs2.getSharedPreferences().edit();
                    edit.putString("dma_consent_settings", proposed.settings);
                    edit.apply();
                    measurementManager3.getLogger().info.logValue("Setting DMA consent. consent", (ConsentState) this.target);
                    if (measurementManager3.getFlags().isEnabled(null, FeatureFlags.DMA_CONSENT_ENABLED)) {
                        ScreenTracker screenTracker = measurementManager3.getMeasurementService();
                        screenTracker.flush();
                        screenTracker.checkInitialized();
                        // A ScreenTrackerRunnable of type 0 is queued when the tracker is not
                        // connected or its client version is at least 241200. If the DMA flag is
                        // off, or the tracker is connected with an older version,
                        // setConnected(false) is called instead.
                        if (!screenTracker.isConnected() || screenTracker.getUtils().getClientVersion() >= 241200) {
                            ScreenTracker screenTracker2 = measurementManager3.getMeasurementService();
                            screenTracker2.flush();
                            screenTracker2.checkInitialized();
                            screenTracker2.enqueue(new ScreenTrackerRunnable(screenTracker2, 0));
                            return;
                        }
                    }
                    measurementManager3.getMeasurementService().setConnected(false);
                    return;
                }
                measurementManager3.getLogger().notice.logValue("Lower precedence consent source ignored, proposed source", ((ConsentState) this.target).source);
                return;
            }
            case 4:
                ((MeasurementManager) this.payload).setFlag((Boolean) this.target, true);
                return;
            case 5: {
                ScreenTracker screenTracker3 = (ScreenTracker) this.target;
                MeasurementService service = screenTracker3.service;
                // Without a bound service, the report is only logged as failed. With one, a null
                // payload sends id 0 and null names, and the package name is always included.
                // endScreen runs only if the remote call did not throw.
                if (service == null) {
                    screenTracker3.getLogger().error.log("Failed to send current screen to service");
                    return;
                }
                try {
                    if (((EventBundle) this.payload) == null) {
                        service.recordEventTime(0L, null, null, ((ScreenTracker) this.target).getContext().getPackageName());
                    } else {
                        EventBundle eventBundle = (EventBundle) this.payload;
                        service.recordEventTime(eventBundle.id, eventBundle.name, eventBundle.className, ((ScreenTracker) this.target).getContext().getPackageName());
                    }
                    ((ScreenTracker) this.target).endScreen();
                    return;
                } catch (RemoteException e2) {
                    ((ScreenTracker) this.target).getLogger().error.logValue("Failed to send current screen to the service", e2);
                    return;
                }
            }
            case 6: {
                ScreenTrackerHolder screenTrackerHolder = (ScreenTrackerHolder) this.target;
                ComponentName componentName = (ComponentName) this.payload;
                ScreenTracker screenTracker4 = screenTrackerHolder.screenTracker;
                screenTracker4.flush();
                // A disconnect clears the service and calls connect() again. If the service was
                // already null, nothing happens, so a repeated disconnect does not reconnect
                // twice.
                if (screenTracker4.service != null) {
                    screenTracker4.service = null;
                    screenTracker4.getLogger().info.logValue("Disconnected from device MeasurementService", componentName);
                    screenTracker4.flush();
                    screenTracker4.connect();
                    return;
                }
                return;
            }
            case 7: {
                ((UploadService) this.payload).checkReady();
                UploadService uploadService = (UploadService) this.payload;
                Runnable runnable = (Runnable) this.target;
                uploadService.getExecutor().flush();
                if (uploadService.pendingTasks == null) {
                    uploadService.pendingTasks = new ArrayList<>();
                }
                uploadService.pendingTasks.add(runnable);
                ((UploadService) this.payload).processPending();
                return;
            }
            case 8: {
                // Type 8 builds the upload pipeline in a fixed order: handler, network client,
                // config copied into settings, report, event, alarm and batch uploaders, then
                // sync.
                UploadService uploadService2 = (UploadService) this.target;
                uploadService2.getExecutor().flush();
                uploadService2.uploadHandler = new UploadHandler(uploadService2);
                NetworkClient networkClient = new NetworkClient(uploadService2);
                networkClient.setUp();
                uploadService2.networkClient = networkClient;
                UploadSettings uploadSettings = uploadService2.getUploadSettings();
                UploadConfig config = uploadService2.config;
                // config must already be set here; checkNotNull stops the setup before settings
                // receive it.
                Checks.checkNotNull(config);
                uploadSettings.config = config;
                ReportUploader reportUploader = new ReportUploader(uploadService2);
                reportUploader.setUp();
                uploadService2.reportUploader = reportUploader;
                EventUploader eventUploader = new EventUploader(uploadService2);
                eventUploader.setUp();
                uploadService2.eventUploader = eventUploader;
                AlarmScheduler alarmScheduler = new AlarmScheduler(uploadService2);
                alarmScheduler.setUp();
                uploadService2.alarmScheduler = alarmScheduler;
                BatchUploader batchUploader = new BatchUploader(uploadService2);
                batchUploader.setUp();
                uploadService2.batchUploader = batchUploader;
                uploadService2.sync = new SyncComponent(uploadService2);
                // A mismatch between expected and initialized component counts is only logged;
                // ready is set to true either way.
                if (uploadService2.expectedComponents != uploadService2.initializedComponents) {
                    uploadService2.getLogger().error.logValues(uploadService2.expectedComponents, uploadService2.initializedComponents, "Not all upload components initialized");
                }
                uploadService2.ready = true;
                UploadService uploadService3 = (UploadService) this.target;
                uploadService3.getExecutor().flush();
                NetworkClient networkClient2 = uploadService3.networkClient;
                // The network client is reset and opened before uploading. A last upload time of 0
                // is seeded with the current wall-clock time before startUpload runs.
                UploadService.resetClient(networkClient2);
                networkClient2.open();
                if (uploadService3.reportUploader.lastUploadTime.zza_2() == 0L) {
                    jq1 lastUploadTime = uploadService3.reportUploader.lastUploadTime;
                    ((WallClock) uploadService3.getClock()).getClass();
                    lastUploadTime.a(System.currentTimeMillis());
                }
                uploadService3.startUpload();
                return;
            }
            case 9: {
                // Type 9: a cancelled source task cancels the result task without calling the
                // continuation.
                if (((ReviewTask) this.payload).cancelled) {
                    ((ContinuationRunner) this.target).resultTask.cancel();
                    return;
                }
                Object result;
                try {
                    result = ((ContinuationRunner) this.target).continuation.apply((TaskHandle) this.payload);
                } catch (RuntimeExecutionException e3) {
                    if (e3.getCause() instanceof Exception) {
                        ((ContinuationRunner) this.target).resultTask.setError((Exception) e3.getCause());
                        return;
                    } else {
                        ((ContinuationRunner) this.target).resultTask.setError(e3);
                        return;
                    }
                } catch (Exception e4) {
                    ((ContinuationRunner) this.target).resultTask.setError(e4);
                    return;
                }
                ((ContinuationRunner) this.target).resultTask.setValue(result);
                return;
            }
            case 10: {
                // Type 10 chains a continuation that returns another task, and unlike type 9 it
                // does not check for cancellation first. Errors are unwrapped the same way as in
                // type 9.
                TaskHandle nextTask;
                try {
                    nextTask = (TaskHandle) ((ContinuationRunner) this.target).continuation.apply((TaskHandle) this.payload);
                } catch (RuntimeExecutionException e5) {
                    if (e5.getCause() instanceof Exception) {
                        ((ContinuationRunner) this.target).resultTask.setError((Exception) e5.getCause());
                        return;
                    } else {
                        ((ContinuationRunner) this.target).resultTask.setError(e5);
                        return;
                    }
                } catch (Exception e6) {
                    ((ContinuationRunner) this.target).resultTask.setError(e6);
                    return;
                }
                // A null task fails the runner with NullPointerException. Otherwise, the new
                // task's success, failure and cancel outcomes all route back to the same runner on
                // the default executor.
                if (nextTask == null) {
                    ((ContinuationRunner) this.target).onFailure(new NullPointerException("Continuation returned null"));
                    return;
                }
                ContinuationRunner continuationRunner = (ContinuationRunner) this.target;
                CallbackExecutor executor = ExecutorHolder.defaultExecutor;
                nextTask.addSuccessCallback(executor, continuationRunner);
                nextTask.addFailureCallback(executor, (ContinuationRunner) this.target);
                nextTask.addCancelCallback(executor, (ContinuationRunner) this.target);
                return;
            }
            case 11:
                deliverResult();
                return;
            case 12:
                deliverException();
                return;
            case 13:
                // Type 13 hands the task's value to the success listener under the runner's lock;
                // a null listener receives nothing.
                synchronized (((ListenerRunner) this.target).lock) {
                    SuccessCallback successCallback = (SuccessCallback) ((ListenerRunner) this.target).listener;
                    if (successCallback != null) {
                        successCallback.onSuccess(((TaskHandle) this.payload).getValue());
                    }
                }
                return;
            case 14: {
                ReviewTask continuedTask;
                try {
                    // Type 14 treats the runner's lock field as a ResultContinuation and applies
                    // it to the source task's value. CancellationException maps to onCanceled and
                    // other failures to onFailure; a returned task is chained back to the runner
                    // as in type 10.
                    continuedTask = ((ResultContinuation) ((ListenerRunner) this.target).lock).then(((TaskHandle) this.payload).getValue());
                } catch (RuntimeExecutionException e7) {
                    if (e7.getCause() instanceof Exception) {
                        ((ListenerRunner) this.target).onFailure((Exception) e7.getCause());
                        return;
                    } else {
                        ((ListenerRunner) this.target).onFailure(e7);
                        return;
                    }
                } catch (CancellationException unused) {
                    ((ListenerRunner) this.target).onCanceled();
                    return;
                } catch (Exception e8) {
                    ((ListenerRunner) this.target).onFailure(e8);
                    return;
                }
                if (continuedTask == null) {
                    ((ListenerRunner) this.target).onFailure(new NullPointerException("Continuation returned null"));
                    return;
                }
                ListenerRunner listenerRunner = (ListenerRunner) this.target;
                CallbackExecutor executor2 = ExecutorHolder.defaultExecutor;
                continuedTask.addSuccessCallback(executor2, listenerRunner);
                continuedTask.addFailureCallback(executor2, (ListenerRunner) this.target);
                continuedTask.addCancelCallback(executor2, (ListenerRunner) this.target);
                return;
            }
            case 15:
                // Type 15 runs the Callable into the task. Any Exception is stored as is; any
                // other Throwable is wrapped in a RuntimeException first, so the task always ends
                // with a value or an error.
                try {
                    ((ReviewTask) this.payload).setValue(((Callable) this.target).call());
                    return;
                } catch (Exception e9) {
                    ((ReviewTask) this.payload).setError(e9);
                    return;
                } catch (Throwable th) {
                    ((ReviewTask) this.payload).setError(new RuntimeException(th));
                    return;
                }
            case 16: {
                try {
                    // Type 16 first passes the future to f. An ExecutionException reports its
                    // cause to the holder, and a RuntimeException or Error reports itself; either
                    // one stops the branch before any state changes.
                    com.bumptech.glide.d_2.f((Future) this.payload);
                } catch (ExecutionException e10) {
                    ((ResultHolder) this.target).onFailure(e10.getCause());
                    return;
                } catch (RuntimeException | Error e11) {
                    ((ResultHolder) this.target).onFailure(e11);
                    return;
                }
                ResultHolder resultHolder = (ResultHolder) this.target;
                ((MeasurementManager) resultHolder.manager).flush();
                // With trigger registration enabled, the trigger's B is saved under its C key and
                // written back. The in-progress flag is cleared and the retry attempt reset to 1
                // before the next trigger is processed. With it disabled, only the in-progress
                // flag is cleared before processing.
                if (((MeasurementManager) resultHolder.manager).getFlags().isEnabled(null, FeatureFlags.TRIGGER_REGISTRATION_ENABLED)) {
                    SparseArray timestamps2 = ((MeasurementManager) resultHolder.manager).getPrefs().getTriggerTimestamps();
                    zzna registered = (zzna) resultHolder.trigger;
                    timestamps2.put(registered.C, registered.B);
                    ((MeasurementManager) resultHolder.manager).getPrefs().setTriggerTimestamps(timestamps2);
                    MeasurementManager manager = (MeasurementManager) resultHolder.manager;
                    manager.registrationInProgress = false;
                    manager.retryAttempt = 1;
                    Logger logger2 = manager.getLogger();
                    logger2.debug.logValue("Successfully registered trigger URI", ((zzna) resultHolder.trigger).A);
                    ((MeasurementManager) resultHolder.manager).processTriggers();
                    return;
                }
                MeasurementManager manager2 = (MeasurementManager) resultHolder.manager;
                manager2.registrationInProgress = false;
                manager2.processTriggers();
                Logger logger3 = ((MeasurementManager) resultHolder.manager).getLogger();
                logger3.debug.logValue("registerTriggerAsync ran. uri", ((zzna) resultHolder.trigger).A);
                return;
            }
            case 17:
                Dispatcher.dispatch((Dispatcher) this.target, (PendingEvent) this.payload);
                return;
            case 18:
                d4_2.y(this.payload);
                throw null;
            case 19:
                throw new AssertionError("Unknown handler message received: " + ((Message) this.payload).what);
            case 20:
                throw new RuntimeException((Exception) this.payload);
            case 21:
                throw new AssertionError("Unhandled stats message." + ((Message) this.payload).what);
            default: {
                // Runs queued tasks in turn; after 16 of them it hands itself back to the pool if that has work waiting
                int count = 0;
                while (true) {
                    try {
                        ((Runnable) this.payload).run();
                    } catch (Throwable th2) {
                        // A throwing task is passed to h with EmptyContext, and the loop goes on
                        // to the next queued task instead of ending.
                        com.bumptech.glide.d_2.h(EmptyContext.INSTANCE, th2);
                    }
                    SerialExecutor serialExecutor = (SerialExecutor) this.target;
                    AtomicIntegerFieldUpdater atomicIntegerFieldUpdater = SerialExecutor.updater;
                    Runnable next = serialExecutor.poll();
                    if (next != null) {
                        this.payload = next;
                        count++;
                        if (count >= 16 && ((SerialExecutor) this.target).pool.hasQueuedWork()) {
                            SerialExecutor serialExecutor2 = (SerialExecutor) this.target;
                            // When it hands itself back, this same object is resubmitted with the
                            // already polled runnable in payload, so that runnable runs first once
                            // the pool resumes it; the count starts again from 0.
                            serialExecutor2.pool.execute(serialExecutor2, this);
                            return;
                        }
                    } else {
                        return;
                    }
                }
            }
        }
    }

    @Override // java.lang.Object
    public final String toString() {
        switch (this.type) {
            // For type 16, builds a description named after this class, with the ResultHolder
            // appended as a new linked node. Every other type uses Object's default string.
            case 16: {
                nz0 helper = new nz0(DispatchRunnable.class.getSimpleName(), 0);
                ResultHolder resultHolder = (ResultHolder) this.target;
                ValueNode node = new ValueNode();
                ((ValueNode) helper.F).next = node;
                helper.F = node;
                node.value = resultHolder;
                return helper.toString();
            }
            default:
                return super.toString();
        }
    }
}
