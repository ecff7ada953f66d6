/*
 * Shows the custom update screen. onCreate applies the locale, inflates the layout and reads the
 * "ForceCustomUpdateRequired" preference to choose how the image view is set up, then gives the
 * text view a click listener and registers a back-press callback. When the flag is not stored as
 * true, autoHideRunnable is posted on the main-thread handler and the image view also gets a click
 * listener. onDestroy removes that runnable so it cannot fire after the screen is gone.
 */
package com.briletia.sleep.timer.off.music.relax.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import callbacks.BackPressedCallback;
import callbacks.DelayedAction;

import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

import base.BaseActivity;

import listeners.ButtonListener;
import listeners.ViewLookup;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class AppUpdateCustomActivity extends BaseActivity {
    public final AppHelper settings = AppHelper.getInstance();
    public final PreferenceStore prefs = PreferenceStore.getInstance();
    /**
     * Both lazies are created in the constructor but first read in onCreate, after setContentView.
     */
    public final Lazy<View> imageViewLazy;
    public final Lazy<View> textViewLazy;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final DelayedAction autoHideRunnable = new DelayedAction(18, this);

    public AppUpdateCustomActivity() {
        this.imageViewLazy = LazyKt.lazy(new ViewLookup(this, 0));
        this.textViewLazy = LazyKt.lazy(new ViewLookup(this, 1));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.applyLocale(this);
        setContentView(R.layout.activity_app_update_custom);
        this.prefs.ensurePreferences(this);
        // The flag counts only when it is stored and true. Both branches hide the image view, but
        // only the non-forced branch schedules the 4000 ms runnable and listens for taps.
        if (this.prefs.preferences.contains("ForceCustomUpdateRequired")
                && this.prefs.preferences.getBoolean("ForceCustomUpdateRequired", false)) {
            getImageView().setVisibility(View.GONE);
        } else {
            getImageView().setVisibility(View.GONE);
            this.mainHandler.postDelayed(this.autoHideRunnable, 4000L);
            getImageView().setOnClickListener(new ButtonListener(this, 0));
        }
        ((TextView) this.textViewLazy.getValue()).setOnClickListener(new ButtonListener(this, 1));
        getOnBackPressedDispatcher().addCallback(new BackPressedCallback(true));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The handler is bound to the main looper, so a pending runnable would otherwise still run
        // 4000 ms after posting even if the activity was destroyed.
        this.mainHandler.removeCallbacks(this.autoHideRunnable);
    }

    public final ImageView getImageView() {
        return (ImageView) this.imageViewLazy.getValue();
    }
}
