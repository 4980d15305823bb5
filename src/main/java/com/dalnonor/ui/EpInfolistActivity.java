/*
 * Shows a four-entry information menu in a RecyclerView and opens the matching screen when an
 * entry is tapped, with a language picker in the action bar. onCreate builds the AssessData list
 * with ids 1 to 4, and itemClicked routes by that id rather than by list position. Picking a
 * language applies the locale, saves its code under "lang" in SharedPreference and restarts this
 * activity. onCreateOptionsMenu then labels the menu item from the saved code.
 */
package com.dalnonor.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dalnonor.R;
import com.dalnonor.adapter.AssesmentAdapter;
import com.dalnonor.model.AssessData;
import com.dalnonor.util.SharedPreference;

import java.util.ArrayList;
import java.util.Locale;

public class EpInfolistActivity extends BaseActivity implements AssesmentAdapter.Clicklistener{

    RecyclerView recycler_Infolist;
    LinearLayoutManager linearLayoutManager;
    AssesmentAdapter adapter;
    ArrayList<AssessData> data=new ArrayList<>();
    private Menu menu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ep_infolist);
        getSupportActionBar().setTitle(getString(R.string.lbl_title));

        recycler_Infolist=findViewById(R.id.recycler_Infolist);
        linearLayoutManager=new LinearLayoutManager(this);
        // These ids are the keys itemClicked tests; changing one means changing its branch there
        // too.
        AssessData epilepsyTopic=new AssessData(1,getString(R.string.lbl_understanding_epi));
        AssessData medicationTopic=new AssessData(2,getString(R.string.lbl_epi_medication));
        AssessData emergencyTopic=new AssessData(3,getString(R.string.lbl_emergency_mgmt));
        AssessData videoTopic=new AssessData(4,getString(R.string.title_awareness_video));

        data.add(epilepsyTopic);
        data.add(medicationTopic);
        data.add(emergencyTopic);
        data.add(videoTopic);

        adapter=new AssesmentAdapter(this,data);
        recycler_Infolist.setLayoutManager(linearLayoutManager);
        // The listener is set before the adapter is attached, so taps from the first layout
        // already reach itemClicked.
        adapter.setClicklistener(this);
        recycler_Infolist.setAdapter(adapter);
    }



    @Override
    public void itemClicked(View view, int position) {

        // The ids are distinct, so at most one branch starts an activity; an id outside 1 to 4
        // does nothing.
        if (data.get(position).getId()==1) {
            Intent intent=new Intent(EpInfolistActivity.this,InfoEpilepsyActivity.class);
            startActivity(intent);
        }
        if (data.get(position).getId()==2)
        {
            Intent intent=new Intent(EpInfolistActivity.this,InfoMedicationActivity.class);
            startActivity(intent);
        }
        if (data.get(position).getId()==3)
        {
            Intent intent=new Intent(EpInfolistActivity.this,InfoEmergencyMgmtActivity.class);
            startActivity(intent);
        }
        if (data.get(position).getId()==4)
        {
            Intent intent=new Intent(EpInfolistActivity.this,PlayVideoActivity.class);
            startActivity(intent);
        }

    }

    public void withItems(final MenuItem item) {

        // The chosen entry is matched back by comparing label strings, not by index, so these
        // labels must stay distinct.
        final String[] items = new String[]{getString(R.string.language_english),getString(R.string.hilang),getString(R.string.milang)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select language")
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        String selected = items[which];
                        if (selected.equals(getString(R.string.language_english))) {

                            loadLanguage("en");
                            SharedPreference.save("lang","en");
                            // Finishing and restarting with the same intent rebuilds the screen so
                            // every string is read again under the new locale; the title set
                            // afterwards goes to the menu of the finishing instance.
                            EpInfolistActivity.this.finish();
                            startActivity(getIntent());
                            item.setTitle(getString(R.string.language_english));
                        }  else if(selected.equals(getString(R.string.hilang))) {

                            loadLanguage("hi");
                            SharedPreference.save("lang","hi");
                            EpInfolistActivity.this.finish();
                            startActivity(getIntent());
                            item.setTitle(getString(R.string.hilang));

                        } else if (selected.equals(getString(R.string.milang))) {

                            loadLanguage("mr");
                            SharedPreference.save("lang","mr");
                            item.setTitle(selected);
                            EpInfolistActivity.this.finish();
                            startActivity(getIntent());
                            item.setTitle(getString(R.string.milang));
                        }

                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lang_menu,menu);
        // isEmpty covers both a missing and an empty value, which fall back to English; a saved
        // code other than en, hi or mr keeps the title from the menu resource.
        if (TextUtils.isEmpty(SharedPreference.get("lang"))){
            menu.getItem(0).setTitle(getString(R.string.language_english));
        }else if(SharedPreference.get("lang").equals("en")){
            menu.getItem(0).setTitle(getString(R.string.language_english));
        }
        else if(SharedPreference.get("lang").equals("hi"))
        {
            menu.getItem(0).setTitle(getString(R.string.hilang));
        } else if(SharedPreference.get("lang").equals("mr")){
            menu.getItem(0).setTitle(getString(R.string.milang));
        }
        this.menu = menu;

        return true;
    }



    protected void loadLanguage(String languageToLoad) {
        Locale locale = new Locale(languageToLoad);
        // This changes the process default Locale as well as this context's resources.
        // languageToLoad is a language code: "en", "hi" or "mr".
        Locale.setDefault(locale);
        // Only resources read after this call use the new locale, which is why the dialog handler
        // restarts the activity.
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());


    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Returns false after opening the dialog; every other item goes to BaseActivity.
        if(item.getItemId()==R.id.en_lang){
            withItems(item);
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // Up closes this screen and returns to whichever activity started it.
        finish();
        return true;
    }

}
