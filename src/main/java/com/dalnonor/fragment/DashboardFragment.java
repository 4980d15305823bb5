/*
 * Shows the app's dashboard and keeps local data and server registration up to date around it.
 * onCreate opens one writable SQLite database that all DAOs share. If the launching intent carries
 * a "record" JSON extra, it merges that record into the stored feedback person, result and
 * answer-set rows, then loads the user row with key 1 and builds the info-options dialog.
 * onCreateView wires the tiles, checks the SMS permission, sends the Firebase token with a device
 * id to the server, and starts AutoSyncService when the network is up and the initial sync is not
 * yet done. Broadcast receivers registered in onStart refresh the message badge or close the sync
 * progress dialog, and onDestroy unregisters them and closes the database.
 */
package com.dalnonor.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.dalnonor.R;
import com.dalnonor.dao.DAOException;
import com.dalnonor.dao.FeedbackAnswerSetDAO;
import com.dalnonor.dao.FeedbackPersonDetailDAO;
import com.dalnonor.dao.FeedbackResultDAO;
import com.dalnonor.dao.UserDetailsDAO;
import com.dalnonor.model.FeedbackAnswerSetData;
import com.dalnonor.model.FeedbackPersonDetailData;
import com.dalnonor.model.FeedbackResult;
import com.dalnonor.model.GCMRegistrationData;
import com.dalnonor.model.Messages;
import com.dalnonor.model.AddResultData;
import com.dalnonor.model.UserData;
import com.dalnonor.service.AutoSyncService;
import com.dalnonor.setting.SettingsActivity;
import com.dalnonor.ui.AssementActivity;
import com.dalnonor.ui.EpDetectorActivity;
import com.dalnonor.ui.EpInfolistActivity;
import com.dalnonor.ui.InfoEmergencyMgmtActivity;
import com.dalnonor.ui.InfoEpilepsyActivity;
import com.dalnonor.ui.InfoMedicationActivity;
import com.dalnonor.ui.MessageActivity;
import com.dalnonor.ui.PatientDiagnosisActivity;
import com.dalnonor.ui.PatientHistoryActivity;
import com.dalnonor.ui.PlayVideoActivity;
import com.dalnonor.ui.QuestionSetActivity;
import com.dalnonor.ui.ReminderActivity;
import com.dalnonor.util.AppController;
import com.dalnonor.util.DatabaseHelper;
import com.dalnonor.util.MessageModel;
import com.dalnonor.util.NetworkConnection;
import com.dalnonor.util.SharedPreference;
import com.dalnonor.ws.AsyncWebServiceAdapter;
import com.dalnonor.ws.WebService;
import com.dalnonor.ws.WebServiceCallCompleteListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardFragment extends BaseFragment implements View.OnClickListener, WebServiceCallCompleteListener {
    /**
     * Action added to the filter registered in onStart. Both receivers share that one filter, so a
     * broadcast with this action runs the onReceive of both.
     */
    public static final String MESSAGES_BROADCAST = "messages_broadcast";
    /**
     * Also part of the shared filter. synchcomplete reacts to it by closing the progress dialog
     * that startSync opened.
     */
    public static final String SYNCH_BROADCAST = "synch_broadcast";
    private static final String TAG = "DashboardFragment";
    private static final int PERM_REQ_WRITE_EXT_STORAGE = 5;
    /**
     * Request code passed to AsyncWebServiceAdapter by sendRegistrationId and matched in
     * onCallComplete to recognise the registration reply.
     */
    private static final int SEND_GCM_REG_ID = 222;
    TextView txt_setting, txt_info, txt_reminder, txt_diagnosis, txt_epdetector, txt_questions, txt_histroy, txt_assessment, txtMessage;
    CardView setting, history, reminder, diagnosis, detector, questionset, info, btnAssesment;
    TextView app_title, txtRedround;
    RelativeLayout rrnew;
    AlertDialog.Builder builder;
    List<String> options;
    private SQLiteDatabase db;
    private UserDetailsDAO userDAO;
    private UserData user;
    private AlertDialog dialog;
    /**
     * Primary key used to load the user row in onCreate; it is always set to 1 there.
     */
    private long id;
    boolean permsAsked, isonline;
    /**
     * Becomes true once SEND_SMS is granted, or at once below Android M. onClick uses it to decide
     * whether the detector tile may open its screen.
     */
    boolean isAllowed;
    /**
     * Request code used by isPermsGranted and showDialog when asking for READ_PHONE_STATE.
     */
    public static final int PERMS_REQ_READ_PHONE_STATE = 1;
    private String imeino;
    private String regId;
    private Snackbar snackbar;
    /**
     * Record parsed with Gson from the intent's "record" extra. Its answer set is written row by
     * row in onCreate.
     */
    private FeedbackPersonDetailData detail;
    /**
     * Stored person row with the same person identifier as the incoming record. It receives the
     * record's answer result and probability score.
     */
    FeedbackPersonDetailData data;
    private FeedbackPersonDetailDAO detailDAO;
    private List<FeedbackAnswerSetData> feedbackList;
    private FeedbackResultDAO resDAO;
    FeedbackResult res;
    private FeedbackAnswerSetDAO ansDAO;
    private FeedbackAnswerSetData ansData;
    /**
     * Request code handed to the Play Services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public DashboardFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user row with this primary key is the one loaded further down and used for the
        // patient id in the token registration.
        id = 1;
        DatabaseHelper mDbHelper = new DatabaseHelper(getActivity());
        // Every DAO below is given this same connection. onDestroy closes it, so no DAO may be
        // used after the fragment is destroyed.
        db = mDbHelper.getWritableDatabase();

        // Initialize FEEDBACK Table
        detailDAO = new FeedbackPersonDetailDAO(getActivity(), db);
        ansDAO = new FeedbackAnswerSetDAO(getActivity(), db);
        resDAO = new FeedbackResultDAO(getActivity(), db);

        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        // Called for its side effect of setting up MessageModel with this context; the returned
        // instance is not kept. getNotiMessages later uses MessageModel's static methods.
        MessageModel.getInstance(getActivity());
        Bundle b = getActivity().getIntent().getExtras();
        String record;
        if (b != null) {
            record = b.getString("record");
            if (record != null) {
                try {
                    System.out.println(record);
                    Gson jsonToFeedback = new Gson();
                    // Gson fills the whole object from the JSON, including the answer-set list
                    // read after the try block.
                    detail = jsonToFeedback.fromJson(record, FeedbackPersonDetailData.class);

                    // Only the answer result and probability score are copied from the incoming
                    // record onto the stored row. All other stored fields stay as they were before
                    // createOrUpdate writes the row back.
                    data = detailDAO.findFirstByField("person_identifier", detail.getPersonIdentifier());
                    data.setAnswerResult(detail.getAnswerResult());
                    data.setProbabilityScore(detail.getProbabilityScore());
                    detailDAO.createOrUpdate(data);
                    // The matching FeedbackResult row for the same person identifier gets the same
                    // answer result, so the two tables agree.
                    FeedbackResult result = resDAO.findFirstByField("person_identifier", data.getPersonIdentifier());
                    result.setAnswerResult(data.getAnswerResult());
                    resDAO.createOrUpdate(result);

                } catch (DAOException e) {
                    e.printStackTrace();
                }
                // This runs outside the try, so the answer set is still written even if one of the
                // DAO calls above threw.
                feedbackList = detail.getAnswerSet();

                // Each answer takes two writes. createOrUpdate first stores it as received; then
                // it is stamped with the person's answer result, id and identifier (as person
                // name), marked fresh, and written again with update.
                for (FeedbackAnswerSetData fdata : feedbackList) {
                    try {
                        ansDAO.createOrUpdate(fdata);
                        fdata.setAnswerResult(data.getAnswerResult());
                        fdata.setPersonId(data.getPersonId());
                        fdata.setPersonName(data.getPersonIdentifier());
                        fdata.setFresh(true);
                        ansDAO.update(fdata);

                    } catch (DAOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        userDAO = new UserDetailsDAO(getActivity(), db);
        try {
            // If the lookup throws, user stays null. sendRegisterationTokenServer and
            // showExitConfirmDialog both read user.
            user = userDAO.findByPrimaryKey(id);
        } catch (DAOException e) {
            e.printStackTrace();
        }
        // The order of these four labels must match the positions 0 to 3 handled in listItemClick;
        // reordering one list without the other opens the wrong screen.
        options = new ArrayList<String>();
        options.add(getString(R.string.lbl_understanding_epi));
        options.add(getString(R.string.lbl_epi_medication));
        options.add(getString(R.string.lbl_emergency_mgmt));
        options.add(getString(R.string.title_awareness_video));

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.add_new_recd_dialog_list_item, R.id.itemText, options);
        builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.lbl_select_option);

        // The row index the user taps is passed unchanged to listItemClick.
        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                listItemClick(which);
            }

        });
        dialog = builder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.dashboard, container, false);
        initializeViews(layout);
        // Sync starts only when a network is available and the app-level initial-sync flag is
        // still false, so it is skipped on later view creations once that flag is set.
        if (NetworkConnection.isNetworkAvailable(getActivity()) && !getApp().isInitsynch()) {
            Log.i("ckm=>Synchdata", "SynchStart");
            startSync();
        }
        return layout;
    }

    /**
     * Starts the background sync service and shows a progress dialog. The dialog stays up until
     * synchcomplete receives a broadcast on the shared filter and closes it.
     */
    public void startSync() {
        Intent syncService = new Intent(getActivity(), AutoSyncService.class);
        getActivity().startService(syncService);
        showProgressDialog(getString(R.string.sync_prog_desc));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void getfcmtoken() {
        Log.i("CallGetFcm", "CallGetFcm");
        // The token request is asynchronous. Only the success listener is attached, so a failed
        // request sends nothing and shows nothing.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String reg_token = instanceIdResult.getToken();
                        Log.i("REGToKEN_DashBoard", reg_token);
                        String IMEINO;
                        // On Android 9 (P) and later the device id is Settings.Secure.ANDROID_ID;
                        // earlier releases go through getMyImeiNOWithoutId. The token is sent only
                        // when that id is not empty.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            IMEINO = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                        } else {
                            IMEINO = getMyImeiNOWithoutId(getActivity());
                        }
                        if (!isEmpty(IMEINO)) {
                            sendRegisterationTokenServer(reg_token, IMEINO);
                        }
                    }
                });
    }

    private void sendRegisterationTokenServer(final String reg_token, final String imei) {
        // Request body for the registration call. user must have been loaded in onCreate, because
        // its patient id is read here.
        JSONObject installjson = new JSONObject();
        try {
            installjson.put("IMEINo", imei);
            installjson.put("Userid", user.getPatientId());
            installjson.put("DeviceRegID", reg_token);
            installjson.put("Platform", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("JSONPARTICIPANT", "" + installjson);
        // POST of the JSON body. The token is saved as "device_token" only when the reply's
        // ErrorCode is the string "0"; any other code leaves the saved token unchanged.
        JsonObjectRequest volleRequest = new JsonObjectRequest(Request.Method.POST, "https://api.example/efm/EPFAddService.svc/AddGCMRegistrationID", installjson, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeProgressDialog();
                Log.i("JSOnResponse", "" + response);
                closeProgressDialog();
                try {
                    // getString throws JSONException when ErrorCode is missing, and the catch
                    // below logs it without saving the token.
                    String errorCode = response.getString("ErrorCode");
                    if (errorCode.equals("0")) {
                        SharedPreference.save("device_token", reg_token);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    closeProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("ErrorLog", "" + error);
                Toast.makeText(getActivity(), "Network error occurred try again", Toast.LENGTH_LONG).show();
            }
        });

        // Each attempt may take up to 50 seconds. retry rethrows the error it receives, so Volley
        // gives up after the first timed-out attempt and calls the error listener.
        volleRequest.setRetryPolicy(new RetryPolicy() {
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

        // The tag lets the request queue cancel this request, along with any others under the same
        // tag, in one call.
        volleRequest.setTag("VACTIVITY");

// Adding request to volley request queue
        Log.i("ADDPARTICIPANT", "" + volleRequest);
        AppController.getInstance().add(volleRequest);
    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onCallComplete(Object data, int request) {
        //Check if the Fragment is Added.
        if (this.isAdded()) {
            closeProgressDialog();
            // Only the registration reply is handled. An error code of 0 clears the app's
            // first-launch flag; any other code shows a short toast.
            if (request == SEND_GCM_REG_ID && data != null) {
                if (((AddResultData) data).getErrorCode() == 0) {
                    Log.d(TAG, "Reg Id shared successfully with Web");
                    getApp().getSettings().setFirstLaunch(false);
                } else {
                    shortToast("Reg Id shared Failed.");
                }
            }
        }
    }


    /**
     * Posts the device id and registration id through WebService on a background adapter. The
     * result comes back to onCallComplete tagged with SEND_GCM_REG_ID, and the progress dialog
     * opened here is closed there. imeino and regId must be set before this is called.
     */
    private void sendRegistrationId() {

        GCMRegistrationData regData = new GCMRegistrationData();
        regData.setImeiNo(imeino);
        regData.setRegId(regId);
        regData.setPlatform("Android");
        WebService adapter = new WebService<>(regData, "https://api.example/efm/EPFAddService.svc/AddGCMRegistrationID", AddResultData.class, WebService.TYPE_POST);
        adapter.setDebug(true);
        new AsyncWebServiceAdapter<Object>().getResponseObject(adapter, this, SEND_GCM_REG_ID);
        showProgressDialog();
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. For errors the user can resolve, it first
     * shows the Play Services dialog with request code 9000; for other errors it just returns
     * false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(getActivity());
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(getActivity(), result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }


    /**
     * The permsAsked flag allows the permission prompt at most once. After the first call has
     * asked, every later call returns true without checking again.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean isPermsGranted() {

        // On a first call where the permission is already granted, the method skips this block,
        // leaves permsAsked false and reaches the final return false.
        if (!permsAsked) {
            // Ask for the permission
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permsAsked = true;
                // When the system says a rationale should be shown, the explanation dialog is
                // shown first, and its OK button makes the actual request.
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                    showDialog();
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMS_REQ_READ_PHONE_STATE);
                }
                return false;
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();

        IntentFilter filter = new IntentFilter();
        filter.addAction(MESSAGES_BROADCAST);
        filter.addAction(SYNCH_BROADCAST);

        // Both receivers are registered with the same filter, so each one runs for both actions.
        // onDestroy removes them.
        getActivity().registerReceiver(messagesReceiver, filter);
        getActivity().registerReceiver(synchcomplete, filter);
    }

    private void showDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("Ask Permission");
        dialog.setMessage("Allow App to read Phone State to allow app to be installed");
        dialog.setPositiveButton(R.string.lbl_ok, new DialogInterface.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onClick(DialogInterface dialog, int which) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMS_REQ_READ_PHONE_STATE);
            }
        });
        dialog.show();
    }

    private void initializeViews(View layout) {
        app_title = layout.findViewById(R.id.app_title);
        app_title.setOnClickListener(this);

        history = layout.findViewById(R.id.btnHistory);
        history.setOnClickListener(this);

        diagnosis = layout.findViewById(R.id.btnDiagnosis);
        diagnosis.setOnClickListener(this);

        reminder = layout.findViewById(R.id.btnReminder);
        reminder.setOnClickListener(this);

        info = layout.findViewById(R.id.btnInfo);
        info.setOnClickListener(this);

        detector = layout.findViewById(R.id.btnDetector);
        detector.setOnClickListener(this);

        questionset = layout.findViewById(R.id.btnQuestion);
        questionset.setOnClickListener(this);

        setting = layout.findViewById(R.id.btnSetting);
        setting.setOnClickListener(this);

        btnAssesment = layout.findViewById(R.id.btnAssesment);
        btnAssesment.setOnClickListener(this);

        txt_assessment = layout.findViewById(R.id.txt_assessment);

        txt_info = layout.findViewById(R.id.txt_info);
        txt_reminder = layout.findViewById(R.id.txt_reminder);

        txt_diagnosis = layout.findViewById(R.id.txt_diagnosis);
        txt_epdetector = layout.findViewById(R.id.txt_epdetector);

        txt_questions = layout.findViewById(R.id.txt_questions);
        txt_setting = layout.findViewById(R.id.txt_setting);

        txt_histroy = layout.findViewById(R.id.txt_histroy);
        txtMessage = layout.findViewById(R.id.txtMessage);
        txtRedround = layout.findViewById(R.id.txtRedround);
        rrnew = layout.findViewById(R.id.rrnew);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float dp = metrics.density;
        Log.i("Density", "" + dp);

        // The root view must be focusable and hold focus for the key listener below to receive the
        // back key at all.
        layout.setFocusableInTouchMode(true);
        layout.requestFocus();
        layout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.i(getAppTag(), "KeyCode: " + keyCode);

                // Only the key-down of back is consumed, which shows the exit dialog instead of
                // the default back handling. The key-up and all other keys return false and pass
                // through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    showExitConfirmDialog();
                    return true;
                }
                return false;
            }
        });
        // Sets isAllowed from the current SEND_SMS state each time the view is created, or
        // requests the permission.
        checkPermission();
        // The token registration runs only when a network is available; offline, a toast is shown
        // and the registration is not retried here.
        if (NetworkConnection.isNetworkAvailable(getActivity())) {
            getfcmtoken();
        } else
            shortToast(getString(R.string.network_unavailable_error_msg));
        // Tapping the message tile opens the message list screen.
        rrnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getActivity(), MessageActivity.class);
                startActivity(in);
            }
        });
    }

    private void getNotiMessages() {
        showProgressDialog();
        // GET of the notification list. Its reply is parsed below, and each entry is stored
        // through MessageModel.
        StringRequest strReq = new StringRequest(Request.Method.GET,
                "https://api.example/efm/EPFGetService.svc/GetMessages", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.i("RESPONSE", response);
                closeProgressDialog();
                try {
                    JSONObject jsonobj = new JSONObject(response);

                    Log.i("SCANNERRESPONSE", "" + jsonobj);
                    // The reply counts as successful only when ErrorMessage is exactly "Success".
                    // Any other text is shown to the user as a long toast.
                    if (jsonobj.getString("ErrorMessage").equals("Success")) {
                        JSONArray jsonArray = jsonobj.getJSONArray("Messagelist");
                        Log.i("jsonArray", "" + jsonArray);
                        // The table is emptied before inserting, so after a successful reply it
                        // holds exactly the entries of the latest list.
                        MessageModel.deleteMessageTable();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonmessage = jsonArray.getJSONObject(i);
                            Log.i("Ckm=>ChetanNotification", "" + jsonmessage);
                            Messages msg;
                            // Entries without "newsimage" are stored with an empty image string.
                            // All other keys are required, and a missing one throws JSONException,
                            // which stops the loop at that entry.
                            if (jsonmessage.has("newsimage")) {
                                msg = new Messages(jsonmessage.getString("notiid"),
                                        jsonmessage.getString("title"),
                                        jsonmessage.getString("notificationmsg"),
                                        jsonmessage.getString("Sectionmodule"),
                                        jsonmessage.getString("newsimage"),
                                        jsonmessage.getString("SendDate"));
                            } else {
                                msg = new Messages(jsonmessage.getString("notiid"),
                                        jsonmessage.getString("title"),
                                        jsonmessage.getString("notificationmsg"),
                                        jsonmessage.getString("Sectionmodule"), "",
                                        jsonmessage.getString("SendDate"));
                            }
                            MessageModel.insert(msg);
                        }
                    } else {
                        longToast(jsonobj.getString("ErrorMessage"));
                        closeProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    closeProgressDialog();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.i("Not Response", "error");
                closeProgressDialog();
                Toast.makeText(getActivity(), "Response Error", Toast.LENGTH_LONG).show();
            }
        });

        // Same policy as the token request: 50-second timeout and no second attempt.
        strReq.setRetryPolicy(new RetryPolicy() {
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

        Log.i("CKm=>Scanner", "" + strReq);
        // Adding request to request queue
        AppController.getInstance().add(strReq);
        // The dialog shown at the start is closed as soon as the request is queued, before the
        // reply arrives.
        closeProgressDialog();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnReminder:
                gotoScreen(ReminderActivity.class);
                break;
            case R.id.btnInfo:
                gotoScreen(EpInfolistActivity.class);
                break;
            case R.id.btnHistory:
                gotoScreen(PatientHistoryActivity.class);
                break;

            case R.id.btnDiagnosis:
                gotoScreen(PatientDiagnosisActivity.class);
                break;

            case R.id.btnDetector:
                // Without SMS permission the detector screen does not open. checkPermission then
                // requests the permission, and the user must tap again after granting it.
                if (isAllowed) {
                    gotoScreen(EpDetectorActivity.class);
                } else {
                    checkPermission();
                }
                break;

            case R.id.btnQuestion:
                gotoScreen(QuestionSetActivity.class);
                break;
            case R.id.btnAssesment:
                gotoScreen(AssementActivity.class);
                break;
            case R.id.btnSetting:
                gotoScreen(SettingsActivity.class);
                break;
            default:
                break;
        }

    }

    /**
     * Positions follow the order of the options list built in onCreate and onResume: 0
     * understanding, 1 medication, 2 emergency management, 3 video. Any other value does nothing.
     */
    public void listItemClick(int position) {
        switch (position) {
            case 0:
                gotoScreen(InfoEpilepsyActivity.class);
                break;
            case 1:
                gotoScreen(InfoMedicationActivity.class);
                break;
            case 2:
                gotoScreen(InfoEmergencyMgmtActivity.class);
                break;
            case 3:
                gotoScreen(PlayVideoActivity.class);
                break;
            default:
                break;
        }

    }

    /**
     * Opens the given activity with a plain intent that carries no extras.
     */
    public void gotoScreen(Class<?> c) {
        Intent in = new Intent(getActivity(), c);
        startActivity(in);
    }

    /**
     * Exit confirmation shown for the back key. Choosing exit saves the user row and finishes the
     * host activity; choosing no only dismisses the dialog.
     */
    private void showExitConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.pref_dialog_title));
        builder.setMessage(getString(R.string.exit_app_dialog_desc));

        builder.setPositiveButton(R.string.btn_lbl_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Stores the patient id back into settings unchanged, then reloads the user by
                    // that id and writes the row again. If any step throws, the exception is
                    // logged and the activity is not finished.
                    getApp().getSettings().setPatientId(getApp().getSettings().getPatientId());
                    user = userDAO.findByUserId(getApp().getSettings().getPatientId());
                    userDAO.update(user);
                    dialog.dismiss();
                    getActivity().finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        builder.setNegativeButton(R.string.lbl_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Returns false and shows a long toast when no network is available; otherwise returns true.
     */
    public boolean isvalidationSuccess() {
        if (!(NetworkConnection.isNetworkAvailable(getActivity()))) {
            longToast(getString(R.string.network_unavailable_error_msg));
            return false;
        }
        return true;


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared database is closed only if it is still open, so a second close is avoided.
        if (db != null && db.isOpen()) {
            db.close();
        }
        getActivity().unregisterReceiver(messagesReceiver);
        // messagesReceiver is unregistered without a null check, while synchcomplete is checked
        // first.
        if (synchcomplete != null)
            getActivity().unregisterReceiver(synchcomplete);
    }

    BroadcastReceiver messagesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast matching the shared filter refreshes the unread count shown on the
            // badge.
            updateMessagesBadge();
        }
    };
    BroadcastReceiver synchcomplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes the sync progress dialog that startSync opened.
            closeProgressDialog();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The badge and all tile labels are re-read from resources on each resume, so a change
        // made on another screen, such as the language, shows on return.
        updateMessagesBadge();
        app_title.setText(getString(R.string.app_name));
        txt_histroy.setText(getString(R.string.title_history));
        txt_diagnosis.setText(getString(R.string.title_dashboard_diagnosis));
        txt_reminder.setText(getString(R.string.title_reminder));
        txt_info.setText(getString(R.string.title_dashboard_information));
        txt_epdetector.setText(getString(R.string.title_dashboard_detector));
        txt_questions.setText(getString(R.string.title_dashboard_questionair));
        txt_setting.setText(getString(R.string.header_title_settings));
        txt_assessment.setText(getString(R.string.header_title_assessment));
        txtMessage.setText(getString(R.string.tile_message));
        // The options list, adapter and dialog are rebuilt exactly as in onCreate, so the dialog
        // labels also follow the current resources.
        options = new ArrayList<String>();
        options.add(getString(R.string.lbl_understanding_epi));
        options.add(getString(R.string.lbl_epi_medication));
        options.add(getString(R.string.lbl_emergency_mgmt));
        options.add(getString(R.string.title_awareness_video));

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.add_new_recd_dialog_list_item, R.id.itemText, options);
        builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.lbl_select_option);

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                listItemClick(which);
            }

        });
        dialog = builder.create();
    }

    private void checkPermission() {
        // Runtime permission checks exist only from Android M. Below that, the permission is
        // granted at install, so isAllowed is set straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((getActivity().checkSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED &&
                    getActivity().checkSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED)) {
                isAllowed = true;
            } else {
                if (getActivity().checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 123 must match the value checked in onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.SEND_SMS}, 123);
                }
            }
        } else {
            isAllowed = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A grant for request 123 sets isAllowed. A denial or an empty result shows a toast and
        // leaves isAllowed as it was.
        if (requestCode == 123) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                isAllowed = true;
            } else {
                Toast.makeText(getActivity(), "Without this Permission You will Not Use this Function", Toast.LENGTH_LONG).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * A stored count of 0 clears and hides the badge. Any other count is shown as its number, for
     * example 3 shows "3".
     */
    public void updateMessagesBadge() {
        if (getApp().getSettings().getMessagesCount() == 0) {
            txtRedround.setText(null);
            txtRedround.setVisibility(View.GONE);
        } else {
            txtRedround.setText(String.valueOf(getApp().getSettings().getMessagesCount()));
            txtRedround.setVisibility(View.VISIBLE);
        }
    }
}
