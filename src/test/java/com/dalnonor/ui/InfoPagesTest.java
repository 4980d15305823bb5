package com.dalnonor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalnonor.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The information pages: each shows its text, two read it aloud through TextToSpeech, and the
 * awareness video plays from the app's raw resources.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    private static String shown(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The speech engine comes up, then the speaker is tapped. */
    private static ShadowTextToSpeech readAloud(Activity page, int speaker) {
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        page.findViewById(speaker).performClick();
        return tts;
    }

    @Test
    public void epilepsyPageIsShownAndReadAloudSentenceBySentence() {
        InfoEpilepsyActivity page = Robolectric.setupActivity(InfoEpilepsyActivity.class);
        assertTrue(shown(page, R.id.about_text_view).startsWith("What is epilepsy?"));
        assertTrue(shown(page, R.id.about_text_view).contains("Causes and treatment"));
        ShadowTextToSpeech tts = readAloud(page, R.id.imgstart_info);
        List<String> spoken = tts.getSpokenTextList();
        assertEquals(4, spoken.size());
        assertEquals("Epilepsy is not contagious", spoken.get(2));
        // a second tap stops the speech
        page.findViewById(R.id.imgstart_info).performClick();
        assertTrue(tts.isStopped());
    }

    @Test
    public void emergencyPageIsReadAloudAfterTheScreenWasLeftAndResumed() {
        ActivityController<InfoEmergencyMgmtActivity> screen =
                Robolectric.buildActivity(InfoEmergencyMgmtActivity.class).setup();
        assertTrue(shown(screen.get(), R.id.epi_mgmt_text_view).startsWith("During a seizure"));
        screen.pause().stop().restart().start().resume();
        ShadowTextToSpeech tts = readAloud(screen.get(), R.id.imgstart);
        assertFalse(tts.isShutdown());
        assertEquals("Stay calm and stay with the person", tts.getSpokenTextList().get(0));
    }

    @Test
    public void medicationPageIsShown() {
        InfoMedicationActivity page = Robolectric.setupActivity(InfoMedicationActivity.class);
        assertTrue(shown(page, R.id.epi_medication_text_view).startsWith("Taking your medicine"));
    }

    @Test
    public void awarenessVideoPlaysFromTheRawResource() throws Exception {
        PlayVideoActivity page = Robolectric.setupActivity(PlayVideoActivity.class);
        ShadowVideoView video = shadowOf((VideoView) page.findViewById(R.id.videoView1));
        assertEquals("android.resource://com.dalnonor/raw/m", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertTrue(page.getResources().openRawResource(R.raw.m).read() >= 0);
    }
}
