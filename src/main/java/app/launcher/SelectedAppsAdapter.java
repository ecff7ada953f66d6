/*
 * Binds the user's chosen apps into RecyclerView rows showing icon and time, with one row
 * highlighted at selectedIndex. Binding the highlighted row also stores its package and pushes its
 * minutes, package and id to MainActivity, so every redraw repeats that selection.
 * SelectedAppViewHolder changes selectedIndex and calls notifyDataSetChanged to move the
 * highlight. Icons load through the image loader from "pname:" URIs, and apps that can no longer
 * be launched are removed from preferences and from the list.
 */
package app.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.model.AppInfo;

import com.squareup.picasso.RequestCreator;

public final class SelectedAppsAdapter extends RecyclerView.Adapter {

    public final List apps;
    public final Context context;
    public final AppRemovedListener listener;
    public final AppSelectedListener owner;
    public final TimerResetListener mainActivity;
    public final PreferenceStore settings;
    /**
     * Position of the highlighted row; any value outside the list's range, such as -1, highlights
     * nothing.
     */
    public int selectedIndex;

    /**
     * The initial selection comes in as i. The three listeners are later cast to MainActivity by
     * this adapter and its view holder.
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
    public final int getItemCount() {
        return this.apps.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        SelectedAppViewHolder holder = (SelectedAppViewHolder) viewHolder;
        List list = this.apps;
        // An empty list binds nothing.
        if (list != null && list.size() != 0) {
            AppInfo appInfo = (AppInfo) list.get(i);
            int selected = this.selectedIndex;
            View view = holder.rowLayout;
            TextView textView = holder.timeView;
            PreferenceStore preferenceStore = this.settings;
            Context context = this.context;
            if (i == selected) {
                view.setBackgroundResource(R.drawable.app_selected);
                textView.setTextColor(ContextCompat.getColor(context, R.color.white));
                preferenceStore.setPackageName(context, ((AppInfo) list.get(i)).packageName);
                int minutes = ((AppInfo) list.get(i)).minutes;
                String packageName = ((AppInfo) list.get(i)).packageName;
                int appType = ((AppInfo) list.get(i)).id;
                AppSelectedListener selectedListener = this.owner;
                MainActivity mainActivity = (MainActivity) selectedListener;
                // Mirrors the selection step in SelectedAppViewHolder.onClick, so a highlighted
                // row re-applies its minutes, package and timer slot on each bind.
                if (appType != 1) {
                    mainActivity.preferences.setShowHelp5(mainActivity, false);
                    mainActivity.hideSelectAppHelp();
                }
                mainActivity.timePicker.setMinutes(minutes);
                mainActivity.showSelectedApp(packageName);
                mainActivity.shouldSaveTimer = true;
                mainActivity.timerSlot = appType;
            } else {
                view.setBackgroundResource(R.drawable.app_deselected);
                textView.setTextColor(ContextCompat.getColor(context, R.color.text_color_main));
            }
            if (holder.iconView != null) {
                // An app with no launch intent is dropped from preferences at once, and from the
                // list after this layout pass, with the adapter told. The time text below still
                // uses its entry.
                if (context.getPackageManager().getLaunchIntentForPackage(appInfo.packageName) != null) {
                    // Up to API 26 the icon loads as it is; above it the request is fitted and
                    // center-cropped, with emptyicon as the error image.
                    if (Build.VERSION.SDK_INT <= 26) {
                        RequestCreator iconRequest = AppHelper.getImageLoader(context).load("pname:" + appInfo.packageName);
                        iconRequest.noFade();
                        iconRequest.into(holder.iconView, null);
                    } else {
                        RequestCreator iconRequest = AppHelper.getImageLoader(context).load("pname:" + appInfo.packageName);
                        iconRequest.noFade();
                        iconRequest.fit();
                        iconRequest.centerCrop();
                        Resources resources = context.getResources();
                        Drawable errorDrawable = ResourcesCompat.getDrawable(resources, R.drawable.emptyicon, null);
                        // emptyicon must resolve, or the bind throws before the icon is requested.
                        Objects.requireNonNull(errorDrawable);
                        iconRequest.error(errorDrawable);
                        iconRequest.into(holder.iconView, null);
                        // A second request for the same URI and view follows, this time with no
                        // placeholder.
                        RequestCreator secondRequest = AppHelper.getImageLoader(context).load("pname:" + appInfo.packageName);
                        secondRequest.noFade();
                        secondRequest.fit();
                        secondRequest.centerCrop();
                        secondRequest.noPlaceholder();
                        secondRequest.into(holder.iconView, null);
                    }
                } else {
                    preferenceStore.removeApp(context, ((AppInfo) list.get(i)).packageName);
                    // Posting defers the list change until after the current layout pass. The
                    // app's index is looked up again at that point because it may have shifted by
                    // then.
                    holder.itemView.post(() -> {
                        int index = list.indexOf(appInfo);
                        // Rows after the removed one move up, the selected one with them.
                        if (list.remove(appInfo) && this.selectedIndex > index) {
                            this.selectedIndex--;
                        }
                        notifyDataSetChanged();
                    });
                }
            }
            // Minutes are parsed as a minute field and formatted as hours and minutes; with
            // SimpleDateFormat's default lenient parsing, 90 becomes "01:30" and 5 becomes
            // "00:05".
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
            // A parse failure or a null date falls back to the defult_time string.
            if (timeText == null) {
                timeText = context.getString(R.string.defult_time);
            }
            textView.setText(timeText);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
        // Rows inflate R.layout.deselected_app; the selected look comes only from the background
        // set in onBindViewHolder.
        return new SelectedAppViewHolder(this, LayoutInflater.from(this.context).inflate(R.layout.deselected_app, recyclerView, false));
    }
}
