/*
 * Forwards a consent result to the consent screen by casting target to GdprActivity and sending it
 * on to the main screen.
 */
package ads;

import com.briletia.sleep.timer.off.music.relax.activity.GdprActivity;

/**
 * Kind 16: the consent form is done (or was not needed), so the consent screen goes on to main.
 */
public final class ConsentDoneCallback {
    public final int kind;
    public final Object target;

    public ConsentDoneCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The result is never read, so an error reaches main the same way success does; target must be
     * a GdprActivity or the cast throws.
     */
    public final void onResult(Object result) {
        ((GdprActivity) this.target).navigateToMain();
    }
}
