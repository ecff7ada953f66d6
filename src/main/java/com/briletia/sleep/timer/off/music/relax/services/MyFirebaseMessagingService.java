/*
 * Turns incoming Firebase push messages into a local notification. onMessageReceived takes title
 * and body from the data payload when it has entries, otherwise from the notification payload, and
 * posts fixed text if that throws. showNotification builds the notification with an OK action that
 * fires a custom-action intent asking to show help and a Cancel action that opens ExitActivity,
 * creating the channel first on Android O and later.
 */
package com.briletia.sleep.timer.off.music.relax.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.activity.ExitActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        try {
            // Data messages carry title and body as map keys; a missing key gives null text, not
            // an error.
            if (message.getData().size() > 0) {
                showNotification(message.getData().get("title"), message.getData().get("body"));
            } else {
                // getNotification() is null when the message has no notification payload, so such
                // a message throws here and the catch posts the fixed text instead.
                showNotification(message.getNotification().getTitle(), message.getNotification().getBody());
            }

        } catch (Exception e) {
            showNotification("Sleep Timer", "Sleep Timer is Waitting for you");
            e.printStackTrace();
        }

        message.getNotification();
    }

    @Override
    public void onNewToken(String token) {
        onTokenRefreshed();
    }

    public final void showNotification(String title, String body) {
        try {
            // Resolved by action string rather than class, so whichever activity declares this
            // action receives the click; the extra asks it to show help.
            Intent intent1 = new Intent("com.pushnotification.open.activity.user.click.new");
            intent1.putExtra("showhelp", "yes");
            Intent intent2 = new Intent(this, ExitActivity.class);
            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent resultPendingIntent;
            PendingIntent resultPendingIntent2;
            int uniqueInt = 0;
            // Android 12 and later require an explicit mutability flag on each PendingIntent; the
            // older branch uses the same flags without it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Both use request code 0 but wrap different intents, so they stay distinct;
                // FLAG_ONE_SHOT lets the OK intent fire only once.
                resultPendingIntent = PendingIntent.getActivity(this, uniqueInt, intent1, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                resultPendingIntent2 = PendingIntent.getActivity(this, uniqueInt, intent2, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                resultPendingIntent = PendingIntent.getActivity(this, uniqueInt, intent1, PendingIntent.FLAG_ONE_SHOT);
                resultPendingIntent2 = PendingIntent.getActivity(this, uniqueInt, intent2, PendingIntent.FLAG_CANCEL_CURRENT);
            }
            // The app name serves as both channel id and channel name, so the builder and the
            // channel created below match.
            String channelId = this.getApplicationContext().getResources().getString(R.string.app_name);
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
            notificationBuilder.setSmallIcon(R.drawable.notification_icon);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(body);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setSound(soundUri);
            notificationBuilder.setPriority(3);
            notificationBuilder.addAction(R.drawable.notification_icon, this.getApplicationContext().getResources().getString(R.string.ok), resultPendingIntent);
            notificationBuilder.addAction(R.drawable.notification_icon, this.getApplicationContext().getResources().getString(R.string.cancel), resultPendingIntent2);
            notificationBuilder.setContentIntent(resultPendingIntent);
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            // Channels exist only on Android O and later; recreating one with the same id leaves
            // the existing channel in place, so this can run on every notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, this.getApplicationContext().getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // The fixed id 0 makes each new push replace the previous notification instead of
            // adding another.
            notificationManager.notify(0, notificationBuilder.build());
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    public final void onTokenRefreshed() {
    }
}
