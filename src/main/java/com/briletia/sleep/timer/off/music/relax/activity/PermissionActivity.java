/*
 * Asks for the notification permission on API 33 and above through a switch. onCreate reads the
 * "IsFromMainActivity" extra. The first onStart wires the skip text and either arms the switch
 * with SwitchListener or, if permission is already granted, shows it checked and locked.
 * onRequestPermissionsResult handles request code 124, and onResume leaves through onBackPressed
 * once the permission is held. onBackPressed either returns normally or starts MainActivity. Below
 * API 33, onStart, onResume and onRequestPermissionsResult leave the switch untouched.
 */
package com.briletia.sleep.timer.off.music.relax.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.widget.SwitchCompat;

import app.listeners.OwnerClickListener;
import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;

import androidx.core.content.ContextCompat;

import base.BaseActivity;

import app.listener.SwitchListener;

public class PermissionActivity extends BaseActivity {
    public final AppHelper settings = AppHelper.getInstance();
    public SwitchCompat notificationSwitch;
    /**
     * Reset to true in onCreate and cleared by the first onStart, so listeners are wired once per
     * creation. Later starts only re-sync the switch.
     */
    public boolean firstStart = true;
    public boolean fromMainActivity = false;

    /**
     * A disabled switch is drawn at half opacity, which is used to lock it once the permission is
     * granted.
     */
    public static void setSwitchEnabled(SwitchCompat switchCompat, boolean z) {
        switchCompat.setEnabled(z);
        switchCompat.setAlpha(z ? 1.0f : 0.5f);
    }

    @Override
    public final void onBackPressed() {
        // Opened from MainActivity, back behaves normally. Otherwise MainActivity starts in a
        // fresh task (the same NEW_TASK | CLEAR_TOP flags).
        if (this.fromMainActivity) {
            super.onBackPressed();
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.applyLocale(this);
        AppHelper.resetFontScale(this);
        setContentView(R.layout.activity_permission);
        this.firstStart = true;
        try {
            if (getIntent() != null && getIntent().getExtras() != null) {
                // A missing extra, or any exception while reading it, leaves fromMainActivity
                // false, so back then starts MainActivity in a new task.
                this.fromMainActivity = getIntent().getExtras().getBoolean("IsFromMainActivity", false);
            }
        } catch (Exception e) {
        }
        this.settings.currentActivity = this;
        this.notificationSwitch = (SwitchCompat) findViewById(R.id.notificationSwitchCompat);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Build.VERSION.SDK_INT >= 33 && requestCode == 124) {
            // Counts as granted only when there is exactly one result and it equals 0,
            // PackageManager.PERMISSION_GRANTED. The listener is cleared before setChecked(true),
            // so the programmatic change does not reach SwitchListener. A denial unchecks the
            // switch with its listener still attached.
            if (grantResults.length == 1 && grantResults[0] == 0) {
                // Granted
                try {
                    this.notificationSwitch.setOnCheckedChangeListener(null);
                    this.notificationSwitch.setChecked(true);
                    setSwitchEnabled(this.notificationSwitch, false);
                } catch (Exception e) {
                }

            } else {
                this.notificationSwitch.setChecked(false);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
            // Returning from system settings with the permission granted closes this screen
            // automatically through the same back logic.
            onBackPressed();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT >= 33) {
            if (this.firstStart) {
                this.firstStart = false;
                this.findViewById(R.id.skipTextView).setOnClickListener(new OwnerClickListener(5, this));
                // Cleared before any programmatic setChecked, so the initial state set here does
                // not reach SwitchListener.
                this.notificationSwitch.setOnCheckedChangeListener(null);
                if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                    setSwitchEnabled(this.notificationSwitch, true);
                    this.notificationSwitch.setChecked(false);
                    this.notificationSwitch.setOnCheckedChangeListener(new SwitchListener(this, 1));
                    return;
                }

                this.notificationSwitch.setChecked(true);
                setSwitchEnabled(this.notificationSwitch, false);
                return;
            }

            // Later starts re-sync the switch with the current permission, for example after it
            // was granted in system settings while this screen was stopped.
            if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
                this.notificationSwitch.setOnCheckedChangeListener(null);
                this.notificationSwitch.setChecked(true);
                setSwitchEnabled(this.notificationSwitch, false);
            } else {
                this.notificationSwitch.setChecked(false);
            }
        }
    }
}
