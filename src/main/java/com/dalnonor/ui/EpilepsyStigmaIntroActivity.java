/*
 * Shows the stigma-scale introduction screen, whose start button opens StigmaScaleActivity, and
 * lets the user switch the app language from the action bar. The language menu item opens a dialog
 * through withItems. A choice applies the locale with loadLanguage, stores its code under the
 * "lang" preference and restarts the activity with its own intent, so the views are inflated again
 * in the new locale. onCreateOptionsMenu reads that same preference to label the menu item with
 * the current language.
 */
package com.dalnonor.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalnonor.R;
import com.dalnonor.util.SharedPreference;

import java.util.Locale;

public class EpilepsyStigmaIntroActivity extends BaseActivity {
    Button stigma_start;
    ActionBar actionbar;
    Menu menu;
    TextView toolbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epilepsy_stigma_intro);
        stigma_start = (Button) findViewById(R.id.stigma_start);

        actionbar = getSupportActionBar();
        // Up is handled by onSupportNavigateUp below, which just finishes this activity.
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle(getString(R.string.Stigmatitle));
        actionbar.setHomeButtonEnabled(true);

        stigma_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EpilepsyStigmaIntroActivity.this, StigmaScaleActivity.class);
                startActivity(intent);
            }
        });
    }

    public void withItems(final MenuItem item) {

        // Labels come from string resources, so they appear in the current locale; the click
        // handler compares against the same getString calls, so the matches hold whatever language
        // is active.
        final String[] items = {getString(R.string.language_english), getString(R.string.hilang), getString(R.string.milang)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Select language").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                String selected = items[i];
                // Each branch applies the locale before saving and restarting, so the recreated
                // activity reads resources under the new configuration; the saved code is what
                // onCreateOptionsMenu and the speech screens read.
                if (selected.equals(getString(R.string.language_english))) {
                    loadLanguage("en");
                    SharedPreference.save("lang", "en");
                    finish();
                    startActivity(getIntent());
                    item.setTitle(getString(R.string.language_english));
                } else if (selected.equals(getString(R.string.hilang))) {
                    loadLanguage("hi");
                    SharedPreference.save("lang", "hi");
                    finish();
                    startActivity(getIntent());
                    item.setTitle(getString(R.string.hilang));
                } else if (selected.equals(getString(R.string.milang))) {

                    loadLanguage("mr");
                    SharedPreference.save("lang", "mr");
                    item.setTitle(selected);
                    finish();
                    startActivity(getIntent());
                    item.setTitle(getString(R.string.milang));
                }

            }
        });
        AlertDialog alert = builder.create();

        alert.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.lang_menu, menu);
        // TextUtils.isEmpty covers both null and empty, so the equals calls below never run on
        // null; with no saved choice the item shows English, and an unknown code leaves the title
        // from the menu resource.
        if (TextUtils.isEmpty(SharedPreference.get("lang"))) {
            menu.getItem(0).setTitle(getString(R.string.language_english));
        } else if (SharedPreference.get("lang").equals("en")) {
            menu.getItem(0).setTitle(getString(R.string.language_english));
        } else if (SharedPreference.get("lang").equals("hi")) {
            menu.getItem(0).setTitle(getString(R.string.hilang));
        } else if (SharedPreference.get("lang").equals("mr")) {
            menu.getItem(0).setTitle(getString(R.string.milang));
        }

        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.en_lang) {
            withItems(item);
            // Returning false after opening the dialog reports the click as not consumed; every
            // other item, including Up, goes to the superclass.
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    protected void loadLanguage(String lang) {
        // Changes both the JVM default locale and the base context's resource configuration; it
        // does not recreate views, which is why the dialog handler restarts the activity
        // afterwards.
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
