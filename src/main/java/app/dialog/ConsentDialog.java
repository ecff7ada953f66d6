/*
 * Shows a full-screen consent layout whose go-back and agree buttons are wired in onStart to
 * ConsentClickListener actions 0 and 1, each recording the choice in the static agreed flag before
 * closing. Locale and font scale are applied before the layout is inflated. Below Android 12 the
 * backdrop is a snapshot of the passed view.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;

import app.graphics.ViewSnapshotDrawable;

public final class ConsentDialog extends Dialog {

    /**
     * Written by ConsentClickListener; onStart clears it, so a back-key close counts as not agreed.
     */
    public static boolean agreed;

    public final Context context;
    public final View view;

    public ConsentDialog(Context context, View v) {
        super(context, R.style.subscription);
        this.context = context;
        view = v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppHelper.getInstance();
        AppHelper.applyLocale(context);
        AppHelper.getInstance();
        AppHelper.resetFontScale(context);
        setContentView(R.layout.dialog_i_understand);

        // RenderEffect exists only from API 31 (S), so older versions draw the captured view as
        // the backdrop instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            findViewById(R.id.main_view).setBackground(new ViewSnapshotDrawable(view));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        agreed = false;
        ((Button) findViewById(R.id.goback)).setOnClickListener(new ConsentClickListener(this, 0));
        ((Button) findViewById(R.id.agree)).setOnClickListener(new ConsentClickListener(this, 1));
    }
}
