/*
 * When the animation it listens to ends, starts a 200 ms linear scale on the same view from half
 * size to full size, so the view pops back in after the first animation.
 */
package app.dialog;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

public final class PulseAnimationListener implements Animation.AnimationListener {
    public final View view;

    public PulseAnimationListener(View view) {
        this.view = view;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        // Pivot type 1 is Animation.RELATIVE_TO_SELF, and with 0.5f on both axes the view scales
        // from its own centre.
        Animation scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, 1, 0.5f, 1, 0.5f);
        scaleAnimation.setDuration(200L);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        this.view.startAnimation(scaleAnimation);
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationStart(Animation animation) {
    }
}
