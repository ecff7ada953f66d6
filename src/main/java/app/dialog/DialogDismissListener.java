/*
 * When the dialog it is attached to closes, every action calls owner.setupAds(); action 4 first
 * refreshes the fade-out duration label and clears the blur.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.briletia.sleep.timer.off.music.relax.R;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

	public final int action;
	public final SettingDialog owner;

	public DialogDismissListener(final SettingDialog owner,final int action){
		this.action = action;
		this.owner=owner;
	}
    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
    	switch(action){
    	default:
    		this.owner.setupAds();
    		break;
    	case 0:
    		this.owner.setupAds();
    		break;
    	case 1:
    		this.owner.setupAds();
    		break;
    	case 2:
    		this.owner.setupAds();
    		break;
    	case 3:
    		this.owner.setupAds();
    		break;
    	case 4:
    		final Context context = this.owner.context;
            String second = context.getString(R.string.second);
            // In English, values 0 and 1 drop the unit's last character: a fade-out of 1 shows as
            // "1", a space, and the unit string minus its final letter.
            if (this.owner.appPrefs.getLanguage(context).equalsIgnoreCase("en") && this.owner.appPrefs.getFadeOutSecond(context) < 2) {
                second = second.substring(0, second.length() - 1);
            }
            String i = this.owner.appPrefs.getFadeOutSecond(context) + " " + second;
            this.owner.fadeOutDurationView.setText(i);
            // On API 31 and above, setRenderEffect(null) removes any render effect from the ad
            // controller's blur target.
            if (Build.VERSION.SDK_INT >= 31) {
                this.owner.adController.blurTarget.setRenderEffect(null);
            }
            this.owner.setupAds();
    		break;
    	}
    }
}
