/*
 * One listener class for Play services task outcomes that writes a debug line under the
 * InAppReview tag. The kind number in each line tells the different review steps apart in the log.
 */
package callbacks;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Logs the outcome of the in-app review tasks: kind 5 the review-info request succeeded, kind 6
 * it failed (PromptTimer), kind 7 the review flow failed (ReviewFlowListener).
 */
public final class CallbackAdapter implements OnSuccessListener<Object>, OnFailureListener {
    public final int kind;

    public CallbackAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onSuccess(Object result) {
        Log.d("InAppReview", "kind " + this.kind + ": success");
    }

    @Override
    public final void onFailure(Exception e) {
        // getMessage may return null, and string concatenation then writes the text null after the
        // kind.
        Log.d("InAppReview", "kind " + this.kind + ": " + e.getMessage());
    }
}
