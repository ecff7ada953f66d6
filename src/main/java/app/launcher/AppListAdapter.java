package app.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.l_2;
import com.bumptech.glide.n_2;
import com.briletia.sleep.timer.off.music.relax.R;

import d3.o_2;
import d3.p_2;

import app.dialog.AppListItemListener;

import java.util.ArrayList;
import java.util.List;

import app.model.AppInfo;

import v1.e1_2;
import v1.g0_2;

/**
 * Lists installed apps to pick from. Clicks go through ActionClickListener type 0 with this
 * adapter as owner.
 */
public final class AppListAdapter extends g0_2 {

    public final AppSelectionListener appSource;
    public final List apps;
    public final Context context;

    public AppListAdapter(Context context, ArrayList arrayList, AppListItemListener appListItemListener) {
        this.apps = arrayList;
        this.context = context;
        // This must be an AppListItemListener, because the click handler casts it back to that
        // type.
        this.appSource = appListItemListener;
    }

    @Override
    public final int a() {
        return this.apps.size();
    }

    @Override
    public final void c(e1_2 viewHolder, int i) {
        AppItemViewHolder appItemViewHolder = (AppItemViewHolder) viewHolder;
        AppInfo appInfo = (AppInfo) this.apps.get(i);
        String appName = appInfo.appName;
        appItemViewHolder.nameView.setText(appName);
        try {
            // Glide loads the AppInfo's in-memory Drawable. Any failure is only logged, so the
            // name and click listener are still set.
            n_2 requestManager = com.bumptech.glide.b_2.d(this.context);
            Drawable icon = appInfo.icon;
            l_2 requestBuilder = new l_2(requestManager.A, requestManager, Drawable.class, requestManager.B).v(icon);
            o_2 cacheStrategy = p_2.a;
            requestBuilder.q(new r3.e_2().d(cacheStrategy)).t(appItemViewHolder.iconView);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Set on every bind so a recycled row always refers to the app now at this position.
        appItemViewHolder.itemLayout.setOnClickListener(new ActionClickListener(this, 0, appInfo));
    }

    @Override
    public final e1_2 d(RecyclerView recyclerView) {
        return new AppItemViewHolder(this, LayoutInflater.from(this.context).inflate(R.layout.mobile, recyclerView, false));
    }
}
