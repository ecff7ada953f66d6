/*
 * Shows a list of AppInfo entries in a RecyclerView, each row with the app's name and icon.
 * Clicking a row goes through an action-type-0 ActionClickListener, which passes the AppInfo to
 * the dialog held by the AppListItemListener given here.
 */
package app.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.briletia.sleep.timer.off.music.relax.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.dialog.AppListItemListener;

import java.util.ArrayList;
import java.util.List;

import app.model.AppInfo;

public final class AppListAdapter extends RecyclerView.Adapter {

    public final AppListItemListener appSource;
    public final List apps;
    public final Context context;

    public AppListAdapter(Context context, ArrayList arrayList, AppListItemListener appListItemListener) {
        // The passed list is kept, not copied, so the caller's later changes appear after a notify
        // call.
        this.apps = arrayList;
        this.context = context;
        this.appSource = appListItemListener;
    }

    @Override
    public final int getItemCount() {
        return this.apps.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        AppItemViewHolder appItemViewHolder = (AppItemViewHolder) viewHolder;
        AppInfo appInfo = (AppInfo) this.apps.get(i);
        String appName = appInfo.appName;
        appItemViewHolder.nameView.setText(appName);
        // Glide loads the app's Drawable into the icon view with the ALL disk cache strategy. Any
        // exception while starting the load is printed, and the row keeps its name text.
        try {
            RequestManager requestManager = com.bumptech.glide.Glide.with(this.context);
            Drawable icon = appInfo.icon;
            RequestBuilder requestBuilder = requestManager.load(icon);
            DiskCacheStrategy cacheStrategy = DiskCacheStrategy.ALL;
            requestBuilder.apply(new RequestOptions().diskCacheStrategy(cacheStrategy)).into(appItemViewHolder.iconView);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // A new listener is set on each bind, so a recycled row always reports the AppInfo it
        // currently shows.
        appItemViewHolder.itemLayout.setOnClickListener(new ActionClickListener(this, 0, appInfo));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
        // Rows inflate R.layout.mobile without attaching to the parent, because RecyclerView
        // attaches them itself.
        return new AppItemViewHolder(this, LayoutInflater.from(this.context).inflate(R.layout.mobile, recyclerView, false));
    }
}
