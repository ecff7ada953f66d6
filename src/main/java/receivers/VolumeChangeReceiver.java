/*
 * Broadcast receiver that lazily installs a VolumeObserver on the first broadcast carrying an
 * action. The observer is kept in its field, so later broadcasts find it non-null and register
 * nothing more.
 */
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import sleeptimer.VolumeObserver;

/**
 * Kind 10 is SleepTimerService's VOLUME_CHANGED_ACTION receiver, and service is that
 * SleepTimerService.
 */
public final class VolumeChangeReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object service;
    public VolumeObserver observer;

    public VolumeChangeReceiver(int kind, Object service) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The first volume broadcast with an action registers the one observer, which the timer's
        // stop unregisters. It watches all of Settings.System, including descendant URIs.
        if (intent.getAction() != null && this.observer == null) {
            // The observer gets this receiver and a main-looper Handler, so its change callbacks
            // run on the main thread whatever thread delivers the broadcast.
            this.observer = new VolumeObserver(this, context, new Handler(Looper.getMainLooper()));
            context.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this.observer);
        }
    }
}
