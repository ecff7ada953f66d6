// Stand-in for Firebase Cloud Messaging (not served here): public API names only. It hands on what
// it is given: an Intent with action com.google.firebase.MESSAGING_EVENT becomes a RemoteMessage
// of the Intent's extras for onMessageReceived; action com.google.firebase.messaging.NEW_TOKEN
// gives its "token" extra to onNewToken. Calls run on the main thread; the service then stops.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    /**
     * Callbacks run inside this main-thread call, unlike the real SDK, which hands each intent to
     * a background executor.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if ("com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction())) {
                onNewToken(intent.getStringExtra("token"));
            } else if ("com.google.firebase.MESSAGING_EVENT".equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
