/*
 * Runs the seizure detector end to end. The info screen with text-to-speech and the
 * emergency-number form are reached from the dashboard tile, and EpDetectorService is started from
 * the intent the activate button sends. Shaking is simulated by feeding accelerometer readings
 * into the shadow sensor manager, stamped in nanoseconds from a shared clock. The main looper is
 * then advanced by fixed durations so the alarm's countdown runs out before SMS are checked.
 * Static flags on the service, ShakeDetector and the flagRing preference outlive a test, so setUp
 * resets them, clears the last sent SMS and adds the user row whose name signs the help message.
 */
package com.dalnonor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.dalnonor.EpilepsyApplication;
import com.dalnonor.R;
import com.dalnonor.dao.EpEmergencyNoDAO;
import com.dalnonor.dao.UserDetailsDAO;
import com.dalnonor.fragment.DashboardFragment;
import com.dalnonor.fragment.EpDetectorFragment;
import com.dalnonor.fragment.EpEmergencyNoFragment;
import com.dalnonor.model.EpEmergencyNoData;
import com.dalnonor.model.UserData;
import com.dalnonor.service.DetectorService;
import com.dalnonor.service.EpDetectorService;
import com.dalnonor.util.DatabaseHelper;
import com.dalnonor.util.ShakeDetector;
import com.dalnonor.util.SharedPreference;

import java.io.DataInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The seizure detector's jobs: info page, emergency numbers, activate, shake alarm and SMS, cancel, deactivate. */
@RunWith(RobolectricTestRunner.class)
public class EpDetectorTest {

    private static final long PATIENT = 7L;
    private EpilepsyApplication app;
    private ShadowSensorManager sensors;
    private Sensor accelerometer;
    /**
     * Sensor timestamp in nanoseconds. shake() advances it and it is kept between calls, so all
     * the readings of one test form one timeline.
     */
    private long clock;

    @Before
    public void setUp() throws Exception {
        app = (EpilepsyApplication) RuntimeEnvironment.getApplication();
        shadowOf((Application) app).grantPermissions(Manifest.permission.SEND_SMS);
        app.getSettings().setPatientId(PATIENT);
        SharedPreference.initialize(app);
        // Static state carries over between tests, so the ring flag, the service's two flags and
        // the shake detector are returned to their starting values.
        SharedPreference.removeKey("flagRing");
        EpDetectorService.ative_run = false;
        EpDetectorService.UPDATECANCLE = false;
        ShakeDetector.destroy();
        // Cleared so that a null last SMS means nothing was sent in this test.
        sms().clearLastSentTextMessageParams();
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        // Registers the warning sound's real length with the media player shadow, which needs
        // media info for each data source it is asked to play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://com.dalnonor/raw/warning")),
                new ShadowMediaPlayer.MediaInfo(warningMillis(), 0));
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        UserData user = new UserData();
        user.setPatientId(PATIENT);
        user.setFirstName("Asha");
        user.setLastName("Patil");
        // The help SMS ends with this user's first and last name.
        new UserDetailsDAO(app, db).create(user);
        db.close();
    }

    /** The shipped warning sound's length in ms, from its WAV header: byte rate at 28, data size at 40. */
    private int warningMillis() throws Exception {
        byte[] header = new byte[44];
        try (InputStream in = app.getResources().openRawResource(R.raw.warning)) {
            new DataInputStream(in).readFully(header);
        }
        ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        // Data bytes divided by bytes per second gives the seconds; for example, 88200 bytes at
        // 44100 bytes/s gives 2000 ms. 1000L keeps the multiplication in long, because a few
        // megabytes times 1000 goes past int's limit.
        return (int) (b.getInt(40) * 1000L / b.getInt(28));
    }

    /** The dashboard's Detector tile, as the dashboard shows after a login. */
    private ActivityController<EpDetectorActivity> openFromDashboard() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dashboard fragment is put in place directly, so the detector tile exists without
        // going through login.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new DashboardFragment()).commitNow();
        idle();
        // Clears the intents started while MainActivity was set up, so the next one taken is the
        // tile's.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.btnDetector).performClick();
        Intent tile = shadowOf(main).getNextStartedActivity();
        // Cleared again so that the later check that a refused form starts nothing does not see a
        // leftover intent.
        shadowOf(main).clearNextStartedActivities();
        ActivityController<EpDetectorActivity> host = Robolectric.buildActivity(EpDetectorActivity.class, tile).setup();
        idle();
        return host;
    }

    private void saveContacts(String no1, String no2) throws Exception {
        EpEmergencyNoData contact = new EpEmergencyNoData();
        contact.setPatientId(PATIENT);
        contact.setContactNo1(no1);
        contact.setContactNo2(no2);
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        new EpEmergencyNoDAO(app, db).create(contact);
        db.close();
    }

    /**
     * The shadow of the default SmsManager records the last text sent, and the tests read that as
     * the outcome.
     */
    private static ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Readings 20 ms apart of the given upward acceleration (m/s²) on top of gravity. */
    private void shake(int readings, float lift) {
        for (int i = 0; i < readings; i++) {
            // 20,000,000 ns is 20 ms between readings.
            clock += 20000000L;
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setTimestamp(clock).setValues(new float[] {0f, 0f, SensorManager.GRAVITY_EARTH + lift}).build());
        }
        idle();
    }

    /** Strong shaking: 30 readings of 3 g. */
    private void shake() {
        shake(30, 2 * SensorManager.GRAVITY_EARTH);
    }

    private static boolean shown(ActivityController<EpD1Activity> screen, int id) {
        return screen.get().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Opens the detector screen and activates it; the service is built from the intent the screen started. */
    private ServiceController<EpDetectorService> activate(ActivityController<EpD1Activity> screen) {
        screen.get().findViewById(R.id.imgbtnActivate).performClick();
        // The tap only asks for the service and Robolectric does not run it. The service is
        // therefore built here from the same intent the screen sent, with start id 1.
        Intent started = shadowOf((Application) app).getNextStartedService();
        assertEquals(EpDetectorService.class.getName(), started.getComponent().getClassName());
        ServiceController<EpDetectorService> service = Robolectric.buildService(EpDetectorService.class, started).create().startCommand(0, 1);
        idle();
        return service;
    }

    @Test
    public void infoPageReadsAloud() {
        ActivityController<EpDetectorActivity> host = openFromDashboard();
        assertTrue(host.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof EpDetectorFragment);
        assertEquals(app.getString(R.string.title_epdetector), host.get().getSupportActionBar().getTitle());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With lang set to en and Locale.US made available, the init callback fired here leaves
        // the engine on a US voice.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        SharedPreference.save("lang", "en");
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.US, shadowOf(tts).getCurrentVoice().getLocale());
        // A full stop and restart of the screen must leave the speech engine usable, which
        // isShutdown being false after the tap confirms.
        host.pause().stop().restart().start().resume();
        host.get().findViewById(R.id.imgstart_sound).performClick();
        assertFalse(shadowOf(tts).isShutdown());
        // The text is spoken one sentence at a time, split on full stops: a text of three
        // sentences gives three utterances, with the first one trimmed.
        String[] sentences = app.getString(R.string.text2specch_epdetector).split("\\.");
        assertEquals(sentences[0].trim(), shadowOf(tts).getSpokenTextList().get(0));
        assertEquals(sentences.length, shadowOf(tts).getSpokenTextList().size());

        // Back from the detector screen puts the dashboard fragment back in the container.
        host.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(host.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DashboardFragment);
    }

    @Test
    public void emergencyNumbersSavedAndWrongLengthRefused() throws Exception {
        ActivityController<EpDetectorActivity> host = openFromDashboard();
        host.get().findViewById(R.id.btnContinue).performClick();
        idle();
        assertTrue(host.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof EpEmergencyNoFragment);
        EditText no1 = host.get().findViewById(R.id.txtEmergencyNo1);
        EditText no2 = host.get().findViewById(R.id.txtEmergencyNo2);
        // Five digits is refused with a field error and no next screen; ten-digit numbers are then
        // accepted.
        no1.setText("98765");
        host.get().findViewById(R.id.btnContactSubmit).performClick();
        assertNotNull(no1.getError());
        assertNull(shadowOf(host.get()).getNextStartedActivity());

        no1.setText("9876543210");
        no2.setText("9123456780");
        host.get().findViewById(R.id.btnContactSubmit).performClick();
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        EpEmergencyNoData saved = new EpEmergencyNoDAO(app, db).findByUserId(PATIENT);
        db.close();
        assertEquals("9876543210", saved.getContactNo1());
        assertEquals("9123456780", saved.getContactNo2());
        // The contacts are saved as fresh, and the screen that follows is EpD1Activity.
        assertTrue(saved.isFresh());
        assertEquals(EpD1Activity.class.getName(), shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void activateStartsForegroundServiceWithNotification() {
        ActivityController<EpD1Activity> screen = Robolectric.buildActivity(EpD1Activity.class).setup();
        ServiceController<EpDetectorService> service = activate(screen);
        // The service runs in the foreground, and its notification carries the epi_noti title and
        // the epi_detect text.
        Notification n = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(app.getString(R.string.epi_noti), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.epi_detect), n.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(EpDetectorService.ative_run);
        assertTrue(shown(screen, R.id.layoutDeactivate));
    }

    @Test
    public void shakeRingsThenTextsBothContacts() throws Exception {
        saveContacts("9876543210", "9123456780");
        ActivityController<EpD1Activity> screen = Robolectric.buildActivity(EpD1Activity.class).setup();
        activate(screen);
        shake();
        // The shake brings up the cancel controls, and no SMS goes out until the 30 s countdown
        // has run out.
        assertTrue(shown(screen, R.id.layoutCancel));
        assertNull(sms().getLastSentTextMessageParams());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Both contacts are texted in turn, so the last message goes to the second number.
        assertEquals("9123456780", sms().getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(app.getString(R.string.epi_help_msg) + " -Asha Patil", sms().getLastSentTextMessageParams().getText());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.sms_sent_msg)));
        // Once the messages are sent, the screen offers deactivate again.
        assertTrue(shown(screen, R.id.layoutDeactivate));
    }

    @Test
    public void theWarningSoundStillPlays20SecondsAfterAShake() {
        ServiceController<EpDetectorService> service = activate(Robolectric.buildActivity(EpD1Activity.class).setup());
        shake();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // The ringtone is a private field read by reflection. That it still plays 20 s after a
        // shake shows the sound lasts through the countdown.
        assertTrue(((Ringtone) ReflectionHelpers.getField(service.get(), "ringtone")).isPlaying());
    }

    @Test
    public void aSecondShakesWarningSoundLeavesNoSoundPlayingOnceTheAlarmStops() {
        // DetectorService is started twice, with start ids 1 and 2. The ringtone from the first
        // start must be stopped by destroy even though the second start came after it.
        ServiceController<DetectorService> alarm = Robolectric.buildService(DetectorService.class).create().startCommand(0, 1);
        Ringtone first = ReflectionHelpers.getField(alarm.get(), "ringtone");
        assertTrue(first.isPlaying());
        alarm.startCommand(0, 2).destroy();
        assertFalse(first.isPlaying());
    }

    @Test
    public void aShakeAfterBootTextsTheContacts() throws Exception {
        saveContacts("9876543210", "9123456780");
        // A known system ringtone is set so that the last check can show the alarm leaves it as it
        // was.
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, "content://media/internal/audio/media/5");
        // The boot broadcast alone, with no activate tap, has to start detection.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        shake();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("9123456780", sms().getLastSentTextMessageParams().getDestinationAddress());
        assertTrue(sms().getLastSentTextMessageParams().getText().endsWith("-Asha Patil"));
        assertEquals("content://media/internal/audio/media/5", Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
    }

    @Test
    public void withoutSecondNumberFirstIsStillTexted() throws Exception {
        // With an empty second number, the first is still texted and the sms_failed toast is shown
        // as well.
        saveContacts("9876543210", "");
        activate(Robolectric.buildActivity(EpD1Activity.class).setup());
        shake();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("9876543210", sms().getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(app.getString(R.string.epi_help_msg) + " -Asha Patil", sms().getLastSentTextMessageParams().getText());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.sms_failed)));
    }

    @Test
    public void weakOrBrokenShakingRingsNothing() {
        ActivityController<EpD1Activity> screen = Robolectric.buildActivity(EpD1Activity.class).setup();
        activate(screen);
        // Half a g on top of gravity is too weak. Next come 29 strong readings, a 2 s gap and 29
        // more, and neither run reaches 30. One more strong reading then makes 30 in a row after
        // the gap and sets UPDATECANCLE.
        shake(30, 0.5f * SensorManager.GRAVITY_EARTH);
        shake(29, 2 * SensorManager.GRAVITY_EARTH);
        clock += 2000000000L;
        shake(29, 2 * SensorManager.GRAVITY_EARTH);
        assertFalse(EpDetectorService.UPDATECANCLE);
        shake(1, 2 * SensorManager.GRAVITY_EARTH);
        assertTrue(EpDetectorService.UPDATECANCLE);
    }

    @Test
    public void cancelDuringAlarmSendsNothing() throws Exception {
        saveContacts("9876543210", "9123456780");
        ActivityController<EpD1Activity> screen = Robolectric.buildActivity(EpD1Activity.class).setup();
        activate(screen);
        shake();
        // Cancel is tapped after the shake. Even 60 s later no SMS has been sent, and flagRing
        // records the stop.
        screen.get().findViewById(R.id.imgbtnCancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertNull(sms().getLastSentTextMessageParams());
        assertEquals("ringtonestop", SharedPreference.get("flagRing"));
    }

    @Test
    public void deactivateStopsService() {
        ActivityController<EpD1Activity> screen = Robolectric.buildActivity(EpD1Activity.class).setup();
        ServiceController<EpDetectorService> service = activate(screen);
        screen.get().findViewById(R.id.imgbtnDeactivate).performClick();
        // The stop request is checked through its intent. Robolectric does not destroy the service
        // on its own, so destroy is called to run the teardown under test.
        Intent stopped = shadowOf((Application) app).getNextStoppedService();
        assertEquals(EpDetectorService.class.getName(), stopped.getComponent().getClassName());
        service.destroy();
        assertFalse(EpDetectorService.ative_run);
        // The teardown has unregistered the accelerometer listener and cleared the running flag.
        assertTrue(sensors.getListeners().isEmpty());
        assertTrue(shown(screen, R.id.layoutActivate));
    }
}
