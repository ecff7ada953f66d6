/*
 * Dismiss listener that removes the blur a caller placed behind a dialog, choosing by action what
 * obj is: a View for 0, a RemoveAdsDialog for 1, and an AppHelper otherwise. obj must match the
 * action or the cast fails. For the remove-ads dialog it may also show an interstitial once the
 * dialog has closed.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;

import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

import app.core.AdManagerHolder;
import app.ads.AdConfig;
import app.ads.InterstitialAdManager;

public final class DismissListener implements DialogInterface.OnDismissListener {

    public DismissListener(int action, Object obj) {
        this.action = action;
        this.obj = obj;
    }

    public final int action;
    public final Object obj;

    @Override
    public void onDismiss(DialogInterface dialog) {
        switch (action) {
            case 0:
                // setRenderEffect exists only from API 31, so older versions skip it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    ((View) obj).setRenderEffect(null);
                }
                break;
            case 1:
                RemoveAdsDialog prompt = ((RemoveAdsDialog)obj);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    prompt.settings.blurTarget.setRenderEffect(null);
                }

                PreferenceStore prefs = prompt.preferences;
                Context context = prompt.context;

                // All four must hold: the first-launch help flag is set, ads are not disabled
                // globally, no in-app purchase is recorded, and the first interstitial is allowed.
                if (prefs.isHelpFirstLaunch(context) && !AdConfig.adsDisabled && !prefs.isInAppDone(context) && InterstitialAdManager.firstAdAllowed) {
                    InterstitialAdManager instance = AdManagerHolder.getInterstitialManager();
                    instance.callback = null;
                    instance.showAd(prompt.activity, 1);
                }
                break;
            default:
                AppHelper appState = (AppHelper)obj;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    appState.blurTarget.setRenderEffect(null);
                }
        }
    }
}
