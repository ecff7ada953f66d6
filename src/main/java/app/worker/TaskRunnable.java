/*
 * Runs one of many unrelated deferred jobs from a single Runnable type, so any of them can be
 * posted to a Handler or handed to an executor. The constructors differ mainly in argument order,
 * so a caller must put each input in the slot that its mode's branch reads. Some branches chain
 * together: mode 2 calls a Callable and posts a new mode-1 instance, which delivers the result to
 * a callback on the handler's thread. Other branches replay lifecycle callbacks up to a recorded
 * stage, offer a named action to handlers in turn, or read and store measurement data. The default
 * branch sends a report and then sleeps for a backoff delay.
 */
package app.worker;

import android.app.job.JobParameters;
import android.content.ContentValues;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.datastore.preferences.protobuf.q1_2;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.internal.measurement.c_2;
import com.google.android.gms.internal.measurement.f3_2;
import com.google.android.gms.internal.measurement.i0_2;
import com.google.android.gms.internal.measurement.j0_2;
import com.google.android.gms.internal.measurement.k3_2;
import com.google.android.gms.internal.measurement.q2_2;
import com.google.android.gms.internal.measurement.zzc;
import com.google.android.gms.measurement.internal.zzae;
import com.google.android.gms.measurement.internal.zzbc;
import com.google.android.gms.measurement.internal.zzbd;
import com.google.android.gms.measurement.internal.zznt;
import com.google.android.gms.measurement.internal.zzo;

import gb.s_2;

import tips.UsageTipsDialog;

import actions.ActionHandler;
import actions.RefreshManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.measurement.config.ConsentType;
import app.measurement.config.LogSink;
import app.measurement.config.ConfigHolder;
import app.measurement.config.EventDispatcher;
import app.measurement.config.EventUtils;
import app.measurement.config.MeasurementHolder;
import app.measurement.config.MeasurementHelper;
import app.measurement.config.MeasurementImpl;
import app.measurement.config.MeasurementLogger;
import app.measurement.config.ConfigStore;
import app.measurement.config.Constants;
import app.measurement.config.BundleSanitizer;
import app.measurement.config.LogDetail;
import app.measurement.config.ReferrerRequest;
import app.measurement.config.JobServiceCallbacks;
import app.measurement.config.MeasurementContext;
import app.measurement.config.MeasurementService;
import app.measurement.config.TaskScheduler;

import dispatch.LanguageDialog;
import dispatch.Dispatcher;
import dispatch.MoreAppsDialog;

import org.json.JSONException;
import org.json.JSONObject;

import requests.Request;

import lifecycle.LifecycleState;
import lifecycle.LifecycleStateV2;

import animation.FadeOutDialog;

import fonts.TypefaceCallback;
import results.ResultCallback;
import consent.Callback;
import consent.NetworkState;
import holders.StateHolder;
import notifications.Notifier;
import binder.ReferrerServiceStub;
import jobs.JobHost;
import views.ViewCallback;
import sending.Reporter;
import crash.Report;
import tasks.ReviewCompletionSource;

/**
 * Runnable whose work is selected by {@code mode}; the three object slots hold that task's inputs.
 */
public final class TaskRunnable implements Runnable {

    /**
     * No slot is type-checked until run casts it, so an input of the wrong type for the mode fails
     * there with ClassCastException, not at construction.
     */
    public final Object target;
    public final Object payload;
    public final Object context;
    /**
     * Any value without its own case, such as the 19 set by the report constructor, falls to the
     * default branch.
     */
    public int mode;

    /**
     * Fixes mode 3, whose branch forwards the dialog and the request to the dispatcher's dispatch
     * method.
     */
    public TaskRunnable(Dispatcher dispatcher, MoreAppsDialog moreAppsDialog, Request request) {
        mode= 3;
        x5.a_2.g("processor", dispatcher);
        this.target = dispatcher;
        this.payload = moreAppsDialog;
        this.context = request;
    }

    /**
     * Takes context first: a call (a, b, c, m) stores a in context, b in target and c in payload,
     * which is a different order from the five-argument form.
     */
    public TaskRunnable(Object context, Object target, Object payload, int mode) {
        this.mode = mode;
        this.context = context;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Stores the arguments in field order. The trailing int is never read; it only keeps this
     * signature apart from the four-argument one.
     */
    public TaskRunnable(Object target, Object payload, Object context, int mode, int unused) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
        this.context = context;
    }

    /**
     * Delegates to the context-first constructor, so the reporter goes into context, the report
     * into target and the completion source into payload.
     */
    public TaskRunnable(Reporter reporter, Report report, ReviewCompletionSource source){
        this(reporter, report, source, 19);
    }


    @Override
    public final void run() {
        switch (this.mode) {
            case 0 -> {
                UsageTipsDialog dialog = (UsageTipsDialog) target;
                Typeface typeface = (Typeface) payload;
                // The callback is optional; when none is set, the typeface is dropped without
                // notice.
                TypefaceCallback callback = (TypefaceCallback) dialog.typefaceCallback;
                if (callback != null) {
                    callback.onTypefaceReady(typeface);
                }
            }
            // This is the second half of mode 2: target holds the callback and payload holds the
            // computed value, as placed there by the instance that mode 2 posts.
            case 1 -> ((ResultListener) (ResultCallback) target).onResult(payload);
            case 2 -> {
                Object result;
                try {
                    // Any exception from the callable is swallowed and passed to the callback as a
                    // null result, so the callback cannot tell a failure from a genuine null.
                    result = ((Callable<?>) target).call();
                } catch (Exception e) {
                    result = null;
                }
                Handler handler = (Handler) context;
                //noinspection rawtypes
                ResultCallback callback = (ResultCallback) payload;
                // Uses the context-first constructor, so this instance becomes context, the
                // callback becomes target and the result becomes payload. The posted mode-1
                // instance therefore calls callback.onResult(result) on the handler's thread.
                handler.post(new TaskRunnable(this, callback, result, 1));
            }
            case 3 -> ((Dispatcher) target).dispatch((MoreAppsDialog) payload, (Request) context);
            case 4 -> {
                LifecycleState state = (LifecycleState) context;
                // Replays callbacks cumulatively up to the recorded stage. Stage 3, for instance,
                // runs c, then f, then d, in that order, and stage 0 runs none. c receives the
                // saved bundle stored under the payload key, or null when no state was saved.
                if (state.stage > 0) {
                    ((LifecycleCallback) target).c(state.savedState != null ? state.savedState.getBundle((String) payload) : null);
                }

                if (((LifecycleState) context).stage >= 2) {
                    ((LifecycleCallback) target).f();
                }
                if (((LifecycleState) context).stage >= 3) {
                    ((LifecycleCallback) target).d();
                }
                if (((LifecycleState) context).stage >= 4) {
                    ((LifecycleCallback) target).g();
                }

                if (((LifecycleState) context).stage >= 5) {
                    ((LifecycleCallback) target).getClass();
                }
            }
            case 5 -> {
                // Runs the same cumulative replay as mode 4, but reads the stage and saved state
                // from the second state type.
                LifecycleStateV2 state = (LifecycleStateV2) context;
                if (state.stage > 0) {
                    ((LifecycleCallback) target).c(state.savedState != null ? state.savedState.getBundle((String) payload) : null);
                }

                if (((LifecycleStateV2) context).stage >= 2) {
                    ((LifecycleCallback) target).f();
                }
                if (((LifecycleStateV2) context).stage >= 3) {
                    ((LifecycleCallback) target).d();
                }
                if (((LifecycleStateV2) context).stage >= 4) {
                    ((LifecycleCallback) target).g();
                }

                if (((LifecycleStateV2) context).stage >= 5) {
                    ((LifecycleCallback) target).getClass();
                }
            }
            case 6 -> {
                String action = (String) target;
                // A null or empty action name ends the task before any handler is offered the
                // action.
                if(TextUtils.isEmpty(action)) {
                    Log.d("UserMessagingPlatform", "Error on action: empty action name");
                    return;
                }
                String args = (String) payload;
                String actionLowercase = action.toLowerCase(Locale.ROOT);
                JSONObject json;
                // Missing arguments become an empty JSON object, while malformed arguments abort
                // the whole action with a log line.
                if(TextUtils.isEmpty(args)) {
                    json = new JSONObject();
                } else {
                    try {
                        json = new JSONObject(args);
                    } catch (JSONException ex) {
                        Log.d("UserMessagingPlatform", "Action[" + actionLowercase + "]: failed to parse args: " + args);
                        return;
                    }
                }

                ActionHandler[] handlers = (ActionHandler[]) context;
                Log.d("UserMessagingPlatform", "Action[" + actionLowercase + "]: " + json.toString());
                // Handlers are tried in order until one reports the action as handled.
                for(ActionHandler handler: handlers) {
                    // Each handler's check runs on that handler's own executor while this thread
                    // blocks on get, so handlers are tried strictly one after another, never in
                    // parallel.
                    FutureTask<Boolean> totalTask = new FutureTask<>(new FadeOutDialog(handler, actionLowercase, json, 4));
                    handler.executor().execute(totalTask);
                    try {
                        // A true result stops the loop, while false or an execution failure moves
                        // on to the next handler. With three handlers where the second returns
                        // true, the third never runs.
                        if (totalTask.get()) {
                            break;
                        }
                    } catch (ExecutionException ex) {
                        Log.d("UserMessagingPlatform", a0.h_2.o("Failed to run Action[", actionLowercase, "]: "), ex.getCause());
                    } catch (InterruptedException ex) {
                        // An interrupted wait is logged, and the loop goes on to the next handler.
                        Log.d("UserMessagingPlatform", "Thread interrupted for Action[" + actionLowercase + "]: ", ex);
                    }
                }
            }
            case 7 -> {
                LanguageDialog dialog = (LanguageDialog) target;
                Callback callback = (Callback) payload;
                final StateHolder stateHolder = (StateHolder) context;
                // The dialog and the callback must both be non-null before anything is posted; a
                // null fails here with NullPointerException.
                Objects.requireNonNull(dialog);
                Objects.requireNonNull(callback);
                // The notifier that wraps the callback runs later on the dialog's handler, after
                // this branch has returned.
                final Notifier notifier = new Notifier(19, callback);
                Handler handler = (Handler) dialog.handler;
                handler.post(notifier);
                NetworkState status = (NetworkState) stateHolder.status;
                // A refresh is requested for every network status except NOT_REQUIRED.
                if (status != NetworkState.NOT_REQUIRED) {
                    ((RefreshManager) dialog.refreshManager).refresh();
                }
            }
            case 8 -> {
                ReferrerRequest referrerRequest = (ReferrerRequest) context;
                MeasurementHolder holder = referrerRequest.holder;
                String packageName = referrerRequest.packageName;
                // A null service skips the exchange entirely and only logs a warning.
                i0_2 service = (i0_2) target;

                MeasurementContext measurementContext = holder.measurementContext;
                TaskScheduler scheduler = measurementContext.scheduler;
                MeasurementContext.checkInitialized(scheduler);
                scheduler.checkOnThread();
                MeasurementLogger logger = measurementContext.logger;
                if (service != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("package_name", packageName);
                    try {
                        // Builds a request that carries only package_name, sends it through the
                        // stub and recycles the reply once the response bundle has been read. A
                        // null response is logged, not thrown.
                        ReferrerServiceStub referrerServiceStub = (j0_2) service;
                        Parcel obtainAndWriteInterfaceToken = referrerServiceStub.obtainData();
                        com.google.android.gms.internal.measurement.g0_2.c(obtainAndWriteInterfaceToken, bundle);
                        Parcel reply = referrerServiceStub.transactAndRead(obtainAndWriteInterfaceToken, 1);
                        Bundle response = (Bundle) com.google.android.gms.internal.measurement.g0_2.a(reply, Bundle.CREATOR);
                        reply.recycle();
                        if (response == null) {
                            MeasurementContext.checkInitialized(logger);
                            logger
                                    .error.log("Install Referrer Service returned a null response");
                        }
                    } catch (Exception e) {
                        // Any exception from the exchange is caught and logged with its message,
                        // so execution carries on to the scheduler check that follows.
                        MeasurementContext.checkInitialized(logger);
                        logger
                                .error.logValue("Exception occurred while retrieving the Install Referrer",
                                        e.getMessage());
                    }
                } else {
                    MeasurementContext.checkInitialized(logger);
                    logger
                            .warning.log("Attempting to use Install Referrer Service while it is not initialized");
                }
                TaskScheduler finalScheduler = holder.measurementContext.scheduler;
                MeasurementContext.checkInitialized(finalScheduler);
                finalScheduler.checkOnThread();
                throw new IllegalStateException("Unexpected call on client side");
            }
            case 9 -> {
                EventDispatcher dispatcher = (EventDispatcher) target;
                String appId = (String) payload;
                Bundle defaultParams = (Bundle) context;
                // The helper's initialization, thread and active checks all run before any
                // parameter is touched.
                final MeasurementHelper helper = dispatcher.core.helper;
                ConfigHolder.checkInitialized(helper);
                helper.checkOnThread();
                helper.checkActive();
                MeasurementContext measurementContext = (MeasurementContext) helper.owner;
                s_2.e(appId);
                s_2.e("dep");
                TextUtils.isEmpty("");
                zzbc parameters;
                // Works on a copy, so the caller's bundle stays unchanged. Null or empty input
                // stores an empty parameter set.
                if (defaultParams != null && !defaultParams.isEmpty()) {
                    Bundle copy = new Bundle(defaultParams);
                    Iterator<String> iterator = copy.keySet().iterator();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // A Bundle can hold a null key. Such a key is logged and removed through
                        // the iterator, which is what makes removal safe during this loop.
                        if (key == null) {
                            MeasurementLogger logger = measurementContext.logger;
                            MeasurementContext.checkInitialized(logger);
                            logger.error.log("Param name can't be null");
                            iterator.remove();
                        } else {
                            BundleSanitizer sanitizer = measurementContext.sanitizer;
                            MeasurementContext.checkNotNull(sanitizer);
                            Object value = sanitizer.sanitizeValue(key, copy.get(key));
                            // Values that the sanitizer turns into null are dropped with a
                            // warning. All other values are written back into the copy, in
                            // sanitized form, under the same key.
                            if (value == null) {
                                MeasurementLogger logger = measurementContext.logger;
                                MeasurementContext.checkInitialized(logger);
                                logger.warning.logValue("Param value can't be null", measurementContext.logFormatter.formatParamName(key));
                                iterator.remove();
                            } else {
                                BundleSanitizer valueSanitizer = measurementContext.sanitizer;
                                MeasurementContext.checkNotNull(valueSanitizer);
                                valueSanitizer.putValue(copy, key, value);
                            }
                        }
                    }
                    parameters = new zzbc(copy);
                } else {
                    parameters = new zzbc(new Bundle());
                }
                EventUtils eventUtils = helper.eventUtils();
                // Serializes the cleaned parameters into one byte array, adding one param entry
                // per key with its value set by setParamValue. The byte length is logged before
                // the write.
                f3_2 builder = com.google.android.gms.internal.measurement.g3_2.E();
                builder.d();
                com.google.android.gms.internal.measurement.g3_2.B(0L,
                        (com.google.android.gms.internal.measurement.g3_2) builder.B);
                q1_2 keys = new q1_2(parameters);
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    com.google.android.gms.internal.measurement.j3_2 param = k3_2.F();
                    param.g(key);
                    Object value = parameters.A.get(key);
                    s_2.i(value);
                    eventUtils.setParamValue(param, value);
                    builder.f(param);
                }
                byte[] byteArray = ((com.google.android.gms.internal.measurement.g3_2) builder.b()).c();
                helper.logger().verbose.logValues(helper.logFormatter().formatAppId(appId), Integer.valueOf(byteArray.length), "Saving default event parameters, appId, data size");
                ContentValues contentValues = new ContentValues();
                contentValues.put("app_id", appId);
                contentValues.put("parameters", byteArray);
                try {
                    // Conflict algorithm 5 is SQLiteDatabase.CONFLICT_REPLACE, so a row that
                    // clashes with a uniqueness constraint is replaced rather than rejected.
                    // insertWithOnConflict returns -1 on failure, which is logged as an error.
                    if (helper.database().insertWithOnConflict("default_event_params", null, contentValues, 5) == -1L) {
                        helper.logger().error.logValue("Failed to insert default event parameters (got -1). appId",
                                MeasurementLogger.wrapAppId(appId));
                    }
                } catch (SQLiteException e) {
                    // SQLite errors are logged rather than rethrown, so the task ends normally
                    // even when nothing was stored.
                    MeasurementLogger logger = helper.logger();
                    LogDetail detail = MeasurementLogger.wrapAppId(appId);
                    logger.error.logValues(detail, e,
                            "Error storing default event parameters. appId");
                }
            }
            case 10 -> {
                ((EventDispatcher) context).core.checkReady();
                // checkReady runs first in both cases. When target.C.i() returns null, the
                // property is removed for the request; otherwise it is stored.
                if (((zzae) target).C.i() == null) {
                    ((EventDispatcher) context).core.removeProperty((zzae) target, (zzo) payload);
                } else {
                    ((EventDispatcher) context).core.putProperty((zzae) target, (zzo) payload);
                }
            }
            case 11 -> {
                EventDispatcher dispatcher = (EventDispatcher) context;
                zzbd event = (zzbd) target;
                dispatcher.getClass();
                // Campaign events from the install referrer are renamed so they are not logged twice.
                if ("_cmp".equals(event.A)) {
                    zzbc params = event.B;
                    if (params != null) {
                        BaseBundle bundle = params.A;
                        if (bundle.size() != 0) {
                            // Only a non-empty parameter bundle whose _cis value is one of the two
                            // referrer origins triggers the rename to _cmpx. The replacement event
                            // keeps the original parameters and the other two fields.
                            String origin = bundle.getString("_cis");
                            if ("referrer broadcast".equals(origin) || "referrer API".equals(origin)) {
                                dispatcher.core.logger().debug.logValue("Event has been filtered ",
                                        event.toString());
                                event = new zzbd("_cmpx", event.B, event.C, event.D);
                            }
                        }
                    }
                }
                String eventName = event.A;
                EventDispatcher eventDispatcher = (EventDispatcher) context;
                zzo request = (zzo) payload;
                ConfigHolder core = eventDispatcher.core;
                ConfigStore configStore = core.configStore;
                EventUtils eventUtils = core.eventUtils;
                ConfigHolder.checkInitialized(configStore);
                String appId = request.A;
                // The event goes through the rules engine only when the request has an app id and
                // a stored config for it passes the r() check. Every other case falls through to
                // the final line, which logs the event unchanged.
                if (!TextUtils.isEmpty(appId)) {
                    q2_2 config = (q2_2) configStore.configs.getOrDefault(appId, null);
                    if (config != null && config.r() != 0) {
                        LogSink verbose = core.logger().verbose;
                        String configAppId = request.A;
                        verbose.logValue("EES config found for", configAppId);
                        ConfigStore loadedStore = core.configStore;
                        ConfigHolder.checkInitialized(loadedStore);
                        com.google.android.gms.internal.measurement.w_2 engine = null;
                        if (!TextUtils.isEmpty(configAppId)) {
                            engine = (com.google.android.gms.internal.measurement.w_2) loadedStore.engineCache.lookup(configAppId);
                        }
                        // When no engine is cached for the app id, the event is logged unchanged
                        // and the branch ends.
                        if (engine == null) {
                            core.logger().verbose.logValue("EES not loaded for", configAppId);
                            eventDispatcher.logEvent(event, request);
                            return;
                        }
                        boolean applied = false;
                        try {
                            ConfigHolder.checkInitialized(eventUtils);
                            HashMap map = EventUtils.toMap(event.B.k(), true);
                            String mappedName = s_2.H(eventName, Constants.sourceNames, Constants.targetNames);
                            String engineName = mappedName == null ? eventName : mappedName;
                            // The engine sees the translated name when the name tables map
                            // eventName, and the name itself otherwise. An engine error leaves
                            // applied false, so the event is still logged unchanged.
                            applied = engine.b(new c_2(engineName, event.D, map));
                        } catch (zzc e) {
                            core.logger().error.logValues(request.B, eventName, "EES error. appId, eventName");
                        }
                        if (!applied) {
                            core.logger().verbose.logValue("EES was not applied to event", eventName);
                            eventDispatcher.logEvent(event, request);
                            return;
                        }
                        Request result = engine.c;
                        // The engine keeps an original and a current copy of the event. When they
                        // differ, the edited copy is logged in place of the input, so exactly one
                        // version of the input event is logged.
                        boolean edited = !((c_2) result.current).equals((c_2) result.original);
                        Request outcome = engine.c;
                        if (edited) {
                            core.logger().verbose.logValue("EES edited event", eventName);
                            ConfigHolder.checkInitialized(eventUtils);
                            eventDispatcher.logEvent(EventUtils.toEvent((c_2) outcome.current), request);
                        } else {
                            eventDispatcher.logEvent(event, request);
                        }
                        // Events created by the engine are logged after the main event, in list
                        // order, each under the same request.
                        if (!((List) engine.c.created).isEmpty()) {
                            for (c_2 created : (List<c_2>) outcome.created) {
                                MeasurementLogger logger = core.logger();
                                String createdName = created.a;
                                logger.verbose.logValue("EES logging created event", createdName);
                                ConfigHolder.checkInitialized(eventUtils);
                                eventDispatcher.logEvent(EventUtils.toEvent(created), request);
                            }
                        }
                        // Returns early so that the unconditional log below does not record the
                        // event a second time.
                        return;
                    }
                }
                eventDispatcher.logEvent(event, request);
            }
            case 12 -> {
                ((EventDispatcher) context).core.checkReady();
                ((EventDispatcher) context).core.handleEvent((zzbd) target, (String) payload);
            }
            case 13 -> {
                ((EventDispatcher) context).core.checkReady();
                // Follows the same pattern as mode 10, but for attributes: a null from i() removes
                // the attribute by its B key, and anything else stores the whole attribute.
                if (((zznt) target).i() == null) {
                    ((EventDispatcher) context).core.removeAttribute(((zznt) target).B, (zzo) payload);
                } else {
                    ((EventDispatcher) context).core.putAttribute((zznt) target, (zzo) payload);
                }
            }
            case 14 -> {
                String appInstanceId = null;
                // The listener is always told the outcome. It receives null when consent is
                // denied, the service is missing, the remote call fails or the service returns
                // null.
                try {
                    try {
                        // Without analytics storage consent, the id is cleared in both the profile
                        // and the preferences instead of being fetched.
                        if (((MeasurementImpl) context).preferences().consentState().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                            MeasurementService service = ((MeasurementImpl) context).service;
                            if (service == null) {
                                ((MeasurementImpl) context).logger().error.log("Failed to get app instance id");
                            } else {
                                s_2.i((zzo) target);
                                appInstanceId = service.getAppInstanceId((zzo) target);
                                // Only a non-null id is saved. afterServiceCall runs after every
                                // call that does not throw, whether or not it returned an id.
                                if (appInstanceId != null) {
                                    ((MeasurementImpl) context).profile().setAppInstanceId(appInstanceId);
                                    ((MeasurementImpl) context).preferences().appInstanceId.set(appInstanceId);
                                }
                                ((MeasurementImpl) context).afterServiceCall();
                            }
                        } else {
                            ((MeasurementImpl) context).logger().info.log("Analytics storage consent denied; will not get app instance id");
                            ((MeasurementImpl) context).profile().setAppInstanceId(null);
                            ((MeasurementImpl) context).preferences().appInstanceId.set(null);
                        }
                    } catch (RemoteException e) {
                        ((MeasurementImpl) context).logger().error.logValue("Failed to get app instance id", e);
                    }
                } finally {
                    ((MeasurementImpl) context).listener().onAppInstanceId(appInstanceId, (com.google.android.gms.internal.measurement.u0_2) payload);
                }
            }
            case 15 -> {
                AtomicReference atomicReference = (AtomicReference) target;
                // Holding the reference's monitor is what makes the notify in finally legal;
                // without it, notify would throw IllegalMonitorStateException. The waiting thread
                // must wait on this same object to be woken.
                synchronized (atomicReference) {
                    try {
                        if (((MeasurementImpl) context).preferences().consentState().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                            MeasurementService service = ((MeasurementImpl) context).service;
                            if (service == null) {
                                ((MeasurementImpl) context).logger().error.log("Failed to get app instance id");
                                // Returning here still runs finally, so the waiter wakes with the
                                // reference left unchanged.
                                return;
                            }
                            s_2.i((zzo) payload);
                            ((AtomicReference) target).set(service.getAppInstanceId((zzo) payload));
                            // The fetched id is read back from the reference. A null result is
                            // still visible to the waiter but is not saved, and denied consent
                            // publishes null while clearing the saved id.
                            String appInstanceId = (String) ((AtomicReference) target).get();
                            if (appInstanceId != null) {
                                ((MeasurementImpl) context).profile().setAppInstanceId(appInstanceId);
                                ((MeasurementImpl) context).preferences().appInstanceId.set(appInstanceId);
                            }
                            ((MeasurementImpl) context).afterServiceCall();
                        } else {
                            ((MeasurementImpl) context).logger().info.log("Analytics storage consent denied; will not get app instance id");
                            ((MeasurementImpl) context).profile().setAppInstanceId(null);
                            ((MeasurementImpl) context).preferences().appInstanceId.set(null);
                            ((AtomicReference) target).set(null);
                        }
                    } catch (RemoteException e) {
                        ((MeasurementImpl) context).logger().error.logValue("Failed to get app instance id", e);
                    } finally {
                        // Wakes the thread waiting on the reference for the result.
                        ((AtomicReference) target).notify();
                    }
                }
            }
            case 16 -> {
                MeasurementImpl measurement = (MeasurementImpl) context;
                MeasurementService service = measurement.service;
                // With no bound service, the parameters are dropped after an error log. A
                // RemoteException from the send is logged in the same way.
                if (service == null) {
                    measurement.logger().error.log("Failed to send default event parameters to service");
                } else {
                    try {
                        s_2.i((zzo) target);
                        service.sendDefaultEventParameters((Bundle) payload, (zzo) target);
                    } catch (RemoteException e) {
                        ((MeasurementImpl) context).logger().error.logValue("Failed to send default event parameters to service", e);
                    }
                }
            }
            case 17 -> {
                JobHost jobHost = (JobHost) target;
                MeasurementLogger logger = (MeasurementLogger) payload;
                JobParameters parameters = (JobParameters) context;
                jobHost.getClass();
                // The log line comes first; jobFinished is then called on the host's callbacks
                // with the same job parameters.
                logger.verbose.log("AppMeasurementJobService processed last upload request.");
                ((JobServiceCallbacks) jobHost.callbacks).jobFinished(parameters);
            }
            case 18 -> {
                View view = (View) payload;
                if (view != null) {
                    ((ViewCallback) context).getClass();
                }
            }
            default -> {
                ((Reporter) context).send((Report) target, (ReviewCompletionSource) payload);
                ((AtomicInteger) ((Reporter) context).tracker.counter).set(0);
                // The report is sent and the tracker counter is reset to zero before the delay is
                // computed, so the wait happens after sending, on this same thread.
                final Reporter reporter = (Reporter) context;
                // The base delay is one minute divided by rate, in milliseconds, so rate 2 gives
                // 30000 ms. A rate of 0 yields infinity, and with a positive base the cap below
                // turns that into one hour.
                double baseDelay = 60000.0d / reporter.rate;
                double attempts = reporter.attempts();
                double pow = Math.pow(reporter.base, attempts);
                // Exponential backoff, capped at one hour.
                double delay = baseDelay * pow;
                // For example, rate 1, base 2 and three attempts give 60000 * 8 = 480000 ms,
                // logged as 480.00 s. Six attempts give 3840000 ms, which is over the cap, so
                // 3600000 ms is used.
                if (delay > 3600000.0d) {
                    delay = 3600000.0d;
                }
                double delaySeconds = delay / 1000.0d;
                String message = "Delay for: " + String.format(Locale.US,
                        "%.2f", Double.valueOf(delaySeconds)) + " s for report: " + ((Report) target).id;
                // Level 3 is Log.DEBUG, so the message is written only when debug logging is
                // enabled for that tag.
                if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                    Log.d("FirebaseCrashlytics", message, null);
                }
                try {
                    // Sleeps for the delay truncated to whole milliseconds. An interruption ends
                    // the sleep early and is ignored.
                    Thread.sleep((long) delay);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
