/*
 * Static wrappers that build platform request builders and adjust ActivityOptions.
 * deletionRequestBuilder creates a builder and discards it, and noOp and stub do nothing.
 */
package sleeptimer;

import android.adservices.measurement.DeletionRequest;
import android.adservices.topics.GetTopicsRequest;
import android.app.ActivityOptions;

public abstract class RequestFactory {
    public static GetTopicsRequest.Builder topicsRequestBuilder() {
        return new GetTopicsRequest.Builder();
    }

    public static ActivityOptions setBackgroundStartMode(ActivityOptions options) {
        // Returns the options with background activity starts allowed for pending intents.
        return options.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
    }

    public static void deletionRequestBuilder() {
        new DeletionRequest.Builder();
    }

    public static void noOp() {
    }

    public static void stub() {
    }
}
