package app.listeners;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;
import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.play.core.review.ReviewManager;
import callbacks.CallbackAdapter;

/**
 * A listener for the Google Play Core Review API flow.
 * Once the review info request completes, it launches the in-app review flow.
 */
public final class ReviewFlowListener implements OnCompleteListener<ReviewInfo> {

    public final MainActivity mainActivity;
    public final ReviewManager reviewManager;
    public final Activity activity;

    /**
     * mainActivity and activity are kept separately, both typed as MainActivity. The first
     * receives state changes and the second hosts the review flow.
     */
    public ReviewFlowListener(MainActivity mainActivity, ReviewManager reviewManager, MainActivity activity) {
        this.mainActivity = mainActivity;
        this.reviewManager = reviewManager;
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task<ReviewInfo> task) { // Called when the review info request completes.
        MainActivity main = this.mainActivity; // Use the stored field

        if (task.isSuccessful()) { // The review info request succeeded.
            ReviewInfo reviewInfo = task.getResult(); // Get the result.

            // reviewRequested stays set while the flow runs. ReviewCompleteListener and the
            // onSuccess of MainActivityCallback clear it.
            Task<Void> flowTask = this.reviewManager.launchReviewFlow(this.activity, reviewInfo); // Launch the in-app review overlay.
            flowTask.addOnCompleteListener(new ReviewCompleteListener(main)); // Add a callback for when the flow is complete.
             Task<Void> final_flowTask = flowTask;
            final_flowTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, new CallbackAdapter(7));

           final_flowTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new MainActivityCallback(main, 4));

        } else { // Handle the failure from the review info request.
            // Cleared here so the flag does not stay set when no flow was launched.
            main.appState.reviewRequested = false;
        }
    }
}
