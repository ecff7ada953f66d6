/*
 * Runs a follow-up slide when another animator finishes, switching the bottom controls between two
 * layouts. Mode 0 shows the add-time layout and cancel button and hides belowView. Any other mode
 * hides those two and brings back belowView, shifting the crown and settings buttons. movingRight
 * only flips the sign of each horizontal offset, and all effects in one call start together and
 * last 1000 ms.
 */
package app.listeners;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;

public final class SlideAnimationListener implements Animator.AnimatorListener {
    public final int mode;
    public final MainActivity activity;
    /**
     * When true, cancelButton gets +20 in mode 0 and the crown and settings buttons get -10
     * otherwise; when false, the signs are reversed.
     */
    public final boolean movingRight;

    public SlideAnimationListener(MainActivity mainActivity, boolean movingRight, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
        this.movingRight = movingRight;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        boolean right = this.movingRight;
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0:
                mainActivity.addTimeLayout.setVisibility(View.VISIBLE);
                mainActivity.cancelButton.setVisibility(View.VISIBLE);
                mainActivity.belowView.setVisibility(View.GONE);
                AnimatorSet animatorSet = new AnimatorSet();
                // With one value, ObjectAnimator.ofFloat animates from the property's current
                // value to that value. These are end positions, not steps, so a second run in the
                // same direction leaves the views where they are.
                animatorSet.playTogether(ObjectAnimator.ofFloat(mainActivity.cancelButton, "translationX", new float[]{right ? 20 : -20}), ObjectAnimator.ofFloat(mainActivity.addTimeLayout, "translationY", new float[]{20.0f}));
                animatorSet.setDuration(1000L);
                animatorSet.start();
                break;
            default:
                // INVISIBLE keeps cancelButton's space in the layout, while addTimeLayout, made
                // GONE, gives up its space.
                mainActivity.cancelButton.setVisibility(View.INVISIBLE);
                mainActivity.addTimeLayout.setVisibility(View.GONE);
                mainActivity.belowView.setVisibility(View.VISIBLE);
                AnimatorSet animatorSet2 = new AnimatorSet();
                // Each call recreates the set and starts it; this listener keeps no reference, so
                // nothing here can cancel it later.
                animatorSet2.playTogether(ObjectAnimator.ofFloat(mainActivity.crownButton, "translationX", new float[]{right ? -10 : 10}), ObjectAnimator.ofFloat(mainActivity.settingButton, "translationX", new float[]{right ? -10 : 10}), ObjectAnimator.ofFloat(mainActivity.belowView, "translationY", new float[]{8.0f}));
                animatorSet2.setDuration(1000L);
                animatorSet2.start();
                break;
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
