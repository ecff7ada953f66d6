/*
 * Shows one of two small dialogs, chosen by which constructor built it: a battery-optimisation
 * prompt with a switch (mode 0), or a redirect prompt with an app icon and later/yes buttons (mode
 * 1). The untyped fields data and view hold different objects per mode, and onCreate and onStart
 * cast them according to mode. In mode 0, onCreate replaces view with the switch before onStart
 * reads it, an order the Dialog lifecycle guarantees. Both static helpers work without an
 * instance: one opens the system battery-exemption request, the other posts a delayed message.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

import app.ads.AdAppInfo;
import app.listener.SwitchListener;
import app.task.DelayedRunnable;
import app.listeners.OwnerClickListener;
import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

public final class BatteryPermissionDialog extends Dialog {
    // 0: battery optimisation dialog, 1: redirect dialog
    public final int mode;
    /**
     * AdAppInfo in mode 1, the PreferenceStore singleton in mode 0; onStart casts it to match.
     */
    public final Object data;
    public final Activity activity;
    public final Context context;
    /**
     * Holds the AppHelper instance in mode 1; in mode 0 it is null until onCreate stores the
     * battery switch here.
     */
    public Object view;

    public static final int DEFAULT_MODE;

    static {
        DEFAULT_MODE = 0;
    }

    /**
     * Redirect dialog (mode 1): keeps the app info whose icon onStart shows.
     */
    public BatteryPermissionDialog(final Context context, final Activity activity, final AdAppInfo adAppInfo) {
        super(context, R.style.SmallDialog);
        this.mode = 1;
        this.view = AppHelper.getInstance();
        this.context = context;
        this.activity = activity;
        this.data = adAppInfo;
    }

    /**
     * Battery dialog (mode 0); the argument order is activity first, the reverse of the other
     * constructor.
     */
    public BatteryPermissionDialog(final Activity activity, final Context context) {
        super(context, R.style.subscription_support);
        this.mode = 0;
        this.data = PreferenceStore.getInstance();
        this.context = context;
        this.activity = activity;
    }

    /**
     * Asks the system to exempt this package from battery optimisation, using a package: URI built
     * from the activity's package name; startActivity throws if no activity handles the action,
     * which canHandleIntent can test first.
     */
    public static void openBatterySettings(final Activity activity) {
        final Intent intent = new Intent();
        intent.setAction("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    /**
     * Runs a DelayedRunnable built from the activity, 23 and the message on the main thread one
     * second later, whatever thread calls this.
     */
    public static void showMessageDelayed(final Activity activity, final String s) {
        new Handler(Looper.getMainLooper()).postDelayed((Runnable)new DelayedRunnable(activity, 23, s), 1000L);
    }

    /**
     * Returns true only when at least one activity resolves the intent; any failure of the query
     * is printed and reported as false.
     */
    public boolean canHandleIntent(final Intent intent) {
        boolean b = false;
        try {
            // MATCH_DEFAULT_ONLY, so only activities that an implicit
            // startActivity could reach are counted.
            if (this.getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                b = true;
            }
            return b;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public void onCreate(final Bundle bundle) {
        // Any mode other than 0 calls AppHelper.applyLocale on the context before inflating the
        // redirect layout, so the locale change is in place when its views are created.
        switch (this.mode) {
            default: {
                super.onCreate(bundle);
                ((AppHelper)this.view).getClass();
                AppHelper.applyLocale(this.context);
                this.setContentView(R.layout.dialog_google_redirect);
                return;
            }
            case 0: {
                super.onCreate(bundle);
                this.setContentView(R.layout.battery_permission_layout);
                this.view = (SwitchCompat)this.findViewById(R.id.switchBattery);
                return;
            }
        }
    }

    @Override
    public void onStart() {
        switch (this.mode) {
            default: {
                super.onStart();
                // Later and yes map to BatteryDialogClickListener codes 0 and 1.
                this.findViewById(R.id.laterTextView).setOnClickListener(new BatteryDialogClickListener(this, 0));
                this.findViewById(R.id.yesTextView).setOnClickListener(new BatteryDialogClickListener(this, 1));
                ((ImageView)this.findViewById(R.id.appIconImageView)).setImageResource(((AdAppInfo)this.data).appIcon);
                return;
            }
            case 0: {
                super.onStart();
                // Decides whether the app is already exempt: on vivo and oppo devices the stored
                // per-maker preference and the system exemption check must both hold, and
                // elsewhere only the system check counts. When exempt, the switch is shown on and
                // made unclickable so it cannot be turned off here; otherwise it stays off and its
                // changes go to SwitchListener code 2.
                boolean b2;
                final boolean b = b2 = false;
                Label_0159: {
                    if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
                        b2 = b;
                        if (((PreferenceStore)this.data).isVivoBatteryPref(this.activity)) {
                            b2 = b;
                            if (((PowerManager)this.activity.getSystemService("power")).isIgnoringBatteryOptimizations(this.activity.getPackageName())) {
                                b2 = true;
                            }
                        }
                    }
                    else {
                        if (!Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
                            b2 = ((PowerManager)this.activity.getSystemService("power")).isIgnoringBatteryOptimizations(this.activity.getPackageName());
                            break Label_0159;
                        }
                        b2 = b;
                        if (((PreferenceStore)this.data).isOppoBatteryPref(this.activity)) {
                            b2 = b;
                            if (((PowerManager)this.activity.getSystemService("power")).isIgnoringBatteryOptimizations(this.activity.getPackageName())) {
                                b2 = true;
                            }
                        }
                    }
                }
                ((SwitchCompat)this.view).setChecked(b2);
                ((SwitchCompat)this.view).setClickable(!b2);
                ((SwitchCompat)this.view).setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener)new SwitchListener(this, 2));
                this.findViewById(R.id.btnCloseBatteryDialog).setOnClickListener(new OwnerClickListener(7, this));
                return;
            }
        }
    }
}
