/*
 * Shows a medication information text and an options menu for switching the app language between
 * English, Hindi and Marathi. onCreate sets the title, inflates the layout, then fills the text
 * view from a string resource parsed as HTML. The first menu item's title mirrors the language
 * code saved under "lang" in SharedPreference. Picking that item opens a dialog; the choice
 * updates the resource locale, saves the new code and restarts the activity so every string is
 * loaded again in that language.
 */
package com.dalnonor.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dalnonor.R;
import com.dalnonor.util.SharedPreference;
import com.dalnonor.view.FontedTextView;

import java.util.Locale;

public class InfoMedicationActivity extends BaseActivity {

    private static final String TAG = "InfoMedicationActivity";

    private ActionBar actionbar;
    FontedTextView epiMedication;
    private Spanned medicationTxt;
    Menu menu;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         actionbar = getSupportActionBar();
        // The title is read through getString, so it comes out in whatever locale the resources
        // held when this activity was created.
        actionbar.setTitle(getString(R.string.title_epi_medication));
        setContentView(R.layout.activity_info_medication);
        initialiseViews();
    }
    private void initialiseViews()
    {
        // Must run after setContentView, because findViewById only finds views in the inflated
        // layout.
        epiMedication=(FontedTextView)findViewById(R.id.epi_medication_text_view);
        // Html.fromHtml turns the markup inside the string resource into a styled Spanned, so tags
        // such as bold or line breaks render instead of showing as text.
        medicationTxt = Html
                .fromHtml(getString(R.string.txt_epi_medication));
        epiMedication.setText(medicationTxt);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    /**
     * Builds a single-choice list dialog. Each choice applies its locale, persists the code, and
     * relaunches this screen with the same intent.
     */
    public void withItems(final MenuItem item) {
        final CharSequence[] items = {"English", "Hindi", "Marathi"};
        AlertDialog.Builder builder = new AlertDialog.Builder(InfoMedicationActivity.this);
        builder.setTitle("Select language")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into items, e.g. tapping the second row gives which =
                        // 1, so selected is "Hindi" and the code used is "hi".
                        String selected = (String) items[which];
                        // The 'which' argument contains the index position
                        // of the selected item
                        // The activity is restarted so the new locale takes effect
                        if (selected.equals("English")) {
                            // The locale is applied before the restart so the new instance
                            // resolves its strings in it. The saved code is what
                            // onCreateOptionsMenu reads to label the menu later.
                            loadLanguage("en");
                            SharedPreference.save("lang", "en");
                            finish();
                            // finish followed by startActivity(getIntent()) replaces this screen
                            // with a fresh copy carrying the same extras.
                            startActivity(getIntent());
                            item.setTitle(selected);
                        } else if (selected.equals("Hindi")) {
                            loadLanguage("hi");
                            SharedPreference.save("lang", "hi");
                            finish();
                            startActivity(getIntent());
                            item.setTitle(selected);
                        } else if (selected.equals("Marathi")) {
                            loadLanguage("mr");
                            SharedPreference.save("lang", "mr");
                            item.setTitle(selected);
                            finish();
                            startActivity(getIntent());
                            item.setTitle(selected);

                        }
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.lang_menu, menu);
        // TextUtils.isEmpty also covers null, so a missing value shows "English" and the equals
        // calls below never run on null. A code other than en, hi or mr keeps the title from the
        // menu resource.
        if (TextUtils.isEmpty(SharedPreference.get("lang")))
            menu.getItem(0).setTitle("English");
        else if (SharedPreference.get("lang").equals("en"))
            menu.getItem(0).setTitle("English");
        else if (SharedPreference.get("lang").equals("hi"))
            menu.getItem(0).setTitle("Hindi");
        else if (SharedPreference.get("lang").equals("mr"))
            menu.getItem(0).setTitle("Marathi");
        this.menu = menu;
        return true;
    }

    /**
     * Sets the JVM default locale and applies a new Configuration holding only that locale to the
     * base context's resources, keeping the current display metrics.
     */
    protected void loadLanguage(String rLangCode) {
        Locale locale = new Locale(rLangCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;

        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.en_lang:
                withItems(item);
                // After the dialog opens the event is reported unhandled with false. Any other
                // item, such as home, goes to the superclass.
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
