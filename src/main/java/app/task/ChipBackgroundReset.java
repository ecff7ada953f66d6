/*
 * Restores a view's chip background and is meant to run after a delay.
 */
package app.task;

import android.view.View;

import com.briletia.sleep.timer.off.music.relax.R;

/**
 * Kind 1 (MainActivity.highlightView): puts the extend chip's own background back after its short
 * highlight.
 */
public final class ChipBackgroundReset implements Runnable {
    public final View view;
    public final int kind;

    public ChipBackgroundReset(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // kind is not read; every instance sets bg_chip.
        this.view.setBackgroundResource(R.drawable.bg_chip);
    }
}
