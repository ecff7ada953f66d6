/*
 * Kotlin Function0 that serves as the initializer for the update screen's lazily found views.
 * invoke calls findViewById each time, so it must not run before the content view is set, or it
 * returns null. Any kind other than 0 yields the update text view.
 */
package listeners;

import android.view.View;

import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.activity.AppUpdateCustomActivity;

import kotlin.jvm.functions.Function0;

/**
 * Finds a view of the custom update screen for its lazy field: 0 the close image, 1 the update
 * text.
 */
public final class ViewLookup implements Function0<View> {
    public final AppUpdateCustomActivity activity;
    public final int kind;

    public ViewLookup(AppUpdateCustomActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final View invoke() {
        return this.activity.findViewById(this.kind == 0 ? R.id.closeImageView : R.id.updateTextView);
    }
}
