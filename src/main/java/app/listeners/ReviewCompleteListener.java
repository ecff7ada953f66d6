/*
 * Clears MainActivity's reviewRequested flag once the in-app review flow task completes.
 */
package app.listeners;

import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Listens for the completion of the in-app review flow.
 */
public final class ReviewCompleteListener implements OnCompleteListener<Void> {

    public final MainActivity activity;

    public ReviewCompleteListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * A complete callback runs after success and after failure, so the flag is reset in both
     * cases.
     */
    @Override
    public final void onComplete(Task<Void> task) {

        this.activity.appState.reviewRequested = false;
    }
}
