/*
 * Handles touches on views by kind. Kinds 0 to 2 cast the target to MainActivity and call
 * showAddAppHelp when a finger lifts. Any other kind treats the target as a TapGestureState and
 * tracks tap timing on each lift. Every branch returns false, so the touch is never consumed and
 * the view's own click and press handling still runs.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;

import gesture.TapGestureState;

public final class TouchListener implements View.OnTouchListener {
    public final int kind;
    /**
     * Its type must match kind, or the cast fails with a ClassCastException on the first touch.
     */
    public final Object target;

    public TouchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.kind) {
            case 0: {
                MainActivity mainActivity = (MainActivity) this.target;
                // Action 1 is MotionEvent.ACTION_UP, so the help runs once per gesture and not on
                // down or move events.
                if (motionEvent.getAction() == 1) {
                    mainActivity.showAddAppHelp();
                }
                return false;
            }
            case 1: {
                MainActivity mainActivity = (MainActivity) this.target;
                if (motionEvent.getAction() == 1) {
                    mainActivity.showAddAppHelp();
                }
                return false;
            }
            case 2: {
                MainActivity mainActivity = (MainActivity) this.target;
                if (motionEvent.getAction() == 1) {
                    mainActivity.showAddAppHelp();
                }
                return false;
            }
            default: {
                TapGestureState tapGestureState = (TapGestureState) this.target;
                if (motionEvent.getAction() == 1) {
                    // A tap counts as fresh when the last one is older than 300 ms (or the clock went back)
                    long elapsed = System.currentTimeMillis() - tapGestureState.lastTapTime;
                    if (elapsed < 0L || elapsed > 300L) {
                        tapGestureState.tapPending = false;
                    }
                    // Before onTapCompleted runs, a stale tapPending has been cleared. For
                    // example, a previous lift at 1000 ms and this one at 1400 ms give 400 and
                    // clear it, while 1250 gives 250 and leaves the state as it was.
                    tapGestureState.onTapCompleted();
                    tapGestureState.tapPending = true;
                    // The timestamp is taken after onTapCompleted, so the next tap's gap is
                    // measured from the end of this handling.
                    tapGestureState.lastTapTime = System.currentTimeMillis();
                }
                return false;
            }
        }
    }
}
