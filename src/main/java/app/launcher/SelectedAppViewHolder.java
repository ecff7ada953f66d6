/*
 * Handles taps on a row of SelectedAppsAdapter: the close icon removes the app, and tapping the
 * row selects it or, if it is already selected, clears the selection. Both paths store their
 * result in the adapter's PreferenceStore and push it to MainActivity by casting the adapter's
 * listener, owner and mainActivity fields, so those must be a MainActivity. The row position
 * always comes from getLayoutPosition at the time of the tap.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.activity.MainActivity;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

import java.util.List;

import app.model.AppInfo;

import androidx.recyclerview.widget.RecyclerView;

public final class SelectedAppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final SelectedAppsAdapter adapter;
    public final ImageView iconView;
    public final View rowLayout;
    public final TextView timeView;

    public SelectedAppViewHolder(SelectedAppsAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        ((ImageView) view.findViewById(R.id.closeImageView)).setOnClickListener(this);
        this.iconView = (ImageView) view.findViewById(R.id.appIconImageView);
        this.timeView = (TextView) view.findViewById(R.id.appTimeTextView);
        this.rowLayout = view.findViewById(R.id.appConstraintLayout);
        this.rowLayout.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        SelectedAppsAdapter selectedAppsAdapter = this.adapter;
        if (id == R.id.closeImageView) {
            PreferenceStore preferenceStore = selectedAppsAdapter.settings;
            int position = getLayoutPosition();
            Context context = selectedAppsAdapter.context;
            List list = selectedAppsAdapter.apps;
            // Removes the app from preferences before taking it out of the in-memory list, then
            // redraws.
            String packageName = ((AppInfo) list.get(position)).packageName;
            preferenceStore.removeApp(context, packageName);
            list.remove(getLayoutPosition());
            selectedAppsAdapter.notifyDataSetChanged();
            PreferenceStore store = selectedAppsAdapter.settings;
            store.ensurePreferences(context);
            SharedPreferences sharedPreferences = store.preferences;
            // The stored "listcountmain" index, or -1 when absent, is compared with this row's
            // position. On a match, resetTimerSetup runs before the same reset the other path
            // does.
            if ((sharedPreferences.contains("listcountmain") ? sharedPreferences.getInt("listcountmain", -1) : -1) == getLayoutPosition()) {
                ((MainActivity) selectedAppsAdapter.mainActivity).resetTimerSetup();
                MainActivity mainActivity = (MainActivity) selectedAppsAdapter.listener;
                mainActivity.startButton.setImageResource(R.drawable.ic_play);
                mainActivity.timePicker.setMinutes(1);
                mainActivity.resetSelectedApp();
                mainActivity.preferences.setListCountMain(mainActivity.getApplicationContext(), -1);
                mainActivity.preferences.setApplicationAdd(mainActivity.getApplicationContext(), false);
                mainActivity.preferences.setPackageName(mainActivity, "abc");
                mainActivity.updateAppList();
                mainActivity.shouldSaveTimer = false;
                return;
            }
            // Whatever was removed, MainActivity goes back to an empty state: play icon, one
            // minute on the picker, no selected app, index -1, application-add off and package
            // name "abc".
            MainActivity removedActivity = (MainActivity) selectedAppsAdapter.listener;
            removedActivity.startButton.setImageResource(R.drawable.ic_play);
            removedActivity.timePicker.setMinutes(1);
            removedActivity.resetSelectedApp();
            removedActivity.preferences.setListCountMain(removedActivity.getApplicationContext(), -1);
            removedActivity.preferences.setApplicationAdd(removedActivity.getApplicationContext(), false);
            removedActivity.preferences.setPackageName(removedActivity, "abc");
            removedActivity.updateAppList();
            removedActivity.shouldSaveTimer = false;
        } else if (view.getId() == R.id.appConstraintLayout) {
            int selectedIndex = selectedAppsAdapter.selectedIndex;
            int clickedPosition = getLayoutPosition();
            Context adapterContext = selectedAppsAdapter.context;
            PreferenceStore settings = selectedAppsAdapter.settings;
            // Tapping the already selected row deselects it: index -1, application-add off,
            // package name "abc", minute 0, and resetTimerSetup on MainActivity.
            if (selectedIndex == clickedPosition) {
                selectedAppsAdapter.selectedIndex = -1;
                settings.setApplicationAdd(adapterContext, false);
                settings.setListCountMain(adapterContext, -1);
                settings.setPackageName(adapterContext, "abc");
                settings.setMinute(adapterContext, 0);
                selectedAppsAdapter.notifyDataSetChanged();
                ((MainActivity) selectedAppsAdapter.mainActivity).resetTimerSetup();
                return;
            }
            // Selecting a new row stores its package, minutes and index, then redraws so the
            // adapter moves the highlight.
            selectedAppsAdapter.selectedIndex = getLayoutPosition();
            int newPosition = getLayoutPosition();
            List apps = selectedAppsAdapter.apps;
            settings.setPackageName(adapterContext, ((AppInfo) apps.get(newPosition)).packageName);
            settings.setMinute(adapterContext, ((AppInfo) apps.get(getLayoutPosition())).minutes);
            settings.setListCountMain(adapterContext, getLayoutPosition());
            selectedAppsAdapter.notifyDataSetChanged();
            // The picker gets the minute just stored, read back from PreferenceStore.
            int minute = settings.getMinute(adapterContext);
            String selectedPackage = ((AppInfo) apps.get(getLayoutPosition())).packageName;
            int appType = ((AppInfo) apps.get(getLayoutPosition())).id;
            MainActivity selectedActivity = (MainActivity) selectedAppsAdapter.owner;
            // The app with id 1 keeps the select-app help; any other id turns it off and hides it.
            if (appType != 1) {
                selectedActivity.preferences.setShowHelp5(selectedActivity, false);
                selectedActivity.hideSelectAppHelp();
            }
            selectedActivity.timePicker.setMinutes(minute);
            selectedActivity.showSelectedApp(selectedPackage);
            selectedActivity.shouldSaveTimer = true;
            // timerSlot follows the app's id, which PreferenceStore.updateAppMinute matches.
            selectedActivity.timerSlot = appType;
        }
    }
}
