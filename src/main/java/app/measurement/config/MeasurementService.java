/*
 * Declares a Binder-style remote interface, extending `IInterface`, for measurement operations.
 * Calls include deleting and resetting data, setting user and conditional properties, sending
 * events, and querying stored properties and app information. Of its nineteen methods, fifteen
 * take a `zzo` as their last argument. The other four, `recordEventTime`, `serializeEvent`,
 * `getConditionalUserProperties` and `getUserProperties`, take plain strings instead.
 */
package app.measurement.config;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzae;
import com.google.android.gms.measurement.internal.zzaj;
import com.google.android.gms.measurement.internal.zzbd;
import com.google.android.gms.measurement.internal.zznt;
import com.google.android.gms.measurement.internal.zzo;

import java.util.List;

public interface MeasurementService extends IInterface
{
    public abstract void deleteAllUserData(zzo appInfo);
    public abstract void setDefaultEventParams(Bundle bundle, zzo appInfo);
    public abstract void cleanupAppData(zzo appInfo);
    public abstract void recordEventTime(long ts, String appId, String originApp, String targetApp);
    /**
     * Every method here that returns a value declares `RemoteException`. None of the void methods
     * do, so callers only need to handle it on query-style calls.
     */
    public abstract List queryUserProperties(String originApp, String targetApp, boolean debugPrefix, zzo appInfo) throws RemoteException;
    public abstract void onAppStart(zzo appInfo);
    public abstract void setUserProperty(zznt userProperty, zzo appInfo);
    public abstract void initialize(zzo appInfo);
    public abstract List queryEventsByParams(Bundle bundle, zzo appInfo) throws RemoteException;
    public abstract void setConditionalUserProperty(zzae data, zzo appInfo);
    public abstract List queryConditionalUserProperties(String originApp, String targetApp, zzo appInfo) throws RemoteException;
    public abstract void recordAppLaunch(zzo appInfo);
    public abstract void sendEvent(zzbd data, zzo appInfo);
    public abstract byte[] serializeEvent(zzbd data, String action) throws RemoteException;
    /**
     * Unlike the query methods, this one takes a third string instead of a `zzo`.
     */
    public abstract List getConditionalUserProperties(String originApp, String targetApp, String pkg) throws RemoteException;
    /**
     * The argument order differs from `queryUserProperties`: `targetApp` comes before `originApp`,
     * so callers must not swap them.
     */
    public abstract List getUserProperties(String targetApp, String pkg, String originApp, boolean queryExisting) throws RemoteException;
    public abstract zzaj getAppInfo(zzo appInfo) throws RemoteException;
    public abstract String getAppInstanceId(zzo appInfo) throws RemoteException;
    public abstract void resetAppData(zzo appInfo);
}
