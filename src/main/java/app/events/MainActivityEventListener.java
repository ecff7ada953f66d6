/*
 * Serves MainActivity both as a LiveData observer and as the Play update success listener; kind
 * chooses the use and source is typed to match it. The observer path copies the timer's remaining
 * time onto the dial after an extend and then resets the finished flag. The success path starts an
 * immediate update only when one is available and no prompt has been shown in this launch.
 */
package app.events;

import android.content.IntentSender;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;
import com.briletia.sleep.timer.off.music.relax.services.SleepTimerService;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * MainActivity's listener. Kind 7 observes timerFinishedLiveData: after an extend the dial
 * takes the service's remaining time (source = remainingSecondsLiveData), rounded up to whole
 * minutes, and the flag is put back to FALSE. Kind 8 receives the AppUpdateInfo of
 * checkForAppUpdate (source = the AppUpdateManager) and starts the Play update flow, at most once
 * per app launch (InAppUpdateLaunchCount holds the launch count of the last prompt).
 */
public final class MainActivityEventListener implements Observer<Object>, OnSuccessListener<Object> {
    public final MainActivity activity;
    public final int kind;
    public final Object source;

    public MainActivityEventListener(MainActivity activity, int kind, Object source) {
        this.activity = activity;
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final void onChanged(Object data) {
        // Only TRUE acts; FALSE and null are ignored, so the FALSE written below does not trigger
        // this method again.
        if (Boolean.TRUE.equals(data)) {
            Long remainingSeconds = (Long) ((LiveData) this.source).getValue();
            // With no remaining time known the dial is left as it is, but the flag is still reset.
            if (remainingSeconds != null) {
                // Rounds up to whole minutes: 150 s is 2 min 30 s, so the dial shows 3; 120 s
                // shows exactly 2.
                if (remainingSeconds % 60L == 0L) {
                    this.activity.timePicker.setMinutes((int) (remainingSeconds / 60L));
                } else {
                    this.activity.timePicker.setMinutes((int) (remainingSeconds / 60L) + 1);
                }
            }
            // setValue must run on the main thread, which is where LiveData calls its observers.
            SleepTimerService.timerFinishedLiveData.setValue(Boolean.FALSE);
        }
    }

    @Override
    public final void onSuccess(Object result) {
        AppUpdateInfo info = (AppUpdateInfo) result;
        MainActivity main = this.activity;
        // Compared below with the launch count stored at the last prompt; equal values mean this
        // launch has already prompted.
        int launchCount = main.preferences.getAppLaunchCount(main);
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                && main.preferences.getInAppUpdateLaunchCount(main) != launchCount) {
            // Recorded before the flow starts, so even a launch that throws counts as this
            // launch's prompt.
            main.preferences.setInAppUpdateLaunchCount(main, launchCount);
            // Request code 1001 is what MainActivity receives with the update flow's result.
            try {
                ((AppUpdateManager) this.source).startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, main, 1001);
            } catch (IntentSender.SendIntentException e) {
                // A failed start is only printed, and this launch does not try again.
                e.printStackTrace();
            }
        }
    }
}
