/*
 * Channel setup that is safe to call more than once, given any Context, before notifications are
 * posted. The low channel's presence marks that both channels were already made, so a later call
 * creates nothing.
 */
package setup;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import sleeptimer.NotificationChannels;

/**
 * Creates the two channels SleepTimerService posts on: SleepTimerHighChannel for the sounding
 * notifications and SleepTimerLowChannel for the quiet ones. Before API 26 there are no channels.
 */
public final class ContextSetup {
    public static void prepare(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            // Only the low channel is checked because it is created last; if it exists, the high
            // channel was made in the same pass.
            if (NotificationChannels.getLowChannel(manager) == null) {
                // IMPORTANCE_HIGH lets notifications on this channel make sound and appear on
                // screen; the IMPORTANCE_LOW channel below shows them without sound.
                NotificationChannel high = new NotificationChannel("SleepTimerHighChannel", "Sleep Timer", NotificationManager.IMPORTANCE_HIGH);
                NotificationChannels.setChannelDescription(high);
                NotificationChannels.enableChannelLights(high);
                manager.createNotificationChannel(high);
                NotificationChannel low = new NotificationChannel("SleepTimerLowChannel", "Sleep Timer Silent", NotificationManager.IMPORTANCE_LOW);
                NotificationChannels.setSilentChannelDescription(low);
                manager.createNotificationChannel(low);
            }
        }
    }
}
