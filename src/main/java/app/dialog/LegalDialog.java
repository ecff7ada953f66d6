/*
 * One dialog class serves three screens chosen by mode: 0 is the legal menu, 1 is the
 * personal-data notice stacked over a blurred menu, and 2 or any other value is the terms and
 * privacy consent screen. onCreate inflates the layout for the mode, onStart wires its listeners,
 * and LegalClickListener routes menu taps back into openPolicyLink and showLegalDialog. data holds
 * what each mode needs: the backdrop View for mode 1, the PreferenceStore for mode 2, and
 * AppHelper otherwise.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.listeners.OwnerClickListener;
import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

import app.graphics.ViewSnapshotDrawable;

public final class LegalDialog extends Dialog {

    public final int mode;
    public final Object data;
    public final Context context;
    public static final int defaultMode = 0;

    public LegalDialog(Context contextThemeWrapper, int themeResId, int xmode) {
        super(contextThemeWrapper, themeResId);

        mode = xmode;
        // Only mode 2 gets the PreferenceStore, which the default branch of onStart casts data to.
        if (xmode!=2) {
            data = AppHelper.getInstance();
        } else {
            data = PreferenceStore.getInstance();
        }
        context = contextThemeWrapper;
    }

    /**
     * Builds mode 1 over view v: before API 31 a snapshot of v becomes the backdrop, and from API
     * 31 the caller blurs v itself, as showLegalDialog does.
     */
    public LegalDialog(Context context, View v) {
        super(context, R.style.subscription);
        mode = 1;
        this.context = context;
        data = v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        switch (mode) {
            case 1:
                super.onCreate(savedInstanceState);

                AppHelper.getInstance();
                AppHelper.applyLocale(context);
                AppHelper.getInstance();
                AppHelper.resetFontScale(context);
                setContentView(R.layout.dialog_personal_data_req);

                // Pre-S fallback for the blur, drawing the captured menu view.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    findViewById(R.id.main_view).setBackground(new ViewSnapshotDrawable((View) data));
                }
                break;
            default:
                super.onCreate(savedInstanceState);

                AppHelper.getInstance();
                AppHelper.applyLocale(context);
                AppHelper.getInstance();
                AppHelper.resetFontScale(context);
                setContentView(R.layout.dialog_term_privacy);
                break;
            case 0:
                super.onCreate(savedInstanceState);

                AppHelper.getInstance();
                AppHelper.applyLocale(context);
                AppHelper.getInstance();
                AppHelper.resetFontScale(context);
                setContentView(R.layout.dialog_legal);

                // The personal-data row is made visible only in the menu layout; its click reaches
                // showLegalDialog through LegalClickListener action 3.
                findViewById(R.id.constraint_layout_txtPersonalData).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Appends a fragment to the policy page link, privacy when policy is true and terms otherwise,
     * and opens it with a view intent flagged as a new task, since context need not be an
     * Activity.
     */
    public void openPolicyLink(boolean policy) {
        String link = "https://www.appmaker.example/privacy-policy.html";
        Intent browserIntent;
        switch (mode) {
            default:
                // Outside mode 0, any failure to start the browser, such as no app handling the
                // link, is caught and printed.
                try {
                    if (policy) {
                        link += "#privacy";
                    } else {
                        link += "#terms";
                    }

                    browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(browserIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 0:
                if (policy) {
                    link += "#privacy";
                } else {
                    link += "#terms";
                }

                // Builds the same intent as the other branch, but startActivity here has no
                // surrounding catch.
                browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                browserIntent.setData(Uri.parse(link));
                context.startActivity(browserIntent);
                break;
        }
    }

    /**
     * In mode 0, blurs the menu's main view on API 31+ and stacks a mode 1 LegalDialog over it,
     * and DismissListener action 0 clears the blur when that dialog closes. Other modes open the
     * terms section instead.
     */
    public void showLegalDialog() {
        switch (mode) {
            case 0:
                final View v = findViewById(R.id.mainView);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    v.setRenderEffect(RenderEffect.createBlurEffect(20f, 20f, Shader.TileMode.CLAMP));
                }

                LegalDialog dialog = new LegalDialog(context, v);
                dialog.show();
                // Set after show; it only has to be in place before the user closes the stacked
                // dialog.
                dialog.setOnDismissListener(new DismissListener(0,v));
                break;
            default:
                openPolicyLink(false);
                break;
        }
    }

    @Override
    public void onStart() {
        switch (mode) {
            default:
                super.onStart();
                    AppHelper instance = AppHelper.getInstance();
                PreferenceStore prefs = (PreferenceStore) data;
                Context context = this.context;

                // Russian layouts on non-tablets get the subtitle re-laid out: full width (-1),
                // wrapped height (-2), 20 px side margins, pulled 40 px up, and placed below the
                // close button (rule 3 is RelativeLayout.BELOW).
                if (prefs.getLanguage(context).equalsIgnoreCase("ru")) {
                    if (!AppHelper.isTablet(context)) {
                        RelativeLayout.LayoutParams lt = new RelativeLayout.LayoutParams(-1, -2);
                        lt.setMargins(20, -40, 20, 0);
                        lt.addRule(3, R.id.close_btn);

                        TextView textView = findViewById(R.id.lbl_subtitle_text_view);
                        textView.setGravity(Gravity.CENTER_HORIZONTAL);
                        textView.setLayoutParams(lt);
                    }
                }

                    ((ImageView) findViewById(R.id.close_btn)).setOnClickListener(new DialogButtonListener(this,0));

                    RadioButton y = findViewById(R.id.yes_radio);
                    RadioButton n = findViewById(R.id.no_radio);

                    RadioGroup push = findViewById(R.id.selection);

                    prefs.ensurePreferences(context);
                    // With no saved TERM_YES_NO the yes button starts checked; otherwise the
                    // stored answer picks yes or no.
                    if (prefs.preferences.contains("TERM_YES_NO")) {
                        if (prefs.preferences.getBoolean("TERM_YES_NO", true)) {
                            y.setChecked(true);
                        } else {
                            n.setChecked(true);
                        }
                    } else {
                        y.setChecked(true);
                    }

                    // Attached after the initial check, so restoring the saved state does not fire
                    // the listener.
                    push.setOnCheckedChangeListener(new RadioCheckListener(this, instance, n, y));

                    TextView txt_terms = findViewById(R.id.txt_terms);
                    // OR-ing in the underline flag keeps the existing paint flags; txt_terms uses
                    // DialogButtonListener action 1 and txt_service action 2.
                    txt_terms.setPaintFlags(txt_terms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    txt_terms.setOnClickListener(new DialogButtonListener(this,1));

                    TextView txt_service = findViewById(R.id.txt_service);
                    txt_service.setPaintFlags(txt_service.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    txt_service.setOnClickListener(new DialogButtonListener(this,2));
                break;
            case 1:
                super.onStart();

                ((Button) findViewById(R.id.goback)).setOnClickListener(new OwnerClickListener(10, this));
                break;
            case 0:
                super.onStart();
                // Menu rows map to LegalClickListener actions 0 to 3: back, privacy, terms and
                // personal data.
                findViewById(R.id.backbutton).setOnClickListener(new LegalClickListener(this, 0));
                findViewById(R.id.constraint_layout_txtPrivcyPolicy).setOnClickListener(new LegalClickListener(this, 1));
                findViewById(R.id.constraint_layout_txtTOS).setOnClickListener(new LegalClickListener(this, 2));
                findViewById(R.id.constraint_layout_txtPersonalData).setOnClickListener(new LegalClickListener(this, 3));
                break;
        }
    }
}
