/*
 * Shows the signed-in patient's profile, read from the local database, and posts the device's
 * Firebase instance token to a registration web service together with a device identifier and the
 * patient id. onCreate opens the database, loads history row 1, applies any saved language and
 * builds the DAOs. onCreateView binds the views, fills them through showMemberDetails and then
 * starts the token lookup. The token lookup's success callback calls sendRegisterationTokenServer,
 * which reads the user field that showMemberDetails set. The Next button leads to the dashboard or
 * to the epilepsy details screen, depending on the stored history and the new-user setting.
 */
package com.dalnonor.fragment;

import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnonor.R;
import com.dalnonor.dao.DAOException;
import com.dalnonor.dao.PatientHistoryDAO;
import com.dalnonor.dao.UserDetailsDAO;
import com.dalnonor.model.PatientHistoryData;
import com.dalnonor.model.AddResultData;
import com.dalnonor.model.UserData;
import com.dalnonor.ui.BaseActivity;
import com.dalnonor.util.AppController;
import com.dalnonor.util.DatabaseHelper;
import com.dalnonor.util.SharedPreference;
import com.dalnonor.view.FontedTextView;
import com.dalnonor.ws.WebServiceCallCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class loads the details of member/patient.
 */
public class MemberDetailsFragment extends BaseFragment implements View.OnClickListener,
        GestureDetector.OnGestureListener, WebServiceCallCompleteListener {
    private static final String TAG = "MemberDetailsFragment";
    private FontedTextView name, age, gender, addr, bloodGr;
    private Button btnNext;
    private UserDetailsDAO userDAO;
    private PatientHistoryDAO historyDAO;
    /**
     * Row with primary key 1 from the patient history table, or null when it is absent or the
     * lookup failed. gotoNextScreen treats a non-null value as history already recorded.
     */
    private PatientHistoryData historyData;
    /**
     * Handle closed in onDestroy if it is still open.
     */
    private SQLiteDatabase db;
    /**
     * Set by showMemberDetails. It stays null until then, or when no row matches the patient id in
     * settings, and it is read when the token is sent.
     */
    private UserData user;
    private View view;
    private String regId;
    private GestureDetectorCompat mDetector;
    private String imeino;
    /**
     * Localised short status labels, indexed in showMemberDetails by Rh factor plus one.
     */
    private List<String> shortStatus;
    /**
     * Request code matched in onCallComplete to recognise replies to the registration call.
     */
    private static final int SEND_GCM_REG_ID = 222;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((BaseActivity) getActivity()).getSupportActionBar().show();

        // Opened before the DAOs because each DAO is constructed with this handle.
        db = new DatabaseHelper(getActivity()).getReadableDatabase();
        historyDAO = new PatientHistoryDAO(getActivity(), db);
        try {
            // A DAOException leaves historyData null, so gotoNextScreen then depends only on the
            // new-user setting.
            historyData = historyDAO.findByPrimaryKey(1L);
        } catch (DAOException daoException) {
            daoException.printStackTrace();
        }

        // The saved language is applied before the string array below is read, so shortStatus
        // comes back in that language.
        if (SharedPreference.contains("lang")) {

            Log.i("MemberDetails",SharedPreference.get("lang"));
            loadLanguage(SharedPreference.get("lang"));

        }

        shortStatus = Arrays.asList(getResources().getStringArray(R.array.short_status));
        db = new DatabaseHelper(getActivity()).getReadableDatabase();
        userDAO = new UserDetailsDAO(getActivity(), db);
        // Registers this fragment as the gesture listener for the detector.
        mDetector = new GestureDetectorCompat(getActivity(), this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_member_details_layout,
                container, false);
        // AppController is set up with the activity before sendRegisterationTokenServer queues any
        // request through it.
        AppController.initialize(getActivity());
        initializeViews(v);




        // Runs after initializeViews because it writes into the bound text views. It runs before
        // getfcmtoken so that user is normally set when the token callback fires.
        showMemberDetails();
        getfcmtoken();


        return v;
    }
    private void getfcmtoken(){
        // The listener is tied to the activity, so Play services stops delivering it once that
        // activity stops.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(getActivity(), new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String token = instanceIdResult.getToken();

                        Log.i("REgToken",token);
                        // Android ID on API 28 and above, the IMEI otherwise.
                        String imeino ="";
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P) {
                            imeino = Settings.Secure.getString(getContext().getContentResolver(),
                                    Settings.Secure.ANDROID_ID);
                        }else {
                            imeino = getMyImeiNOWithoutId(getActivity());

                        }
                        Log.i("DeviceImei", "" + imeino);
                        Log.i("DeviceImei","InsideISEmpty");
                        // No registration request is sent when no device identifier could be read.
                        if(!isEmpty(imeino)) {
                            sendRegisterationTokenServer(token, imeino);
                        }


                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (db != null && db.isOpen())
            db.close();
    }

    private void initializeViews(View v) {
        name = (FontedTextView) v.findViewById(R.id.txtName);
        age = (FontedTextView) v.findViewById(R.id.txtAge);
        gender = (FontedTextView) v.findViewById(R.id.txtGender);
        addr = (FontedTextView) v.findViewById(R.id.txtAddress);
        bloodGr = (FontedTextView) v.findViewById(R.id.txtBloodGr);
        btnNext = (Button) v.findViewById(R.id.btnNext);
        btnNext.setTypeface(font);
        btnNext.setOnClickListener(this);


    }
    /**
     * Sets the process-wide default locale and rewrites the base context's resource configuration.
     * Later getString and getStringArray calls then resolve for the given code, for example "hi".
     * Views that are already inflated keep their old text.
     */
    public void loadLanguage(String language){
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getActivity().getBaseContext().getResources().updateConfiguration(configuration,
                getActivity().getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Reads user, so showMemberDetails must have run first. Without a user row the token goes out
     * under Userid "0", as it does before registration. The stored "device_token" changes only on
     * a success reply.
     */
    private void sendRegisterationTokenServer(final String reg_token, String imeiNo) {
        Log.i("DeviceImei","SendRegister");


        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("IMEINo", imeiNo);
            jsonObject.put("DeviceRegID", reg_token);
            jsonObject.put("Platform", "Android");
            jsonObject.put("Userid", user != null ? user.getPatientId() : "0");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("JSONPARTICIPANT", "" + jsonObject);
        // Volley posts the JSON body and delivers the reply or the error on the main thread.
        JsonObjectRequest addRequest = new JsonObjectRequest(Request.Method.POST,
                "https://service.example/efm/EPFAddService.svc/AddGCMRegistrationID", jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonData) {

                        // The progress dialog is closed on every reply, whatever the error code.
                        closeProgressDialog();
                        Log.i("JSOnResponse", "" + jsonData);
                        try {
                            // ErrorCode is compared as a string. A missing key throws
                            // JSONException, so the token is not saved.
                            if (jsonData.getString("ErrorCode").equals("0")) {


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

                closeProgressDialog();

            }
        }

        );
        // Each attempt waits up to 50000 ms. retry rethrows the error it receives, so Volley hands
        // the first failure to the error listener whatever getCurrentRetryCount returns.
        addRequest.setRetryPolicy(new RetryPolicy() {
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
        // The tag lets the queue cancel this request together with others that share the same tag.
        addRequest.setTag("VACTIVITY");
        Log.i("ADDPARTICIPANT", "" + addRequest);
        Log.i("MemberDetails",""+jsonObject);

        // The request is queued asynchronously, so this method returns before any response
        // arrives.
        AppController.getInstance().add(addRequest);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                gotoNextScreen();
                break;
            default:
                break;
        }
    }

    /**
     * Displays member details.
     */
    public void showMemberDetails() {
        try {
            // Looks up the user row by the patient id held in app settings. On a DAOException,
            // user keeps its previous value and the views are not filled.
            user = userDAO.findByUserId(getApp().getSettings().getPatientId());
            Log.i("ckm=>UserID",getApp().getSettings().getPatientId()+"");

            if (user != null) {
                StringBuilder usrName = new StringBuilder();
                // Null name parts become empty strings, so a user with only a first name shows
                // that name followed by a trailing space.
                usrName.append(user.getFirstName() != null ? user.getFirstName() : "");
                usrName.append(" ");
                usrName.append(user.getLastName() != null ? user.getLastName() : "");
                name.setText(usrName.toString());

                age.setText(user.getAge());
                gender.setText(user.getGender());
                addr.setText(user.getCurrentAddress() != null ? user.getCurrentAddress() : "");
                StringBuilder bloodGroup = new StringBuilder();
                bloodGroup.append(user.getBloodGroup() != null ? user.getBloodGroup() : "");
                if (user.getRhFactor() != null) {
                    // Only factors up to 2 get a suffix, read one position further along in
                    // shortStatus. Factor 0 reads index 1 and factor 2 reads index 3, so blood
                    // group "B" with factor 1 shows "B", a space, then shortStatus entry 2.
                    if (user.getRhFactor() <= 2) {
                        bloodGroup.append(" ");
                        bloodGroup.append(shortStatus.get(user.getRhFactor() + 1));
                    }
                }
                bloodGr.setText(bloodGroup.toString());
            }
        } catch (DAOException daoException) {
            daoException.printStackTrace();
        }
    }

    @Override
    public void onCallComplete(Object response, int requestCode) {
        // Replies that arrive while the fragment is not attached to an activity are ignored.
        if(isAdded())
        {
            if (requestCode == SEND_GCM_REG_ID && response != null) {
                // Replies for this code are cast to AddResultData. Error code 0 only logs, and any
                // other code shows a toast.
                AddResultData resData = (AddResultData) response;
                Log.i("ckm=>MemberDetails",resData.getErrorMsg());
                if (resData.getErrorCode() == 0) {
                    Log.d(TAG, "Reg Id shared successfully with Web");
                } else {
                    shortToast("Reg Id shared Failed.");
                }
            }
        }

    }

    @Override
    public void onError(String errMsg) {
    }

    /**
     * Returning true from onDown keeps the detector reporting the rest of the gesture when its
     * result is passed back from a touch handler.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        Log.d(getAppTag(), "onDown: " + e.toString());
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Reads the tag of the view field as a string, and shows the call alert only when that
        // string is not empty.
        String imeno = (String) view.getTag();
        if (!isEmpty(imeno)) {
            showCallAlert(imeno);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {

        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    private void gotoNextScreen() {
        // Records the current database version before leaving this screen.
        getApp().getSettings().setDBVersion(DatabaseHelper.VERSION);
        // The dashboard opens when history row 1 exists or the user is not new. A new user with no
        // history row goes to epilepsy details first.
        if (historyData != null || !getApp().getSettings().isNewUser()) {
            DashboardFragment home = new DashboardFragment();
            FragmentTransaction transaction = getActivity()
                    .getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, home);
            transaction.commit();
        } else {
            EpilepsyDetailsFragment epilepsyDetails = new EpilepsyDetailsFragment();
            FragmentTransaction transaction = getActivity()
                    .getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, epilepsyDetails);
            transaction.commit();
        }
    }
}
