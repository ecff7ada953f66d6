/*
 * Shows the device-admin permission prompt, either for granting (removing false) or for removing
 * the admin (removing true). onStart sets the title, highlights a quoted phrase in the description
 * for most languages, and wires skip and the main button. In grant mode the button starts disabled
 * and the check box's listener receives it; in remove mode the check box becomes fixed centred
 * text and the button is enabled at once. The button's ActionClickListener gets the dialog and the
 * preferences to act on the tap.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.launcher.ActionClickListener;
import app.listener.SwitchListener;
import app.listeners.OwnerClickListener;
import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

import java.util.ArrayList;

public final class DeviceAdminDialog extends Dialog
{
    public final Context context;
    public final boolean removing;
    public boolean accepted;

    public static final int DEFAULT_MODE;

    static {
        DEFAULT_MODE = 0;
    }

    /**
     * removing is fixed for the dialog's life and drives the title, the check box and the button
     * setup in onStart.
     */
    public DeviceAdminDialog(final Context context, final boolean removing) {
        super(context, R.style.subscription);
        this.accepted = false;
        this.context = context;
        this.removing = removing;
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        AppHelper.getInstance().getClass();
        AppHelper.applyLocale(this.context);
        this.setContentView(R.layout.dialog_device_admin);
    }

    @Override
    public void onStart() {
        super.onStart();
        final PreferenceStore instance = PreferenceStore.getInstance();
        final CheckBox checkBox = (CheckBox)this.findViewById(R.id.permission_checkbox);
        // Disabled before anything else; in this method only the removing branch below enables it
        // again.
        this.findViewById(R.id.btn_enable).setEnabled(false);
        final TextView textView = (TextView)this.findViewById(R.id.txt_descr);
        final String string = this.context.getString(R.string.permissiontxt);
        final TextView textView2 = (TextView)this.findViewById(R.id.txt_title);
        if (this.removing) {
            textView2.setText((CharSequence)this.context.getString(R.string.removeActiveAdmin_txt));
        }
        // French, Italian and Korean show the description without highlighting; all other
        // languages go through the quote search.
        if (instance.getLanguage(this.context).equalsIgnoreCase("fr") || instance.getLanguage(this.context).equalsIgnoreCase("it") || instance.getLanguage(this.context).equalsIgnoreCase("ko")) {
            textView.setText((CharSequence)string);
        }
        else {
            // Highlight the text between the last two quote characters
            final ArrayList<Integer> list = new ArrayList<Integer>();
            for (int i = 0; i < string.length(); ++i) {
                // Straight and curly single and double quotes all count as marks.
                if (string.charAt(i) == '\"' || string.charAt(i) == '\u2018' || string.charAt(i) == '\u2019' || string.charAt(i) == '\'' || string.charAt(i) == '\u201d' || string.charAt(i) == '\u201c') {
                    list.add(i);
                }
            }
            // With fewer than two marks the text is not set here, so the view keeps the text from
            // the layout.
            if (list.size() > 1) {
                final SpannableString spannableString = new SpannableString((CharSequence)string);
                // With at least two quote marks, the span runs from the second-to-last mark to
                // the last one inclusive: marks at 10 and 20 colour characters 10 to 20. 33 is
                // SPAN_EXCLUSIVE_EXCLUSIVE.
                spannableString.setSpan((Object)new ForegroundColorSpan(ContextCompat.getColor(this.context, R.color.permission_dialog_des_high_light_text_color)), (int)list.get(list.size() - 2), (int)list.get(list.size() - 1) + 1, 33);
                textView.setText((CharSequence)spannableString);
            }
        }
        this.findViewById(R.id.txt_skip).setOnClickListener(new OwnerClickListener(8, this));
        final Button button = (Button)this.findViewById(R.id.btn_enable);
        if (this.removing) {
            // The check box loses its box drawable and is centred (alignment 4 is
            // TEXT_ALIGNMENT_CENTER), so it shows only the removal text and cannot be toggled.
            checkBox.setEnabled(false);
            checkBox.setButtonDrawable((Drawable)null);
            checkBox.setTextAlignment(4);
            checkBox.setText((CharSequence)this.context.getString(R.string.removeActiveAdmin_desc));
        }
        else {
            // Grant mode: the check box listener gets the still-disabled button, with code 4.
            checkBox.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener)new SwitchListener(button, 4));
        }
        if (this.removing) {
            button.setText((CharSequence)this.context.getString(R.string.disable_now));
            button.setEnabled(true);
            button.setBackgroundResource(R.drawable.main_button_background_3);
        }
        button.setOnClickListener((View.OnClickListener)new ActionClickListener(this, 2, instance));
    }
}
