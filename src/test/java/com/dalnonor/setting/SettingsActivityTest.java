/*
 * Opens SettingsActivity the way a user does, by clicking the dashboard's settings button and
 * building the activity from the intent that click started. The tests then drive preferences by
 * their keys. tap finds a preference in the root adapter and clicks its row. choose also picks a
 * list entry by value from the dialog that opens. shownDialog rebuilds the dialog the screen asked
 * for. The tests cover manual sync, the sync-frequency alarm and its no-network notification,
 * switching language, and the about dialog.
 */
package com.dalnonor.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.dalnonor.EpilepsyApplication;
import com.dalnonor.R;
import com.dalnonor.dao.UserDetailsDAO;
import com.dalnonor.service.AutoSyncService;
import com.dalnonor.ui.MainActivity;
import com.dalnonor.ui.Start;
import com.dalnonor.util.DatabaseHelper;
import com.dalnonor.util.SharedPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen, opened from the dashboard's Settings tile, for patient 1 of stubs/clinic.json
 * (Asha Patil) with the stand-in server (stubs/server.py) running.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final EpilepsyApplication app = (EpilepsyApplication) RuntimeEnvironment.getApplication();
    private SQLiteDatabase db;

    @After
    public void tearDown() {
        // The language choice lives in shared preferences, so it is removed to keep a Hindi choice
        // out of other tests.
        SharedPreference.removeKey("lang");
        // db is set only in fromDashboard, so each test has to open the screen through it before
        // this runs.
        db.close();
    }

    private SettingsActivity fromDashboard() throws Exception {
        db = new DatabaseHelper(app).getWritableDatabase();
        MainActivity main = Start.dashboard();
        main.findViewById(R.id.btnSetting).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // setup runs create, start and resume, so the preference screen exists when the test reads
        // it.
        return Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
    }

    /** A tap on the preference's row. */
    private static void tap(SettingsActivity settings, String key) {
        PreferenceScreen screen = settings.getPreferenceScreen();
        // Every row whose key matches is clicked, by its position in the root adapter, which is
        // the index onItemClick expects.
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            if (key.equals(((Preference) screen.getRootAdapter().getItem(i)).getKey())) {
                screen.onItemClick(null, null, i, 0);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The dialog the screen asked for with showDialog(id). Android creates it with
     * onCreateDialog(id, args), which the screen overrides; Robolectric's showDialog calls
     * onCreateDialog(id) instead, so it is made here as Android makes it.
     */
    private static Dialog shownDialog(SettingsActivity settings) {
        Dialog dialog = settings.onCreateDialog(shadowOf(settings).getLastShownDialogId(), null);
        dialog.show();
        return dialog;
    }

    /** A tap on the list preference's row, then on the entry with that value. */
    private static void choose(SettingsActivity settings, String key, String value) {
        tap(settings, key);
        ListPreference list = (ListPreference) settings.findPreference(key);
        // The dialog lists entries in order, so the value's index is the row to click; a value not
        // in the list gives -1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(list.findIndexOfValue(value));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(value, list.getValue());
    }

    @Test
    public void syncNowBringsThePatientFromTheServer() throws Exception {
        SettingsActivity settings = fromDashboard();
        tap(settings, "sync");
        ((AlertDialog) shownDialog(settings)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming is expected to start the sync and show a progress dialog, the most recent
        // dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());

        // The activity only requests the service; Robolectric does not run it, so the test builds
        // it from that intent.
        Intent service = shadowOf(settings).getNextStartedService();
        Robolectric.buildService(AutoSyncService.class, service).create().startCommand(0, 1);
        // Up to 3000 rounds of 20 ms, about a minute, draining the looper each time so the end of
        // the sync can dismiss the dialog.
        for (int i = 0; i < 3000 && progress.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(progress.isShowing());
        assertEquals("Patil", new UserDetailsDAO(app, db).findByUserId(1L).getLastName());
    }

    @Test
    public void syncFrequencySchedulesTheSyncAndZeroCancelsIt() throws Exception {
        SettingsActivity settings = fromDashboard();
        choose(settings, "sync_freq", "3");
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // The entry value counts days: value 3 gives a repeat interval of three times
        // INTERVAL_DAY.
        assertEquals(3 * AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // Sends the alarm's PendingIntent directly, as the alarm would on firing.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent sync = shadowOf((Application) app).getNextStartedService();
        assertEquals(AutoSyncService.class.getName(), sync.getComponent().getClassName());
        assertEquals(app.getString(R.string.pref_sync_started_msg), ShadowToast.getTextOfLatestToast());

        // without a network the alarm posts a notification that opens the settings
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network the same alarm starts no service and posts notification 401
        // instead.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf((Application) app).getNextStartedService());
        Notification failed = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(401);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(failed.contentIntent).getSavedIntent().getComponent().getClassName());

        // Value 0 cancels the alarm, leaving none scheduled.
        choose(settings, "sync_freq", "0");
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void languageChoiceSwitchesTheAppToHindi() throws Exception {
        SettingsActivity settings = fromDashboard();
        // Entry value 2 stores language code hi and sets app language id 1, and the screen
        // finishes.
        choose(settings, "change_lang", "2");
        assertEquals("hi", SharedPreference.get("lang"));
        assertEquals(1, app.getSettings().getAppLangID());
        assertTrue(settings.isFinishing());
        // The activity's resources already resolve to the Hindi strings.
        assertEquals("हमारे बारे में", settings.getString(R.string.about_us));
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        SettingsActivity settings = fromDashboard();
        Preference about = settings.findPreference("aboutUs");
        // The summary is already set when the screen is built, before any tap.
        assertEquals("Version 1.0", about.getSummary());
        tap(settings, "aboutUs");
        AlertDialog dialog = (AlertDialog) shownDialog(settings);
        // The about dialog takes the about_us string as its title.
        assertEquals(settings.getString(R.string.about_us), shadowOf(dialog).getTitle());
    }
}
