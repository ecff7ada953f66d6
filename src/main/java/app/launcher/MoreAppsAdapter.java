/*
 * Lists advertised apps in a BaseAdapter. Each list entry is a code looked up in
 * AdHelper.adsByCode, and the resulting AdAppInfo supplies the name, icon and package. The action
 * label reads open or install depending on whether that package is on the device. Tapping the
 * label goes through an action-type-1 ActionClickListener.
 */
package app.launcher;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletia.sleep.timer.off.music.relax.R;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdAppInfo;
import app.ads.AdHelper;

public final class MoreAppsAdapter extends BaseAdapter {
    public static final int DEFAULT_TYPE = 0;

    public final Activity activity;
    public final List apps;
    public final Context context;

    public MoreAppsAdapter(Context context, Activity activity, ArrayList<String> arrayList) {
        this.context = context;
        this.activity = activity;
        this.apps = arrayList;
    }

    @Override
    public final int getCount() {
        return this.apps.size();
    }

    @Override
    public final Object getItem(int i) {
        // Returns the position itself, not the code or the ad info.
        return i;
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        String appCode = (String) this.apps.get(i);
        AdAppInfo adAppInfo = (AdAppInfo) AdHelper.adsByCode.get(appCode);
        // Codes with no entry in adsByCode fall back to AdHelper.defaultAd, so every row still
        // shows something.
        if (adAppInfo == null) {
            adAppInfo = AdHelper.defaultAd;
        }
        // A recycled view is reused; only a null convertView inflates a new layout.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(com.briletia.sleep.timer.off.music.relax.R.layout.more_apps_adapter, (ViewGroup) null);
        }
        ((TextView) view.findViewById(R.id.appNameTextView)).setText(adAppInfo.adName);
        ((ImageView) view.findViewById(R.id.appIconImageView)).setImageResource(adAppInfo.appIcon);
        TextView textView = (TextView) view.findViewById(R.id.installTextView);
        if (AdHelper.isPackageInstalled(this.context, adAppInfo.adPackageName)) {
            textView.setText(this.context.getResources().getString(com.briletia.sleep.timer.off.music.relax.R.string.open));
        } else {
            textView.setText(this.context.getResources().getString(com.briletia.sleep.timer.off.music.relax.R.string.install));
        }
        // Only the install label is clickable, not the whole row.
        ActionClickListener listener = new ActionClickListener(this, 1, adAppInfo);
        textView.setOnClickListener(listener);
        return view;
    }
}
