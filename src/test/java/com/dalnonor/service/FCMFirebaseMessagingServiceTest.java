/*
 * Drives the FCM service directly. Messages go to onMessageReceived and the posted notifications
 * are read back from the shadow notification manager. Token refreshes go to onNewToken and are
 * watched as Volley requests on AppController's queue. receive builds a message, checks that the
 * manifest routes the messaging event to this service, and waits for the notification. opens
 * reports which screen a notification's content intent starts. The tests cover the unread badge,
 * clearing notifications when messages are opened, module-to-screen routing, image messages and
 * token registration with and without a reachable server.
 */
package com.dalnonor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dalnonor.EpilepsyApplication;
import com.dalnonor.R;
import com.dalnonor.dao.UserDetailsDAO;
import com.dalnonor.model.UserData;
import com.dalnonor.ui.MainActivity;
import com.dalnonor.ui.MessageActivity;
import com.dalnonor.ui.Start;
import com.dalnonor.util.AppController;
import com.dalnonor.util.DatabaseHelper;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Push messages and the device token, with the stand-in server (stubs/server.py) running. */
@RunWith(RobolectricTestRunner.class)
public class FCMFirebaseMessagingServiceTest {

    private final EpilepsyApplication app = (EpilepsyApplication) RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** The notification that the service the manifest names posts for a message with these data keys. */
    private Notification receive(String... keys) throws InterruptedException {
        Bundle data = new Bundle();
        data.putString("title", "Clinic");
        data.putString("body", "Camp on Sunday");
        // Extra keys come as alternating name and value; an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < keys.length; i += 2) {
            data.putString(keys[i], keys[i + 1]);
        }
        // Clearing first makes the notification read below the one for this message.
        notifications.cancelAll();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // The MESSAGING_EVENT action must resolve to this class in the merged manifest, so calling
        // the service directly matches what Firebase would start.
        assertEquals(FCMFirebaseMessagingService.class.getName(),
                app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        Robolectric.buildService(FCMFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        // Waits instead of idling once, because posting can happen off the test thread, as with
        // image messages.
        Start.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Camp on Sunday", shown.extras.getString(Notification.EXTRA_TEXT));
        return shown;
    }

    /**
     * The short class name is relative to the app package, for example .ui.MessageActivity.
     */
    private static String opens(Notification notification) {
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        return intent.getComponent().getShortClassName();
    }

    @Test
    public void aMessageCountsAsUnreadOnTheDashboardAndOpensTheMessages() throws Exception {
        MainActivity main = Start.dashboard();
        TextView badge = main.findViewById(R.id.txtRedround);
        Notification shown = receive("module", "1");
        // The badge is updated through the main looper, so the looper is drained before the badge
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", badge.getText().toString());
        assertEquals(".ui.MessageActivity", opens(shown));
    }

    @Test
    public void openingMessagesClearsEveryMessageNotification() throws Exception {
        receive("module", "1");
        Bundle data = new Bundle();
        data.putString("body", "Camp on Monday");
        data.putString("module", "1");
        Robolectric.buildService(FCMFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        Start.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 2);
        MainActivity main = Start.dashboard();
        main.findViewById(R.id.rrnew).performClick();
        // Creating and destroying the activity that the click started must be enough to cancel
        // both message notifications.
        Robolectric.buildActivity(MessageActivity.class, shadowOf(main).getNextStartedActivity()).create().destroy();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void eachModuleOpensItsScreen() throws Exception {
        String[] screens = {".ui.PatientHistoryActivity", ".ui.ReminderActivity", ".ui.EpInfolistActivity",
                ".ui.EpDetectorActivity", ".ui.QuestionSetActivity", ".ui.AssementActivity", ".setting.SettingsActivity"};
        // Module numbers 2 to 8 index the screens array from zero: module 2 opens
        // PatientHistoryActivity and module 8 opens SettingsActivity.
        for (int module = 2; module <= 8; module++) {
            assertEquals(screens[module - 2], opens(receive("module", String.valueOf(module))));
        }
        // A message without a module key opens the dashboard.
        assertEquals(".ui.MainActivity", opens(receive()));
        // The test expects these eight messages to leave the unread count at zero.
        assertEquals(0, (int) app.getSettings().getMessagesCount());
    }

    @Test
    public void aMessageWithAnImageShowsThePicture() throws Exception {
        Bitmap picture = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the OS pick a free port, read back below for the URL; the handler answers
        // every path with the 3 by 2 PNG.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        images.start();
        try {
            // The path holds an escaped space; since the handler ignores the path, only reaching
            // the server matters.
            String url = "http://127.0.0.1:" + images.getAddress().getPort() + "/camp%20photo.png";
            Notification shown = receive("module", "4", "url", url);
            Bitmap shownPicture = (Bitmap) shown.extras.get(Notification.EXTRA_PICTURE);
            // A width of 3 shows the served bitmap was decoded and attached as the big picture.
            assertEquals(3, shownPicture.getWidth());
            assertEquals(".ui.EpInfolistActivity", opens(shown));
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            images.stop(0);
        }
    }

    @Test
    public void twoImageMessagesShowTwoNotifications() throws Exception {
        // One service instance handles both messages; nothing serves that image address in this
        // test, yet two separate notifications must still appear.
        FCMFirebaseMessagingService service = Robolectric.buildService(FCMFirebaseMessagingService.class).create().get();
        for (String body : new String[] {"Camp on Sunday", "Camp on Monday"}) {
            Bundle data = new Bundle();
            data.putString("body", body);
            data.putString("module", "4");
            data.putString("url", "https://service.example/media/camp.png");
            service.onMessageReceived(new RemoteMessage(data));
        }
        Start.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 2);
    }

    @Test
    public void aNewTokenIsRegisteredWithTheServer() throws Exception {
        // Reading the device id needs this permission, and the shadow TelephonyManager then
        // returns the id set next.
        shadowOf((Application) app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        final List<Request<?>> sent = new ArrayList<>();
        // Only finished requests are collected, so the list fills once the request got an answer
        // or failed.
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) sent.add(request);
        };
        AppController.getInstance().addRequestEventListener(listener);
        try {
            Robolectric.buildService(FCMFirebaseMessagingService.class).create().get().onNewToken("token-1");
            Start.waitFor(() -> !sent.isEmpty());
            Request<?> registration = sent.get(0);
            assertTrue(registration.getUrl().endsWith("/AddGCMRegistrationID"));
            assertTrue(new String(registration.getBody(), "UTF-8").contains("\"DeviceRegID\":\"token-1\""));
            // A delivered response together with no toast means the registration succeeded.
            assertTrue(registration.hasHadResponseDelivered());
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowToast.getLatestToast());

            // the server can't be reached
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", "9");
            // With the connection failing, the service is expected to show its network-error
            // toast.
            Robolectric.buildService(FCMFirebaseMessagingService.class).create().get().onNewToken("token-2");
            Start.waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("Network error occurred try again", ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            // AppController's queue outlives a single test, so the listener is removed even when
            // an assertion fails.
            AppController.getInstance().removeRequestEventListener(listener);
        }
    }

    @Test
    public void aNewTokenIsRegisteredUnderThePatientOnThePhone() throws Exception {
        shadowOf((Application) app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        UserData user = new UserData();
        user.setPatientId(1L);
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        new UserDetailsDAO(app, db).create(user);
        db.close();
        final List<Request<?>> sent = new ArrayList<>();
        RequestQueue.RequestEventListener listener = (request, event) -> {
            // Collecting at REQUEST_QUEUED lets the body be checked as soon as onNewToken returns,
            // without waiting for the server.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) sent.add(request);
        };
        AppController.getInstance().addRequestEventListener(listener);
        try {
            Robolectric.buildService(FCMFirebaseMessagingService.class).create().get().onNewToken("token-1");
            // Userid comes from the user row stored above with patient id 1.
            assertTrue(new String(sent.get(0).getBody(), "UTF-8").contains("\"Userid\":1"));
        } finally {
            AppController.getInstance().removeRequestEventListener(listener);
        }
    }
}
