package app.listeners;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;
import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;

import n5.c_2;
import n5.g_2;
import n5.o_2;
import callbacks.CallbackAdapter;

/**
 * A listener for the Google Play Core Review API flow.
 * Once the review info request completes, it launches the in-app review flow.
 */
public final class ReviewFlowListener implements c_2 {

    public final MainActivity mainActivity;
    public final com.google.android.play.core.review.b_2 reviewManager;
    public final Activity activity;

    /**
     * mainActivity and activity are kept separately, both typed as MainActivity. The first
     * receives state changes and the second hosts the review flow.
     */
    public ReviewFlowListener(MainActivity mainActivity, com.google.android.play.core.review.b_2 reviewManager, MainActivity activity) {
        this.mainActivity = mainActivity;
        this.reviewManager = reviewManager;
        this.activity = activity;
    }

    @Override
    public final void a(g_2 task) { // Called when the review info request completes.
        MainActivity main = this.mainActivity; // Use the stored field

        if (task.i()) { // The review info request succeeded.
            ReviewInfo reviewInfo = (ReviewInfo) task.g(); // Get the result.

            // reviewRequested stays set while the flow runs. ReviewCompleteListener and the
            // onSuccess of MainActivityCallback clear it.
            o_2 flowTask = this.reviewManager.a(this.activity, reviewInfo); // Launch the in-app review overlay.
            flowTask.k(new ReviewCompleteListener(main)); // Add a callback for when the flow is complete.
             o_2 final_flowTask = flowTask;
            final_flowTask.b(n5.i_2.a, new CallbackAdapter(7));

           final_flowTask.c(n5.i_2.a, new MainActivityCallback(main, 4));

        } else { // Handle the failure from the review info request.
            // Cleared here so the flag does not stay set when no flow was launched.
            main.appState.reviewRequested = false;
        }
    }
}
