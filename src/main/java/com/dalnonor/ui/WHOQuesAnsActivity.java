/*
 * Final step of the questionnaire: collects three day counts and stores them, with twelve answers
 * passed in the launching Intent, as one row through ScaleModel.insert. onCreate looks up the
 * patient by the id in the app settings, computes a follow-up date six months ahead and reads the
 * answer maps from the Intent. The submit handler validates the three fields in order, sums the
 * twelve answers into a total, inserts the row and, on success, schedules a reminder for the
 * follow-up date and returns to AssementActivity. Back press asks for confirmation first, and the
 * database handle kept in db is closed in onDestroy.
 */
package com.dalnonor.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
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

public class WHOQuesAnsActivity extends BaseActivity {

    /**
     * Answers keyed 0 to 11 from the "ANSWERLIST" extra; submit unboxes every one of those keys,
     * so all twelve must be present.
     */
    HashMap<Integer, Integer> hashMap;
    Button btnSubmitForm;
    EditText edth1;
    EditText edth2;
    EditText edth3;
    /**
     * Read from the "ANSWER_SER" extra and only logged in this class.
     */
    HashMap<Integer, Integer> hashmapQno;
    UserData user;

    Random random;

    /**
     * Follow-up date text in "dd-MM-yyyy 09:02 AM" form, used both as the stored next-assessment
     * date and as the reminder time.
     */
    String aftersixdate;

    private SQLiteDatabase db;
    private UserDetailsDAO userDAO;

    private AlarmReceiver alarmReceiver;

    /**
     * Created empty and only copied into a TreeMap during submit.
     */
    Map<Integer, Integer> who_map;
    Map<String, String> H1H2_map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whoques_ans);

        random = new Random();
        alarmReceiver = new AlarmReceiver();

        btnSubmitForm = (Button) findViewById(R.id.btnSubmitForm);

        edth1 = (EditText) findViewById(R.id.edth1);
        edth2 = (EditText) findViewById(R.id.edth2);
        edth3 = (EditText) findViewById(R.id.edth3);

        db = new DatabaseHelper(this).getReadableDatabase();
        ScaleModel.getInstance(getApplicationContext());

        userDAO= new UserDetailsDAO(this, db);
        // If findByUserId throws, the stack trace is printed and user stays null, which makes
        // every submit show the Not_submit message.
        try {
            user = userDAO.findByUserId(getApp().getSettings().getPatientId());
        } catch (DAOException e) {
            e.printStackTrace();
        }


        who_map = new HashMap<Integer, Integer>();
        H1H2_map = new HashMap<String, String>();
        // The first handle is closed and a second one opened; the second is the one held in db for
        // the rest of the activity and closed in onDestroy.
        db.close();
        db = new DatabaseHelper(this).getReadableDatabase();
        ScaleModel.getInstance(getApplicationContext());

        DecimalFormat formatter = new DecimalFormat("00");
        //getting the date of current Calendar
        Calendar after6Month = Calendar.getInstance();
        // next assessment is due six months from today
        after6Month.add(Calendar.MONTH, 6);
        // Calendar.MONTH is zero-based, hence the +1: a month index of 0 is written "01". Adding
        // six months clamps the day, so day 31 lands on the last day of a shorter target month.
        aftersixdate = formatter.format(after6Month.get(Calendar.DAY_OF_MONTH)) + "-" + formatter.format(after6Month.get(Calendar.MONTH) + 1) + "-" + formatter.format(after6Month.get(Calendar.YEAR)) + " 09:02 AM";


        Intent intent = getIntent();
        // The launching screen must supply "ANSWERLIST"; the log a few lines below already
        // dereferences it with get(8).
        hashMap = (HashMap<Integer, Integer>) intent.getSerializableExtra("ANSWERLIST");
        hashmapQno = (HashMap<Integer, Integer>) intent.getSerializableExtra("ANSWER_SER");
        Log.d("HashMapTest", "" + hashMap);
        Log.d("HashMapSer", "" + hashmapQno);
        Log.d("HashMapValue", "" + String.valueOf(hashMap.get(8)));

        btnSubmitForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fields are checked in order (empty, then above 30) and only the first failing
                // field gets focus and an error, so nothing is saved until all three hold 0 to 30.
                // parseInt runs only after the empty check, so 30 passes and 31 is rejected.
                if (edth1.getText().toString().equals("")) {
                    edth1.requestFocus();
                    edth1.setError(getResources().getString(R.string.enter_days));


                } else if (Integer.parseInt(edth1.getText().toString()) > 30) {
                    edth1.setError(getResources().getString(R.string.enter_correctday));
                    edth1.requestFocus();

                } else if (edth2.getText().toString().equals("")) {
                    edth2.requestFocus();
                    edth2.setError(getResources().getString(R.string.enter_days));


                } else if (Integer.parseInt(edth2.getText().toString()) > 30) {
                    edth2.setError(getResources().getString(R.string.enter_correctday));
                    edth2.requestFocus();

                } else if (edth3.getText().toString().equals("")) {
                    edth3.requestFocus();
                    edth3.setError(getResources().getString(R.string.enter_days));


                } else if (Integer.parseInt(edth3.getText().toString()) > 30) {
                    edth3.setError(getResources().getString(R.string.enter_correctday));
                    edth3.requestFocus();

                } else {

                    // The three day counts are kept as entered text under keys H1, H2 and H3.
                    H1H2_map.put("H1", edth1.getText().toString());
                    H1H2_map.put("H2", edth2.getText().toString());
                    H1H2_map.put("H3", edth3.getText().toString());

                    //Treemap for Ealier maap
                    TreeMap<Integer, Integer> sorted = new TreeMap<>(who_map);
                    //Treemap for ealier H1H2_map map
                    TreeMap<String, String> sortedH1H2 = new TreeMap<>(H1H2_map);
                    // Total of the twelve answers: for example, answers of 2 on every item give
                    // 24, which is stored as the final score column.
                    int ckmCheckSum= hashMap.get(0)+ hashMap.get(1)+ hashMap.get(2)+ hashMap.get(3)+hashMap.get(4)+hashMap.get(5)+hashMap.get(6)+hashMap.get(7)+hashMap.get(8)+hashMap.get(9)+hashMap.get(10)+hashMap.get(11);
                    Log.i("ckm=>SUm",""+ckmCheckSum);
                    Log.i("ckm=>H!SORTED",""+sortedH1H2);


                    // If the user lookup failed or found no row, submitting stores nothing and says
                    // so.
                    if (user != null) {

                        // Arguments in order: patient id, "first last" name, today, follow-up
                        // date, the constant 3, gender, a blank, twelve answers as strings, seven
                        // blanks, the three day counts, the total and "0".
                        final long result =

                                ScaleModel.insert(String.valueOf(user.getPatientId()), user.getFirstName() + " " + user.getLastName(), getCurrentDate(), aftersixdate, Integer.valueOf("3"),

                                        user.getGender(), "",
                                        String.valueOf(hashMap.get(0)),
                                        String.valueOf(hashMap.get(1)),
                                        String.valueOf(hashMap.get(2)),
                                        String.valueOf(hashMap.get(3)),
                                        String.valueOf(hashMap.get(4)),
                                        String.valueOf(hashMap.get(5)),
                                        String.valueOf(hashMap.get(6)),
                                        String.valueOf(hashMap.get(7)),
                                        String.valueOf(hashMap.get(8)),
                                        String.valueOf(hashMap.get(9)),
                                        String.valueOf(hashMap.get(10)),
                                        String.valueOf(hashMap.get(11)),
                                        "","","","","","","",edth1.getText().toString(), edth2.getText().toString(), edth3.getText().toString(),String.valueOf(ckmCheckSum),
                                        "0");

                        // The code treats -1 as a failed insert and stays on this screen.
                        if (result == -1) {
                            Toast.makeText(getApplicationContext(), getResources().getText(R.string.Not_submit), Toast.LENGTH_SHORT).show();
                        } else {
                            // Reminder for the follow-up date, tagged with a random integer as its
                            // id string.
                            alarmReceiver.WHOQReminder(WHOQuesAnsActivity.this, String.valueOf(random.nextInt()), getCurrentDate(), "WHODAS update scale", aftersixdate, "Assesment");
                            Log.i("ReminderSet","ReminderSet");
                            Toast.makeText(getApplicationContext(), getResources().getText(R.string.submit_test), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(WHOQuesAnsActivity.this, AssementActivity.class);
                            // CLEAR_TOP finishes the screens above an existing AssementActivity
                            // instead of stacking a new one on top.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getText(R.string.Not_submit), Toast.LENGTH_SHORT).show();
                    }


                }
            }
        });

    }


    /**
     * Builds a JSON body from entries 0 to 3 of map ("Hashmap" and "ANS1" both take entry 0),
     * posts it through the shared Volley queue and shows a progress dialog that both listeners
     * close.
     */
    private void sendDatatoServer(String hashmap, String ans1, String ans2, HashMap<Integer, Integer> map) {


        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("Hashmap", map.get(0));
            requestJson.put("ANS1", map.get(0));
            requestJson.put("ANS2", map.get(1));
            requestJson.put("ANS3", map.get(2));
            requestJson.put("ANS4", map.get(3));

            Log.i("SENDJSON", requestJson + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("JSONPARTICIPANT", requestJson + "");
        showProgressDialog();
        //Creating a json object request
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "", requestJson, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                closeProgressDialog();
                Log.i("JSOnResponse", result + "");
                try {
                    String errorCode = result.getString("ErrorCode");
                    // Only ErrorCode "0" clears the fields and navigates; any other code leaves
                    // the screen as it is, with the dialog already closed.
                    if (errorCode.equals("0")) {
                        clear();

                        Intent intent = new Intent(WHOQuesAnsActivity.this, AssementActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    closeProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("ErrorLog", error + "");
                Toast.makeText(WHOQuesAnsActivity.this, "Network error occurred try again", Toast.LENGTH_LONG).show();
                closeProgressDialog();
            }
        });
        // Custom timeout for the request
        jsonObjReq.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // 50000 ms timeout per attempt; retry rethrows the error, so a failure goes
                // straight to the error listener with no further attempts.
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
        Log.i("ADDStigmaScale", "" + jsonObjReq);
        // Adding request to request queue
        AppController.getInstance().add(jsonObjReq);
    }

    /**
     * Empties the three day-count fields after a successful upload.
     */
    public void clear() {

        edth1.setText("");
        edth2.setText("");
        edth3.setText("");

    }
    /**
     * Yes returns to AssementActivity, clearing the screens above it and finishing this one; No
     * dismisses the dialog and keeps the entered values.
     */
    public void alert() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.dialog_text));

        builder.setPositiveButton(getResources().getString(R.string.dialog_text_yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(WHOQuesAnsActivity.this, AssementActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.dialog_text_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it always goes through the confirmation dialog.
        alert();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.close();
    }
}
