/*
 * Shows emergency-management instructions as formatted text and can read a spoken version aloud
 * with the platform TextToSpeech engine. initialiseViews builds the text, creates the engine and
 * wires the speaker icon. The engine's init callback picks a locale from the saved "lang"
 * preference, and the icon click toggles between speakSpeech and stopping playback, using the flag
 * field as the shared playing state. The language dialog from the action bar saves a new code and
 * restarts the activity, and onDestroy shuts the engine down.
 */
package com.dalnonor.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dalnonor.R;
import com.dalnonor.util.SharedPreference;
import com.dalnonor.view.FontedTextView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class InfoEmergencyMgmtActivity extends BaseActivity {
    private static final String TAG = "InfoEmergencyMgmtActivity";
    Menu menu;
    private FontedTextView epiMgmt;

    Button btnStart;
    private Spanned mgmtMsg;
    ImageView imgstart;
    TextToSpeech textTospeech;
    /**
     * Result of setLanguage; stays 0 when no language is saved, because setLanguage is then never
     * called.
     */
    int ttls;
    private ActionBar actionbar;
    Voice voice;
    /**
     * True once speakSpeech has queued speech; the icon click uses it to choose between stopping
     * and speaking.
     */
    boolean flag;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
         actionbar = getSupportActionBar();
         actionbar.setTitle(getString(R.string.title_epi_mgmt));
        setContentView(R.layout.activity_info_emergency_mgmt);
        initialiseViews();
    }

    /**
     * Voice and setVoice exist from API level 21, hence the Lollipop target on this method.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initialiseViews() {
        epiMgmt = (FontedTextView) findViewById(R.id.epi_mgmt_text_view);
        btnStart = (Button) findViewById(R.id.btnStart);
        imgstart = (ImageView) findViewById(R.id.imgstart);
        mgmtMsg = Html.fromHtml(getString(R.string.txt_epi_mgmt));
        epiMgmt.setText(mgmtMsg);

        Set<String> features = new HashSet<>();
        features.add("male");

        // A fixed engine voice tied to the hi-IN locale; onInit applies it only when the saved
        // language is Hindi.
        voice = new Voice("it-it-x-kda#male_2-local", new Locale("hi", "IN"), 1, 1, false, null);

        // Initialisation is asynchronous, so language, rate, pitch and voice are configured inside
        // onInit once the engine reports SUCCESS; on any other status none of them are set.
        textTospeech = new TextToSpeech(getApplicationContext(),

                new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {

                        if (status == TextToSpeech.SUCCESS) {

                            if (SharedPreference.get("lang") != null) {
                                if (SharedPreference.get("lang").equals("en")) {
                                    // Each saved code maps to the matching India-region locale,
                                    // for example "hi" to hi-IN; the return value is kept in ttls.
                                    ttls = textTospeech.setLanguage(new Locale("en", "IN"));
                                    Log.i("lan", "eng");
                                } else if (SharedPreference.get("lang").equals("hi")) {
                                    ttls = textTospeech.setLanguage(new Locale("hi", "IN"));
                                    Log.i("lan", "hi");
                                } else if (SharedPreference.get("lang").equals("mr")) {
                                    ttls = textTospeech.setLanguage(new Locale("mr", "IN"));
                                    Log.i("lan", "Mar");
                                }
                            }

                            // Rate and pitch of 0.8 are below the engine's normal 1.0, giving
                            // slower, lower speech.
                            textTospeech.setSpeechRate((float) 0.8);
                            textTospeech.setPitch((float) 0.8);
                            if (voice.getLocale().getLanguage().equals(SharedPreference.get("lang"))) textTospeech.setVoice(voice);

                            if (ttls == TextToSpeech.LANG_MISSING_DATA
                                    || ttls == TextToSpeech.LANG_NOT_SUPPORTED) {

                            } else {

                            }
                        }

                    }

                });
        imgstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A set flag means speech was queued, so this click stops the engine and shows the
                // off icon; otherwise it starts reading the texttospeech resource and shows the
                // speaker icon.
                if(flag) {
                    textTospeech.stop();
                    flag=false;
                    imgstart.setImageDrawable(getResources().getDrawable(R.drawable.soundoff));
                }else{
                    speakSpeech(getResources().getString(R.string.texttospeech));
                    imgstart.setImageDrawable(getResources().getDrawable(R.drawable.speaker));
                }
            }
        });




    }
    public  void speakSpeech(String result) {
        HashMap<String, String> params = new HashMap();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "done");
     // The argument to split is a regex, so the dot is escaped to split on literal periods;
     // trailing empty pieces are dropped, so "One. Two." gives two sentences.
     String sentences[]=   result.split("\\.");
        flag=true;
        for (int i=0; i<sentences.length; i++) {
            // The first sentence uses QUEUE_FLUSH to drop anything still queued from an earlier
            // play, and later ones append; each is followed by 750 ms of silence, so "One. Two."
            // queues One, pause, Two, pause.
            if ( i == 0) {
                textTospeech.speak(sentences[i].trim(), TextToSpeech.QUEUE_FLUSH, params);
            } else {
                textTospeech.speak(sentences[i].trim(), TextToSpeech.QUEUE_ADD, params);
            }
            textTospeech.playSilence(750, TextToSpeech.QUEUE_ADD, null);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void withItems(final MenuItem item) {

        // Labels are fixed English words here rather than resources, and the click handler
        // compares against the same literals.
        final String[] items = {"English", "Hindi", "Marathi"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Select language").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                String selected = items[i];
                // Applies the locale, saves the code read by onInit and onCreateOptionsMenu, then
                // restarts this activity through its own intent so text and speech are rebuilt in
                // the new language.
                if (selected.equals("English")) {
                    loadLanguage("en");
                    SharedPreference.save("lang", "en");
                    finish();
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
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.lang_menu, menu);
        // isEmpty also catches null, so the later equals calls are only reached with a value; no
        // saved language shows English.
        if (TextUtils.isEmpty(SharedPreference.get("lang"))) {

            menu.getItem(0).setTitle("English");
        } else if (SharedPreference.get("lang").equals("en")) {

            menu.getItem(0).setTitle("English");
        } else if (SharedPreference.get("lang").equals("hi")) {

            menu.getItem(0).setTitle("Hindi");
        } else if (SharedPreference.get("lang").equals("mr")) {

            menu.getItem(0).setTitle("Marathi");
        }


        this.menu = menu;
        return true;
    }

    protected void loadLanguage(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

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
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Stopping and shutting down releases the engine created in initialiseViews; the null
        // check covers destruction before it was assigned.
        super.onDestroy();
        if (textTospeech != null) {
            textTospeech.stop();
            textTospeech.shutdown();
        }
    }
}
