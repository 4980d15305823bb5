/*
 * Drives the information screens the way a user reaches them. dashboard() logs in to MainActivity,
 * and open() taps the Info tile and then a row of the list that tap starts. Each test builds its
 * page from the Intent that row started. readAloud() fires the captured TextToSpeech init listener
 * only after the saved language and the available locale are in place, and only then taps the
 * speaker. MessageActivityTest reuses dashboard().
 */
package com.dalnonor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalnonor.R;
import com.dalnonor.util.SharedPreference;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The information pages, opened from the dashboard's Info tile: each shows its text, two read it
 * aloud through TextToSpeech, and the awareness video plays from the app's raw resources.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    /**
     * The locale made available to the speech engine and then expected as the current voice after
     * the speaker is tapped.
     */
    private static final Locale EN_IN = new Locale("en", "IN");

    /** A later launch, logged in with the remembered credentials: the dashboard. */
    static MainActivity dashboard() throws Exception {
        // Runs before the registration and the remember-me flag are set, since the launch reads
        // them. With remember-me set, the tap on btnLogin1 goes through to the dashboard without
        // typing.
        Start.reset();
        Start.registered(1L, "asha", "secret1", false);
        Start.settings().setRememberMe(true);
        MainActivity main = Start.launch();
        Start.click(main, R.id.btnLogin1);
        return main;
    }

    /** Taps the Info tile, then a row of the information list: the page it starts. */
    private static <T extends Activity> ActivityController<T> open(int row, Class<T> page) throws Exception {
        MainActivity main = dashboard();
        main.findViewById(R.id.btnInfo).performClick();
        // Robolectric records the started Intent but does not launch it, so the list screen is
        // built from that Intent here.
        EpInfolistActivity list = Robolectric.buildActivity(EpInfolistActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_Infolist);
        // A RecyclerView creates no row views until it is measured and laid out. A 1080 by 1920
        // layout leaves room for the rows tapped here, up to index 3.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(row).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // Fails early if the row starts another page; for example, row 2 must start
        // InfoEmergencyMgmtActivity.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        // Returns the controller after setup(), so a caller can drive further lifecycle steps, as
        // the emergency test does.
        return Robolectric.buildActivity(page, intent).setup();
    }

    /**
     * Reads a TextView's text as a plain String for the prefix and substring checks.
     */
    private static String shown(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The speech engine comes up with English (India) saved, then the speaker is tapped. */
    private static ShadowTextToSpeech readAloud(Activity page, int speaker) {
        // Robolectric does not call the init listener by itself, so the test takes the engine the
        // page created most recently and fires onInit below.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Saved and made available before onInit fires, so anything the page reads during
        // initialisation already sees "en" and an available EN_IN.
        SharedPreference.save("lang", "en");
        ShadowTextToSpeech.addLanguageAvailability(EN_IN);
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The speaker is tapped only after initialisation has succeeded; the shadow then holds
        // what was spoken.
        page.findViewById(speaker).performClick();
        return tts;
    }

    @Test
    public void epilepsyPageIsShownAndReadAloudSentenceBySentence() throws Exception {
        // Row 0 of the list opens the epilepsy page.
        InfoEpilepsyActivity page = open(0, InfoEpilepsyActivity.class).get();
        assertTrue(shown(page, R.id.about_text_view).startsWith("What is epilepsy?"));
        assertTrue(shown(page, R.id.about_text_view).contains("Causes and treatment"));
        ShadowTextToSpeech tts = readAloud(page, R.id.imgstart_info);
        // The text is spoken in separate utterances: four in all, the third being the contagion
        // sentence.
        List<String> spoken = tts.getSpokenTextList();
        assertEquals(4, spoken.size());
        assertEquals("Epilepsy is not contagious", spoken.get(2));
        assertEquals(EN_IN, tts.getCurrentVoice().getLocale());
        // The last utterance is queued with the utterance id "done".
        assertEquals("done", ShadowTextToSpeech.getLastParams().getString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID));
        // a second tap stops the speech
        page.findViewById(R.id.imgstart_info).performClick();
        assertTrue(tts.isStopped());
    }

    @Test
    public void emergencyPageIsReadAloudAfterTheScreenWasLeftAndResumed() throws Exception {
        // Keeps the controller rather than the activity, so the screen can be left and resumed
        // before it speaks.
        ActivityController<InfoEmergencyMgmtActivity> screen = open(2, InfoEmergencyMgmtActivity.class);
        assertTrue(shown(screen.get(), R.id.epi_mgmt_text_view).startsWith("During a seizure"));
        // Pauses, stops, restarts and resumes the screen. The engine must not be shut down
        // afterwards, and speech must still start with the first sentence.
        screen.pause().stop().restart().start().resume();
        ShadowTextToSpeech tts = readAloud(screen.get(), R.id.imgstart);
        assertFalse(tts.isShutdown());
        assertEquals("Stay calm and stay with the person", tts.getSpokenTextList().get(0));
        assertEquals(EN_IN, tts.getCurrentVoice().getLocale());
    }

    @Test
    public void medicationPageIsShown() throws Exception {
        // Row 1 opens the medication page.
        InfoMedicationActivity page = open(1, InfoMedicationActivity.class).get();
        assertTrue(shown(page, R.id.epi_medication_text_view).startsWith("Taking your medicine"));
    }

    @Test
    public void awarenessVideoPlaysFromTheRawResource() throws Exception {
        // Row 3 opens the video page.
        PlayVideoActivity page = open(3, PlayVideoActivity.class).get();
        ShadowVideoView video = shadowOf((VideoView) page.findViewById(R.id.videoView1));
        // The video URI names the raw resource m inside the app's package, and the view is
        // started.
        assertEquals("android.resource://com.dalnonor/raw/m", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // read() returns -1 only on an empty stream, so this shows the raw resource is packaged
        // and non-empty.
        assertTrue(page.getResources().openRawResource(R.raw.m).read() >= 0);
    }
}
