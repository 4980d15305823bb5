/*
 * Lists three assessment questionnaires and offers a button to view past results, plus an
 * action-bar language picker. Each list entry carries a numeric id, 1 to 3, that `itemClicked`
 * maps to an intro screen, so the ids built in `onCreate` and the checks in `itemClicked` must
 * stay in step. Choosing a language applies the locale to the base context's resources and stores
 * its code under the "lang" preference. It then restarts the activity so resources load in that
 * language. `onCreateOptionsMenu` reads the same preference to label the menu item.
 */
package com.dalnonor.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.dalnonor.R;
import com.dalnonor.adapter.AssesmentAdapter;
import com.dalnonor.fragment.QoliEInstructionActivity;
import com.dalnonor.model.AssessData;
import com.dalnonor.util.SharedPreference;

import java.util.ArrayList;
import java.util.Locale;

public class AssementActivity extends BaseActivity implements AssesmentAdapter.Clicklistener {
    ActionBar actionbar;
    Button btnViewResult;
    LinearLayoutManager linearLayoutManager;
    RecyclerView formtypes;

    AssesmentAdapter adapter;
    /**
     * The adapter position indexes straight into this list, so list order is display order.
     */
    ArrayList<AssessData> data = new ArrayList<>();
    private boolean langChanged;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assement);

        actionbar = getSupportActionBar();
        actionbar.setTitle(getString(R.string.title_assessment));

        btnViewResult = (Button) findViewById(R.id.btnViewResult);
        formtypes = (RecyclerView) findViewById(R.id.formtypes);

        linearLayoutManager = new LinearLayoutManager(AssementActivity.this);

        // Titles are literal strings rather than resources, so they stay the same after a language
        // switch.
        AssessData qolieForm = new AssessData(1, "QOLIE-10-P");
        AssessData stigmaForm = new AssessData(2, "Epilepsy Stigma Scale");
        AssessData whodasForm = new AssessData(3, "WHODAS 2.0 ");
        data.add(qolieForm);
        data.add(stigmaForm);
        data.add(whodasForm);

        adapter = new AssesmentAdapter(AssementActivity.this, data);
        formtypes.setLayoutManager(linearLayoutManager);
        adapter.setClicklistener(this);

        formtypes.setAdapter(adapter);
        btnViewResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent gotoResults = new Intent(AssementActivity.this, AssesmentResultActivity.class);
                // If a results screen is already in the task, CLEAR_TOP removes the activities
                // above it instead of stacking a second copy.
                gotoResults.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(gotoResults);
            }
        });

    }

    public void withItems(final MenuItem item) {
        // `which` indexes this array. The choice is then matched by comparing display strings, so
        // the three resource strings must differ from each other.
        final CharSequence lang[] = new CharSequence[]{getString(R.string.language_english), getString(R.string.hilang), getString(R.string.milang)};
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select language");
        builder.setItems(lang, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String selected = (String) lang[which];
                if (selected.equals(getString(R.string.language_english))) {
                    // The steps run in order: apply the locale, persist the code, then finish and
                    // relaunch with the same intent. The new instance re-reads the preference to
                    // label its menu, so the title set on the old item does not carry over.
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
        builder.create().show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.lang_menu, menu);
        // `TextUtils.isEmpty` treats both a null and an empty preference as English. An
        // unrecognised code leaves the title from the menu resource.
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

    private Menu menu;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.en_lang:
                withItems(item);
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sets the JVM default locale and pushes a fresh Configuration carrying only that locale into
     * the base context's resources. Only resources loaded afterwards pick up the change, hence the
     * restart in `withItems`.
     */
    protected void loadLanguage(String rLangCode) {
        Locale locale = new Locale(rLangCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    public void itemClicked(View view, int position) {


        // The id is checked in three separate ifs; an id outside 1 to 3 opens nothing.
        if (data.get(position).getId() == 1) {
            Intent gotoQoli = new Intent(AssementActivity.this, QoliEInstructionActivity.class);
            startActivity(gotoQoli);

        }
        if (data.get(position).getId() == 2) {

            Intent gotoEpilepsy = new Intent(AssementActivity.this, EpilepsyStigmaIntroActivity.class);
            startActivity(gotoEpilepsy);
        }
        if (data.get(position).getId() == 3) {

            Intent gotoWhodasQues = new Intent(AssementActivity.this, WHODASIntroActivity.class);
            startActivity(gotoWhodasQues);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation just finishes, returning to whichever screen lies below.
        finish();
        return true;
    }
}
