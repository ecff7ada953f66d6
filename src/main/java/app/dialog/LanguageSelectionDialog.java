/*
 * Builds a language picker. onCreate inflates the layout, paints a snapshot background below API
 * 31, wires dismissal and send, and fills a list whose rows come from the language_name string
 * array with the stored position preselected. It also collects codes and labels for languages
 * whose code appears in the device's date-format locale list, though LanguageAdapter reads only
 * displayNames and selectedIndex. Item taps go to LanguageItemClickListener, and the send button's
 * ActionClickListener receives the adapter.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.graphics.ViewSnapshotDrawable;
import app.launcher.ActionClickListener;
import com.briletia.sleep.timer.off.music.relax.R;
import com.briletia.sleep.timer.off.music.relax.templets.AppHelper;
import com.briletia.sleep.timer.off.music.relax.templets.PreferenceStore;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;

public final class LanguageSelectionDialog extends Dialog
{
    /**
     * Row texts from the language_name array; LanguageAdapter's count is its length.
     */
    public String[] displayNames;
    /**
     * Two-letter codes in a fixed order, kept parallel with languageLabels by index.
     */
    public ArrayList languageCodes;
    public ArrayList languageLabels;
    public TextView messageView;
    public boolean initialized;
    public final View anchor;
    public final Context context;
    public String selectedLanguage;
    /**
     * Row shown checked; onCreate loads it from the stored language position, narrowed to int.
     */
    public int selectedIndex;
    /**
     * Assigned in onCreate, so it is null before the dialog is created.
     */
    public PreferenceStore settings;

    /**
     * Starts with "en" and index 0 until onCreate loads the stored position; the anchor is used
     * only for the snapshot background.
     */
    public LanguageSelectionDialog(final Context context, final View anchor) {
        super(context, R.style.subscription_support);
        this.initialized = false;
        this.selectedLanguage = "en";
        this.selectedIndex = 0;
        this.context = context;
        this.anchor = anchor;
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        AppHelper.getInstance().getClass();
        // applyLocale runs before setContentView, so any locale change on the context is in effect
        // when the layout inflates.
        AppHelper.applyLocale(this.context);
        this.setContentView(R.layout.dialog_languagesel);
        this.settings = PreferenceStore.getInstance();
        final RelativeLayout relativeLayout = (RelativeLayout)this.findViewById(R.id.mainlyt);
        // Below API 31 the main layout gets a snapshot of the anchor view as its background.
        if (Build.VERSION.SDK_INT < 31) {
            AppHelper.getInstance().getClass();
            relativeLayout.setBackground((Drawable)new ViewSnapshotDrawable(this.anchor));
        }
        this.messageView = (TextView)this.findViewById(R.id.textdialog);
        // Tapping the outer layout (code 0) or cancel (code 1) goes to DismissClickListener.
        relativeLayout.setOnClickListener((View.OnClickListener)new DismissClickListener(this, 0));
        ((TextView)this.findViewById(R.id.btn_cancel)).setOnClickListener((View.OnClickListener)new DismissClickListener(this, 1));
        final TextView textView = (TextView)this.findViewById(R.id.btn_send);
        // The available date-format locales are joined into one string by toString, and each check
        // below is a plain substring search on it, so a code counts as present whenever those two
        // letters occur anywhere in that text.
        final ArrayList<Object> languageCodes = new ArrayList<Object>(Arrays.asList(DateFormat.getAvailableLocales()));
        this.languageCodes = new ArrayList();
        this.languageLabels = new ArrayList();
        // Each found code and its English label are added together, so both lists keep the same
        // length and order.
        if (languageCodes.toString().contains("en")) {
            this.languageCodes.add("en");
            this.languageLabels.add("English");
        }
        if (languageCodes.toString().contains("ar")) {
            this.languageCodes.add("ar");
            this.languageLabels.add("Arabic");
        }
        if (languageCodes.toString().contains("zh")) {
            this.languageCodes.add("zh");
            this.languageLabels.add("Chinese (Simplified)");
        }
        if (languageCodes.toString().contains("cs")) {
            this.languageCodes.add("cs");
            this.languageLabels.add("Czech");
        }
        if (languageCodes.toString().contains("da")) {
            this.languageCodes.add("da");
            this.languageLabels.add("Danish");
        }
        if (languageCodes.toString().contains("nl")) {
            this.languageCodes.add("nl");
            this.languageLabels.add("Dutch");
        }
        if (languageCodes.toString().contains("fi")) {
            this.languageCodes.add("fi");
            this.languageLabels.add("Finnish");
        }
        if (languageCodes.toString().contains("fr")) {
            this.languageCodes.add("fr");
            this.languageLabels.add("French");
        }
        if (languageCodes.toString().contains("de")) {
            this.languageCodes.add("de");
            this.languageLabels.add("German");
        }
        if (languageCodes.toString().contains("el")) {
            this.languageCodes.add("el");
            this.languageLabels.add("Greek");
        }
        if (languageCodes.toString().contains("gu")) {
            this.languageCodes.add("gu");
            this.languageLabels.add("Gujarati");
        }
        if (languageCodes.toString().contains("hi")) {
            this.languageCodes.add("hi");
            this.languageLabels.add("Hindi");
        }
        if (languageCodes.toString().contains("in")) {
            this.languageCodes.add("in");
            this.languageLabels.add("Indonesia");
        }
        if (languageCodes.toString().contains("it")) {
            this.languageCodes.add("it");
            this.languageLabels.add("Italian");
        }
        if (languageCodes.toString().contains("ja")) {
            this.languageCodes.add("ja");
            this.languageLabels.add("Japanese");
        }
        if (languageCodes.toString().contains("ko")) {
            this.languageCodes.add("ko");
            this.languageLabels.add("Korean");
        }
        if (languageCodes.toString().contains("ms")) {
            this.languageCodes.add("ms");
            this.languageLabels.add("Malay");
        }
        // Norwegian is added at most once: "no" is preferred, and "nn" is tried only when "no" is
        // absent.
        if (languageCodes.toString().contains("no")) {
            this.languageCodes.add("no");
            this.languageLabels.add("Norwegian");
        }
        else if (languageCodes.toString().contains("nn")) {
            this.languageCodes.add("nn");
            this.languageLabels.add("Norwegian");
        }
        if (languageCodes.toString().contains("pl")) {
            this.languageCodes.add("pl");
            this.languageLabels.add("Polish");
        }
        if (languageCodes.toString().contains("pt")) {
            this.languageCodes.add("pt");
            this.languageLabels.add("Portuguese");
        }
        if (languageCodes.toString().contains("ro")) {
            this.languageCodes.add("ro");
            this.languageLabels.add("Romanian");
        }
        if (languageCodes.toString().contains("ru")) {
            this.languageCodes.add("ru");
            this.languageLabels.add("Russian");
        }
        if (languageCodes.toString().contains("es")) {
            this.languageCodes.add("es");
            this.languageLabels.add("Spanish");
        }
        if (languageCodes.toString().contains("sv")) {
            this.languageCodes.add("sv");
            this.languageLabels.add("Swedish");
        }
        if (languageCodes.toString().contains("th")) {
            this.languageCodes.add("th");
            this.languageLabels.add("Thai");
        }
        if (languageCodes.toString().contains("tr")) {
            this.languageCodes.add("tr");
            this.languageLabels.add("Turkish");
        }
        if (languageCodes.toString().contains("vi")) {
            this.languageCodes.add("vi");
            this.languageLabels.add("Vietnamese");
        }
        final ListView listView = (ListView)this.findViewById(R.id.listLan);
        // selectedIndex is compared with adapter row positions, which index displayNames rather
        // than languageCodes.
        this.selectedIndex = (int)this.settings.getLanguagePosition(this.context);
        this.displayNames = this.context.getResources().getStringArray(R.array.language_name);
        final LanguageAdapter adapter = new LanguageAdapter(this);
        listView.setAdapter((ListAdapter)adapter);
        listView.setOnItemClickListener((AdapterView.OnItemClickListener)new LanguageItemClickListener(this));
        // Send passes the adapter to ActionClickListener code 3.
        textView.setOnClickListener((View.OnClickListener)new ActionClickListener(this, 3, adapter));
    }
}
