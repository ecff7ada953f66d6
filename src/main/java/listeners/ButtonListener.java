/*
 * Shared click listener for the update screen's two buttons, chosen by kind; any kind other than 0
 * opens the store page.
 */
package listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.briletia.sleep.timer.off.music.relax.activity.AppUpdateCustomActivity;

/**
 * Clicks on the custom update screen: 0 closes it, 1 opens the app's store listing.
 */
public final class ButtonListener implements View.OnClickListener {
    public final AppUpdateCustomActivity activity;
    public final int kind;

    public ButtonListener(AppUpdateCustomActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (this.kind == 0) {
            this.activity.finish();
            return;
        }
        // The store page is a plain ACTION_VIEW of a web URL; if no activity can handle it,
        // startActivity throws, the exception is only printed and the screen stays open.
        try {
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + this.activity.getPackageName())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
