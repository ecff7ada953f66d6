/*
 * Calling finishAndRemoveTask in onCreate, before any layout, finishes every activity in this
 * activity's task and also drops that task from the recents list.
 */
package com.briletia.sleep.timer.off.music.relax.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Closes the app's task: it finishes as soon as it is created. The timer's end (home screen,
 * API 28 and lower) and the push notification's Cancel action start it.
 */
public class ExitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAndRemoveTask();
    }
}
