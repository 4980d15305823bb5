/*
 * Runs a registration screen that collects name, birth date, gender and a ten-character mobile
 * number, then either registers a new user or looks up an existing member on a web service, and
 * opens the login fragment on success. Submitting requires the phone-state permission; once it is
 * granted through the permission dialog, a Firebase instance token and a device identifier are
 * posted with Volley. Web service results come back through onCallComplete, keyed by request code,
 * and use the DAO opened in onCreate and the user object built when saving. Choosing a language
 * changes the app locale and replaces this fragment with a fresh instance.
 */
package com.dalnonor.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnonor.R;
import com.dalnonor.dao.DAOException;
import com.dalnonor.dao.UserDetailsDAO;
import com.dalnonor.model.GCMRegistrationData;
import com.dalnonor.model.AddResultData;
import com.dalnonor.model.User;
import com.dalnonor.model.UserData;
import com.dalnonor.ui.BaseActivity;
import com.dalnonor.util.AppController;
import com.dalnonor.util.AssetDatabaseHelper;
import com.dalnonor.util.DatabaseHelper;
import com.dalnonor.util.NetworkConnection;
import com.dalnonor.util.SharedPreference;
import com.dalnonor.view.FontedEditText;
import com.dalnonor.view.FontedTextView;
import com.dalnonor.ws.AsyncWebServiceAdapter;
import com.dalnonor.ws.WebService;
import com.dalnonor.ws.WebServiceCallCompleteListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, text changes, the date picker, the gender spinner, the
 * member checkbox and web service callbacks. The language spinner uses a separate anonymous
 * listener.
 */
public class RegistrationFragment extends BaseFragment implements View.OnClickListener, TextWatcher,
        DatePickerDialog.OnDateSetListener,AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener,  WebServiceCallCompleteListener {
    private final static String TAG = "RegistrationFragment";

    /**
     * Request codes passed to AsyncWebServiceAdapter and matched in onCallComplete to tell which
     * call finished.
     */
    private static final int ADD_REGISTRATION_DETAILS_RESPONSE = 211;
    private static final int GET_REGISTRATION_DETAILS_RESPONSE = 212;
    private static final int SEND_GCM_REG_ID = 222;
    /**
     * Age text set by getPersonAge when a valid birth date is picked, and sent as the user's age
     * by saveRegistrationDetailsOnServer. It stays null until a date is chosen.
     */
    String ageSb;
    CheckBox chkMember;
    Locale selectedLocale;
    /**
     * Reused buffers that build the date text when the default language is "mr". Each is cleared
     * with setLength(0) before it is filled.
     */
    StringBuilder pday;
    StringBuilder pmonth;
    StringBuilder sb;
    /**
     * Request code for the phone-state permission request, checked in onRequestPermissionsResult.
     */
    private static final int PERM_READ_PHONE_STATE = 1;
    DecimalFormat marthi_deci;
    String ageS;
    /**
     * Built by saveRegistrationDetailsOnServer and updated with the returned patient id when the
     * ADD_REGISTRATION_DETAILS_RESPONSE result arrives.
     */
    private UserData user;
    Spinner spnLang;
    /**
     * Set in onDateSet before getPersonAge runs, because getPersonAge reads it.
     */
    private LocalDate birthDate;
    private UserDetailsDAO userDetailsDAO;
    private FontedEditText txtFirstName;
    private FontedEditText txtLastName;
    private FontedEditText txtDOB;
    private FontedEditText txtGender;
    private FontedTextView txtLang;
    private FontedEditText txtMobileNo;
    Spinner spnGender;
    Button btnSubmit;
    private String[] langArr;
    private ArrayAdapter<String> langAdapter;
    private String[] genderArr;
    private ArrayAdapter<String> genderAdapter;
    /**
     * Writable database opened in onCreate, shared with userDetailsDAO and closed in onDestroy.
     */
    private SQLiteDatabase db;
    private String regId,imeino;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    JSONObject json;
    /**
     * Token received from Firebase in getfcmtoken and posted with the device identifier.
     */
    String regToken;
    /**
     * Set to true once any system locale containing "mr" is found. Nothing in this class resets
     * it, so it stays true for the rest of this fragment instance.
     */
    boolean marathiSupported;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AssetDatabaseHelper assetDatabaseHelper = new AssetDatabaseHelper(getActivity());
        ((BaseActivity) getActivity()).getSupportActionBar().show();

        // Removes a leftover temporary asset database if its file exists.
        if (getApp().getDatabasePath(AssetDatabaseHelper.TEMP_DB_NAME).exists()) {
            getActivity().deleteDatabase(AssetDatabaseHelper.TEMP_DB_NAME);
        }
        genderArr = getResources().getStringArray(R.array.gender);
        langArr = getResources().getStringArray(R.array.language);
        // The DAO gets this handle here, before any click or callback calls create, update or
        // createOrUpdate.
        db = new DatabaseHelper(getActivity()).getWritableDatabase();
        userDetailsDAO = new UserDetailsDAO(getActivity(), db);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_layout, container, false);
        // Runs before initializeViews, whose permission check can lead to getfcmtoken and a
        // request queued on AppController.getInstance().
        AppController.initialize(getActivity());
        initializeViews(view);
        return view;
    }

    public void initializeViews(View view) {

        pday =new StringBuilder();
        sb = new StringBuilder();
        pmonth=new StringBuilder();
        txtFirstName = (FontedEditText) view.findViewById(R.id.txtFirstName);
        // One TextWatcher (this fragment) is shared by the first name, last name and DOB fields.
        // Text in any of them clears the errors on all three.
        txtFirstName.addTextChangedListener(this);

        txtLastName = (FontedEditText) view.findViewById(R.id.txtLastName);
        txtLastName.addTextChangedListener(this);
        txtDOB = (FontedEditText) view.findViewById(R.id.txtDOB);
        txtDOB.addTextChangedListener(this);
        // A tap on the DOB field opens the date picker through onClick.
        txtDOB.setOnClickListener(this);
        //Spinner for gender
        genderAdapter = new ArrayAdapter<String>(getActivity(), R.layout.add_new_recd_dialog_list_item, R.id.itemText, genderArr);
        spnGender = (Spinner) view.findViewById(R.id.spnGender);
        spnGender.setAdapter(genderAdapter);
        // Selections go to this fragment's onItemSelected, which shows the free-text gender field
        // only for position 3.
        spnGender.setOnItemSelectedListener(this);

        //Spinner for language selection
        marthi_deci= new DecimalFormat("00");
        langAdapter = new ArrayAdapter<String>(getActivity(), R.layout.add_new_recd_dialog_list_item, R.id.itemText, langArr);
        spnLang = (Spinner) view.findViewById(R.id.spnLang);
        spnLang.setAdapter(langAdapter);
        spnLang.getSelectedItem().toString();
        // Spinners report their initial selection once they are laid out. Position 0 matches no
        // branch, so that first report does nothing. Positions 1 to 3 replace the fragment, and
        // the new instance's spinner starts again at position 0, so the replacement does not loop.
        spnLang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Position 1 maps to "en" with id -1, position 2 to "hi" with id 1, and position 3
                // to "mr" with id 2. onCallComplete reads these ids to choose how to show server
                // errors.
                if (spnLang.getSelectedItemPosition() == 1) {
                    loadLanguage("en");
                    // Saved under "lang" before the id is updated. The code at position 2 does the
                    // same.
                    SharedPreference.save("lang", "en");
                    getApp().getSettings().setAppLangID(-1);
                } else if (spnLang.getSelectedItemPosition() == 2) {
                    loadLanguage("hi");
                    SharedPreference.save("lang", "hi");
                    getApp().getSettings().setAppLangID(1);
                } else if (spnLang.getSelectedItemPosition() == 3) {
                    Log.i("LocalLanuages", "" + Resources.getSystem().getAssets().getLocales());
                    // Scans the system asset locales. This is a substring match, so an entry such
                    // as "mr-IN" also counts as Marathi support.
                    for (String n: Resources.getSystem().getAssets().getLocales()) {
                        Log.i("LocalLanuagesIN", n);
                        if (n.contains("mr")){
                            marathiSupported=true;
                        }
                    }
                    if(marathiSupported){
                        loadLanguage("mr");
                        SharedPreference.save("lang", "mr");
                        getApp().getSettings().setAppLangID(2);

                    }else {
                        // Shown when no "mr" locale exists. The dialog cannot be cancelled, and
                        // its OK handler switches to English and sets id -1 but, unlike position
                        // 1, does not save the "lang" preference.
                        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                        builder.setMessage("The selected language is not supported by your device.");
                        builder.setTitle(getString(R.string.pref_dialog_title));
                        builder.setCancelable(false);
                        builder.setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialogInterface, int i)
                          {
                              loadLanguage("en");
                              getApp().getSettings().setAppLangID(-1);
                              dialogInterface.dismiss();
                          }
                        });
                        builder.show();
                    }

                }
            }

            // Sets the JVM default locale, pushes a new configuration into the base context's
            // resources, and then replaces this fragment. The new views inflate with the new
            // strings, and any text already entered is lost.
            public void  loadLanguage(String lang ) {
                selectedLocale = new Locale(lang);
                Locale.setDefault(selectedLocale);
                Configuration config = new Configuration();
                config.locale = selectedLocale;
                getActivity().getBaseContext().getResources().updateConfiguration(config,
                        getActivity().getBaseContext().getResources().getDisplayMetrics());
                RegistrationFragment fragment = new RegistrationFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, fragment);
                transaction.commit();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
                // With nothing selected, the language id falls back to -1, the value used for
                // English.
                getApp().getSettings().setAppLangID(-1);
            }
        
        });





        // Free-text gender field. onItemSelected makes it visible only when the gender spinner is
        // at position 3.
        txtGender = (FontedEditText) view.findViewById(R.id.txtGender);
        txtMobileNo = (FontedEditText) view.findViewById(R.id.txtMobileNo);

        // When this box is checked, submitting looks up an existing member instead of registering
        // a new one.
        chkMember = (CheckBox) view.findViewById(R.id.chkMember);
        chkMember.setOnCheckedChangeListener(this);

        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        btnSubmit.setTypeface(font);
        btnSubmit.setOnClickListener(this);
        // The root view has to be focusable and focused to get key events through the
        // OnKeyListener below. Without this, the back key would not reach it.
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                Log.i(getAppTag(), "KeyCode: " + keyCode);

                // Only ACTION_DOWN is handled, so the dialog opens once per press. Returning true
                // consumes the back key so the activity does not close directly.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    showExitConfirmDialog();
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Asks for the permission as soon as the views exist, and the result is ignored here. If
        // the permission is already granted, nothing is requested, so getfcmtoken is not reached
        // from this call.
        checkPermission();
    }

    /**
     * Asynchronous. Only a success listener is attached, so a failed token fetch posts nothing.
     */
    private void getfcmtoken(){
        Log.i("CallGetFcm", "CallGetFcm");
        FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(new OnSuccessListener< InstanceIdResult >() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            regToken = instanceIdResult.getToken();
                            String IMEINumber;
                            // From API 28 (P) the device id is the ANDROID_ID setting. Older
                            // versions use getMyImeiNOWithoutId. An empty id skips the post.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                IMEINumber = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                            } else {
                                IMEINumber = getMyImeiNOWithoutId(getActivity());
                            }
                            if(!isEmpty(IMEINumber)) {
                                sendRegisterationTokenServer(regToken, IMEINumber);
                            }

                        }

                    });
    }

    /**
     * Posts IMEINo, DeviceRegID, Platform "Android" and Userid "0" as JSON through Volley. The
     * token is saved under "device_token" only when the response's ErrorCode string is "0".
     */
    private void sendRegisterationTokenServer(final String reg_token, String IMEI) {
            json = new JSONObject();
        try {
            json.put("IMEINo", IMEI);
            json.put("DeviceRegID", reg_token);
            json.put("Platform", "Android");
            json.put("Userid", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("JSONPARTICIPANT", "" + json);
                JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                        "https://api.service.example/efm/EPFAddService.svc/AddGCMRegistrationID", json,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                closeProgressDialog();
                                Log.i("JSOnResponse", "" + response);
                                try {
                                    // getString throws JSONException when ErrorCode is missing,
                                    // and the catch below handles that.
                                    if (response.getString("ErrorCode").equals("0")) {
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
                        closeProgressDialog();

                    }
                });
        // Replaces Volley's default retry policy for this request.
        req.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Each attempt waits up to 50000 ms (50 s). retry() rethrows, so there is one.
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Rethrowing ends the request, and Volley passes the error to the ErrorListener
                // above, which shows a toast.
                throw error;
            }
        });
                req.setTag(REQ_TAG);
        Log.i("Registeration_TICIPANT", "" + req);
        Log.i("Registeration_json", "" + json);
                AppController.getInstance().add(req);

    }

    /**
     * Tag set on the token request before it is queued.
     */
    static final String REQ_TAG = "VACTIVITY";

    /**
     * The submit path is: permission check, hide keyboard, validate, check Play services on first
     * launch, then set the new-user flag and either fetch member details or save a new
     * registration. When the permission is missing, checkPermission prompts and returns false, so
     * the user has to tap Submit again after granting it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                if (checkPermission()) {
                    hideKeyboard(txtMobileNo);
                    if (isValidationSuccess()) {
                        if (getApp().getSettings().isFirstLaunch()) {
                            // Its boolean result is not used, so submission continues even when
                            // Play services is unavailable.
                            checkPlayServices();
                        }
                        //existing member: fetch the details from the server
                        if (chkMember.isChecked()) {
                            getApp().getSettings().setNewUser(false);

                            getRegistrationDetailWs();
                        } else
                            //to save details for new user
                        {
                            getApp().getSettings().setNewUser(true);
                            saveRegistrationDetailsOnServer();
                            // Leaves the switch early. This has the same effect as the break after
                            // the if blocks.
                            break;
                        }
                    }
                }
                break;

            case R.id.txtDOB:
                showDatePickerDialog();
                break;
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. For an error the user can resolve, it also
     * shows the platform's dialog with request code 9000.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(getActivity());
        if (result == ConnectionResult.SUCCESS) {
            return true;
        } else if (googleAPI.isUserResolvableError(result)) {
            googleAPI.getErrorDialog(getActivity(), result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
        }
        return false;
    }

    //sends the push registration id to the server
    private void sendRegistrationId() {
        // Builds the request body from the platform name, the IMEI from getMyImeiNO and regId. The
        // result comes back to onCallComplete under SEND_GCM_REG_ID, which only logs or shows a
        // toast.
        GCMRegistrationData data = new GCMRegistrationData();
        data.setPlatform("Android");
        data.setImeiNo(getMyImeiNO(getActivity(), btnSubmit.getRootView()));
        data.setRegId(regId);

        WebService<AddResultData> service = new WebService<AddResultData>
                (data, "https://api.service.example/efm/EPFAddService.svc/AddGCMRegistrationID",
                        AddResultData.class, WebService.TYPE_POST);
        service.setDebug(true);
        AsyncWebServiceAdapter<AddResultData> adapter = new
                AsyncWebServiceAdapter<AddResultData>();
        adapter.getResponseObject(service, this, SEND_GCM_REG_ID);
        showProgressDialog();
    }

    private void gotoLoginScreen() {
        closeProgressDialog();

        LoginFragment fragment = new LoginFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        // Called from web service callbacks that can arrive after the activity has saved its
        // state. In that case commit() would throw IllegalStateException, and
        // commitAllowingStateLoss does not.
        transaction.commitAllowingStateLoss();
    }

    //show date picker dialog to select date
    private void showDatePickerDialog() {
        hideKeyboard(txtMobileNo);
        // The picker opens on today's date.
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);
        dpd.show();
    }

    //date picker dialog with some restrictions
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months are zero-based, like Calendar.MONTH, so validation runs before the +1.
        // For 5 March of some year, the picker gives monthOfYear 2, which becomes 3, and the text
        // becomes "05-03-<year>".
        if (isEventDateSelectedValid(year, monthOfYear, dayOfMonth)) {
            monthOfYear += 1;
            DecimalFormat mFormat = new DecimalFormat("00");
            birthDate = new LocalDate(year, monthOfYear, dayOfMonth);
            // Called to set ageSb. The returned string is not used here.
            getPersonAge(year, monthOfYear, dayOfMonth);
            // Under "mr", the date is padded by hand with string appends instead of the
            // DecimalFormat used in the else branch, which formats digits using the default
            // locale's symbols.
            if(Locale.getDefault().getLanguage().equals("mr")) {
                sb.setLength(0);
                // Pads single-digit days. Day 7 has length 1 and becomes "07", while 12 stays
                // "12". Months get the same treatment below.
                if(String.valueOf(dayOfMonth).length()==1) {

                    pday.setLength(0);
                    pday.append("0").append(dayOfMonth);
                    Log.i("NNNN",""+ pday);
                }else{
                    pday.setLength(0);
                    pday.append(dayOfMonth);
                }
                Log.i("MonthofYear",""+monthOfYear);
                if(String.valueOf(monthOfYear).length()==1) {
                    pmonth.setLength(0);
                    pmonth.append("0").append(monthOfYear);
                    Log.i("PPMONTH",""+pmonth);
                }else{
                    pmonth.setLength(0);
                    pmonth.append(monthOfYear);
                }
                // Gives day-month-year, for example "07-03-1990". The else branch uses the same
                // layout.
                sb.append(pday).append("-").append(pmonth).append("-").append(year);
                txtDOB.setText(sb.toString());
                txtDOB.setError(null);
            }else {
                StringBuilder strDob = new StringBuilder();
                // The "00" pattern pads to two digits, so 7 becomes "07" and 11 stays "11".
                strDob.append(mFormat.format(dayOfMonth)).append("-").append(mFormat.format(monthOfYear));
                Log.i("Month_Day", mFormat.format(dayOfMonth));
                strDob.append("-").append(year);
                Log.i("Reg_Date", "" + strDob);
                txtDOB.setText(strDob.toString());
                txtDOB.setError(null);
            }



        }
    }

    //restricts user to choose any date greater than current date
    public boolean isEventDateSelectedValid(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();

        // today's date, to compare with the selected values
        int toYear = cal.get(Calendar.YEAR);
        int toMonth = cal.get(Calendar.MONTH);
        int toDay = cal.get(Calendar.DAY_OF_MONTH);

        if (year > toYear) {
            shortToast(getString(R.string.date_invalid_err_msg));
            return false;
        } else if (month > toMonth && year == toYear) {
            shortToast(getString(R.string.date_invalid_err_msg));
            return false;
        } else if (day > toDay && year == toYear && month == toMonth) {
            shortToast(getString(R.string.date_invalid_err_msg));
            return false;
        }
        return true;
    }

    //builds the age text from the birth date
    private String getPersonAge(int year, int month, int day) {
        LocalDate current = new LocalDate();
        Period period = new Period(birthDate, current);
        if (period.getYears() != 0) {
            ageSb = String.format(getString(R.string.lbl_birth_in_years), period.getYears());
            Log.i("GetPersonAge", ageSb);
        } else if (period.getMonths() != 0) {
            ageSb = String.format(getString(R.string.lbl_birth_in_months), period.getMonths());
            Log.i("GetPersonAge", ageSb);
        } else {
            ageSb = String.format(getString(R.string.lbl_birth_in_days), Days.daysBetween(birthDate, current).getDays());

        }
        Log.i("GetPersonAge", ageSb);
        return ageSb;
    }

    /**
     * Handles the gender spinner only, since the language spinner has its own listener. Position 3
     * shows the free-text gender field, and every other position hides it.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
         if(position==3){
             txtGender.setVisibility(View.VISIBLE);
         }
         else{
             txtGender.setVisibility(View.GONE);
         }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    //parameters to save data Entries on Server
    private void saveRegistrationDetailsOnServer() {
        user = new UserData();
        user.setFirstName(txtFirstName.getText().toString());
        user.setLastName(txtLastName.getText().toString());
        user.setDob(txtDOB.getText().toString());
        user.setAge(ageSb);
        user.setGender(txtGender.getText().toString());
        // Overrides the gender set just above. Position 3 takes the typed text, and every other
        // position takes the spinner's label.
        if (spnGender.getSelectedItemPosition() == 3) {
            user.setGender(txtGender.getText().toString());
        } else {
            user.setGender(spnGender.getSelectedItem().toString());
        }
        user.setMobileNumber(txtMobileNo.getText().toString());
        user.setFresh(true);

        try {
            userDetailsDAO.create(user);
        } catch (DAOException e) {
            e.printStackTrace();
        }

        WebService<AddResultData> service = new WebService<AddResultData>
                (user, "https://api.service.example/efm/EPFAddService.svc/AddPatientRegistrationDetails",
                        AddResultData.class, WebService.TYPE_POST);
        service.setDebug(true);
        AsyncWebServiceAdapter<AddResultData> adapter = new
                AsyncWebServiceAdapter<AddResultData>();
        adapter.getResponseObject(service, this, ADD_REGISTRATION_DETAILS_RESPONSE);
        showProgressDialog(getString(R.string.register_user_prog_dialog_msg));
    }

    @Override
    public void onCallComplete(Object resultObj, int reqCode) {

        // Skips the result if the fragment is no longer attached, so getString, getActivity and
        // the transactions are not called without an activity.
        if (isAdded()) {
            // For a member lookup, a null result shows the connection error. ErrorCode "0" stores
            // each returned record and its patient id. When there are several records, the last
            // one's patient id is the one kept.
            if (reqCode == GET_REGISTRATION_DETAILS_RESPONSE) {
                closeProgressDialog();

                if (resultObj != null) {
                    User userResult = (User) resultObj;

                    if (String.valueOf(userResult.getErrorCode()).equals("0")) {
                        Log.i("ckm=>userIDD", "" + userResult.getPatientId());
                        List<UserData> userData = userResult.getUserData();

                        if (userData != null && userData.size() != 0) {
                            for (UserData data : userData) {
                                try {
                                    getApp().getSettings().setPatientId(data.getPatientId());
                                    userDetailsDAO.createOrUpdate(data);
                                    gotoLoginScreen();
                                } catch (DAOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    } else if(getApp().getSettings().getAppLangID()==1){
                        getErrorHiMessage(userResult.getErrorCode());
                    }
                   else if(getApp().getSettings().getAppLangID()==2){
                        getErrorMrMessage(userResult.getErrorCode());
                    }

                    else {
                        longToast(userResult.getErrorMessage());
                    }

                } else {
                    longToast(getString(R.string.server_connection_error_msg));
                }

            }
            // On error code 0 with a patient id, the id is saved as "USER_ID", copied into the
            // stored user and the settings, and then the login screen opens. If the DAO update
            // throws, neither the settings update nor the navigation happens.
            if (reqCode == ADD_REGISTRATION_DETAILS_RESPONSE) {
                closeProgressDialog();
                if (resultObj != null) {
                    AddResultData result = (AddResultData) resultObj;
                    Log.i("ckm=>userIDout", "" + result.getPatientId());
                    if (result.getErrorCode() == 0) {


                        if (result.getPatientId() != null) {
                            SharedPreference.save("USER_ID", result.getPatientId());
                            Log.i("ckm=>userID", "" + result.getPatientId());
                            longToast(getString(R.string.registration_success_msg));
                            user.setPatientId(result.getPatientId());
                            try {
                                userDetailsDAO.update(user);
                                getApp().getSettings().setPatientId(user.getPatientId());
                                gotoLoginScreen();
                            } catch (DAOException e) {
                                e.printStackTrace();
                            }

                        }
                    } else if(getApp().getSettings().getAppLangID()==1){
                        getErrorHiMessage(result.getErrorCode());
                    }
                    else if(getApp().getSettings().getAppLangID()==2){
                        getErrorMrMessage(result.getErrorCode());
                    }
                   else {
                        longToast(result.getErrorMsg());
                    }

                }

            }else if (reqCode == SEND_GCM_REG_ID) {
                if (resultObj != null) {
                    AddResultData result = (AddResultData) resultObj;
                    if (result.getErrorCode() == 0) {
                        Log.d(TAG, "Reg Id shared successfully with Web");
                    } else {
                        shortToast("Reg Id shared Failed.");
                    }
                }
            }
        }
    }

    //check condition for valid input
    private boolean isValidationSuccess() {
        if (isEmpty(txtFirstName.getText().toString())) {
            txtFirstName.setFocusableInTouchMode(true);
            txtFirstName.requestFocus();
            txtFirstName.setError(getString(R.string.first_name_req_err_msg));
        } else if(!txtFirstName.getText().toString().matches("[a-zA-Z. ]+")){
            txtFirstName.setFocusableInTouchMode(true);
            txtFirstName.requestFocus();
            txtFirstName.setError(getSpanStringBuilder(getString(R.string.name_invalid_err_msg)));
        } else if (isEmpty(txtLastName.getText().toString())) {
            txtLastName.setFocusableInTouchMode(true);
            txtLastName.requestFocus();
            txtLastName.setError(getString(R.string.last_name_req_err_msg));
        }else if(!txtLastName.getText().toString().matches("[a-zA-Z. ]+")){
            txtLastName.setFocusableInTouchMode(true);
            txtLastName.requestFocus();
            txtLastName.setError(getSpanStringBuilder(getString(R.string.name_invalid_err_msg)));
        }else if (spnGender.getSelectedItemPosition() == 0) {
            shortToast(getString(R.string.gender_req_alert_msg));
        } else if (spnGender.getSelectedItemPosition() == 3 && isEmpty(txtGender.getText().toString())) {
            shortToast(getString(R.string.enter_gender_alert_msg));
        }else if (isEmpty(txtDOB.getText().toString())) {
            txtDOB.setFocusableInTouchMode(true);
            txtDOB.requestFocus();
            txtDOB.setError(getSpanStringBuilder(getString(R.string.dob_req_alert_msg)));

        } else if (isEmpty(txtMobileNo.getText().toString()) || txtMobileNo.getText().toString().length() != 10) {
            txtMobileNo.setFocusableInTouchMode(true);
            txtMobileNo.requestFocus();
            txtMobileNo.setError(getSpanStringBuilder(getString(R.string.mobile_no_req_err_msg)));

        } else if (NetworkConnection.isNetworkAvailable(getActivity())) {
            return true;
        } else {
            longToast(getString(R.string.network_unavailable_error_msg));
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the database opened in onCreate. The null and isOpen checks make this a no-op if
        // it was never opened or is already closed.
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Any non-empty change in one watched field clears the errors on all three watched fields.
        if (!TextUtils.isEmpty(charSequence)) {
            txtFirstName.setError(null);
            txtLastName.setError(null);
            txtDOB.setError(null);

        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onError(String errMsg) {

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Once checked, the box stops being focusable in touch mode. Unchecking it does not undo
        // this.
        if (isChecked) {
            chkMember.setFocusableInTouchMode(false);

        }
    }

    /**
     * Sends the entered fields as GET parameters and parses the reply as User under
     * GET_REGISTRATION_DETAILS_RESPONSE. Gender here is always the spinner label, even at position
     * 3, where saving uses the typed text.
     */
    public void getRegistrationDetailWs() {

        Map<String, Object> param = new HashMap<>();
        param.put("FirstName", txtFirstName.getText().toString());
        param.put("LastName", txtLastName.getText().toString());
        param.put("DOB", txtDOB.getText().toString());
        param.put("Gender", spnGender.getSelectedItem().toString());
        param.put("MobileNumber", txtMobileNo.getText().toString());
        param.put("UpdatedOn", null);
        param.put("CreatedOn", null);

        WebService<User> service = new WebService<User>
                (param, "https://api.service.example/efm/EPFGetService.svc/GetPatientDetail",
                        User.class, WebService.TYPE_GET);
        service.setDebug(true);
        AsyncWebServiceAdapter<User> adapter = new
                AsyncWebServiceAdapter<User>();
        adapter.getResponseObject(service, this, GET_REGISTRATION_DETAILS_RESPONSE);
        showProgressDialog(getString(R.string.title_pls_wait));


    }

    //show exit confirmation dialog
    private void showExitConfirmDialog() {
        // "Exit" finishes the activity, and "No" only dismisses. The dialog can also be cancelled
        // with back or by tapping outside it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.pref_dialog_title));
        builder.setMessage(getString(R.string.registration_incomplete_msg));
        builder.setPositiveButton(R.string.btn_lbl_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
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
     * Returns true only when READ_PHONE_STATE is granted. Otherwise it shows the rationale dialog
     * or requests the permission directly, and returns false. Using the fragment's
     * requestPermissions sends the answer to this fragment's onRequestPermissionsResult.
     */
    private boolean checkPermission() {
        int result;
        //Permission to read the phone state
        result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE);
        if (result != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                showDialog();
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERM_READ_PHONE_STATE);

            }
            return false;
        }

        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // On a grant, the Firebase token is fetched and posted. On a denial where the system no
        // longer offers a rationale, only an explanatory toast is shown.
        if (requestCode == PERM_READ_PHONE_STATE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                getfcmtoken();
            } else if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                longToast(getString(R.string.req_and_explain_readphone_state));
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The OK button asks for the permission again. There is no negative button, and the builder's
     * default lets the dialog be cancelled, in which case nothing is requested.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Permission Info");
        builder.setMessage(getString(R.string.req_and_explain_readphone_state));

        builder.setPositiveButton(R.string.lbl_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERM_READ_PHONE_STATE);
            }
        });

        builder.show();
    }

}
