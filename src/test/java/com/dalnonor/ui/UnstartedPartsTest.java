/*
 * Robolectric tests that build screens, a broadcast receiver and a list adapter directly from
 * intents or constructors and check what each does. Each test steers its component through
 * Robolectric shadows: the package manager is told which activities resolve, the sensor manager
 * gets synthetic accelerometer events, and the main looper is idled or moved forward in time so
 * posted work and timers run. Results are read back from the shared application: its settings, its
 * notification manager and the services and activities it recorded as started or stopped.
 */
package com.dalnonor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalnonor.EpilepsyApplication;
import com.dalnonor.R;
import com.dalnonor.adapter.FeedbackResultAdapter;
import com.dalnonor.model.FeedbackResult;
import com.dalnonor.receiver.PriorAlarmReceiver;
import com.dalnonor.service.AlarmService;
import com.dalnonor.service.DetectorService;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/** The screens, the receiver and the adapter that nothing in the app starts or uses, run from outside. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedPartsTest {

    /**
     * Package of the companion app. The store page URI and the launch component in the form test
     * are both built from it.
     */
    private static final String COMPANION = "com.np.epilepsydiagnosis";
    private final EpilepsyApplication app = (EpilepsyApplication) RuntimeEnvironment.getApplication();

    @Test
    public void eachOpensFromAnExplicitIntent() {
        // resolveActivity returning non-null shows each screen is declared so an explicit intent
        // reaches it. setup() runs create, start and resume, and isFinishing() being false shows
        // the screen stays open when the intent carries no extras.
        for (Class<? extends Activity> screen : Arrays.asList(TestActivity.class, QDAidActivity.class,
                EpiNotifyActivity.class, NotificationMessageActivity.class, test.class, testing.class, EpDActivity.class)) {
            Intent intent = new Intent(app, screen);
            assertNotNull(screen.getName(), app.getPackageManager().resolveActivity(intent, 0));
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            assertFalse(screen.getName(), activity.isFinishing());
        }
    }

    @Test
    public void companionFormsCheckTheInputAndHandItToTheCompanionApp() {
        // With checkActivities(true), startActivity throws when nothing resolves the intent. That
        // is why a resolve info for the store URI is registered before any form is submitted.
        shadowOf((Application) app).checkActivities(true);
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Details";
        Intent storePage = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + COMPANION));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(storePage, store);
        // Both forms go through the same sequence: a blank name is flagged, then an age of 129 is
        // flagged, and nothing is started while either error stands.
        for (Class<? extends Activity> form : Arrays.<Class<? extends Activity>>asList(test.class, testing.class)) {
            Activity activity = Robolectric.buildActivity(form).setup().get();
            EditText name = activity.findViewById(R.id.etName);
            EditText age = activity.findViewById(R.id.etAge);
            age.setText("30");
            activity.findViewById(R.id.btnSubmit).performClick();
            assertNotNull(name.getError());
            name.setText("Ravi");
            age.setText("129");
            activity.findViewById(R.id.btnSubmit).performClick();
            assertNotNull(age.getError());
            assertNull(shadowOf(activity).getNextStartedActivity());

            // not installed: its store page
            age.setText("30");
            ((RadioButton) activity.findViewById(R.id.radioFemale)).setChecked(true);
            activity.findViewById(R.id.btnSubmit).performClick();
            // No activity is registered for the companion package yet, so the submit opens the
            // store's details page for it, matched by its data URI.
            assertEquals(storePage.getData(), shadowOf(activity).getNextStartedActivity().getData());

            // installed: its launch activity, with the person
            ComponentName splash = new ComponentName(COMPANION, COMPANION + ".Splash");
            // Registering the component alone does not make it the package's launch activity. The
            // MAIN/LAUNCHER filter added next does that.
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(splash);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(splash, launcher);
            activity.findViewById(R.id.btnSubmit).performClick();
            Intent launch = shadowOf(activity).getNextStartedActivity();
            assertEquals(splash, launch.getComponent());
            // The extras carry the typed name, the typed age and the label of the checked radio
            // button.
            assertEquals("Ravi", launch.getStringExtra("demo_name"));
            assertEquals("30", launch.getStringExtra("demo_age"));
            assertEquals("Female", launch.getStringExtra("demo_gender"));
            // Removing the component puts the next form in the loop back on the not-installed
            // path, so its store-page assertion holds again.
            shadowOf(app.getPackageManager()).removeActivity(splash);
        }
    }

    @Test
    public void feedbackResultRowsShowThePersonAndTheResult() {
        FeedbackResult result = new FeedbackResult();
        result.setPersonName("Meena Kale");
        result.setAnswerResult("Epileptic");
        // Passing null as convertView makes the adapter inflate a fresh row from the given layout,
        // with a ListView as the parent.
        View row = new FeedbackResultAdapter(app, R.layout.row_feedback_person_list_item, Arrays.asList(result))
                .getView(0, null, new ListView(app));
        assertEquals("Meena Kale", ((TextView) row.findViewById(R.id.txtQsName)).getText().toString());
        assertEquals("Epileptic", ((TextView) row.findViewById(R.id.txtQsResult)).getText().toString());
    }

    @Test
    public void epdActivatesAndDeactivatesItsDetector() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Registers an accelerometer so getDefaultSensor returns one, both for the screen's
        // listener and for shake().
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        EpDActivity activity = Robolectric.buildActivity(EpDActivity.class).setup().get();

        // Activating sets EpID to 1 and posts notification 1. A shake then starts DetectorService
        // and moves EpID to 2.
        activity.findViewById(R.id.imgbtnActivate).performClick();
        assertEquals(1, app.getSettings().getEpID());
        assertNotNull(shadowOf(notifications).getNotification(1));
        shake(sensors);
        assertEquals(DetectorService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(2, app.getSettings().getEpID());

        // Cancel stops the running DetectorService. Deactivate then sets EpID to -1 and removes
        // notification 1.
        activity.findViewById(R.id.imgbtnCancel).performClick();
        assertEquals(DetectorService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        activity.findViewById(R.id.imgbtnDeactivate).performClick();
        assertEquals(-1, app.getSettings().getEpID());
        assertNull(shadowOf(notifications).getNotification(1));
        shake(sensors);
        // After deactivation the same shake starts no service.
        assertNull(shadowOf(activity).getNextStartedService());
        // the shake's 30 s alarm timer leaves the deactivated screen as it is
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(-1, app.getSettings().getEpID());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutActivate).getVisibility());
    }

    @Test
    public void epdClosedAfterAnAlarmReleasesItsSmsReceiversAndReopenedStillDetects() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<EpDActivity> screen = Robolectric.buildActivity(EpDActivity.class).setup();
        screen.get().findViewById(R.id.imgbtnActivate).performClick();
        shake(sensors);
        // Moves the main looper 46 s past the shake so the alarm's delayed work has run before the
        // screen is torn down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        screen.pause().stop().destroy();
        // Once destroyed, the screen leaves no receiver registered for the SMS_SENT action.
        assertFalse(shadowOf((Application) app).hasReceiverForIntent(new Intent("SMS_SENT")));

        EpDActivity reopened = Robolectric.buildActivity(EpDActivity.class).setup().get();
        // The reopened screen shows the deactivate layout, so the activated state carries over to
        // a new instance.
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.layoutDeactivate).getVisibility());
        // Drops the service started by the first screen's shake, so the next lookup can only see
        // one started by the reopened screen.
        shadowOf((Application) app).clearStartedServices();
        shake(sensors);
        assertEquals(DetectorService.class.getName(), shadowOf(reopened).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void priorAlarmReceiverShowsItsNotificationThroughAlarmService() throws InterruptedException {
        // The id extra is the string "7", while the notification is looked up below under the int
        // id 7.
        Intent alarm = new Intent(app, PriorAlarmReceiver.class).putExtra("id", "7")
                .putExtra("subject", "Visit").putExtra("description", "Dr. Rao at 10:00");
        app.sendBroadcast(alarm);
        // Idling the looper delivers the broadcast to PriorAlarmReceiver, which starts
        // AlarmService.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf((Application) app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification appears asynchronously. This loop polls up to 250 times, 20 ms apart,
        // roughly 5 s in all, idling the looper each time.
        for (int i = 0; i < 250 && shadowOf(notifications).getNotification(7) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Notification shown = shadowOf(notifications).getNotification(7);
        assertEquals("Visit", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Dr. Rao at 10:00", shown.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens ReminderActivity, read from the intent its PendingIntent
        // saved.
        assertEquals(ReminderActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** Thirty strong jolts a tenth of a second apart: the detector's configured shake. */
    private static void shake(SensorManager sensors) {
        // Timestamps are in nanoseconds: i × 100000000 ns puts the events 0.1 s apart, so the 30
        // events span 3 s. Each reads 30 on the x axis and 0 on y and z.
        for (int i = 1; i <= 30; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[] {30f, 0f, 0f}).setTimestamp(i * 100000000L).build());
        }
        // Runs whatever the sensor listeners posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
