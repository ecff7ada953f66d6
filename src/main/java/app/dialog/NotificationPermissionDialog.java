/*
 * Asks for notification permission with skip and enable-now buttons, wired in onStart to
 * PermissionClickListener actions 0 and 1. Only enable-now sets agreed before closing, so after
 * dismissal the flag is true just for that choice; skip or a back press leaves it false.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.activity.PermissionActivity;
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;

public final class NotificationPermissionDialog extends Dialog{

    /**
     * Per instance, so each new dialog starts false.
     */
    public boolean agreed = false;

    public final Context context;
    public final AppHelper appState;

    public NotificationPermissionDialog(PermissionActivity activity) {
        super(activity, R.style.dialogCustom);

        context = activity;
        appState = AppHelper.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.applyLocale(context);

        setContentView(R.layout.dialog_notification_permission);
    }

    @Override
    public void onStart() {
        super.onStart();

        findViewById(R.id.skipTextView).setOnClickListener(new PermissionClickListener(this, 0));
        findViewById(R.id.enableNowTextView).setOnClickListener(new PermissionClickListener(this, 1));
    }
}
