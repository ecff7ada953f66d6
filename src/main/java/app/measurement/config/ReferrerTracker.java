/*
 * Stores an install-referrer string and its capture time in `MeasurementPrefs`, and answers
 * whether a stored referrer exists and whether it has grown stale. `storeReferrer` writes both
 * prefs. `hasStoredReferrer` and `isReferrerStale` read the timestamp back, and staleness is
 * judged against the `REFERRER_STALE` config value.
 */
package app.measurement.config;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Iterator;

public final class ReferrerTracker
{
    public MeasurementContext service;

    /**
     * The no-argument constructor leaves `service` null, so it must be assigned before any method
     * is called.
     */
    public ReferrerTracker(MeasurementContext service)
    {
        this.service = service;
    }

    public final void storeReferrer(Bundle bundle, String source)
    {
        MeasurementContext context = service;
        TaskScheduler scheduler = context.scheduler;
        MeasurementContext.checkComponent(scheduler);
        scheduler.checkRunning();
        // When the context reports itself disabled, nothing is stored.
        if (context.isDisabled()) {
            return;
        }
        String referrer;
        // An empty bundle yields a null referrer, which the `isEmpty` check below skips, so the
        // old prefs stay untouched.
        if (bundle.isEmpty()) {
            referrer = null;
        } else {
            if (source == null || source.isEmpty()) {
                source = "auto";
            }
            Uri.Builder builder = new Uri.Builder();
            // A null or empty source becomes `"auto"`. For example, source `null` with bundle
            // {`utm_source`=`x`} builds `"auto?utm_source=x"`.
            builder.path(source);
            Iterator iterator = bundle.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                builder.appendQueryParameter(key, bundle.getString(key));
            }
            referrer = builder.build().toString();
        }
        if (!TextUtils.isEmpty(referrer)) {
            MeasurementPrefs prefs = context.prefs;
            MeasurementContext.checkPrefs(prefs);
            // The string is written before the timestamp. A positive timestamp is what makes
            // `hasStoredReferrer` report a referrer.
            prefs.referrerParams.set(referrer);
            MeasurementPrefs prefs2 = context.prefs;
            MeasurementContext.checkPrefs(prefs2);
            context.clock.getClass();
            long currentTimeMillis = System.currentTimeMillis();
            prefs2.referrerTimestamp.set(currentTimeMillis);
        }
    }

    /**
     * Returns true only when the app id is empty and the logger accepts level 3; a non-empty id
     * returns false without checking the logger.
     */
    public final boolean shouldLogMissingAppId() {
        if (!TextUtils.isEmpty(service.appId)) {
            return false;
        }
        MeasurementLogger logger = service.logger;
        MeasurementContext.checkComponent(logger);
        return logger.isLoggable(3);
    }

    public final boolean hasStoredReferrer() {
        MeasurementPrefs prefs = service.prefs;
        MeasurementContext.checkPrefs(prefs);
        // A timestamp of zero or less counts as no referrer stored.
        return prefs.referrerTimestamp.get() > 0L;
    }

    public final boolean isReferrerStale() {
        if (!hasStoredReferrer()) {
            return false;
        }
        MeasurementContext context = service;
        context.clock.getClass();
        long currentTimeMillis = System.currentTimeMillis();
        MeasurementPrefs prefs = context.prefs;
        MeasurementContext.checkPrefs(prefs);
        long storedTimestamp = prefs.referrerTimestamp.get();
        ConfigKey referrerStaleKey = MeasurementFlags.REFERRER_STALE;
        // The check is strict. Stored 1000, now 5000 and limit 3000 gives an age of 4000, which is
        // over 3000, so stale. An age equal to the limit is not stale.
        return (currentTimeMillis - storedTimestamp) > service.config.getLong(null, referrerStaleKey);
    }

    public ReferrerTracker() {}
}
