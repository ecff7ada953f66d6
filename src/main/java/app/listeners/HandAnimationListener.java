/*
 * Drives the hand hint shown while the main screen's help overlay is up, using the activity's
 * extraHelpAnimator and delayed runnables on the main looper. In mode 0, animateHand resets the
 * hand image and, while helpOverlayShown is true, slides the hand down into place over 800 ms with
 * a mode 1 listener attached. In other modes it calls the activity's animateHelpHand instead. When
 * a mode 0 animation ends, the listener clicks the first app row and posts a DelayedRunnable with
 * code 20 after 600 ms. When a mode 1 animation ends, it posts code 21 after 800 ms.
 */
package app.listeners;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

import androidx.recyclerview.widget.RecyclerView;
import app.task.DelayedRunnable;

public final class HandAnimationListener implements Animator.AnimatorListener {
    public final int mode;
    public final MainActivity activity;
    public final ImageView handView;

    public HandAnimationListener(MainActivity mainActivity, ImageView imageView, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
        this.handView = imageView;
    }

    public final void animateHand(ImageView imageView) {
        MainActivity mainActivity = this.activity;
        switch (this.mode) {
            case 0:
                imageView.setImageResource(R.drawable.hand_anim_1);
                if (mainActivity.helpOverlayShown) {
                    // The animator is stored on the activity, replacing any earlier one, and moves
                    // the hand from 50 px above its resting place back down to it.
                    mainActivity.extraHelpAnimator = ObjectAnimator.ofFloat(imageView, "translationY", new float[]{-50.0f, 0.0f});
                    mainActivity.extraHelpAnimator.setDuration(800L);
                    mainActivity.extraHelpAnimator.addListener(new HandAnimationListener(mainActivity, imageView, 1));
                    mainActivity.extraHelpAnimator.start();
                }
                return;
            default:
                imageView.setImageResource(R.drawable.hand_anim_1);
                if (mainActivity.helpOverlayShown) {
                    mainActivity.animateHelpHand(imageView);
                }
                return;
        }
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        int mode = this.mode;
        ImageView imageView = this.handView;
        switch (mode) {
            case 0:
                // Both the view and the activity's appsRecyclerView must be non-null, or the end
                // is ignored and nothing further is scheduled.
                if (imageView != null && this.activity.appsRecyclerView != null) {
                    imageView.setImageResource(R.drawable.hand_anim_2);
                    PreferenceStore preferenceStore = this.activity.preferences;
                    // The first row is clicked only when the stored app list has entries and row 0
                    // is currently bound. findViewHolderForAdapterPosition returns null for a row
                    // that is not laid out, so the click is skipped then.
                    if (preferenceStore.getAppList(this.activity) != null && !preferenceStore.getAppList(this.activity).isEmpty() && this.activity.appsRecyclerView.findViewHolderForAdapterPosition(0) != null) {
                        RecyclerView.ViewHolder holder = this.activity.appsRecyclerView.findViewHolderForAdapterPosition(0);
                        holder.itemView.findViewById(R.id.appConstraintLayout).performClick();
                    }
                    // The delayed step is posted whether or not the click happened. Posting
                    // through the main looper makes it run on the UI thread.
                    new Handler(Looper.getMainLooper()).postDelayed(new DelayedRunnable(this, 20, imageView), 600L);
                    return;
                }
                return;
            default:
                if (imageView != null) {
                    // Mode 1 waits 800 ms, matching the slide's own duration, before handing the
                    // view on through code 21.
                    new Handler(Looper.getMainLooper()).postDelayed(new DelayedRunnable(this, 21, imageView), 800L);
                    return;
                }
                return;
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
