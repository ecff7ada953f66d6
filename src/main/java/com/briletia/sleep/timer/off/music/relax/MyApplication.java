/*
 * Application subclass that initializes Firebase once per process in onCreate, before any activity
 * runs; the ads SDK waits until initialize is called with an activity.
 */
package com.briletia.sleep.timer.off.music.relax;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;

/**
 * The app's Application: starts Firebase, and the ads SDK when the splash asks.
 */
public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
    }

    public void initialize(Activity activity) {
        MobileAds.initialize(activity);
    }
}
