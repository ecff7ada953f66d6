/*
 * Makes the tapped row the dialog's selected language by storing its position in selectedIndex and
 * refreshing the list.
 */
package app.dialog;

import android.view.View;

public final class LanguageRowClickListener implements View.OnClickListener
{
    public final LanguageAdapter adapter;
    public final int position;

    public LanguageRowClickListener(final LanguageAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        final LanguageAdapter adapter = this.adapter;
        // This refresh comes before the index changes, so it redraws the old selection; only the
        // second one shows the new choice.
        adapter.notifyDataSetChanged();
        // Only selectedIndex changes here. The refresh after it redraws the rows so that only the
        // tapped row is checked.
        adapter.dialog.selectedIndex = this.position;
        adapter.notifyDataSetChanged();
    }
}
