/*
 * Holds the icon, name and clickable row views of one AppListAdapter item, keeps the name on a
 * single line, and gives it left and right margins of the _7sdp dimension read from the adapter's
 * context.
 */
package app.launcher;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briletia.sleep.timer.off.music.relax.R;

import androidx.recyclerview.widget.RecyclerView;

public final class AppItemViewHolder extends RecyclerView.ViewHolder {

    public final ImageView iconView;
    public final View itemLayout;
    public final TextView nameView;

    public AppItemViewHolder(AppListAdapter adapter, View view) {
        super(view);
        // itemLayout is the view that AppListAdapter attaches the row click listener to.
        this.itemLayout = view.findViewById(R.id.itemRelativeLayout);
        this.iconView = (ImageView) view.findViewById(R.id.appIconImageView);
        this.nameView = (TextView) view.findViewById(R.id.appNameTextView);
        this.nameView.setMaxLines(1);
        ((RelativeLayout.LayoutParams) this.nameView.getLayoutParams()).setMargins((int) adapter.context.getResources().getDimension(R.dimen._7sdp), 0, (int) adapter.context.getResources().getDimension(R.dimen._7sdp), 0);
    }
}
