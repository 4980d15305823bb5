/*
 * Final page of a questionnaire. The user types seven rankings into fields A to G, and these are
 * combined with eleven earlier answers passed in the "ANS" intent extra. On a valid submit, the
 * eleven answers are summed and everything is stored through ScaleModel.insert for the patient
 * loaded in onCreate, with a next-due date six months ahead. After a successful store, a reminder
 * is set through AlarmReceiver and the user returns to AssementActivity. A separate method builds
 * a JSON body from the same answers and posts it with Volley. Pressing back asks for confirmation
 * before leaving.
 */
package com.dalnonor.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnonor.R;
import com.dalnonor.dao.DAOException;
import com.dalnonor.dao.UserDetailsDAO;
import com.dalnonor.model.UserData;
import com.dalnonor.receiver.AlarmReceiver;
import com.dalnonor.util.AppController;
import com.dalnonor.util.DatabaseHelper;
import com.dalnonor.util.ScaleModel;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QOLIEQstn12Activity extends BaseActivity {

    ActionBar actionbar;
    Button btnSubmitForm_qolie;
    /**
     * The seven rankings, read as text only when the submit button is pressed; each must be
     * non-empty, at most 7 and different from the other six before anything is stored.
     */
    EditText edtoptionA, edtoptionB, edtoptionC, edtoptionD, edtoptionE, edtoptionF, edtoptionG;
    /**
     * Filled under keys "A" to "G" on each full pass of validation; a sorted copy is only logged,
     * and every key is rewritten on each pass, so no value from an earlier click survives.
     */
    HashMap<String, String> qolie_data;
    /**
     * Holds the eleven earlier answers under keys 1 to 11, one higher than keys 0 to 10 in the
     * incoming map; a sorted copy is only logged.
     */
    Map<Integer, Integer> Qolie_map;

    /**
     * Built once in onCreate, so a page left open keeps the date worked out when it was created;
     * it is stored as the next due date and passed as the reminder time.
     */
    String aftersixdate;
    /**
     * Supplies the first argument of QOLIEReminder, as the text of one random int per successful
     * submit.
     */
    Random random;
    private AlarmReceiver alarmReceiver;
    /**
     * Opened in onCreate, handed to userDAO for the patient lookup, and closed in onDestroy, so it
     * stays open for the whole life of the page.
     */
    private SQLiteDatabase db;

    /**
     * Set once in onCreate and read by the submit handler for the patient id, name and gender it
     * stores.
     */
    UserData user;
    String userId;
    private UserDetailsDAO userDAO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qolieqstn12);

        Qolie_map = new HashMap<>();
        qolie_data = new HashMap<>();
        random = new Random();
        alarmReceiver = new AlarmReceiver();

        actionbar=getSupportActionBar();
        actionbar.setTitle(getString(R.string.Qoliftitle));

        btnSubmitForm_qolie = (Button) findViewById(R.id.btnSubmitForm_qolie);
        edtoptionA = (EditText) findViewById(R.id.edtoptionA);
        edtoptionB = (EditText) findViewById(R.id.edtoptionB);
        edtoptionC = (EditText) findViewById(R.id.edtoptionC);
        edtoptionD = (EditText) findViewById(R.id.edtoptionD);
        edtoptionE = (EditText) findViewById(R.id.edtoptionE);
        edtoptionF = (EditText) findViewById(R.id.edtoptionF);
        edtoptionG = (EditText) findViewById(R.id.edtoptionG);

        // The same readable database serves the DAO below and is closed only when the activity is
        // destroyed.
        db = new DatabaseHelper(this).getReadableDatabase();
        // The returned instance is not kept; the submit handler later calls ScaleModel.insert
        // statically.
        ScaleModel.getInstance(getApplicationContext());
        userDAO = new UserDetailsDAO(this, db);
        try {
            // If the lookup throws or finds nobody, user stays null and a later submit stores
            // nothing and says so.
            user = userDAO.findByUserId(getApp().getSettings().getPatientId());

        } catch (DAOException e) {
            e.printStackTrace();
        }
        // Zero-padding gives two digits for day and month, while the year keeps all its digits.
        DecimalFormat f = new DecimalFormat("00");//for 2 digit format day and month
        Calendar cal = Calendar.getInstance();
        // Calendar.add moves six months ahead and, when the target month is shorter, pins the day
        // to that month's last day instead of rolling over.
        cal.add(Calendar.MONTH, 6);
        // MONTH is zero-based, hence the +1: a day of 5 and a month index of 8 give "05-09-"
        // followed by the year and " 09:00 AM".
        aftersixdate = f.format(cal.get(Calendar.DAY_OF_MONTH)) + "-" + f.format((cal.get(Calendar.MONTH) + 1)) + "-"+ f.format(cal.get(Calendar.YEAR))+" 09:00 AM";

        // Raw map from the previous screen, keyed by the Integers 0 to 10. The final local lets
        // the click listener read it, and get(0) autoboxes 0 to match those keys.
        final HashMap qolie = (HashMap) getIntent().getSerializableExtra("ANS");
        Log.d("HashMapTest",""+qolie);
        Log.d("HashMapTest",""+qolie.get(0));
        Log.d("HashMapTest",""+qolie.get(1));
        Log.d("HashMapTest",""+qolie.get(2));

        btnSubmitForm_qolie.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Checks run field by field from A to G and stop at the first failure, which takes
                // focus and shows its error, so the user fixes one field per press.
                if (edtoptionA.getText().toString().equals("")) {
                    edtoptionA.requestFocus();
                    edtoptionA.setError(getResources().getString(R.string.enter_no));
                } else if (Integer.valueOf(edtoptionA.getText().toString()) > 7) {
                    edtoptionA.requestFocus();
                    edtoptionA.setError(getResources().getString(R.string.enter_topic));
                } else if (edtoptionB.getText().toString().equals("")) {
                    edtoptionB.requestFocus();
                    edtoptionB.setError(getResources().getString(R.string.enter_no));
                } else if(Integer.valueOf(edtoptionB.getText().toString()) > 7) {
                    edtoptionB.requestFocus();
                    edtoptionB.setError(getResources().getString(R.string.enter_correct_day));
                } else if(!edtoptionB.getText().toString().equals(edtoptionA.getText().toString())
                        && !edtoptionB.getText().toString().equals(edtoptionC.getText().toString())
                        && !edtoptionB.getText().toString().equals(edtoptionD.getText().toString())
                        && !edtoptionB.getText().toString().equals(edtoptionE.getText().toString())
                        && !edtoptionB.getText().toString().equals(edtoptionF.getText().toString())
                        && !edtoptionB.getText().toString().equals(edtoptionG.getText().toString()) ){

                    if (edtoptionC.getText().toString().equals("")) {
                            edtoptionC.requestFocus();
                            edtoptionC.setError(getResources().getString(R.string.enter_no));
                    } else if(Integer.valueOf(edtoptionC.getText().toString()) > 7) {
                            edtoptionC.requestFocus();
                            edtoptionC.setError(getResources().getString(R.string.enter_correct_day));
                    }else if(!edtoptionC.getText().toString().equals(edtoptionA.getText().toString())
                            && !edtoptionC.getText().toString().equals(edtoptionB.getText().toString())
                            && !edtoptionC.getText().toString().equals(edtoptionD.getText().toString())
                            && !edtoptionC.getText().toString().equals(edtoptionE.getText().toString())
                            && !edtoptionC.getText().toString().equals(edtoptionF.getText().toString())
                            && !edtoptionC.getText().toString().equals(edtoptionG.getText().toString())){

                        if (edtoptionD.getText().toString().equals("")) {
                                edtoptionD.requestFocus();
                                edtoptionD.setError(getResources().getString(R.string.enter_no));
                        } else if(Integer.valueOf(edtoptionD.getText().toString()) > 7) {
                            edtoptionD.requestFocus();
                            edtoptionD.setError(getResources().getString(R.string.enter_correct_day));
                        }else if(!edtoptionD.getText().toString().equals(edtoptionA.getText().toString())
                                && !edtoptionD.getText().toString().equals(edtoptionB.getText().toString())
                                && !edtoptionD.getText().toString().equals(edtoptionC.getText().toString())
                                && !edtoptionD.getText().toString().equals(edtoptionE.getText().toString())
                                && !edtoptionD.getText().toString().equals(edtoptionF.getText().toString())
                                && !edtoptionD.getText().toString().equals(edtoptionG.getText().toString())){

                            if (edtoptionE.getText().toString().equals("")) {
                                    edtoptionE.requestFocus();
                                    edtoptionE.setError(getResources().getString(R.string.enter_no));
                            } else if(Integer.valueOf(edtoptionE.getText().toString()) > 7) {
                                edtoptionE.requestFocus();
                                edtoptionE.setError(getResources().getString(R.string.enter_correct_day));
                            }else if(!edtoptionE.getText().toString().equals(edtoptionA.getText().toString())
                                    && !edtoptionE.getText().toString().equals(edtoptionB.getText().toString())
                                    && !edtoptionE.getText().toString().equals(edtoptionC.getText().toString())
                                    && !edtoptionE.getText().toString().equals(edtoptionD.getText().toString())
                                    && !edtoptionE.getText().toString().equals(edtoptionF.getText().toString())
                                    && !edtoptionE.getText().toString().equals(edtoptionG.getText().toString())){

                                if (edtoptionF.getText().toString().equals("")) {
                                        edtoptionF.requestFocus();
                                        edtoptionF.setError(getResources().getString(R.string.enter_no));
                                } else if(Integer.valueOf(edtoptionF.getText().toString()) > 7) {
                                    edtoptionF.requestFocus();
                                    edtoptionF.setError(getResources().getString(R.string.enter_correct_day));
                                }else if(!edtoptionF.getText().toString().equals(edtoptionA.getText().toString())
                                        && !edtoptionF.getText().toString().equals(edtoptionB.getText().toString())
                                        && !edtoptionF.getText().toString().equals(edtoptionC.getText().toString())
                                        && !edtoptionF.getText().toString().equals(edtoptionD.getText().toString())
                                        && !edtoptionF.getText().toString().equals(edtoptionE.getText().toString())
                                        && !edtoptionF.getText().toString().equals(edtoptionG.getText().toString())){

                                    if (edtoptionG.getText().toString().equals("")) {
                                            edtoptionG.requestFocus();
                                            edtoptionG.setError(getResources().getString(R.string.enter_no));
                                    } else if(Integer.valueOf(edtoptionG.getText().toString()) > 7) {
                                        edtoptionG.requestFocus();
                                        edtoptionG.setError(getResources().getString(R.string.enter_correct_day));
                                    }else if(!edtoptionG.getText().toString().equals(edtoptionA.getText().toString())
                                            && !edtoptionG.getText().toString().equals(edtoptionB.getText().toString())
                                            && !edtoptionG.getText().toString().equals(edtoptionC.getText().toString())
                                            && !edtoptionG.getText().toString().equals(edtoptionD.getText().toString())
                                            && !edtoptionG.getText().toString().equals(edtoptionE.getText().toString())
                                            && !edtoptionG.getText().toString().equals(edtoptionF.getText().toString())){

                                        // Each get must return a non-null Integer for keys 0 to
                                        // 10, since the cast unboxes it; eleven answers of 2 each
                                        // give a total of 22.
                                        int total = (int)qolie.get(0)+(int)qolie.get(1)+(int)qolie.get(2)+(int)qolie.get(3)+(int)qolie.get(4)+(int)qolie.get(5)+(int)qolie.get(6)+(int)qolie.get(7)+(int)qolie.get(8)+(int)qolie.get(9)+(int)qolie.get(10);
                                        Log.i("QOLIE_Data", "" + total);
                                        // Keys are shifted up by one here, so incoming answer 0 is
                                        // logged as item 1.
                                        Qolie_map.put(1, (Integer) qolie.get(0));
                                        Qolie_map.put(2, (Integer) qolie.get(1));
                                        Qolie_map.put(3, (Integer) qolie.get(2));
                                        Qolie_map.put(4, (Integer) qolie.get(3));
                                        Qolie_map.put(5, (Integer) qolie.get(4));
                                        Qolie_map.put(6, (Integer) qolie.get(5));
                                        Qolie_map.put(7, (Integer) qolie.get(6));
                                        Qolie_map.put(8, (Integer) qolie.get(7));
                                        Qolie_map.put(9, (Integer) qolie.get(8));
                                        Qolie_map.put(10, (Integer) qolie.get(9));
                                        Qolie_map.put(11, (Integer) qolie.get(10));
                                        // The TreeMap copy exists only so the log lists items in
                                        // key order.
                                        TreeMap<Integer, Integer> QolieMap = new TreeMap<>(Qolie_map);
                                        qolie_data.put("A", edtoptionA.getText().toString());
                                        qolie_data.put("B", edtoptionB.getText().toString());
                                        qolie_data.put("C", edtoptionC.getText().toString());
                                        qolie_data.put("D", edtoptionD.getText().toString());
                                        qolie_data.put("E", edtoptionE.getText().toString());
                                        qolie_data.put("F", edtoptionF.getText().toString());
                                        qolie_data.put("G", edtoptionG.getText().toString());
                                        TreeMap<String, String> QolieMap_data = new TreeMap<>(qolie_data);

                                        Log.i("QOLIE_Data1", "" + QolieMap);
                                        Log.i("QOLIE_Data2", "" + QolieMap_data);

                                            // With no patient loaded, the submit ends here,
                                            // saves nothing and says so.
                                            if(user!=null){
                                            // Arguments in order: patient id, full name, current
                                            // date, six-month date, 1, gender, "", the eleven
                                            // earlier answers, "", the seven rankings, three "",
                                            // the total and "0". A return of -1 is taken as
                                            // failure.
                                            if(ScaleModel.insert(String.valueOf(user.getPatientId()),
                                                    user.getFirstName()+" "+ user.getLastName(),
                                                    getCurrentDate(),
                                                    aftersixdate,
                                                    1,
                                                    user.getGender(),
                                                    "",
                                                    String.valueOf(qolie.get(0)),
                                                    String.valueOf(qolie.get(1)),
                                                    String.valueOf(qolie.get(2)),
                                                    String.valueOf(qolie.get(3)),
                                                    String.valueOf(qolie.get(4)),
                                                    String.valueOf(qolie.get(5)),
                                                    String.valueOf(qolie.get(6)),
                                                    String.valueOf(qolie.get(7)),
                                                    String.valueOf(qolie.get(8)),
                                                    String.valueOf(qolie.get(9)),
                                                    String.valueOf(qolie.get(10)),
                                                    "",
                                                    edtoptionA.getText().toString(),
                                                    edtoptionB.getText().toString(),
                                                    edtoptionC.getText().toString(),
                                                    edtoptionD.getText().toString(),
                                                    edtoptionE.getText().toString(),
                                                    edtoptionF.getText().toString(),
                                                    edtoptionG.getText().toString(),
                                                    "","","",
                                                    String.valueOf(total),
                                                    "0") == -1) {

                                                // On failure the user stays on this page with all
                                                // entries intact and can press submit again.
                                                Toast.makeText(getApplicationContext(), getResources().getText(R.string.Not_submit), Toast.LENGTH_SHORT).show();
                                            } else {

                                                // The reminder is scheduled only after a successful
                                                // store, using the same six-month date that was
                                                // saved as the next due date.
                                                alarmReceiver.QOLIEReminder(QOLIEQstn12Activity.this, String.valueOf(random.nextInt()),getCurrentDate(), "QOLIE update scale", aftersixdate,"Assesment");
                                                Log.i("ReminderSet","QOLIE");
                                                Toast.makeText(getApplicationContext(), getResources().getText(R.string.submit_test), Toast.LENGTH_SHORT).show();


                                                // With CLEAR_TOP, if AssementActivity is already in
                                                // the back stack, the activities above it, this page
                                                // included, are finished rather than a new stack
                                                // being piled on.
                                                Intent intent = new Intent(QOLIEQstn12Activity.this, AssementActivity.class);
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                           }
                                        } else {
                                            Toast.makeText(getApplicationContext(), getResources().getText(R.string.Not_submit), Toast.LENGTH_SHORT).show();
                                        }
                                }else{
                                    // Each else at this depth answers the duplicate test of the
                                    // field it names; reading outward, the branches belong to G,
                                    // F, E, D, C and then B.
                                    edtoptionG.requestFocus();
                                    edtoptionG.setError(getResources().getString(R.string.duplicate_topic));
                                }
                            }else{
                                edtoptionF.requestFocus();
                                edtoptionF.setError(getResources().getString(R.string.duplicate_topic));
                            }
                        }else{
                            edtoptionE.requestFocus();
                            edtoptionE.setError(getResources().getString(R.string.duplicate_topic));
                        }
                    }else{
                        edtoptionD.requestFocus();
                        edtoptionD.setError(getResources().getString(R.string.duplicate_topic));
                    }
                }else{
                    edtoptionC.requestFocus();
                    edtoptionC.setError(getResources().getString(R.string.duplicate_topic));
                }

            }else{
                    edtoptionB.requestFocus();
                    edtoptionB.setError(getResources().getString(R.string.duplicate_topic));
                }

            }
        });
    }

    /**
     * Takes the seven rankings as separate strings and the earlier-answer map. It shows a progress
     * dialog, then queues one POST request; the dialog is closed in either the success callback or
     * the error callback.
     */
    private void sendtoServer(String ANS_A, String ANS_B, String ANS_C, String ANS_D, String ANS_E, String ANS_F, String ANS_G, HashMap ans) {

        // The current-screen object is the request body; the previous-screen and combined objects
        // are only logged.
        JSONObject currentScreenJson = new JSONObject();
        JSONObject previousScreenJson = new JSONObject();
        JSONObject combinedJson = new JSONObject();
        try {
            currentScreenJson.put("ANS_A", ANS_A);
            currentScreenJson.put("ANS_B", ANS_B);
            currentScreenJson.put("ANS_C", ANS_C);
            currentScreenJson.put("ANS_D", ANS_D);
            currentScreenJson.put("ANS_E", ANS_E);
            currentScreenJson.put("ANS_F", ANS_F);
            currentScreenJson.put("ANS_G", ANS_G);
            Log.i("currentScreen_JSON", "" + currentScreenJson);

            // Only keys 0 to 8 of the map are copied, as ans_1 to ans_9; a key that is absent
            // gives a null value from get.
            previousScreenJson.put("ans_1", ans.get(0));
            previousScreenJson.put("ans_2", ans.get(1));
            previousScreenJson.put("ans_3", ans.get(2));
            previousScreenJson.put("ans_4", ans.get(3));
            previousScreenJson.put("ans_5", ans.get(4));
            previousScreenJson.put("ans_6", ans.get(5));
            previousScreenJson.put("ans_7", ans.get(6));
            previousScreenJson.put("ans_8", ans.get(7));
            previousScreenJson.put("ans_9", ans.get(8));
            Log.i("Previous_screen_JSOn", "" + previousScreenJson);

            combinedJson.put("screen1", currentScreenJson);
            combinedJson.put("screen2", previousScreenJson);


            Log.i("COmbineJSON", "" + combinedJson);
        } catch (JSONException e) {
            // A JSONException here stops filling the objects partway; the request below is still
            // built and sent with whatever was added.
            e.printStackTrace();
        }
        Log.i("JSONPARTICIPANT", "" + currentScreenJson);
        // Shown before the request is queued; both callbacks close it, so every outcome that
        // reaches a callback dismisses it.
        showProgressDialog();


        // The listener and error listener run on the main thread once Volley finishes the request.
        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "", currentScreenJson, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                closeProgressDialog();
                Log.i("JSOnResponse", "" + response);

                try {
                    // A response without "ErrorCode" makes getString throw; that is logged and
                    // closeProgressDialog is called a second time.
                    response.getString("ErrorCode").equals("0");
                } catch (JSONException e) {
                    e.printStackTrace();
                    closeProgressDialog();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, including a timeout under the policy below, ends here with a
                // long toast.
                Log.i("ErrorLog", "" + error);
                Toast.makeText(QOLIEQstn12Activity.this, "Network error occurred try again", Toast.LENGTH_LONG).show();
                closeProgressDialog();
            }


        });
        // Replaces Volley's default policy for this request only.
        RetryPolicy policy = new RetryPolicy() {

            @Override
            public int getCurrentTimeout() {
                // Timeout in milliseconds for each attempt.
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Rethrowing from retry tells Volley to give up, so a failed attempt goes straight
                // to the error listener and is never repeated.
                throw error;
            }
        };
        jsonObjReq.setRetryPolicy(policy);
        // add the request object to the queue to be executed
        Log.i("ADDQOLIEQESTN", "" + jsonObjReq);
        // The shared queue from AppController runs the request off the main thread.
        AppController.getInstance().add(jsonObjReq);


    }

    /**
     * Confirmation dialog for leaving the page; nothing typed on this page is saved by either
     * button.
     */
    public void alert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.dialog_text));
        builder.setPositiveButton(getResources().getString(R.string.dialog_text_yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes returns to AssementActivity, clearing any activities above it, and finish()
                // also closes this page in case it was not cleared.
                Intent intent = new Intent(QOLIEQstn12Activity.this,AssementActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();


            }
        });

        builder.setNegativeButton(getResources().getString(R.string.dialog_text_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No only dismisses the dialog and leaves the form as it was.
                dialog.cancel();
            }
        });


        // Create the AlertDialog object and show it
        builder.create().show();
    }
    /**
     * Back never leaves directly; it always goes through the confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        alert();
    }

    @Override
    protected void onDestroy() {
        // Closes the database opened in onCreate; userDAO holds the same handle and must not be
        // used after this.
        super.onDestroy();
        db.close();
    }
}
