/*
 * Runs a questionnaire that shows one question from a string array at a time, with five radio
 * options. Answers are keyed by question index i in two maps: hashMap stores a score from 5 to 1
 * (option 1 gives 5), and hashmapQno stores the option number from 1 to 5. Next saves the current
 * answer, advances, and either restores an earlier choice or clears the options. Prev steps back
 * and restores the saved choice. Submit saves the answer and sends both maps to
 * WHOQuesAnsActivity, while Back asks for confirmation before returning to AssementActivity.
 */
package com.dalnonor.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnonor.R;

import java.util.HashMap;

public class whoDasActivity extends AppCompatActivity
{

    RadioGroup radioGroupoptions;
    RadioButton radioptn1,radioptn2,radioptn3,radioptn4,radioptn5;
    Button btnPrevQ, btnSubmitwho,btnSubmitQ_,btnNextQ;
    TextView textQuestion;
    /**
     * Question texts loaded from resources, indexed by i.
     */
    String[] qustn;
    /**
     * hashMap maps each question index to its score; hashmapQno maps the same index to the chosen
     * option number.
     */
    HashMap<Integer,Integer> hashMap,hashmapQno;
    /**
     * Index of the question currently on screen; it starts at the first question.
     */
    int i=0;
    int j,maxindex;
    ActionBar actionbar;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_who_das);
        actionbar = getSupportActionBar();
        actionbar.setTitle(getString(R.string.whodastitle));


        radioGroupoptions = (RadioGroup)findViewById(R.id.radioGroupoptions);

        radioptn1 = (RadioButton)findViewById(R.id.radioptn1);
        radioptn2 = (RadioButton)findViewById(R.id.radioptn2);
        radioptn3 = (RadioButton)findViewById(R.id.radioptn3);
        radioptn4 = (RadioButton)findViewById(R.id.radioptn4);
        radioptn5 = (RadioButton)findViewById(R.id.radioptn5);

        btnNextQ =(Button)findViewById(R.id.btnNextQ);
        textQuestion =(TextView)findViewById(R.id.textQuestion);

        hashMap = new HashMap<>();
        hashmapQno= new HashMap<>();

        btnSubmitwho =(Button)findViewById(R.id.btnSubmitwho);
        btnPrevQ =(Button)findViewById(R.id.btnPrevQ);
        btnSubmitQ_=(Button)findViewById(R.id.btnSubmitQ_);
        qustn = getResources().getStringArray(R.array.who_questions);
        // maxindex holds the number of questions, so valid indexes run from 0 to maxindex - 1.
        maxindex=qustn.length;
        Log.i("IndexofArray",""+maxindex);
        // Shows question 0 with no option checked and Prev hidden.
        updatequestion();


        btnSubmitQ_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                // getCheckedRadioButtonId returns -1 when no option is checked; a toast is shown
                // and nothing is saved.
                if (radioGroupoptions.getCheckedRadioButtonId() == -1)
                {
                    Toast.makeText(whoDasActivity.this, getResources().getString(R.string.select_ans), Toast.LENGTH_SHORT).show();
                }else {


                    // Option n is stored as score 6 - n and option number n. For example, option 2
                    // stores score 4 and number 2 under the current index.
                    if (radioptn1.isChecked()) {
                        hashMap.put(i, 5);
                        hashmapQno.put(i,1);
                    } else if (radioptn2.isChecked()) {
                        hashMap.put(i, 4);
                        hashmapQno.put(i,2);
                    }else if (radioptn3.isChecked()) {
                        hashMap.put(i, 3);
                        hashmapQno.put(i,3);
                    }else if (radioptn4.isChecked()) {
                        hashMap.put(i, 2);
                        hashmapQno.put(i,4);
                    }else if (radioptn5.isChecked()) {
                        hashMap.put(i, 1);
                        hashmapQno.put(i,5);
                    }


                    Log.i("AnswerKist", "" + i);
                    Log.i("AnswerKist", "" + hashMap);
                    Intent intent = new Intent(whoDasActivity.this, WHOQuesAnsActivity.class);
                    // HashMap is Serializable, so both maps travel as serializable extras.
                    intent.putExtra("ANSWERLIST", hashMap);
                    intent.putExtra("ANSWER_SER", hashmapQno);
                    // This activity is not finished, so it stays on the back stack under the
                    // results screen.
                    startActivity(intent);
                }
            }
        });

        btnPrevQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Log.i("Run",""+i);
                // Prev does nothing on the first question.
                if (i != 0)
                {
                    Log.i("Run", "Run");
                    // Stepping back always leaves the last question, so both submit buttons are
                    // hidden and Next is shown again.
                    updatePrev();
                    btnSubmitwho.setVisibility(View.GONE);
                    btnSubmitQ_.setVisibility(View.GONE);
                    btnNextQ.setVisibility(View.VISIBLE);
                }
            }
        });


        btnNextQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

                if (radioGroupoptions.getCheckedRadioButtonId() == -1)
                {
                    Toast.makeText(whoDasActivity.this, getResources().getString(R.string.select_ans), Toast.LENGTH_SHORT).show();
                }else {

                    int selectedId = radioGroupoptions.getCheckedRadioButtonId();
                    Log.i("Position ID", "" + selectedId);
                    // The looked-up button is used only for logging its text below.
                    RadioButton radioButton = (RadioButton) findViewById(selectedId);

                    if (radioptn1.isChecked()) {
                        hashMap.put(i, 5);
                        hashmapQno.put(i,1);
                    } else if (radioptn2.isChecked()) {
                        hashMap.put(i, 4);
                        hashmapQno.put(i,2);
                    }else if (radioptn3.isChecked()) {
                        hashMap.put(i, 3);
                        hashmapQno.put(i,3);
                    }else if (radioptn4.isChecked()) {
                        hashMap.put(i, 2);
                        hashmapQno.put(i,4);
                    }else if (radioptn5.isChecked()) {
                        hashMap.put(i, 1);
                        hashmapQno.put(i,5);
                    }

                    Log.i("Position Of Question", "" + i);
                    Log.i("Position Of Answer", "" + radioButton.getText());

                    // Advances only when not already at the last index. At maxindex - 1, i stays
                    // put, Next is hidden and Prev is shown.
                    if (i != maxindex -1) {
                        i++;
                        Log.i("positionofI", "" + i);

                        // At the fixed index 11, Next is replaced by Submit whatever maxindex is.
                        if (i == 11)
                        {
                            btnSubmitQ_.setVisibility(View.VISIBLE);
                            btnNextQ.setVisibility(View.GONE);
                        }

                        // A question already answered gets its saved choice re-checked from the
                        // stored score, so score 5 checks option 1.
                        if (hashMap.containsKey(i)) {
                            textQuestion.setText(qustn[i]);
                            int position = hashMap.get(i);
                            // Arriving at index 1 is the first point where Prev makes sense, so it
                            // is shown here.
                            if (i == 1) {
                                btnPrevQ.setVisibility(View.VISIBLE);
                            }
                            if (position == 5) {
                                radioptn1.setChecked(true);
                            } else if (position == 4) {
                                radioptn2.setChecked(true);
                            }else   if (position == 3) {
                                radioptn3.setChecked(true);
                            }else if (position == 2) {
                                radioptn4.setChecked(true);
                            }else if (position == 1) {
                                radioptn5.setChecked(true);
                            }
                        }

                        else {
                            // A question not yet answered is shown with all options cleared.
                            updatequestion();
                        }
                        Log.i("HashMapData", "" + hashMap);
                    }

                    else
                    {
                        Log.i("AFpositionofI",""+i);
                        Log.i("AFHashMapData",""+hashMap);
                        btnNextQ.setVisibility(View.GONE);
                        btnPrevQ.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
    /**
     * Prev is hidden at index 0 and shown at index 1; other indexes leave its visibility as it is.
     * The check is then cleared so no earlier answer carries over.
     */
    public void updatequestion()
    {

        if (i==0) {
            btnPrevQ.setVisibility(View.GONE);
        }

        if (i==1) {
            btnPrevQ.setVisibility(View.VISIBLE);
        }

        textQuestion.setText(qustn[i]);
        radioGroupoptions.clearCheck();

    }

    /**
     * Decrements i before reading, so the previous question is shown. Next stores an answer under
     * i before incrementing it, so the lower index is always present in hashMap when this runs.
     */
    public void updatePrev()
    {
        Log.i("HashMapData",""+hashMap);
        i--;
        Log.i("PositionOF_I",""+i);
        textQuestion.setText(qustn[i]);

        int selectedOption = hashMap.get(i);

        Log.i("SelectedOption", "" + selectedOption);

        if (i==0)
        {
            btnPrevQ.setVisibility(View.GONE);
        }
        // The stored score maps back to its button: 5 to option 1 and so on down to 1 to option 5.
        if (selectedOption == 5) {
            radioptn1.setChecked(true);
        } else if (selectedOption == 4) {
            radioptn2.setChecked(true);
        }else if (selectedOption == 3) {
            radioptn3.setChecked(true);
        }else if (selectedOption == 2) {
            radioptn4.setChecked(true);
        }else if (selectedOption == 1) {
            radioptn5.setChecked(true);
        }

    }

    /**
     * Confirmation dialog shown on Back.
     */
    public void alert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);

        alertDialogBuilder.setMessage(getResources().getString(R.string.dialog_text));
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.dialog_text_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(whoDasActivity.this, AssementActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                // AssementActivity in the task, and finish() closes this questionnaire.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            }
        });
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.dialog_text_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling leaves the user on the current question with answers kept.
                dialog.cancel();

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    @Override
    public void onBackPressed()
    {
        // Back never leaves directly; every press opens the confirmation dialog instead.
        alert();
    }
}
