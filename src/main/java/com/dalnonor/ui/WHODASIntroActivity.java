/*
 * Shows an introduction screen with a button that opens the questionnaire screen, and an
 * action-bar menu item for picking the display language. Tapping the menu item opens a three-entry
 * dialog; the choice switches the locale, stores its code ("en", "hi" or "mr") under "lang"
 * through SharedPreference, and restarts this screen so its texts reload. onCreateOptionsMenu
 * reads that same stored code to title the menu item after the current language.
 */
package com.dalnonor.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalnonor.R;
import com.dalnonor.util.SharedPreference;

import java.util.Locale;

public class WHODASIntroActivity extends AppCompatActivity {
    Button btnStartWho;
    ActionBar actionbar;
    TextView toolbar_title;
    Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whodasintro);

        btnStartWho=(Button)findViewById(R.id.btnStartWho);
        actionbar = getSupportActionBar();
        // The Up arrow shown here is handled by onSupportNavigateUp, which only finishes this
        // screen.
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle(getString(R.string.whodastitle));
        actionbar.setHomeButtonEnabled(true);

        btnStartWho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the questionnaire with no extras, and this screen stays on the back stack
                // beneath it.
                Intent intent = new Intent(WHODASIntroActivity.this, whoDasActivity.class);

                startActivity(intent);
            }
        });
    }
    /**
     * The dialog's order fixes the indexes: 0 is English ("en"), 1 is the "hi" entry and 2 is the
     * "mr" entry.
     */
    public void withItems(final MenuItem item) {
        final String[] items = {getString(R.string.language_english),getString(R.string.hilang),getString(R.string.milang)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select language")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // which is the tapped index into items, and the branches match on label
                        // text, so each label must differ from the others or the first matching
                        // branch wins.
                        String selectedItem = items[which];
                        if (selectedItem.equals(getString(R.string.language_english))) {
                            // The locale is changed and saved before the restart, so the
                            // relaunched instance inflates its resources in the new language.
                            loadLanguage("en");
                            SharedPreference.save("lang", "en");
                            finish();
                            // finish followed by startActivity(getIntent()) replaces this screen
                            // with a fresh copy; the title set on the next line applies to the
                            // menu of the finishing instance.
                            startActivity(getIntent());
                            item.setTitle(getString(R.string.language_english));
                        } else if (selectedItem.equals(getString(R.string.hilang))) {
                            loadLanguage("hi");
                            SharedPreference.save("lang", "hi");
                            finish();
                            startActivity(getIntent());
                            item.setTitle(getString(R.string.hilang));
                        } else if (selectedItem.equals(getString(R.string.milang))) {
                            loadLanguage("mr");
                            SharedPreference.save("lang", "mr");
                            item.setTitle(selectedItem);
                            finish();
                            startActivity(getIntent());
                            item.setTitle(getString(R.string.milang));
                        }


                    }

                });
        builder.create().show();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.lang_menu, menu);


        // Before any choice is stored, the title is the literal "English" rather than the
        // resource; a stored code other than the three known ones keeps the inflated title.
        if (TextUtils.isEmpty(SharedPreference.get("lang")))
            menu.getItem(0).setTitle("English");
        else {
            if (SharedPreference.get("lang").equals("en"))
                menu.getItem(0).setTitle(getString(R.string.language_english));
            else if (SharedPreference.get("lang").equals("hi"))
                menu.getItem(0).setTitle(getString(R.string.hilang));
            else if (SharedPreference.get("lang").equals("mr"))
                menu.getItem(0).setTitle(getString(R.string.milang));


        }

        this.menu = menu;


        return true;
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.en_lang:
                withItems(item);
                // Returning false after showing the dialog; any other item id falls through to the
                // superclass.
                return false;


        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a Configuration holding only the new locale and applies it to the base context's
     * resources; setting the JVM default as well makes Locale-dependent formatting follow the
     * choice.
     */
    protected void loadLanguage(String myLang) {
        Locale newLocale = new Locale(myLang);
        Locale.setDefault(newLocale);
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.locale = newLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

}
