package app.listeners;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.google.android.gms.tasks.OnSuccessListener;

import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;
import com.briletia.sleep.timer.off.music.relax.services.SleepTimerService;

import callback.OnTimeChangedListener;

/**
 * A generic callback implementation for handling various asynchronous events for MainActivity.
 * This class uses a 'kind' field to determine which action to perform.
 */
public final class MainActivityCallback implements ActivityResultCallback<ActivityResult>, Observer<Object>, OnTimeChangedListener, OnSuccessListener<Object> {

    public final int kind;
    public final MainActivity activity;

    /**
     * kind is read only in f(): 1 handles seconds-left updates and any other value handles the
     * stopped flag. The other callbacks ignore it.
     */
    public MainActivityCallback(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }
    // Activity result callback: checks whether device admin rights are active.
    @Override
    public final void onActivityResult(ActivityResult activityResult) {
        // The result is not used. The decision comes from isAdminActive, so the preference and UI
        // always follow the actual admin state.
        ActivityResult result = (ActivityResult) activityResult;
        // Check if the app is an active device admin.
        if (this.activity.devicePolicyManager.isAdminActive(this.activity.adminComponent)) {
            // Admin is active. Enable the "Turn off screen" feature.
            this.activity.preferences.setTurnOffScreen(this.activity, true);
            // Show the admin warning.
            this.activity.findViewById(R.id.adminWarning).setVisibility(View.VISIBLE);
            // Update the UI to show the feature is now enabled.
            ((AppCompatCheckBox) this.activity.optionsView.findViewById(R.id.chk_turn_off_screen)).setChecked(true);
            this.activity.optionsView.findViewById(R.id.rel_two).setBackground(ContextCompat.getDrawable(this.activity, R.drawable.app_selected));
            ((TextView) this.activity.optionsView.findViewById(R.id.txt_turn_off_screen)).setTextColor(ContextCompat.getColor(this.activity, R.color.colorcircle));
        } else {
            // Admin is not active, so the feature stays disabled.
            this.activity.preferences.setTurnOffScreen(this.activity, false);
            // Hide the admin warning.
            this.activity.findViewById(R.id.adminWarning).setVisibility(View.GONE);
            // Update the UI to show that the feature is disabled.
            ((AppCompatCheckBox) this.activity.optionsView.findViewById(R.id.chk_turn_off_screen)).setChecked(false);
            this.activity.optionsView.findViewById(R.id.rel_two).setBackgroundColor(ContextCompat.getColor(this.activity, R.color.main_background));
            ((TextView) this.activity.optionsView.findViewById(R.id.txt_turn_off_screen)).setTextColor(ContextCompat.getColor(this.activity, R.color.text_color_main));
        }
    }

    // Implementation for `OnTimeChangedListener`.
    @Override
    public final void onTimeChanged(int extraMinutes) {
        MainActivity mainActivity = this.activity;
        mainActivity.extraMinutes = extraMinutes;
        // Enable the button only when a non-zero value is selected.
        mainActivity.subTimeButton.setEnabled(extraMinutes != 0);
        // The picked time is only shown while the countdown is not displayed.
        boolean timerIdle = !Boolean.TRUE.equals(SleepTimerService.stopRequestedLiveData.getValue());
        // The label uses the picker's total minutes, not the extraMinutes argument.
        int minutes = mainActivity.timePicker.getMinutes();
        Log.e("Check6", "setTimerText minutes " + minutes);
        // A null or FALSE in stopRequestedLiveData both count as idle. Only TRUE means the
        // countdown is on screen.
        if (timerIdle) {
            mainActivity.minText.setText(MainActivity.formatMinutesSeconds(minutes));
        }
        Log.e("Check6", "setTimerText getHourAndMinTimeFromMinute(minutes) " + MainActivity.formatMinutesSeconds(minutes));

        // Enable/disable the start button and text based on whether a time is selected.
        if (minutes == 0) {
            // Zero minutes disables Start and greys the three texts. Any other value enables Start
            // and restores the main colour.
            this.activity.startButton.setEnabled(false);
            this.activity.appNameText.setTextColor(ContextCompat.getColor(this.activity, R.color.setting_disable_color));
            this.activity.minText.setTextColor(ContextCompat.getColor(this.activity, R.color.setting_disable_color));
            this.activity.secText.setTextColor(ContextCompat.getColor(this.activity, R.color.setting_disable_color));
        } else {
            this.activity.startButton.setEnabled(true);
            this.activity.appNameText.setTextColor(ContextCompat.getColor(this.activity, R.color.text_color_main));
            this.activity.minText.setTextColor(ContextCompat.getColor(this.activity, R.color.text_color_main));
            this.activity.secText.setTextColor(ContextCompat.getColor(this.activity, R.color.text_color_main));
        }
    }

    // LiveData observer callback.
    @Override
    public final void onChanged(Object data) {
        switch (this.kind) {
            case 1:
                // A null value throws on intValue(), and the empty catch below swallows it.
                Long secondsLeft = (Long) data;
                Boolean defaultTrue2 = MainActivity.defaultTrue;
                MainActivity mainActivity2 = this.activity;
                try {

                    if (Boolean.TRUE.equals(SleepTimerService.stopRequestedLiveData.getValue())) {
                        // The string is split at index 5: the first five characters go to minText
                        // and the rest to secText. A shorter string throws, the catch swallows it,
                        // and the labels stay unchanged.
                        String timeString = MainActivity.formatHms(secondsLeft.intValue());
                        mainActivity2.minText.setText(timeString.substring(0, 5));
                        mainActivity2.secText.setText(timeString.substring(5));
                        // The picker is synced only on whole minutes. For example, 300 s sets 5
                        // and 299 s leaves it as it is.
                        if (secondsLeft % 60 == 0) {
                            mainActivity2.timePicker.setMinutes((int) (secondsLeft / 60));
                        }
                    }
                } catch (Exception e3) {
                }
                return;
            default:
                Boolean serviceStopped = (Boolean) data;
                Boolean defaultTrue3 = MainActivity.defaultTrue;
                MainActivity mainActivity3 = this.activity;
                try {
                    // Unboxing a null throws, and the empty catch swallows it.
                    if (serviceStopped) {
                        // When the timer finishes, reset the UI to its default state.
                        mainActivity3.showStoppedState();
                        // Reset the "extend timer" signal.
                        SleepTimerService.extendRequestedLiveData.setValue(Boolean.FALSE);
                    }
                } catch (Exception e4) {
                }
                return;
        }
    }

    // Success listener of the review flow task.
    @Override
    public final void onSuccess(Object voidResult) {
        // The result is always Void. Success clears the flag so another review can be requested.
        Void voidResult2 = (Void) voidResult;

        this.activity.appState.reviewRequested = false;
    }
}
