package app.listeners;

import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;

import n5.c_2;
import n5.g_2;

/**
 * Listens for the completion of the in-app review flow.
 */
public final class ReviewCompleteListener implements c_2 {

    public final MainActivity activity;

    public ReviewCompleteListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * Clears reviewRequested once the review flow task reports completion.
     */
    @Override
    public final void a(g_2 task) {

        this.activity.appState.reviewRequested = false;
    }
}
