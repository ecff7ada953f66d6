/*
 * Static helpers that each wrap a single NotificationManager, NotificationChannel or Context call
 * for the sleep timer's notification channels and volume receiver.
 */
package sleeptimer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;

import receivers.VolumeChangeReceiver;

public abstract class NotificationChannels {
    public static NotificationChannel getLowChannel(NotificationManager manager) {
        // getNotificationChannel returns null when no channel with this id has been created.
        return manager.getNotificationChannel("SleepTimerLowChannel");
    }

    public static NotificationChannel createChannel(String name) {
        // Creates a high-importance channel under the same id that getGmsChannel looks up.
        return new NotificationChannel("com.google.android.gms.availability", name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static void setChannelDescription(NotificationChannel channel) {
        channel.setDescription("Sleep Timer Notification Channel");
    }

    public static void registerReceiver(Context context, VolumeChangeReceiver volumeChangeReceiver, IntentFilter intentFilter, int i) {
        // The int is passed as the flags argument of registerReceiver, such as RECEIVER_EXPORTED
        // or RECEIVER_NOT_EXPORTED.
        context.registerReceiver(volumeChangeReceiver, intentFilter, i);
    }

    public static NotificationChannel getGmsChannel(NotificationManager manager) {
        return manager.getNotificationChannel("com.google.android.gms.availability");
    }

    public static void enableChannelLights(NotificationChannel channel) {
        channel.enableLights(true);
    }

    public static void setSilentChannelDescription(NotificationChannel channel) {
        channel.setDescription("Sleep Timer Silent Notification Channel");
    }
}
