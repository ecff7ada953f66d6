package app.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

import f0.c_2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.model.AppInfo;

import r9.c0_2;

import v1.e1_2;
import v1.g0_2;

/**
 * Lists saved apps with their timer times. The row at selectedIndex is highlighted and pushed to
 * the main screen.
 */
public final class SelectedAppsAdapter extends g0_2 {

    public final List apps;
    public final Context context;
    public final AppRemovedListener listener;
    public final AppSelectedListener owner;
    public final TimerResetListener mainActivity;
    public final PreferenceStore settings;
    public int selectedIndex;

    /**
     * i is the initially selected position, and -1 means none, as the deselect path writes. All
     * three listeners are later cast to MainActivity.
     */
    public SelectedAppsAdapter(Context context, ArrayList arrayList, int i, AppRemovedListener removedListener, AppSelectedListener selectedListener, TimerResetListener resetListener) {
        this.settings = PreferenceStore.getInstance();
        this.context = context;
        this.selectedIndex = i;
        this.apps = arrayList;
        this.listener = removedListener;
        this.owner = selectedListener;
        this.mainActivity = resetListener;
    }

    @Override
    public final int a() {
        return this.apps.size();
    }

    @Override
    public final void c(e1_2 viewHolder, int i) {
        SelectedAppViewHolder holder = (SelectedAppViewHolder) viewHolder;
        List list = this.apps;
        if (list != null && list.size() != 0) {
            AppInfo appInfo = (AppInfo) list.get(i);
            int selected = this.selectedIndex;
            View view = holder.rowLayout;
            TextView textView = holder.timeView;
            PreferenceStore preferenceStore = this.settings;
            Context context = this.context;
            // Binding the selected row writes the selected package and updates the main screen
            // every time it is rebound, not only on click.
            if (i == selected) {
                view.setBackgroundResource(R.drawable.app_selected);
                textView.setTextColor(c_2.a(context, R.color.white));
                preferenceStore.setSelectedPackage(context, ((AppInfo) list.get(i)).packageName);
                int minutes = ((AppInfo) list.get(i)).minutes;
                String packageName = ((AppInfo) list.get(i)).packageName;
                int appType = ((AppInfo) list.get(i)).appType;
                AppSelectedListener selectedListener = this.owner;
                MainActivity mainActivity = (MainActivity) selectedListener;
                if (appType != 1) {
                    mainActivity.preferences.setSelectAppHelp(mainActivity, false);
                    mainActivity.hideSelectAppHelp();
                }
                mainActivity.timePicker.setMinutes(minutes);
                mainActivity.showSelectedApp(packageName);
                mainActivity.shouldSaveTimer = true;
                mainActivity.timerSlot = appType;
            } else {
                view.setBackgroundResource(R.drawable.app_deselected);
                textView.setTextColor(c_2.a(context, R.color.text_color_main));
            }
            if (holder.iconView != null) {
                // An app with no launch intent is dropped from preferences and from the list
                // during binding. The time text below still uses its entry.
                if (context.getPackageManager().getLaunchIntentForPackage(appInfo.packageName) != null) {
                    // Up to API 26 the icon loads with defaults. Later versions add the emptyicon
                    // error image and issue a second request.
                    if (Build.VERSION.SDK_INT <= 26) {
                        c0_2 iconRequest = AppHelper.getImageLoader(context).d("pname:" + appInfo.packageName);
                        iconRequest.c();
                        iconRequest.b(holder.iconView, null);
                    } else {
                        c0_2 iconRequest = AppHelper.getImageLoader(context).d("pname:" + appInfo.packageName);
                        iconRequest.c();
                        iconRequest.d = true;
                        iconRequest.b.e = true;
                        iconRequest.b.f = 17;
                        Resources resources = context.getResources();
                        Drawable errorDrawable = h0.j_2.a(resources, R.drawable.emptyicon, null);
                        Objects.requireNonNull(errorDrawable);
                        // Throws if this request already has an error image.
                        if (iconRequest.f != 0) {
                            throw new IllegalStateException("Error image already set.");
                        }
                        iconRequest.h = errorDrawable;
                        iconRequest.b(holder.iconView, null);
                        c0_2 secondRequest = AppHelper.getImageLoader(context).d("pname:" + appInfo.packageName);
                        secondRequest.c();
                        secondRequest.d = true;
                        secondRequest.b.e = true;
                        secondRequest.b.f = 17;
                        secondRequest.a();
                        secondRequest.b(holder.iconView, null);
                    }
                } else {
                    preferenceStore.removeApp(context, ((AppInfo) list.get(i)).packageName);
                    list.remove(i);
                }
            }
            // Minutes are parsed as the "mm" field and reformatted as "HH:mm". The lenient parser
            // carries extra minutes into hours: 45 gives "00:45" and 90 gives "01:30". Past a day
            // it wraps: 1500 gives "01:00".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm", Locale.US);
            int minutes = appInfo.minutes;
            String timeText = null;
            try {
                Date parse = simpleDateFormat.parse(String.valueOf(minutes));
                SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm", Locale.US);
                if (parse != null) {
                    timeText = hourMinuteFormat.format(parse);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // A parse failure shows defult_time instead.
            if (timeText == null) {
                timeText = context.getString(R.string.defult_time);
            }
            textView.setText(timeText);
        }
    }

    @Override
    public final e1_2 d(RecyclerView recyclerView) {
        return new SelectedAppViewHolder(this, LayoutInflater.from(this.context).inflate(R.layout.deselected_app, recyclerView, false));
    }
}
