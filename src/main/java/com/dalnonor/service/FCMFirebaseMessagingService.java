/*
 * Turns Firebase Cloud Messaging messages into Android notifications and reports each new device
 * token to a registration endpoint. Each message first gets a random ID and loads user row 1. A
 * message with no "url" data key is posted at once by sendNotification. A message with that key
 * goes through SendNotificationTask, which downloads an image on a background thread and posts a
 * big-picture notification from onPostExecute. Both paths map the "module" value to the screen the
 * notification opens, and module "1" also stores the ID, raises the message count and sends a
 * broadcast.
 */
package com.dalnonor.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnonor.EpilepsyApplication;
import com.dalnonor.R;
import com.dalnonor.dao.DAOException;
import com.dalnonor.dao.UserDetailsDAO;
import com.dalnonor.model.UserData;
import com.dalnonor.setting.SettingsActivity;
import com.dalnonor.ui.AssementActivity;
import com.dalnonor.ui.EpDetectorActivity;
import com.dalnonor.ui.EpInfolistActivity;
import com.dalnonor.ui.MainActivity;
import com.dalnonor.ui.MessageActivity;
import com.dalnonor.ui.NewsWebViewActivity;
import com.dalnonor.ui.PatientHistoryActivity;
import com.dalnonor.ui.PlayVideofcmActivity;
import com.dalnonor.ui.QuestionSetActivity;
import com.dalnonor.ui.ReminderActivity;
import com.dalnonor.util.AppController;
import com.dalnonor.util.DatabaseHelper;
import com.dalnonor.util.NetworkConnection;
import com.dalnonor.util.StringUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashSet;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields hold per-callback state: onMessageReceived and onNewToken each reassign db, userDAO and
 * user before they use them, and mrandom is replaced at the start of every message.
 */
public class FCMFirebaseMessagingService extends FirebaseMessagingService {
    String device_imei;
    JSONObject json;
    String regtoken;
    boolean allow;
    HashSet<String> hash_Id = new HashSet<>();
    SQLiteDatabase db;
    UserData user;
    UserDetailsDAO userDAO;
    private long id;
    Context mcontext;
    Random random=new Random();
    /**
     * Notification ID and PendingIntent request code for the current message; it is any int from
     * Random.nextInt, negative values included.
     */
    int mrandom;
    /**
     * Because this set is a field, IDs added by earlier messages in the same service instance stay
     * in it, and the settings' stored IDs are merged in on every module "1" message.
     */
    HashSet<String> dataset = new HashSet<>();
    @Override
    @SuppressLint("WrongThread")
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // The ID is drawn before anything else, because sendNotification reads the field and the
        // SendNotificationTask built below copies it when constructed.
        mrandom=random.nextInt();
        // Only user row 1 is looked up; if findByPrimaryKey throws, user keeps whatever this
        // instance last held.
        id = 1;
        db = new DatabaseHelper(getApplicationContext()).getWritableDatabase();

        userDAO = new UserDetailsDAO(getApplicationContext(), db);
        try {
            user = userDAO.findByPrimaryKey(id);
        } catch (DAOException e) {
            e.printStackTrace();
        }

        Log.i("fcmNotificationMessage", remoteMessage.getFrom() + "");
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {

            Log.i("MessageDataPayload", remoteMessage.getData() + "");
        }
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {

            Log.d("Constraints", "Message Notification Body: " + remoteMessage.getNotification().getBody());

        }
        // The route depends only on whether the "url" key is present. An empty "url" still takes
        // the task path, where new URL("") fails, the bitmap is null and a notification without a
        // picture is posted.
        if (remoteMessage.getData().get("url") == null) {
            sendNotification(remoteMessage);
        } else {
            String title = remoteMessage.getData().get("title");
            String body = remoteMessage.getData().get("body");
            String urlToShow = remoteMessage.getData().get("url");
            String module = remoteMessage.getData().get("module");
            // The key is case-sensitive "NewsUrl". It is the link the notification opens, unlike
            // "url", which is the image to download.
            String newsurl=remoteMessage.getData().get("NewsUrl");

            try {
                if (!TextUtils.isEmpty(urlToShow)) {
                    urlToShow = URLDecoder.decode(urlToShow, "UTF-8");
                    Log.d("Decoded Url", urlToShow);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The task copies mrandom here, so a later message that draws a new ID does not change
            // this task's notification ID.
            SendNotificationTask task = new SendNotificationTask(getApplicationContext());
            // Argument order must match doInBackground: index 2 is the image URL to fetch, and
            // index 3 is NewsUrl, which the task stores as urlToShow and opens on tap.
            task.execute(title, body, urlToShow,newsurl,module);
        }

    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        regtoken = token;
        Log.i("REGTOKEN", regtoken);
        device_imei = getMyImeiNO(this);
        // The user is looked up as onMessageReceived does, so the token goes out under the patient.
        db = new DatabaseHelper(getApplicationContext()).getWritableDatabase();
        userDAO = new UserDetailsDAO(getApplicationContext(), db);
        try {
            user = userDAO.findByPrimaryKey(1L);
        } catch (DAOException e) {
            e.printStackTrace();
        }
        // user must be assigned before this call, because sendRegistrationIdToServer reads the
        // field rather than taking the user as a parameter.
        sendRegistrationIdToServer(token);
    }

    public EpilepsyApplication getApp() {
        return ((EpilepsyApplication) this.getApplication());
    }

    /**
     * Sends only when a device ID is present, a network is available and the token is non-null.
     * Otherwise it returns without sending, and nothing here retries later.
     */
    private void sendRegistrationIdToServer(final String regId) {
        if (!StringUtils.isEmpty(getMyImeiNO(this))) {
            if (NetworkConnection.isNetworkAvailable(this)) {
                if (regId != null) {
                    // With no user row or no patient ID, the device is registered under Userid
                    // "0".
                    if (user == null || user.getPatientId() == null || user.getPatientId() == 0) {
                        // Both branches send the same fields and differ only in Userid. A
                        // JSONException is only logged, so the request could go out with a partly
                        // filled body.
                        json = new JSONObject();
                        try {
                            json.put("IMEINo", getMyImeiNO(this));
                            json.put("DeviceRegID", regId);
                            json.put("Platform", "Android");
                            json.put("Userid", "0");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {

                        json = new JSONObject();
                        try {
                            json.put("IMEINo", getMyImeiNO(this));
                            json.put("DeviceRegID", regId);
                            json.put("Platform", "Android");
                            json.put("Userid", user.getPatientId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    // Volley delivers the response and error callbacks on the main thread, which
                    // is why they can show Toasts directly.
                    JsonObjectRequest registrationReq = new JsonObjectRequest(Request.Method.POST,
                            "https://api.example/efm/EPFAddService.svc/AddGCMRegistrationID", json, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject resp) {
                            Log.i("JSOnResponse", resp + "");
                            try {
                                // ErrorCode "0" is treated as accepted. Only "3" shows a toast,
                                // other nonzero codes are silent, and a missing ErrorCode throws
                                // JSONException, which is logged.
                                if (!resp.getString("ErrorCode").equals("0")) {
                                    if (resp.getString("ErrorCode").equals("3")) {
                                        Toast.makeText(getApplicationContext(), " unrecognized error ", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i("ErrorLog", error + "");
                            Toast.makeText(getApplicationContext(), "Network error occurred try again", Toast.LENGTH_LONG).show();
                        }
                    });

                    // Each attempt may wait 50000 ms. retry rethrows the error, so Volley stops
                    // after the first failure or timeout and calls the error listener instead of
                    // trying again.
                    registrationReq.setRetryPolicy(new RetryPolicy() {
                        @Override
                        public int getCurrentTimeout() {
                            return 50000;
                        }

                        @Override
                        public int getCurrentRetryCount() {
                            return 50000;
                        }

                        @Override
                        public void retry(VolleyError error) throws VolleyError {
                            throw error;
                        }
                    });
                    Log.i("ADDPARTICIPANT", registrationReq + "");
                    // Queued on the app-wide Volley queue; the send happens asynchronously after
                    // this method returns.
                    AppController.getInstance().add(registrationReq);
                }
            }

        }

    }


    /**
     * Builds and posts the notification without an image, on the thread that delivered the
     * message. The module and NewsUrl values decide which screen the tap opens, and the
     * notification ID is the current mrandom.
     */
    public void sendNotification(RemoteMessage remoteMessage) {
        String title = remoteMessage.getData().get("title");
        String body = remoteMessage.getData().get("body");
        String module = remoteMessage.getData().get("module");
        String NewsUrl=remoteMessage.getData().get("NewsUrl");

        Intent intent;
        // Module codes "1" to "9" each pick a screen, "9" opens the app's store page through
        // ACTION_VIEW, and an empty or unknown module falls back to MainActivity.
        if (StringUtils.isEmpty(module)) {
            intent = new Intent(getApplicationContext(), MainActivity.class);
        } else {
            if (module.equals("1")) {
                if (TextUtils.isEmpty(NewsUrl)){
                    intent = new Intent(getApplicationContext(), MessageActivity.class);
                }
                else {
                    // The check is case-sensitive substring matching, so "clip.mp4" opens the
                    // video player while "clip.MP4" goes to the web view.
                    if (NewsUrl.contains(".mp4") || NewsUrl.contains("3GPP") ||NewsUrl.contains("MPEG-4")){
                        intent=new Intent(getApplicationContext(), PlayVideofcmActivity.class);
                        intent.putExtra("path",NewsUrl);
                        Log.i("FCM","PlayVideoFCm");
                    }else {
                        intent= new Intent(getApplicationContext(), NewsWebViewActivity.class);
                        intent.putExtra("url_str", NewsUrl);
                        Log.i("FCM","NewSFeeds");
                    }
                }
                hash_Id.add(String.valueOf(mrandom));
                Log.i("CKM=>DATASETID",String.valueOf(mrandom));
                // The new ID joins the IDs that earlier instances stored; setNotificationId stores the whole set.
                dataset.addAll(getApp().getSettings().getNotificationId());
                dataset.add(String.valueOf(mrandom));
                getApp().getSettings().setNotificationId(dataset);
                // The count is raised before the broadcast, so the new value is already stored
                // when the broadcast goes out.
                getApp().getSettings().setMessagesCount(getApp().getSettings().getMessagesCount() + 1);
                sendMessagesBroadcast();
            } else if (module.equals("2")) {
                intent = new Intent(getApplicationContext(), PatientHistoryActivity.class);
            } else if (module.equals("3")) {
                intent = new Intent(getApplicationContext(), ReminderActivity.class);
            } else if (module.equals("4")) {
                intent = new Intent(getApplicationContext(), EpInfolistActivity.class);
            } else if (module.equals("5")) {
                intent = new Intent(getApplicationContext(), EpDetectorActivity.class);
            } else if (module.equals("6")) {
                intent = new Intent(getApplicationContext(), QuestionSetActivity.class);
            } else if (module.equals("7")) {
                intent = new Intent(getApplicationContext(), AssementActivity.class);
                Log.i("Ass_fcm", "assesst");
            } else if (module.equals("8")) {
                intent = new Intent(getApplicationContext(), SettingsActivity.class);
            } else if (module.equals("9")) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.dalnonor"));
            } else {
                intent = new Intent(getApplicationContext(), MainActivity.class);
            }
        }

        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity, delivering
        // the intent through onNewIntent rather than stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Using mrandom as the request code gives each message its own PendingIntent, so a later
        // message's extras do not overwrite an earlier one's. FLAG_ONE_SHOT lets it fire once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, mrandom, intent,
                PendingIntent.FLAG_ONE_SHOT);

        // This path uses a different channel from the image path, so users can control the two
        // kinds separately on Android 8.0 and later.
        String channelId = "MODULE_NAV_CH_ID";
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setColor(getResources().getColor(R.color.white))
                        .setSmallIcon(R.drawable.ic_launcher_white)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
        notificationBuilder.setContentIntent(pendingIntent);
        // Sound, lights and vibration all come from system defaults; the image path sets only
        // sound.
        notificationBuilder.setDefaults(Notification.DEFAULT_SOUND |
                Notification.DEFAULT_LIGHTS |
                Notification.DEFAULT_VIBRATE);
        notificationBuilder.setAutoCancel(true);
        // On Android 8.0 and later a notification on a channel that does not exist is not shown,
        // so the channel is created before notify. Creating an existing channel again leaves its
        // user settings as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            String description = "Module navigation";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            mChannel.setDescription(description);
            mChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(mChannel);
        }

        Notification notification = notificationBuilder.build();

        // Random IDs keep each message in its own notification instead of replacing the previous
        // one.
        notificationManager.notify(mrandom/* ID of notification*/, notification);

        Log.d("Constraints", "Custom notification sent");

    }

    /**
     * Runs doInBackground on a worker thread to fetch the image, then builds and posts the
     * notification in onPostExecute on the main thread. It uses the ID it copied at construction
     * for both the PendingIntent and the notification.
     */
    class SendNotificationTask extends AsyncTask<String, String, Bitmap> {

        // The id of the message this task was made for, which a later message no longer changes.
        int mrandom = FCMFirebaseMessagingService.this.mrandom;
        Context context;
        String title;
        String body;
        String urlStr;
        String urlToShow;
        String module;
        public SendNotificationTask(Context context) {
            this.context = context;
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            try {
                // Any missing index throws ArrayIndexOutOfBoundsException, which the catch below
                // turns into a null bitmap.
                this.title = params[0];
                this.body = params[1];
                this.urlStr = params[2];
                this.urlToShow = params[3];
                this.module=params[4];

                urlStr = urlStr.trim();
                urlStr = urlStr.replaceAll(" ", "%20");
                URL url = new URL(urlStr);
                HttpURLConnection connection;
                // For an https URL, openConnection already returns an HttpsURLConnection, so both
                // branches use the same connection object and only the declared type differs.
                if (urlStr.startsWith("https")) {
                    connection = (HttpsURLConnection) url.openConnection();
                } else {
                    connection = (HttpURLConnection) url.openConnection();
                }

                connection.connect();
                InputStream input = connection.getInputStream();

                // decodeStream gives null when the bytes are not an image, which reaches
                // onPostExecute the same way a failed download does.
                return BitmapFactory.decodeStream(input);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Every failure, including a malformed URL or an I/O error, ends here with null, and
            // the notification is still posted without a picture.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);


            NotificationManager notificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent;
            if (StringUtils.isEmpty(module)) {
                intent = new Intent(getApplicationContext(), MainActivity.class);
            } else {
                if (module.equals("1")) {
                    if (TextUtils.isEmpty(urlToShow)){
                        intent = new Intent(getApplicationContext(), MessageActivity.class);
                    }
                    else {
                        if (urlToShow.contains(".mp4") || urlToShow.contains("3GPP") ||urlToShow.contains("MPEG-4")){
                            intent=new Intent(getApplicationContext(), PlayVideofcmActivity.class);
                            intent.putExtra("path",urlToShow);
                            Log.i("FCM","PlayVideoFCm");
                        }else {
                            intent= new Intent(getApplicationContext(), NewsWebViewActivity.class);
                            intent.putExtra("url_str", urlToShow);
                            Log.i("FCM","NewSFeeds");
                        }
                    }
                    // The same bookkeeping as sendNotification, keyed by the ID this task copied,
                    // so the stored ID matches the notification it posts.
                    Log.i("CKM=>DATASETID0",String.valueOf(mrandom));
                    dataset.addAll(getApp().getSettings().getNotificationId());
                    dataset.add(String.valueOf(mrandom));
                    getApp().getSettings().setNotificationId(dataset);
                    getApp().getSettings().setMessagesCount(getApp().getSettings().getMessagesCount() + 1);
                    sendMessagesBroadcast();
                } else if (module.equals("2")) {
                    intent = new Intent(getApplicationContext(), PatientHistoryActivity.class);
                } else if (module.equals("3")) {
                    intent = new Intent(getApplicationContext(), ReminderActivity.class);
                } else if (module.equals("4")) {
                    intent = new Intent(getApplicationContext(), EpInfolistActivity.class);
                } else if (module.equals("5")) {
                    intent = new Intent(getApplicationContext(), EpDetectorActivity.class);
                } else if (module.equals("6")) {
                    intent = new Intent(getApplicationContext(), QuestionSetActivity.class);
                } else if (module.equals("7")) {
                    intent = new Intent(getApplicationContext(), AssementActivity.class);
                    Log.i("Ass_fcm1", "assesst1");
                } else if (module.equals("8")) {
                    intent = new Intent(getApplicationContext(), SettingsActivity.class);
                } else if (module.equals("9")) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.dalnonor"));
                } else {
                    intent = new Intent(getApplicationContext(), MainActivity.class);
                }
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The request code equals the notification ID posted below, so each image notification
            // gets its own PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), mrandom, intent,
                    PendingIntent.FLAG_ONE_SHOT);


            String channelId = "IMG_NOTIFICATION_CH_ID";
            // The builder uses the task's Context, while the resources and system services come
            // from the enclosing service.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context,channelId)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setColor(getResources().getColor(R.color.white))
                    .setSmallIcon(R.drawable.ic_launcher_white)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentIntent(pendingIntent)
                    .setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(bitmap)
                            .setSummaryText(body))
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

            Notification notification = builder.build();

            // Defaults and auto-cancel are set on the built Notification rather than on the
            // builder. Only sound is added here, without lights or vibration.
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = getString(R.string.app_name);
                String description = "Image Notification";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel imageChannel = new NotificationChannel(channelId, name, importance);
                imageChannel.setDescription(description);
                imageChannel.setShowBadge(true);

                notificationManager.createNotificationChannel(imageChannel);
            }

            // The notify call reuses the same ID as the PendingIntent, so the tap target and the
            // shown notification stay paired.
            notificationManager.notify(mrandom, notification);
        }
    }

    /**
     * Returns null when READ_PHONE_STATE has not been granted; otherwise it returns
     * TelephonyManager.getDeviceId. sendRegistrationIdToServer checks this value before sending
     * anything.
     */
    protected String getMyImeiNO(Context context) {
        String im_value = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            im_value = telephonyManager.getDeviceId();
        }
        return im_value;
    }

    public void sendMessagesBroadcast() {
        // An implicit broadcast with the "messages_broadcast" action and no extras, sent after the
        // message count has been raised.
        Intent intent = new Intent("messages_broadcast");
        sendBroadcast(intent);
    }
}
