/*
 * Lists notification messages, preferring fresh server data and falling back to a local cache.
 * onCreate resets the unread count, cancels the system notifications whose ids were stored, and
 * clears those ids. Online it calls getNotiMessages; offline it shows a toast and the messages
 * cached through MessageModel. getNotiMessages runs a Volley GET. On success it replaces the
 * cached table with the returned list and rebinds the adapter from that cache, so the list always
 * shows what MessageModel returns. The progress dialog opened before the request is closed by
 * either listener or by onDestroy.
 */
package com.dalnonor.ui;

import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalnonor.R;
import com.dalnonor.adapter.NotiMessagesAdapter;
import com.dalnonor.model.Messages;
import com.dalnonor.util.AppController;
import com.dalnonor.util.DatabaseHelper;
import com.dalnonor.util.MessageModel;
import com.dalnonor.util.NetworkConnection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity {

    RecyclerView recycler_msg;
    ArrayList<Messages> onlinedata = new ArrayList<>();
    ArrayList<Messages> data = new ArrayList<>();
    LinearLayoutManager linearLayoutManager;
    NotiMessagesAdapter adapter;
    ActionBar actionbar;
    private SQLiteDatabase db;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Sets up AppController with the application context before getNotiMessages adds its
        // request through AppController.getInstance().
        AppController.initialize(getApplicationContext());
        // The stored message count goes back to zero every time this screen opens.
        getApp().getSettings().setMessagesCount(0);
        actionbar = getSupportActionBar();
        actionbar.setTitle(getString(R.string.title_messges));
        // Prepares MessageModel with the application context before the static getNotifications
        // and insert calls used below.
        MessageModel.getInstance(getApplicationContext());
        recycler_msg = (RecyclerView) findViewById(R.id.recycler_msg);

        linearLayoutManager = new LinearLayoutManager(this);
        recycler_msg.setLayoutManager(linearLayoutManager);
        db = new DatabaseHelper(MessageActivity.this).getReadableDatabase();
        Log.i("ckm=>NOTI_ID", getApp().getSettings().getNotificationId().toString());
        // Dismiss all notifications that were shown for stored ids
        Object[] notificationIds = getApp().getSettings().getNotificationId().toArray();
        // Each stored id is held as a String and parsed to an int for cancel. A non-numeric entry
        // throws NumberFormatException here.
        for (int index = 0; index < notificationIds.length; index++) {
            NotificationManager notifManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            int id = Integer.parseInt((String) notificationIds[index]);
            notifManager.cancel(id);
        }

        // Removing the "notification_id" key from the default shared preferences drops the ids
        // just cancelled. apply writes the change in the background.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MessageActivity.this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("notification_id");
        editor.apply();


        if (NetworkConnection.isNetworkAvailable(MessageActivity.this)) {
            getNotiMessages();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.network_unavailable_error_msg), Toast.LENGTH_SHORT).show();
            data = MessageModel.getNotifications();
            adapter = new NotiMessagesAdapter(getApplicationContext(), data);
            recycler_msg.setAdapter(adapter);
        }

    }

    /**
     * Fetches the message list from the server and rebuilds both the local cache and the adapter
     * from it. It runs only when a network was detected.
     */
    private void getNotiMessages() {
        showProgressDialog();
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://service.example/efm/EPFGetService.svc/GetMessages",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        closeProgressDialog();
                        try {
                            JSONObject obj = new JSONObject(response);
                            String msg = obj.getString("ErrorMessage");
                            // The server reports its status in the "ErrorMessage" field. Only the
                            // exact text "Success" is read as a good reply; any other text is
                            // shown as a toast.
                            if (msg.equals("Success")) {
                                JSONArray messageArr = obj.getJSONArray("Messagelist");
                                Messages messages;
                                // The table is emptied before inserting so the cache matches the
                                // latest server list. If parsing fails partway, the cache keeps
                                // only the rows inserted before the failure.
                                MessageModel.deleteMessageTable();
                                for (int i = 0; i < messageArr.length(); i++) {
                                    JSONObject messageObj = messageArr.getJSONObject(i);
                                    // "newsimage" is optional and becomes an empty string when
                                    // absent. The other five keys are required, and a missing one
                                    // throws JSONException, handled below.
                                    if (messageObj.has("newsimage"))
                                        messages = new Messages(messageObj.getString("notiid"), messageObj.getString
                                                ("title"), messageObj.getString
                                                ("notificationmsg"), messageObj.getString
                                                ("Sectionmodule"), messageObj.getString
                                                ("newsimage"), messageObj.getString
                                                ("SendDate"));
                                    else
                                        messages = new Messages(messageObj.getString("notiid"), messageObj.getString
                                                ("title"), messageObj.getString
                                                ("notificationmsg"), messageObj.getString
                                                ("Sectionmodule"), "", messageObj.getString
                                                ("SendDate"));
                                    MessageModel.insert(messages);
                                }
                                // The list is read back from MessageModel rather than taken from
                                // the parsed objects, so the adapter shows the stored order and
                                // contents.
                                MessageModel.getInstance(getApplicationContext());
                                data = MessageModel.getNotifications();
                                adapter = new NotiMessagesAdapter(getApplicationContext(), data);
                                recycler_msg.setAdapter(adapter);
                            } else {
                                Toast.makeText(getApplicationContext(), obj.getString("ErrorMessage"), Toast.LENGTH_SHORT).show();
                                closeProgressDialog();
                            }

                        } catch (JSONException e) {
                            // On malformed JSON the dialog is closed and the list keeps whatever
                            // adapter it had before.
                            e.printStackTrace();
                            closeProgressDialog();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers network and HTTP failures: the dialog is closed and a toast is shown.
                error.printStackTrace();
                Log.i("Not Response", "error");
                closeProgressDialog();
                Toast.makeText(MessageActivity.this, "Response Error", Toast.LENGTH_LONG).show();
            }
        });

        // Each attempt may wait 50000 ms. retry rethrows the error, which makes Volley give up at
        // once and pass the failure to the error listener.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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

        Log.i("CKm=>Scanner", "" + stringRequest);
        // The request runs asynchronously. The listeners above fire later on the main thread and
        // close the progress dialog.
        AppController.getInstance().add(stringRequest);


    }


    /**
     * A fetch still running keeps the progress dialog; it is closed with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the dialog here keeps it from outliving the activity when the response has not
        // arrived yet.
        closeProgressDialog();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation just finishes, returning to the screen underneath.
        finish();
        return true;
    }
}
