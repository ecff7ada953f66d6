/*
 * Rate-us dialog with close, unhappy and happy areas, wired in onStart to RateClickListener
 * actions 0 to 2. Taps do nothing until ready is true; ready begins false, and onStart posts
 * DismissRunnable action 0 to the main looper after 500 ms. Below Android 12 the backdrop is a
 * snapshot of the passed view.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

import app.graphics.ViewSnapshotDrawable;

public final class RateUsDialog extends Dialog {

    public final Context context;
    public final View view;

    public final AppHelper appState = AppHelper.getInstance();
    public final PreferenceStore prefs = PreferenceStore.getInstance();
    /**
     * Checked by every RateClickListener action before it does anything.
     */
    public boolean ready = false;

    public RateUsDialog(MainActivity activity, View v) {
        super(activity, R.style.dialogCustom);
        context = activity;
        view = v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Forces portrait on appState.popupDialog before the layout is inflated.
        appState.popupDialog.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.happy_movement_dialog);
        AppHelper.applyLocale(context);

        // RenderEffect blur needs API 31, so older versions draw the captured view behind the
        // dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            findViewById(R.id.rate_us_asking_dialog_constraint_layout).setBackground(new ViewSnapshotDrawable(view));
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        new Handler(Looper.getMainLooper()).postDelayed(new DismissRunnable(this,0), 500L);

        ((ImageButton) findViewById(R.id.close_btn)).setOnClickListener(new RateClickListener(this,0));
        ((ConstraintLayout) findViewById(R.id.unhappy_constraint_layout)).setOnClickListener(new RateClickListener(this,1));
        ((ConstraintLayout) findViewById(R.id.happy_constraint_layout)).setOnClickListener(new RateClickListener(this,2));
    }
}
