/*
 * Runs a questionnaire that shows one question at a time from the stigma_questions string array
 * and records a score from 1 to 7 for each, chosen with radio buttons. The field i is the index of
 * the question on screen and is shared by every listener: Next stores the current choice and moves
 * forward, Previous moves back, and both restore any answer already stored in hashMapstigma. The
 * submit-questions button stores the last choice, totals the ten answers and saves them through
 * ScaleModel with a due date six months ahead. It then sets a reminder and returns to
 * AssementActivity. A menu item switches the app language, and Back asks for confirmation.
 */
package com.dalnonor.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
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
import com.dalnonor.util.SharedPreference;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StigmaScaleActivity extends BaseActivity {

	/**
	 * A checked id of -1 from this group means no option is selected, which every answer-saving
	 * listener refuses.
	 */
	RadioGroup radioGroupStigma;
	/**
	 * Maps the zero-based question index to the chosen score, 1 to 7; it is the single source for
	 * restoring selections and for the submitted values.
	 */
	HashMap<Integer, Integer> hashMapstigma;

	/**
	 * Index of the question on screen, kept between 0 and maxindex - 1 by the Next and Previous
	 * handlers.
	 */
	int i = 0;

	Button stigma_btnPrevQ, stigma_btnNextQ, stigma_btnSubmit, stigma_btnSubmitQ;

	ActionBar actionbar;

	private AlarmReceiver alarmReceiver;
	UserData user;

    private SQLiteDatabase db;
    private UserDetailsDAO userDAO;


	int maxindex;

	String current_date;
	/**
	 * Due date of the next assessment, with a fixed clock time appended; it is stored with the
	 * record and passed as the reminder time.
	 */
	String aftersixdate;

	/**
	 * Holds the same answers as hashMapstigma, but keyed 1 to 10 instead of 0 to 9.
	 */
	Map<Integer, Integer> stigma_map;

	Random random;

	/**
	 * Options are read in order, so the first button scores 1 and the seventh scores 7.
	 */
	RadioButton stigma_radioptn1, stigma_radioptn2, stigma_radioptn3, stigma_radioptn4,

			stigma_radioptn5, stigma_radioptn6, stigma_radioptn7, stigma_radioptn8;

    String[] qustn;

	TextView textStigmaScale,textquestn_StigmaScale;

    Menu menu;

    String formattedDate;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stigma_scale);
		
		random = new Random();
        // Opened here and closed in onDestroy; userDAO uses this same connection.
        db = new DatabaseHelper(this).getReadableDatabase();

		// The returned instance is not kept; the later insert is a static call on ScaleModel.
		ScaleModel.getInstance(getApplicationContext());
		alarmReceiver = new AlarmReceiver();
        userDAO = new UserDetailsDAO(this, db);

        try{
            // If the lookup fails, user stays null and a later submit says nothing was saved.
            user = userDAO.findByUserId(getApp().getSettings().getPatientId());
        } catch (DAOException e) {
            e.printStackTrace();
        }


		actionbar = getSupportActionBar();
		actionbar.setTitle(getString(R.string.Stigmatitle));


		textquestn_StigmaScale = (TextView) findViewById(R.id.textquestn_StigmaScale);


		radioGroupStigma = (RadioGroup) findViewById(R.id.radioGroupStigma);

		hashMapstigma = new HashMap<Integer, Integer>();
		stigma_map = new HashMap<Integer, Integer>();

		stigma_radioptn1 = (RadioButton) findViewById(R.id.stigma_radioptn1);
		stigma_radioptn2 = (RadioButton) findViewById(R.id.stigma_radioptn2);
		stigma_radioptn3 = (RadioButton) findViewById(R.id.stigma_radioptn3);
		stigma_radioptn4 = (RadioButton) findViewById(R.id.stigma_radioptn4);

		stigma_radioptn5 = (RadioButton) findViewById(R.id.stigma_radioptn5);
		stigma_radioptn6 = (RadioButton) findViewById(R.id.stigma_radioptn6);
		stigma_radioptn7 = (RadioButton) findViewById(R.id.stigma_radioptn7);
		

		stigma_btnPrevQ = (Button) findViewById(R.id.stigma_btnPrevQ);
		stigma_btnNextQ = (Button) findViewById(R.id.stigma_btnNextQ);
		stigma_btnSubmit = (Button) findViewById(R.id.stigma_btnSubmitwho);
		stigma_btnSubmitQ = (Button) findViewById(R.id.stigma_btnSubmitQ);


		// Dates as dd-MM-yyyy; the next assessment is due six months from today
		DecimalFormat mFormat = new DecimalFormat("00");
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the + 1; day 5 of the third month formats as
		// "05-03-" followed by the year.
		current_date =mFormat.format(c.get(Calendar.DAY_OF_MONTH)) + "-" + mFormat.format(c.get(Calendar.MONTH) + 1) + "-" + mFormat.format(c.get(Calendar.YEAR));
		// Calendar.add clamps the day to the target month, so day 31 of the eighth month becomes
		// the last day of the second month.
		c.add(Calendar.MONTH, 6);
		aftersixdate = mFormat.format(c.get(Calendar.DAY_OF_MONTH)) + "-" + mFormat.format(c.get(Calendar.MONTH) + 1) + "-" + mFormat.format(c.get(Calendar.YEAR))+" " +"09:01 AM";
		Log.i("CURRENT_D",current_date);
        Log.i("DATE_D",aftersixdate);

		qustn=getResources().getStringArray(R.array.stigma_questions);

		maxindex = qustn.length;


		// Shows question 0 with no selection and hides Previous, because i starts at 0.
		updatequestion();		

		stigma_btnNextQ.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if(radioGroupStigma.getCheckedRadioButtonId()==-1){
					Toast.makeText(StigmaScaleActivity.this,getResources().getString(R.string.select_ans),Toast.LENGTH_SHORT).show();
				}else{

                    Log.i("Position ID",radioGroupStigma.getCheckedRadioButtonId()+"");

					// This runs before i changes, so leaving question 1 makes Previous visible in
					// case it had been hidden.
					if (i == 1) {
						stigma_btnPrevQ.setVisibility(View.VISIBLE);
					}

					// Only one button in the group can be checked, so exactly one branch stores a
					// score for the current index.
					if(stigma_radioptn1.isChecked()){

						hashMapstigma.put(i, 1);

					}else if(stigma_radioptn2.isChecked()){
						hashMapstigma.put(i, 2);
					}else if(stigma_radioptn3.isChecked()){
						hashMapstigma.put(i, 3);
					}else if(stigma_radioptn4.isChecked()){
						hashMapstigma.put(i, 4);
					}
					else if(stigma_radioptn5.isChecked()){
						hashMapstigma.put(i, 5);
					}
					else if(stigma_radioptn6.isChecked()){
						hashMapstigma.put(i, 6);
					}else if(stigma_radioptn7.isChecked()){
						hashMapstigma.put(i, 7);
					}

					// On every question except the last, the answer is stored and i advances. On
					// the last question Next is hidden and stigma_btnSubmit is shown instead.
					if (i != maxindex - 1) {

						i++;
						Log.i("positionofI", i + "");

						// When the tenth question (index 9) comes up, Next is replaced by
						// stigma_btnSubmitQ, whose listener stores, totals and saves the answers.
						if (i == 9) {
							stigma_btnSubmitQ.setVisibility(View.VISIBLE);
							stigma_btnNextQ.setVisibility(View.GONE);
						}

						if (i == 1) {
							stigma_btnPrevQ.setVisibility(View.VISIBLE);
						}

						// Restore the answer if this question was already answered
						if (hashMapstigma.containsKey(i)  ) {

							textquestn_StigmaScale.setText(qustn[i]);

							// Checking one button in the RadioGroup unchecks the others, so
							// restoring needs no clearCheck first.
							if (hashMapstigma.get(i) == 1) {
								stigma_radioptn1.setChecked(true);
							}
							else if (hashMapstigma.get(i) == 2) {
								stigma_radioptn2.setChecked(true);
							}else if (hashMapstigma.get(i) == 3) {
								stigma_radioptn3.setChecked(true);
							}else if (hashMapstigma.get(i) == 4) {
								stigma_radioptn4.setChecked(true);
							}else if (hashMapstigma.get(i) == 5) {
								stigma_radioptn5.setChecked(true);
							}else if (hashMapstigma.get(i) == 6) {
								stigma_radioptn6.setChecked(true);
							}else if (hashMapstigma.get(i) == 7) {
								stigma_radioptn7.setChecked(true);
							}

						} else {

							// For an unanswered question, updatequestion shows its text and clears
							// the leftover selection from the previous question.
							updatequestion();
						}
						Log.i("HashMapData",hashMapstigma+"");
					} else {

						stigma_btnNextQ.setVisibility(View.GONE);
						stigma_btnPrevQ.setVisibility(View.VISIBLE);
						stigma_btnSubmit.setVisibility(View.VISIBLE);
					}

				}
				
			}
		});

		stigma_btnPrevQ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Does nothing on the first question, so i never goes below 0.
				if (i != 0) {
					Log.i("Run", "Run");
					// Going back also hides both submit buttons and brings Next back, because the
					// user is no longer on the last question.
					updatePrev();
					stigma_btnSubmit.setVisibility(View.GONE);
					stigma_btnSubmitQ.setVisibility(View.GONE);
					stigma_btnNextQ.setVisibility(View.VISIBLE);
				}

			}
		});

		stigma_btnSubmitQ.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if(radioGroupStigma.getCheckedRadioButtonId()==-1){
					Toast.makeText(StigmaScaleActivity.this,getResources().getString(R.string.select_ans),Toast.LENGTH_SHORT).show();
				}else{

					// The answer on screen has not been stored yet, so it is saved at index i
					// before the total is computed.
					if(stigma_radioptn1.isChecked()){
						hashMapstigma.put(i, 1);

					}else if(stigma_radioptn2.isChecked()){
						hashMapstigma.put(i, 2);
					}else if(stigma_radioptn3.isChecked()){
						hashMapstigma.put(i, 3);
					}else if(stigma_radioptn4.isChecked()){
						hashMapstigma.put(i, 4);
					}
					else if(stigma_radioptn5.isChecked()){
						hashMapstigma.put(i, 5);
					}
					else if(stigma_radioptn6.isChecked()){
						hashMapstigma.put(i, 6);
					}else if(stigma_radioptn7.isChecked()){
						hashMapstigma.put(i, 7);
					}


					Log.i("StigmaScale",hashMapstigma+"");

					// Each get is unboxed to int, so keys 0 to 9 must all be present. With scores
					// of 1 to 7 the total ranges from 10 to 70; for example, ten answers of 4 give
					// 40.
					int summ = hashMapstigma.get(0) + hashMapstigma.get(1) + hashMapstigma.get(2) + hashMapstigma.get(3) + hashMapstigma.get(4) +
							hashMapstigma.get(5) + hashMapstigma.get(6) + hashMapstigma.get(7) + hashMapstigma.get(8) + hashMapstigma.get(9);

					Log.i("Summ",summ+"");


					// Shifts the keys to 1-based, so question index 0 becomes entry 1.
					stigma_map.put(1, hashMapstigma.get(0));
					stigma_map.put(2, hashMapstigma.get(1));
					stigma_map.put(3, hashMapstigma.get(2));
					stigma_map.put(4, hashMapstigma.get(3));
					stigma_map.put(5, hashMapstigma.get(4));
					stigma_map.put(6, hashMapstigma.get(5));
					stigma_map.put(7, hashMapstigma.get(6));
					stigma_map.put(8, hashMapstigma.get(7));
					stigma_map.put(9, hashMapstigma.get(8));
					stigma_map.put(10, hashMapstigma.get(9));


					// A copy sorted by key, 1 through 10.
					TreeMap<Integer, Integer> mapdata = new TreeMap<>(stigma_map);


					// With no user record loaded, the answers cannot be stored, and the user is told so.
					if (user != null) {
						// Passes the patient id, full name, today's date, the due date, the
						// constant 2, the gender, and an empty field. These are followed by the
						// ten answers as strings, a run of empty fields, the total, and "0".
						long Stigma_ID = ScaleModel.insert(String.valueOf(user.getPatientId()),
								user.getFirstName() + " " + user.getLastName(), getCurrentDate(), aftersixdate,
								2, user.getGender(),"",
								String.valueOf(hashMapstigma.get(0)), String.valueOf(hashMapstigma.get(1)), String.valueOf(hashMapstigma.get(2)), String.valueOf(hashMapstigma.get(3)),
								String.valueOf(hashMapstigma.get(4)), String.valueOf(hashMapstigma.get(5)), String.valueOf(hashMapstigma.get(6)), String.valueOf(hashMapstigma.get(7)),
                                String.valueOf(hashMapstigma.get(8)),String.valueOf(hashMapstigma.get(9)), "","","","","","","","","","","","",String.valueOf(summ),"0");

						Log.i("Stigma_ID",Stigma_ID+"");

						// A result of -1 is treated as a failed insert; the user is told and stays
						// on the screen.
						if (Stigma_ID == -1) {
							Toast.makeText(getApplicationContext(), getResources().getText(R.string.Not_submit), Toast.LENGTH_SHORT).show();
						} else {

							// A random int, written as a string, tags the reminder, so repeated
							// submissions get separate tags unless two draws collide.
							alarmReceiver.ScaleReminder(StigmaScaleActivity.this, String.valueOf(random.nextInt()), getCurrentDate(), "update scale", aftersixdate, "Assesment");
							Log.i("ReminderSet", "ReminderSet");

							Toast.makeText(getApplicationContext(), getResources().getText(R.string.submit_test), Toast.LENGTH_SHORT).show();

							Intent intent = new Intent(StigmaScaleActivity.this, AssementActivity.class);
							// CLEAR_TOP returns to an existing AssementActivity and removes the
							// activities above it, including this one.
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
     * Builds a JSON body from the first four answers as ANS1 to ANS4 and posts it with Volley. A
     * progress dialog stays up until the response or the error callback closes it.
     */
    private void sendtoServer(HashMap hashMapstigma) {


		JSONObject jsonObject = new JSONObject();

		try {

			jsonObject.put("ANS1", hashMapstigma.get(0));
			jsonObject.put("ANS2", hashMapstigma.get(1));
			jsonObject.put("ANS3", hashMapstigma.get(2));
			jsonObject.put("ANS4", hashMapstigma.get(3));


			Log.i("SENDJSON",""+jsonObject);

		}catch (JSONException e){
			e.printStackTrace();
		}

		Log.i("JSONPARTICIPANT",""+jsonObject);

		showProgressDialog();
        String URL = "";

        JsonObjectRequest JSONRequest = new JsonObjectRequest(Request.Method.POST, URL,
                jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

				closeProgressDialog();
                Log.i("JSOnResponse",""+response);

                // If the response has no ErrorCode, getString throws JSONException, which is
                // caught here.
                try {

                	if (response.getString("ErrorCode").equals("0")){


					}




                } catch (JSONException e) {
					e.printStackTrace();

					closeProgressDialog();
				}

            }
        },
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						Log.i("ErrorLog",""+error);
						Toast.makeText(StigmaScaleActivity.this, "Network error occurred try again", Toast.LENGTH_LONG).show();
						closeProgressDialog();
					}
				}
		);

		// Each attempt waits up to 50000 ms. Because retry rethrows the error, the first failure
		// goes straight to the error listener without another attempt.
		JSONRequest.setRetryPolicy(new RetryPolicy() {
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
		Log.i("ADDStigmaScale",""+JSONRequest);
		// Queued on the app-wide Volley queue held by AppController.
		AppController.getInstance().add(JSONRequest);
    }

    /**
     * Steps back one question and reselects its stored answer. The caller only invokes it when i >
     * 0, and Next advances only after storing an answer for the index it leaves, so the get for
     * the new i is present when unboxed.
     */
    private void updatePrev() {

		i--;
		Log.i("PositionOF_I",i+"");

		textquestn_StigmaScale.setText(qustn[i]);

		if(i==0){
			stigma_btnPrevQ.setVisibility(View.GONE);

		}

		int option = hashMapstigma.get(i);
		Log.i("SelectedOption",option+"");




		if (option == 1) {
			stigma_radioptn1.setChecked(true);
		}else if(option == 2){
			stigma_radioptn2.setChecked(true);
		}else if(option == 3){
			stigma_radioptn3.setChecked(true);
		}else if(option == 4){
			stigma_radioptn4.setChecked(true);
		}else if(option == 5){
			stigma_radioptn5.setChecked(true);
		}
		else if(option == 6){
			stigma_radioptn6.setChecked(true);
		}else if(option == 7){
			stigma_radioptn7.setChecked(true);
		}

    }

    /**
     * Shows question i with no option selected; Previous is hidden only when i is 0 and is
     * otherwise left as it is.
     */
    private void updatequestion() {
		if (i == 0) {
			stigma_btnPrevQ.setVisibility(View.GONE);
		}
		
		textquestn_StigmaScale.setText(qustn[i]);
		radioGroupStigma.clearCheck();
		
	}

    /**
     * Back confirmation: Yes returns to AssementActivity and finishes this activity, dropping the
     * unsaved answers; No just dismisses the dialog.
     */
    public void alert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.dialog_text));
        builder.setPositiveButton(getResources().getString(R.string.dialog_text_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(StigmaScaleActivity.this, AssementActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();

                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.dialog_text_no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

	/**
	 * Language picker: the tapped entry is matched by its label, the locale is applied and saved
	 * under "lang", and the activity restarts. The restarted instance begins again at question 0
	 * with no answers.
	 */
	public void withItems(final MenuItem item){
		final CharSequence items[] =
                {getString(R.string.language_english),getString(R.string.hilang),getString(R.string.milang)};

		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setTitle("Select language")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// This parameter i is the tapped item's position and shadows the
						// question-index field.
						String s= (String) items[i];

						if (s.equals(getString(R.string.language_english))){
							loadLanguage("en");
                            SharedPreference.save("lang", "en");
							finish();
							startActivity(getIntent());
                            item.setTitle(getString(R.string.language_english));
						}else if (s.equals(getString(R.string.hilang))){
							loadLanguage("hi");
                            SharedPreference.save("lang", "hi");
							finish();
							startActivity(getIntent());
                            item.setTitle(getString(R.string.hilang));
						}else if (s.equals(getString(R.string.milang))){
							loadLanguage("mr");
                            SharedPreference.save("lang", "mr");
                            item.setTitle(s);
							finish();
							startActivity(getIntent());
                            item.setTitle(getString(R.string.milang));
						}
					}
				});
		android.app.AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.lang_menu, menu);
        // The first menu item shows the saved language, and an empty or unset value falls back to
        // English.
        if (TextUtils.isEmpty(SharedPreference.get("lang"))){
            menu.getItem(0).setTitle(getString(R.string.language_english));
        }else if (SharedPreference.get("lang").equals("en")){
            menu.getItem(0).setTitle(getString(R.string.language_english));
        }else if (SharedPreference.get("lang").equals("hi")){
            menu.getItem(0).setTitle(getString(R.string.hilang));
        }else if (SharedPreference.get("lang").equals("mr")){
            menu.getItem(0).setTitle(getString(R.string.milang));
        }

        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.en_lang: {

                withItems(item);
                break;
            }
            default: {

                return super.onOptionsItemSelected (item);
            }

        }

        // The language item returns false after opening the picker; other items go to the
        // superclass.
        return false;
    }

    /**
     * Sets the JVM default locale and updates the base context's resource configuration; the
     * activity restart in withItems is what reloads the strings.
     */
    protected void loadLanguage(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        final Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }

    @Override
    public void onBackPressed() {
        alert();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database opened in onCreate, which userDAO also used.
        db.close();
    }
}
