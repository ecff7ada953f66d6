/*
 * Content observer that copies manual changes of the music volume into the service's targetVolume
 * during a sleep timer's fade-out. It reaches the service through the VolumeChangeReceiver it
 * holds and reads the level from its own AudioManager.
 */
package sleeptimer;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import com.briletia.sleep.timer.off.music.relax.services.SleepTimerService;

import kotlin.jvm.internal.Intrinsics;

import receivers.VolumeChangeReceiver;

public final class VolumeObserver extends ContentObserver {

    public final VolumeChangeReceiver holder;
    public final AudioManager audioManager;

    public VolumeObserver(VolumeChangeReceiver volumeChangeReceiver, Context context, Handler handler) {
        super(handler);
        Intrinsics.checkNotNullParameter(context, "context");
        this.holder = volumeChangeReceiver;

        Object systemService = context.getSystemService(AudioManager.class);
        Intrinsics.checkNotNullExpressionValue(systemService, "getSystemService(...)");
        this.audioManager = (AudioManager) systemService;
    }

    @Override
    public final boolean deliverSelfNotifications() {
        // Changes that this observer reports itself are not delivered back to it.
        return false;
    }

    @Override
    public final void onChange(boolean z) {
        // Example: with totalFadeOutTime 60 and elapsedSeconds 45 the new level is taken. At 60 or
        // later the change is ignored.
        Object service = this.holder.service;
        // Follow manual volume changes until the fade-out is over.
        if (((SleepTimerService) service).elapsedSeconds < ((SleepTimerService) service).totalFadeOutTime) {
            ((SleepTimerService) service).targetVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }
}
