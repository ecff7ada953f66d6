/*
 * Shows a generic alert whose title, message and buttons are picked by an integer type: onStart
 * fills the texts for types 1 to 11 and leaves the layout defaults for any other value. The ok
 * button confirms through AlertButtonClickListener mode 0, which sets confirmed and dismisses,
 * while cancel only dismisses; in this code only the ok button sets confirmed. Below API 31,
 * onCreate paints the main view with a snapshot drawable, taken from the anchor view for type 3
 * and from the helper's blur target otherwise.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.graphics.ViewSnapshotDrawable;
import app.listener.SwitchListener;
import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

public final class CustomAlertDialog extends Dialog
{
    /**
     * Set true by both constructors, so the snapshot background in onCreate depends only on the
     * API level.
     */
    public final boolean backgroundEnabled;
    public final View anchor;
    public final Context context;
    public final AppHelper helper;
    public final PreferenceStore prefs;
    /**
     * Starts false; the ok button's listener sets it just before dismissing.
     */
    public boolean confirmed;
    /**
     * Selects the text set in onStart and, for 3, the snapshot source in onCreate.
     */
    public final int type;

    public static final int DEFAULT_TYPE;

    static {
        DEFAULT_TYPE = 0;
    }

    /**
     * Same state as the Context overload; an Activity argument picks this one because it is the
     * more specific type.
     */
    public CustomAlertDialog(final int n, final Activity activity, final View view) {
        super(activity, R.style.dialogCustom);
        this.helper = AppHelper.getInstance();
        this.prefs = PreferenceStore.getInstance();
        this.confirmed = false;
        this.context = activity;
        this.anchor = view;
        this.type = n;
        this.backgroundEnabled = true;
    }

    public CustomAlertDialog(final int n, final Context context, final View anchor) {
        super(context, R.style.dialogCustom);
        this.helper = AppHelper.getInstance();
        this.prefs = PreferenceStore.getInstance();
        this.confirmed = false;
        this.backgroundEnabled = true;
        this.context = context;
        this.anchor = anchor;
        this.type = n;
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        AppHelper.getInstance().getClass();
        // These calls run before setContentView, so whatever they change on the context is in
        // effect when the layout inflates.
        AppHelper.resetFontScale(this.context);
        AppHelper.getInstance().getClass();
        AppHelper.applyLocale(this.context);
        this.setContentView(R.layout.custom_alert_dialog);
        // Only below API 31 does the dialog get a snapshot background; from 31 on, the main view
        // keeps its layout background.
        if (Build.VERSION.SDK_INT < 31 && this.backgroundEnabled) {
            final View viewById = this.findViewById(R.id.main_view);
            // Type 3 snapshots the anchor passed in; every other type uses helper.blurTarget.
            if (this.type == 3) {
                this.helper.getClass();
                viewById.setBackground((Drawable)new ViewSnapshotDrawable(this.anchor));
            }
            else {
                viewById.setBackground((Drawable)new ViewSnapshotDrawable(this.helper.blurTarget));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final TextView textView = (TextView)this.findViewById(R.id.title);
        final TextView textView2 = (TextView)this.findViewById(R.id.message);
        final AppCompatCheckBox appCompatCheckBox = (AppCompatCheckBox)this.findViewById(R.id.check_box);
        final TextView textView3 = (TextView)this.findViewById(R.id.ok);
        final TextView textView4 = (TextView)this.findViewById(R.id.cancel);
        // Types 1 and 4 keep both buttons with the layout's labels; type 2 relabels them yes and
        // no.
        if (this.type == 1) {
            textView.setText((CharSequence)this.context.getResources().getString(R.string.overlay_title));
            textView2.setText((CharSequence)this.context.getResources().getString(R.string.overlay_message));
        }
        else if (this.type == 2) {
            textView.setText((CharSequence)this.context.getResources().getString(R.string.are_you_sure));
            textView2.setText((CharSequence)this.context.getResources().getString(R.string.meg_extend));
            textView3.setText((CharSequence)this.context.getResources().getString(R.string.yes));
            textView4.setText((CharSequence)this.context.getResources().getString(R.string.No));
        }
        else if (this.type == 3) {
            textView.setText((CharSequence)this.context.getResources().getString(R.string.alert_title));
            textView2.setText((CharSequence)this.context.getResources().getString(R.string.tost_msg));
            // Type 3 shows the check box, whose changes go to SwitchListener code 3, and hides
            // cancel so ok is the only button left.
            appCompatCheckBox.setVisibility(View.VISIBLE);
            appCompatCheckBox.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener)new SwitchListener(this, 3));
            textView4.setVisibility(View.GONE);
        }
        else if (this.type == 4) {
            textView.setText((CharSequence)this.context.getResources().getString(R.string.alert_title));
            // API 29 and higher get a separate wifi message.
            if (Build.VERSION.SDK_INT > 28) {
                textView2.setText((CharSequence)this.context.getResources().getString(R.string.wifi_alerts_msg_10));
            }
            else {
                textView2.setText((CharSequence)this.context.getResources().getString(R.string.wifi_alerts_msg));
            }
        }
        else if (this.type == 5) {
            // Types 5 to 11 are single-button notices: cancel is hidden and only the title and
            // message change.
            textView.setText((CharSequence)this.context.getResources().getString(R.string.dialogTitle));
            textView2.setText((CharSequence)this.context.getResources().getString(R.string.problemConnectingInternet));
            textView4.setVisibility(View.GONE);
        }
        else if (this.type == 6) {
            textView.setText((CharSequence)this.context.getResources().getString(R.string.info_title));
            textView2.setText((CharSequence)this.context.getResources().getString(R.string.info_msg));
            textView4.setVisibility(View.GONE);
        }
        else if (this.type == 7) {
            textView.setText((CharSequence)this.context.getResources().getString(R.string.alert_title));
            textView2.setText((CharSequence)this.context.getResources().getString(R.string.alert_message));
            textView4.setVisibility(View.GONE);
        }
        else if (this.type == 8) {
            textView.setText((CharSequence)this.context.getResources().getString(R.string.alert_title));
            textView2.setText((CharSequence)this.context.getResources().getString(R.string.video_faild_msg));
            textView4.setVisibility(View.GONE);
        }
        else if (this.type == 9) {
            textView.setText((CharSequence)this.context.getResources().getString(R.string.alert_title));
            textView2.setText((CharSequence)this.context.getResources().getString(R.string.video_internet));
            textView4.setVisibility(View.GONE);
        }
        else if (this.type == 10) {
            textView.setText((CharSequence)this.context.getResources().getString(R.string.pur_failed));
            textView2.setText((CharSequence)this.context.getResources().getString(R.string.pur_failed_msg));
            textView4.setVisibility(View.GONE);
        }
        else if (this.type == 11) {
            textView.setText((CharSequence)this.context.getResources().getString(R.string.congratulation));
            textView2.setText((CharSequence)this.context.getResources().getString(R.string.txtSuccessAds));
            textView4.setVisibility(View.GONE);
        }
        // Wired for every type, hidden cancel buttons included; ok uses mode 0 (confirm) and
        // cancel mode 1 (dismiss only).
        textView3.setOnClickListener((View.OnClickListener)new AlertButtonClickListener(this, 0));
        textView4.setOnClickListener((View.OnClickListener)new AlertButtonClickListener(this, 1));
    }
}
