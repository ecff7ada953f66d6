package q0;

import android.view.View;

import com.briletia.sleep.timer.off.music.relax.R;

/**
 * The app's merged runnable under its shrunk name. Kind 1 (MainActivity.highlightView): puts the
 * extend chip's own background back after its short highlight.
 */
public final class b2_2 implements Runnable {
    public final View view;
    public final int kind;

    public b2_2(View view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.view.setBackgroundResource(R.drawable.bg_chip);
    }
}
