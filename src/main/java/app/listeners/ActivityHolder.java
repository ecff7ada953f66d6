/*
 * Holds a single MainActivity reference in a final field set once by the constructor.
 */
package app.listeners;

import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;

public final class ActivityHolder {
    public final MainActivity activity;

    public ActivityHolder(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
