/*
 * Backs the language list with one row per entry of the dialog's displayNames; each row is a radio
 * button, checked only when its position equals the dialog's selectedIndex.
 */
package app.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.briletia.sleep.timer.off.music.relax.R;

public final class LanguageAdapter extends BaseAdapter {
	public final LanguageSelectionDialog dialog;

    public LanguageAdapter(final LanguageSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return this.dialog.displayNames.length;
    }

    @Override
    public Object getItem(final int n) {
        // Items and ids are just the position; row data is read straight from the dialog.
        return n;
    }

    @Override
    public long getItemId(final int n) {
        return n;
    }

    @Override
    public View getView(final int n, View inflate, final ViewGroup viewGroup) {
        if (inflate == null) {
            inflate = this.dialog.getLayoutInflater().inflate(R.layout.lang_list_layout, viewGroup, false);
        }
        final RadioButton textlanguage = (RadioButton)inflate.findViewById(R.id.textlanguage);
        textlanguage.setText(this.dialog.displayNames[n]);
        boolean checked = false;
        // Checked state is set on every bind, so a recycled row never keeps another row's check.
        if (this.dialog.selectedIndex == n) {
            checked = true;
        }
        textlanguage.setChecked(checked);
        // A fresh listener per bind carries this row's position.
        textlanguage.setOnClickListener(new LanguageRowClickListener(this, n));
        return inflate;
    }
}
