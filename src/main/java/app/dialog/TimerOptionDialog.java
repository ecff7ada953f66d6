/*
 * Two-choice radio dialog with two modes: MODE_EXTEND edits the "extendtype" preference with the
 * extend/reset layout, and any other mode edits "runningtime" with the always/lastminute layout.
 * onStart seeds selected from the stored value, selectOption updates it from a radio id, and
 * saveAndDismiss writes it under the mode's key. settings is null until onStart assigns it, so
 * saveAndDismiss needs onStart to have run first.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.internal.measurement.d4_2;
import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

import app.ads.AdConfig;
import app.graphics.ViewSnapshotDrawable;

/**
 * Dialog containing timer options
 *
 * */
public final class TimerOptionDialog extends Dialog {

    /**
     * Any mode value other than this one selects the running-time variant.
     */
    final static int MODE_EXTEND = 0;

    public final int mode;
    public final Context context;

    /**
     * 0 for the first option of the current mode, 1 for the second.
     */
    public int selected = 0;

    public final AppHelper config = AppHelper.getInstance();
    /**
     * Set only by saveAndDismiss; a dismiss through any other path in this class leaves it false.
     */
    public boolean saved = false;
    public PreferenceStore settings;
    public final View view;

    public TimerOptionDialog(int mode, @NonNull Context context, View view) {
        super(context, R.style.subscription);

        this.mode = mode;
        this.selected = 0;
        this.saved = false;

        this.context = context;
        this.view = view;
    }

    /**
     * For example, in MODE_EXTEND with selected 1 this stores 1 under "extendtype", sets saved and
     * closes the dialog.
     */
    public void saveAndDismiss(){
        switch(mode){
            case MODE_EXTEND:
                this.settings.ensurePreferences(context);
                d4_2.s(this.settings.preferences, "extendtype", selected);
                break;
                
            default:
                this.settings.ensurePreferences(context);
                d4_2.s(this.settings.preferences, "runningtime", selected);
                break;
        }
        saved = true;
        dismiss();
    }

    /**
     * Ids that do not belong to the current mode leave selected unchanged; in MODE_EXTEND a click
     * on R.id.always does nothing.
     */
    public void selectOption(int id){
        switch(mode){
            case MODE_EXTEND:
                if(id == R.id.extend){
                    selected = 0;
                } else if (id == R.id.reset){
                    selected = 1;
                }
                break;

            default:
                if(id == R.id.always){
                    selected = 0;
                } else if (id == R.id.lastminute){
                    selected = 1;
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both modes reset font scale and apply the locale before inflating, and differ only in
        // the layout they inflate.
        switch(mode){
            case MODE_EXTEND:
                super.onCreate(savedInstanceState);
                AppHelper.resetFontScale(context);
                AppHelper.applyLocale(context);
                setContentView(R.layout.extend_type_layout);
                break;

            default:
                super.onCreate(savedInstanceState);

                AppHelper.resetFontScale(context);
                AppHelper.applyLocale(context);
                setContentView(R.layout.running_time_dialog);
                break;
        }
    }

    @Override
    public void onStart() {
        switch(mode){
            case MODE_EXTEND:
                super.onStart();

                // Below Android S the background is a snapshot of the view passed in.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
                    findViewById(R.id.main_view).setBackground(new ViewSnapshotDrawable(view));

                settings = PreferenceStore.getInstance();
                RadioGroup rg = this.findViewById(R.id.radiogroup);

                RadioButton rbExtend = this.findViewById(R.id.extend);
                RadioButton rbReset = this.findViewById(R.id.reset);

                TextView ok = this.findViewById(R.id.okdialog);
                TextView cancel = this.findViewById(R.id.cancledialog);

                // These slots are fields of the shared AppHelper singleton, so this dialog
                // replaces whatever layouts another dialog stored there.
                config.bannerAdLayout = findViewById(R.id.rel_ad);
                config.nativeAdLayout = findViewById(R.id.live_ads);
                config.interstitialAdLayout = findViewById(R.id.static_ads);

                // In-app done hides the banner slot; otherwise the banner loader fills these
                // layouts.
                if (settings.isInAppDone(context)) {
                    config.bannerAdLayout.setVisibility(View.GONE);
                } else {
                    AdConfig.getBannerAdLoader().showBanner(context, config.popupDialog, config.interstitialAdLayout, config.nativeAdLayout);
                }

                // Any stored value other than 0 checks reset; a stored 2 is shown as reset.
                selected = settings.getExtendType(context);
                if(selected == 0)
                {
                    rg.check(R.id.extend);
                    rbExtend.setSelected(true);
                    rbExtend.setChecked(true);
                }
                else
                {
                    rg.check(R.id.reset);
                    rbReset.setChecked(true);
                    rbReset.setChecked(true);
                }

                // Extend mode uses RadioSelectionListener with 0 and DialogButtonClickListener for
                // ok and cancel.
                rg.setOnCheckedChangeListener(new RadioSelectionListener(this, 0));

                ok.setOnClickListener(new DialogButtonClickListener(this, 0));
                cancel.setOnClickListener(new DialogButtonClickListener(this, 1));
                break;

            default:
                super.onStart();

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
                    findViewById(R.id.main_view).setBackground(new ViewSnapshotDrawable(view));

                settings = PreferenceStore.getInstance();
                // These names reuse the locals declared in the first case, since all cases of one
                // switch share a single scope.
                rg = this.findViewById(R.id.radiogroup);

                rbExtend = this.findViewById(R.id.always);
                rbReset = this.findViewById(R.id.lastminute);

                ok = this.findViewById(R.id.okdialog);
                cancel = this.findViewById(R.id.cancledialog);

                selected = settings.getRunningTime(context);

                config.bannerAdLayout = findViewById(R.id.rel_ad);
                config.nativeAdLayout = findViewById(R.id.live_ads);
                config.interstitialAdLayout = findViewById(R.id.static_ads);

                if (settings.isInAppDone(context)) {
                    config.bannerAdLayout.setVisibility(View.GONE);
                } else {
                    AdConfig.getBannerAdLoader().showBanner(context, config.popupDialog, config.interstitialAdLayout, config.nativeAdLayout);
                }

                // As in extend mode, any stored value other than 0 checks the second option,
                // lastminute.
                if (selected == 0)
                {
                    rg.check(R.id.always);
                    rbExtend.setSelected(true);
                    rbExtend.setChecked(true);
                }
                else
                {
                    rg.check(R.id.lastminute);
                    rbReset.setChecked(true);
                    rbReset.setChecked(true);
                }

                // This mode passes 1 to RadioSelectionListener and uses DialogClickListener for ok
                // and cancel.
                rg.setOnCheckedChangeListener(new RadioSelectionListener(this, 1));

                ok.setOnClickListener(new DialogClickListener(this, 0));
                cancel.setOnClickListener(new DialogClickListener(this, 1));
                break;
        }
    }
}
