/*
 * Shows an information screen with a language picker for English, Hindi or Marathi, reads the
 * screen's text aloud, and moves on to the emergency-number screen. The chosen language is saved
 * under the key lang in SharedPreference, and the options menu and the text-to-speech setup both
 * read it back. A new choice sets the locale and then detaches and reattaches this fragment, so
 * its views and speech engine are rebuilt in that language. The speaker image starts and stops
 * speech, and onDestroy shuts the engine down. Back replaces the screen with the dashboard;
 * Continue replaces it with the emergency-number screen.
 */
package com.dalnonor.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalnonor.R;
import com.dalnonor.ui.BaseActivity;
import com.dalnonor.ui.EpDetectorActivity;
import com.dalnonor.util.SharedPreference;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class EpDetectorFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "EpDetectorFragment";
    private Button btnContinue;
    /**
     * Shows the speaker image while speech is started and the sound-off image after the user stops
     * it.
     */
    ImageView imgstart_sound;
    /**
     * Set true by speakSpeech and set false only when the image is tapped during playback; speech
     * ending on its own leaves it true, so the next tap stops instead of replaying.
     */
    boolean speaking;
    TextToSpeech textTospeech;
    /**
     * Result of setLanguage; it stays 0 when no language is stored.
     */
    int languageStatus;
    /**
     * Applied only when its locale's language matches the stored language code.
     */
    Voice voice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to be called; the cast on the next line requires the
        // host to be a BaseActivity.
        setHasOptionsMenu(true);
        ((BaseActivity)getActivity()).closeProgressDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ep_detector_info_layout, container, false);
        // The title is set on every view creation, so it follows the new language after reload;
        // the cast requires an EpDetectorActivity host.
        initialiseViews(view);
        ((EpDetectorActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.title_epdetector));
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.lang_menu,menu);
        super.onCreateOptionsMenu(menu,inflater);
        // A missing or empty lang shows the English label, and an unknown code leaves the menu's
        // own title; item 0 is the first entry of lang_menu.
        if(TextUtils.isEmpty(SharedPreference.get("lang"))){
            menu.getItem(0).setTitle(getString(R.string.language_english));
        }else if(SharedPreference.get("lang").equals("en")){
            menu.getItem(0).setTitle(getString(R.string.language_english));
        }else if(SharedPreference.get("lang").equals("hi")){
            menu.getItem(0).setTitle(getString(R.string.hilang));
        }else if(SharedPreference.get("lang").equals("mr")) {
            menu.getItem(0).setTitle(getString(R.string.milang));
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Only the language item is handled here; every other item goes to the superclass.
        switch (item.getItemId()){
            case R.id.en_lang:
                withItems(item);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }


    public void withItems(final MenuItem item){
        // The labels are resolved in the current locale, and the click handler resolves them again
        // in the same locale, so each label matches its own branch.
        final CharSequence[] items = {this.getString(R.string.language_english),this.getString(R.string.hilang),this.getString(R.string.milang)};

        // Creating and Building the Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select language")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(items[which].equals(EpDetectorFragment.this.getString(R.string.language_english))){
                            // The locale is set first, then the preference is saved, then reload
                            // runs, so the rebuilt views and the new engine's onInit both see the
                            // new language.
                            loadLanguage("en");
                            SharedPreference.save("lang","en");
                            reload();
                            item.setTitle(getString(R.string.language_english));

                        }else if(items[which].equals(EpDetectorFragment.this.getString(R.string.hilang))){
                            loadLanguage("hi");
                            SharedPreference.save("lang","hi");
                            reload();
                            item.setTitle(getString(R.string.hilang));
                        }else if(items[which].equals(EpDetectorFragment.this.getString(R.string.milang))){
                            loadLanguage("mr");
                            SharedPreference.save("lang","mr");
                            reload();
                            item.setTitle(getString(R.string.milang));
                        }

                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }



    /**
     * Sets the process-wide default locale and updates the base context's resources, so string
     * lookups after this return the chosen language wherever a translation exists.
     */
    protected void loadLanguage(String langValue) {
        Locale locale = new Locale(langValue);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getActivity().getBaseContext().getResources().updateConfiguration(config, getActivity().getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Detaching and reattaching destroys and recreates this fragment's view, which runs
     * onCreateView and initialiseViews again. commitAllowingStateLoss lets this run even after
     * state has been saved, but the change is lost if the activity is later restored.
     */
    public void reload() {
        FragmentTransaction tr = getFragmentManager().beginTransaction();
        tr.setReorderingAllowed(false);
        tr.detach(this).attach(this).commitAllowingStateLoss();

    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initialiseViews(View view) {
        btnContinue = (Button) view.findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(this);

        imgstart_sound=(ImageView)view.findViewById(R.id.imgstart_sound);

        imgstart_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap during playback stops the engine; otherwise the screen text is spoken
                // again from the start.
                if (speaking){
                    textTospeech.stop();
                    speaking = false;
                    imgstart_sound.setImageDrawable(getResources().getDrawable(R.drawable.soundoff));
                }else{
                    String speakText = getResources().getString(R.string.text2specch_epdetector);
                    speakSpeech(speakText);
                    imgstart_sound.setImageDrawable(getResources().getDrawable(R.drawable.speaker));
                }

            }
        });

        Set<String> accents=new HashSet<>();
        accents.add("male");

        // Its locale's language is Hindi, so onInit applies it only when lang is hi; the Voice
        // constructor needs API 21, which explains the TargetApi annotation.
        voice = new Voice("it-it-x-kda#male_2-local", new Locale("hi","IN"), 1, 1, false, null);

        // The engine binds asynchronously, so language, rate, pitch and voice are applied only
        // inside onInit.
        textTospeech = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener(){
            @Override
            public void onInit(int status) {

                if(status == TextToSpeech.SUCCESS) {

                    // With no stored language the engine keeps its default language, and
                    // languageStatus keeps its earlier value.
                    if (SharedPreference.get("lang") != null) {
                        if (SharedPreference.get("lang").equals("en")) {
                            languageStatus = textTospeech.setLanguage(Locale.US);
                            Log.i("lan","eng");
                        } else if (SharedPreference.get("lang").equals("hi")) {
                            languageStatus = textTospeech.setLanguage(new Locale("hi"));
                            Log.i("lan","hi");
                        } else if (SharedPreference.get("lang").equals("mr")) {
                            languageStatus = textTospeech.setLanguage(new Locale("mr"));
                            Log.i("lan","Mar");
                        }
                    }
                    // 0.8 for both rate and pitch is slower and lower than the normal value of
                    // 1.0.
                    textTospeech.setSpeechRate(0.8f);
                    textTospeech.setPitch(0.8f);
                    if (voice.getLocale().getLanguage().equals(SharedPreference.get("lang"))) textTospeech.setVoice(voice);
                    if(languageStatus != TextToSpeech.LANG_MISSING_DATA) {
                    }
                }
                else {
                    Toast.makeText(getActivity(), " Initialization failed!", Toast.LENGTH_SHORT).show();
                }
            }

        });
        // Back key returns to the dashboard
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so the matching key-up does not replace the screen
                // a second time; returning true keeps the activity from running its own back
                // handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    Bundle bundle = new Bundle();
                    DashboardFragment dashboardFragment = new DashboardFragment();
                    FragmentTransaction fTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    dashboardFragment.setArguments(bundle);
                    fTransaction.replace(R.id.fragment_container, dashboardFragment);
                    // Records the transaction so that popping the back stack restores this screen.
                    fTransaction.addToBackStack(null);
                    fTransaction.commit();
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnContinue:
                // Continue replaces this screen without adding to the back stack.
                Fragment fragment = new EpEmergencyNoFragment();
                FragmentTransaction fTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fTransaction.replace(R.id.fragment_container, fragment);
                fTransaction.commit();
                break;
        }

    }
    /**
     * Splits the text at every period and queues each piece, each followed by a 750 ms silence.
     * The first piece uses QUEUE_FLUSH, which drops anything still playing, and the rest are
     * appended. Example: "A. B." splits into "A" and " B", spoken as A, pause, B, pause; text with
     * no period is a single piece.
     */
    public void speakSpeech(String text) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Every sentence is queued with the same utterance ID.
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "done");

        String[] sentences = null;


        // Speak sentence by sentence with a short pause between them
        sentences = text.split("\\.");
        speaking = true;


        for (int i = 0; i < sentences.length; i++) {
            if (i == 0) {


                textTospeech.speak(sentences[i].trim(), TextToSpeech.QUEUE_FLUSH, params);

            } else {
                textTospeech.speak(sentences[i].trim(), TextToSpeech.QUEUE_ADD, params);
            }

            // playSilence takes its duration in milliseconds.
            textTospeech.playSilence(750, TextToSpeech.QUEUE_ADD, null);

        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // stop followed by shutdown releases the engine; the null check covers a fragment
        // destroyed before initialiseViews ever ran.
        if (textTospeech != null) {
            textTospeech.stop();
            textTospeech.shutdown();
        }

    }

}
