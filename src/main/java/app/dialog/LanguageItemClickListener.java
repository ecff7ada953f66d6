/*
 * On an item click, resets the dialog's messageView to the select_language string; the clicked
 * position and id are ignored, so every item does the same thing.
 */
package app.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.briletia.sleep.timer.off.music.relax.R;

public final class LanguageItemClickListener implements AdapterView.OnItemClickListener {
    public final LanguageSelectionDialog dialog;

    public LanguageItemClickListener(LanguageSelectionDialog languageSelectionDialog) {
        this.dialog = languageSelectionDialog;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        LanguageSelectionDialog languageSelectionDialog = this.dialog;
        languageSelectionDialog.getClass();
        try {
            languageSelectionDialog.messageView.setText(languageSelectionDialog.context.getResources().getString(R.string.select_language));
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
