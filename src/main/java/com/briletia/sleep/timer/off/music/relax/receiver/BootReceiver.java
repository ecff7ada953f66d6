/*
 * Resets persisted timer values through the shared PreferenceStore instance whenever a broadcast
 * arrives.
 */
package com.briletia.sleep.timer.off.music.relax.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

public class BootReceiver extends BroadcastReceiver {
    /**
     * The intent is never read, so every broadcast delivered here triggers the same reset.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {

        // A reboot ends any running timer, so clear the stored timer state
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        preferenceStore.setTimerRunning(context, false);
        // Zero minutes pairs with the not-running flag set above.
        preferenceStore.setMinute(context, 0);
        preferenceStore.setApplicationAdd(context, false);

    }
}
