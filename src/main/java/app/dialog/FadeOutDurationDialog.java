/*
 * Dialog for choosing a fade-out length on a circular picker, seeded from the stored value and
 * capped by a stored maximum. onCreate inflates the layout and takes the preference store, which
 * onStart needs before it wires views, ads, analytics and listeners. The chosen value lives in
 * minutes, shared with FadeOutTimeListener and FadeOutClickListener; the OK button saves it, while
 * a tap on the base layout closes without saving. Below Android S the background is a snapshot of
 * the view passed in.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;
import com.briletia.sleep.timer.off.music.relax.utils.CircularTimePicker;

import analytics.Analytics;
import app.ads.AdConfig;
import app.graphics.ViewSnapshotDrawable;
import listeners.FadeOutTimeListener;

public final class FadeOutDurationDialog extends Dialog {
    public final Context context;

    /**
     * Both text views are looked up in onStart and stay null before it runs.
     */
    public PreferenceStore settings;       public TextView startText;     public TextView minText;

    /**
     * Current picker value; FadeOutClickListener reads it when saving.
     */
    public int minutes = 0;

    public final AppHelper config = AppHelper.getInstance();
    /**
     * Source for the snapshot background used below Android S.
     */
    public final View view;

    public FadeOutDurationDialog(@NonNull Context context, View view) {
        super(context, R.style.subscription);
        this.context = context;

        this.view = view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppHelper.resetFontScale(context);
        AppHelper.applyLocale(context);

        setContentView(R.layout.fade_out_duration_dialog);
        settings = PreferenceStore.getInstance();

        // On S and later no background is set here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
            findViewById(R.id.mainfadeoutlyt).setBackground(new ViewSnapshotDrawable(view));
    }

    @Override
    public void onStart() {
        super.onStart();

        startText = this.findViewById(R.id.txt_start);

        // These slots live on the shared AppHelper singleton, so each dialog that starts
        // overwrites the layouts the previous one stored.
        config.bannerAdLayout = findViewById(R.id.rel_ad);
        config.nativeAdLayout = findViewById(R.id.live_ads);
        config.interstitialAdLayout = findViewById(R.id.static_ads);

        // Users with in-app done get the banner slot hidden; everyone else has the banner loader
        // fill these layouts.
        if (settings.isInAppDone(context)) {
            config.bannerAdLayout.setVisibility(View.GONE);
        } else {
            AdConfig.getBannerAdLoader().showBanner(context, config.popupDialog, config.interstitialAdLayout, config.nativeAdLayout);
        }

        Analytics.getInstance().setProperty("CurrentDialog","FadeOutDurationDialog");
        Analytics.getInstance().logEvent("FadeOutDurationDialog");

        TextView title = this.findViewById(R.id.text);

        String titletext = context.getResources().getString(R.string.fade_out_duration);
        title.setText(titletext);

        minText = this.findViewById(R.id.txt_min);

        TextView okbutton = this.findViewById(R.id.dialogokbtn);

        ConstraintLayout lytBase = this.findViewById(R.id.mainfadeoutlyt);
        lytBase.setOnClickListener(new FadeOutClickListener(this, 0));

        CircularTimePicker picker = this.findViewById(R.id.seek_viewdialog);

        // Stroke width comes from one of four dimensions, chosen by in-app state and
        // AppHelper.isInitialized.
        if(settings.isInAppDone(context))
        {
            if (AppHelper.isInitialized)
            {
                picker.setStrokeWidth(context.getResources().getDimension(R.dimen._7sdp));
            }
            else
            {
                picker.setStrokeWidth(context.getResources().getDimension(R.dimen._10sdp));
            }
        }
        else
        {
            if (AppHelper.isInitialized)
            {
                picker.setStrokeWidth(context.getResources().getDimension(R.dimen._6sdp));
            }
            else
            {
                picker.setStrokeWidth(context.getResources().getDimension(R.dimen._9sdp));
            }
        }

        // Needed before preferences is read directly on the next line.
        settings.ensurePreferences(context);
        // The cap is the stored MAXFADEOUT or 5 when absent, times 60; with nothing stored the
        // maximum is 5 × 60 = 300.
        picker.setMaxMinute((settings.preferences.contains("MAXFADEOUT") ? settings.preferences.getInt("MAXFADEOUT", 5) : 5) * 60);
        picker.setTouchWorking(true);

        minutes = PreferenceStore.getInstance().getFadeOutSecond(context);
        picker.setMinutes(minutes);
        minText.setText(String.valueOf(minutes));

        // Only for English, the unit label drops its last character when the value is below 2, so
        // a value of 1 gets the singular form; other languages keep the layout's text.
        if (settings.getLanguage(context).equalsIgnoreCase("en"))
        {
            if (minutes < 2)
            {
                String sec = context.getString(R.string.second);
                sec = sec.substring(0, sec.length() - 1);
                startText.setText(sec);
            }
            else
            {
                startText.setText(context.getString(R.string.second));
            }
        }

        // The picker listener receives this dialog so it can update minutes and the labels.
        picker.setOnTimeChangedListener(new FadeOutTimeListener(18, this));
        okbutton.setOnClickListener(new FadeOutClickListener(this, 1));
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
