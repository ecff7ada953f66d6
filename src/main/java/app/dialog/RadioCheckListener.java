/*
 * Reacts to the yes/no choice in the legal dialog. Yes stores the terms as accepted at once. No
 * blurs the main view on Android S and later, opens a ConsentDialog over it that an outside tap
 * cannot close, and hands the final radio state and acceptance to a RadioRestoreDismissListener
 * that runs when that dialog closes.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {

    public final RadioButton extendButton, runningButton;

    public final LegalDialog owner;
    public final AppHelper config;

    public RadioCheckListener(LegalDialog owner, AppHelper config, RadioButton extend, RadioButton running){
        this.owner = owner;
        this.config = config;

        this.extendButton = extend;
        this.runningButton = running;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        // owner.data must be a PreferenceStore, or the cast below throws ClassCastException.
        Context context = owner.context;

        if(checkId == R.id.yes_radio)
        {
            ((PreferenceStore) owner.data).setTermAccepted(context, true);
        }

        if(checkId == R.id.no_radio){
            View view = owner.findViewById(R.id.main_view);

            // Blur radius is 20 on both axes with edges clamped; below S the view is left
            // unblurred.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                view.setRenderEffect(RenderEffect.createBlurEffect(20f, 20f, Shader.TileMode.CLAMP));

            Dialog dialog =  new ConsentDialog(context, view);
            dialog.show();

            dialog.setCanceledOnTouchOutside(false);
            // The listener gets the blurred view so it can clear the effect once the consent
            // dialog closes.
            dialog.setOnDismissListener(new RadioRestoreDismissListener(owner, extendButton, runningButton, view));
        }
    }
}
