/*
 * Runs the first part of a quality-of-life questionnaire one question at a time, taking the
 * question texts from a string array and showing up to six radio options whose labels and
 * visibility are set for each index. The shared field i is the current question index. Next stores
 * the checked option number under i in Qoli_hashMap before advancing, and Previous steps back and
 * re-checks the stored answer. Once index 10 is reached, a second Next button replaces the first,
 * records the last answer and hands the whole map to QOLIEQstn12Activity. The options menu
 * switches the language and restarts the screen, and Back asks for confirmation before returning
 * to AssementActivity.
 */
package com.dalnonor.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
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

import com.dalnonor.R;
import com.dalnonor.util.SharedPreference;

import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

public class QoLIEActivity extends BaseActivity {

    Button btnSubmit_qoli, Qolie_btnPrevQ, Qolie_btnNextQ, Qolie_btnNextQ_1;
    TextView Qolie_textQuestion;

    RadioButton Qolie_radioptn1, Qolie_radioptn2, Qolie_radioptn3, Qolie_radioptn4, Qolie_radioptn5, Qolie_radioptn6;
    RadioGroup Qolie_radioGroupoptions;
    String[] qustn;
    Random random;
    /**
     * Zero-based index of the question on screen; it indexes qustn and is the key under which its
     * answer is stored. Next only raises it while it is below maxindex - 1, and Previous only
     * lowers it while it is above 0, so it stays inside the array.
     */
    int i = 0;
    ActionBar actionbar;
    /**
     * Maps a question index to the option chosen for it, from 1 for the first radio button to 6
     * for the sixth. Next writes the entry for i before incrementing, so every index below the
     * current one has an entry, and updatePrev relies on this when it unboxes the stored value.
     */
    HashMap<Integer, Integer> Qoli_hashMap;
    /**
     * Number of questions; the last valid index is maxindex - 1.
     */
    int maxindex;
    Menu menu;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qo_lie);

        random = new Random();

        actionbar = getSupportActionBar();
        actionbar.setTitle(getString(R.string.Qoliftitle));

        Qolie_textQuestion = (TextView) findViewById(R.id.Qolie_textQuestion);
        btnSubmit_qoli = (Button) findViewById(R.id.btnSubmit_qoli);
        Qolie_radioGroupoptions = (RadioGroup) findViewById(R.id.Qolie_radioGroupoptions);

        Qolie_radioptn1 = (RadioButton) findViewById(R.id.Qolie_radioptn1);
        Qolie_radioptn2 = (RadioButton) findViewById(R.id.Qolie_radioptn2);
        Qolie_radioptn3 = (RadioButton) findViewById(R.id.Qolie_radioptn3);
        Qolie_radioptn4 = (RadioButton) findViewById(R.id.Qolie_radioptn4);
        Qolie_radioptn5 = (RadioButton) findViewById(R.id.Qolie_radioptn5);
        Qolie_radioptn6 = (RadioButton) findViewById(R.id.Qolie_radioptn6);

        Qolie_btnPrevQ = (Button) findViewById(R.id.Qolie_btnPrevQ);
        Qolie_btnNextQ = (Button) findViewById(R.id.Qolie_btnNextQ);
        Qolie_btnNextQ_1 = (Button) findViewById(R.id.Qolie_btnNextQ_1);


        qustn = getResources().getStringArray(R.array.QOLE_questions);

        maxindex = qustn.length;
        Log.i("Question", "" + maxindex);
        // A new map is made on every creation, so a restart of this screen, for example after a
        // language change, begins again at question 0 with no answers.
        Qoli_hashMap = new HashMap<>();

        // Fills the screen for i = 0, which also hides the Previous button.
        updatequestion();


        Qolie_btnNextQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // -1 means no button in the group is checked; nothing is recorded or advanced
                // until the user picks one.
                if(Qolie_radioGroupoptions.getCheckedRadioButtonId() == -1)
                {
                    Toast.makeText(QoLIEActivity.this, getResources().getString(R.string.select_ans), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    int selectedId = Qolie_radioGroupoptions.getCheckedRadioButtonId();
                    Log.i("Qolie ID",""+selectedId);

                    RadioButton radioButton = (RadioButton) findViewById(selectedId);



                // The answer is stored as the position of the checked button rather than its view
                // id, so a question shown again can be restored by position. A repeat visit to the
                // same index overwrites the earlier entry.
                if (Qolie_radioptn1.isChecked()) {
                    Qoli_hashMap.put(i, 1);
                } else if (Qolie_radioptn2.isChecked()) {
                    Qoli_hashMap.put(i, 2);
                } else if (Qolie_radioptn3.isChecked()) {
                    Qoli_hashMap.put(i, 3);
                } else if (Qolie_radioptn4.isChecked()) {
                    Qoli_hashMap.put(i, 4);
                } else if (Qolie_radioptn5.isChecked()) {
                    Qoli_hashMap.put(i, 5);
                } else if (Qolie_radioptn6.isChecked()) {
                    Qoli_hashMap.put(i, 6);
                }

                Log.i("PositionOFoo", "" + i);
                Log.i("PositionMAX-1", "" + (maxindex - 1));

                // At the last index the answer is still saved but i does not advance; only the
                // Previous button is made visible.
                if (i != (maxindex - 1)) {
                    i++;
                    Log.i("positionofI", "" + i);
                    // After the answer at index 9 is saved and i moves to 10, the plain Next
                    // button is swapped for Qolie_btnNextQ_1. The answer for index 10 is therefore
                    // saved by that button, which also leaves the screen.
                    if (i == 10) {
                        Qolie_btnNextQ.setVisibility(View.GONE);
                        Qolie_btnNextQ_1.setVisibility(View.VISIBLE);
                    }

                    // A stored entry means the user went back earlier and is now moving forward
                    // again. updatequestion clears the group's check, so it must run before the
                    // saved option is re-checked; in the reverse order the restored selection
                    // would be wiped.
                    if (Qoli_hashMap.containsKey(i)) {
                        updatequestion();
                        int selectedOption = Qoli_hashMap.get(i);

                        if (i == 1) {
                            Qolie_btnPrevQ.setVisibility(View.VISIBLE);
                        }


                        if (selectedOption == 1) {
                            Qolie_radioptn1.setChecked(true);
                        } else if (selectedOption == 2) {
                            Qolie_radioptn2.setChecked(true);
                        } else if (selectedOption == 3) {
                            Qolie_radioptn3.setChecked(true);
                        } else if (selectedOption == 4) {
                            Qolie_radioptn4.setChecked(true);
                        } else if (selectedOption == 5) {
                            Qolie_radioptn5.setChecked(true);
                        } else if (selectedOption == 6) {
                            Qolie_radioptn6.setChecked(true);
                        }
                    } else {

                        // First visit to this index: the labels are updated and nothing in the
                        // group is checked.
                        updatequestion();
                    }

                } else {
                    Log.i("AFpositionofI", "" + i);
                    Qolie_btnPrevQ.setVisibility(View.VISIBLE);

                }

            }
            }
        });

        Qolie_btnPrevQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // At index 0 there is nothing earlier to show, so the click does nothing.
                if (i != 0) {
                    Log.i("Run", "Run");

                    updatePrev();
                    btnSubmit_qoli.setVisibility(View.GONE);
                    // Going back from index 10 undoes the button swap made by Next, so the user
                    // must go through Next again to reach the final button.
                    Qolie_btnNextQ.setVisibility(View.VISIBLE);
                    Qolie_btnNextQ_1.setVisibility(View.GONE);
                }
            }

        });

        Qolie_btnNextQ_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as Next: with no option checked, nothing is saved and the screen
                // stays.
                if(Qolie_radioGroupoptions.getCheckedRadioButtonId() == -1)
                {
                    Toast.makeText(QoLIEActivity.this, getResources().getString(R.string.select_ans), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    int selectedId = Qolie_radioGroupoptions.getCheckedRadioButtonId();
                    Log.i("Qolie ID",""+selectedId);

                    RadioButton radioButton = (RadioButton) findViewById(selectedId);



                // Stores the answer for the current index with the same position-to-number scheme
                // that Next uses.
                if (Qolie_radioptn1.isChecked()) {
                    Qoli_hashMap.put(i, 1);
                } else if (Qolie_radioptn2.isChecked()) {
                    Qoli_hashMap.put(i, 2);
                } else if (Qolie_radioptn3.isChecked()) {
                    Qoli_hashMap.put(i, 3);
                } else if (Qolie_radioptn4.isChecked()) {
                    Qoli_hashMap.put(i, 4);
                } else if (Qolie_radioptn5.isChecked()) {
                    Qoli_hashMap.put(i, 5);
                } else if (Qolie_radioptn6.isChecked()) {
                    Qoli_hashMap.put(i, 6);
                }

                Log.i("AFHashMapData", "" + Qoli_hashMap);  //Check data before moving to the Second activity.

                Intent intent = new Intent(QoLIEActivity.this, QOLIEQstn12Activity.class);
                // HashMap is Serializable, so the whole index-to-option map travels as one extra
                // under the key ANS.
                intent.putExtra("ANS", Qoli_hashMap);
                startActivity(intent);
                // Finishing removes this instance, so the questionnaire continues only in the
                // started activity.
                finish(); //Kill activity
            }
            }
        });


    }

    /**
     * Moves one question back and rebuilds the screen for the new i: it sets the question text,
     * the option labels and which options are visible for that index, then re-checks the stored
     * answer. Unlike updatequestion it does not clear the group first, because setChecked on one
     * button in the RadioGroup unchecks the others. The caller must make sure i > 0, as the
     * Previous listener does.
     */
    public void updatePrev() {

        i -= 1;
        Log.i("PREV_PositionOF_I", "" + i);

        Qolie_textQuestion.setText(qustn[i]);

        if (i == 0) {
            Qolie_radioptn1.setText(getResources().getString(R.string.Qolie_option1));
            Qolie_radioptn2.setText(getResources().getString(R.string.Qolie_option2));
            Qolie_radioptn3.setText(getResources().getString(R.string.Qolie_option3));
            Qolie_radioptn4.setText(getResources().getString(R.string.Qolie_option4));
            Qolie_radioptn5.setText(getResources().getString(R.string.Qolie_option5));
            Qolie_radioptn6.setText(getResources().getString(R.string.Qolie_option6));

            Qolie_btnPrevQ.setVisibility(View.GONE);
        }

        // Index 1 uses the same six labels as index 0 and shows the sixth option again, since it
        // is hidden from index 2 onward.
        if (i == 1) {
            Qolie_radioptn1.setText(getResources().getString(R.string.Qolie_option1));
            Qolie_radioptn2.setText(getResources().getString(R.string.Qolie_option2));
            Qolie_radioptn3.setText(getResources().getString(R.string.Qolie_option3));
            Qolie_radioptn4.setText(getResources().getString(R.string.Qolie_option4));
            Qolie_radioptn5.setText(getResources().getString(R.string.Qolie_option5));
            Qolie_radioptn6.setText(getResources().getString(R.string.Qolie_option6));
            Qolie_radioptn6.setVisibility(View.VISIBLE);

            Qolie_btnPrevQ.setVisibility(View.VISIBLE);
        }

        if (i == 2) {
            Qolie_radioptn1.setText(getResources().getString(R.string.Qolie_option3_1));
            Qolie_radioptn2.setText(getResources().getString(R.string.Qolie_option3_2));
            Qolie_radioptn3.setText(getResources().getString(R.string.Qolie_option3_3));
            Qolie_radioptn4.setText(getResources().getString(R.string.Qolie_option3_4));
            Qolie_radioptn5.setText(getResources().getString(R.string.Qolie_option3_5));

            Qolie_radioptn6.setVisibility(View.GONE);

        }

        // Indices 3 to 7 share one set of five labels that mixes option4_x and option3_x strings.
        // The fifth button is made visible again because index 8 hides it.
        if (i == 3 || i == 4 || i == 5 || i == 6 || i == 7) {
            Qolie_radioptn1.setText(getResources().getString(R.string.Qolie_option4_1));
            Qolie_radioptn2.setText(getResources().getString(R.string.Qolie_option3_2));
            Qolie_radioptn3.setText(getResources().getString(R.string.Qolie_option3_3));
            Qolie_radioptn4.setText(getResources().getString(R.string.Qolie_option3_4));
            Qolie_radioptn5.setVisibility(View.VISIBLE);
            Qolie_radioptn5.setText(getResources().getString(R.string.Qolie_option4_5));
            Qolie_radioptn6.setVisibility(View.GONE);
        }

        // Index 8 has four options, so both the fifth and the sixth buttons are hidden.
        if (i == 8) {
            Qolie_radioptn1.setText(getResources().getString(R.string.Qolie_option9_1));
            Qolie_radioptn2.setText(getResources().getString(R.string.Qolie_option9_2));
            Qolie_radioptn3.setText(getResources().getString(R.string.Qolie_option9_3));
            Qolie_radioptn4.setText(getResources().getString(R.string.Qolie_option9_4));

            Qolie_radioptn5.setVisibility(View.GONE);
            Qolie_radioptn6.setVisibility(View.GONE);

        }

        if (i == 9) {
            Qolie_radioptn1.setText(getResources().getString(R.string.Qolie_option10_1));
            Qolie_radioptn2.setText(getResources().getString(R.string.Qolie_option10_2));
            Qolie_radioptn3.setText(getResources().getString(R.string.Qolie_option10_3));
            Qolie_radioptn4.setText(getResources().getString(R.string.Qolie_option10_4));
            Qolie_radioptn5.setVisibility(View.VISIBLE);
            Qolie_radioptn5.setText(getResources().getString(R.string.Qolie_option10_5));
            Qolie_radioptn6.setVisibility(View.GONE);


        }

        if (i == 10) {
            Qolie_radioptn1.setText(getResources().getString(R.string.Qolie_option11_1));
            Qolie_radioptn2.setText(getResources().getString(R.string.Qolie_option11_2));
            Qolie_radioptn3.setText(getResources().getString(R.string.Qolie_option11_3));
            Qolie_radioptn4.setText(getResources().getString(R.string.Qolie_option11_4));
            Qolie_radioptn5.setText(getResources().getString(R.string.Qolie_option11_5));

            Qolie_radioptn6.setVisibility(View.GONE);

        }

        // Reads the answer saved when the user moved forward past this index. Next saves before
        // advancing, so every index reachable here already has an entry.
        Integer selection = Qoli_hashMap.get(i);
        int SelectedOption = selection.intValue();

        Log.i("SelectedOption", "" + selection);
        if (SelectedOption == 1) {
            Qolie_radioptn1.setChecked(true);
        } else if (SelectedOption == 2) {
            Qolie_radioptn2.setChecked(true);
        } else if (SelectedOption == 3) {
            Qolie_radioptn3.setChecked(true);
        } else if (SelectedOption == 4) {
            Qolie_radioptn4.setChecked(true);
        } else if (SelectedOption == 5) {
            Qolie_radioptn5.setChecked(true);
        } else if (SelectedOption == 6) {
            Qolie_radioptn6.setChecked(true);
        }



    }

    /**
     * Shows the question at i with no option checked and sets labels and visibility for indices 0,
     * 1, 2, 3, 8, 9 and 10. Indices 4 to 7 are not handled, so while the user moves forward
     * through them they keep the labels set at index 3, which updatePrev also uses for that range.
     * Indices 0 and 1 change only text, not visibility.
     */
    public void updatequestion() {
        Qolie_textQuestion.setText(qustn[i]);
        // Because of this clear, any caller that restores a saved answer must check it after this
        // method returns.
        Qolie_radioGroupoptions.clearCheck();

        if (i == 0) {
            Qolie_btnPrevQ.setVisibility(View.GONE);

            Qolie_radioptn1.setText(getResources().getString(R.string.Qolie_option1));
            Qolie_radioptn2.setText(getResources().getString(R.string.Qolie_option2));
            Qolie_radioptn3.setText(getResources().getString(R.string.Qolie_option3));
            Qolie_radioptn4.setText(getResources().getString(R.string.Qolie_option4));
            Qolie_radioptn5.setText(getResources().getString(R.string.Qolie_option5));
            Qolie_radioptn6.setText(getResources().getString(R.string.Qolie_option6));

        }

        if (i == 1) {
            Qolie_btnPrevQ.setVisibility(View.VISIBLE);

            Qolie_radioptn1.setText(getResources().getString(R.string.Qolie_option1));
            Qolie_radioptn2.setText(getResources().getString(R.string.Qolie_option2));
            Qolie_radioptn3.setText(getResources().getString(R.string.Qolie_option3));
            Qolie_radioptn4.setText(getResources().getString(R.string.Qolie_option4));
            Qolie_radioptn5.setText(getResources().getString(R.string.Qolie_option5));
            Qolie_radioptn6.setText(getResources().getString(R.string.Qolie_option6));

        }

        if (i == 2) {
            Qolie_radioptn1.setText(getResources().getString(R.string.Qolie_option3_1));
            Qolie_radioptn2.setText(getResources().getString(R.string.Qolie_option3_2));
            Qolie_radioptn3.setText(getResources().getString(R.string.Qolie_option3_3));
            Qolie_radioptn4.setText(getResources().getString(R.string.Qolie_option3_4));
            Qolie_radioptn5.setText(getResources().getString(R.string.Qolie_option3_5));

            Qolie_radioptn6.setVisibility(View.GONE);

        }

        if (i == 3) {
            Qolie_radioptn1.setText(getResources().getString(R.string.Qolie_option4_1));
            Qolie_radioptn2.setText(getResources().getString(R.string.Qolie_option3_2));
            Qolie_radioptn3.setText(getResources().getString(R.string.Qolie_option3_3));
            Qolie_radioptn4.setText(getResources().getString(R.string.Qolie_option3_4));
            Qolie_radioptn5.setText(getResources().getString(R.string.Qolie_option4_5));
            Qolie_radioptn6.setVisibility(View.GONE);
        }

        // Index 8 offers only four options.
        if (i == 8) {
            Qolie_radioptn1.setText(getResources().getString(R.string.Qolie_option9_1));
            Qolie_radioptn2.setText(getResources().getString(R.string.Qolie_option9_2));
            Qolie_radioptn3.setText(getResources().getString(R.string.Qolie_option9_3));
            Qolie_radioptn4.setText(getResources().getString(R.string.Qolie_option9_4));

            Qolie_radioptn5.setVisibility(View.GONE);
            Qolie_radioptn6.setVisibility(View.GONE);

        }
        if (i == 9) {
            Qolie_radioptn1.setText(getResources().getString(R.string.Qolie_option10_1));
            Qolie_radioptn2.setText(getResources().getString(R.string.Qolie_option10_2));
            Qolie_radioptn3.setText(getResources().getString(R.string.Qolie_option10_3));
            Qolie_radioptn4.setText(getResources().getString(R.string.Qolie_option10_4));
            // Shows the fifth option again after index 8 hid it.
            Qolie_radioptn5.setVisibility(View.VISIBLE);
            Qolie_radioptn5.setText(getResources().getString(R.string.Qolie_option10_5));
            Qolie_radioptn6.setVisibility(View.GONE);

        }

        if (i == 10) {
            Qolie_radioptn1.setText(getResources().getString(R.string.Qolie_option11_1));
            Qolie_radioptn2.setText(getResources().getString(R.string.Qolie_option11_2));
            Qolie_radioptn3.setText(getResources().getString(R.string.Qolie_option11_3));
            Qolie_radioptn4.setText(getResources().getString(R.string.Qolie_option11_4));
            Qolie_radioptn5.setText(getResources().getString(R.string.Qolie_option11_5));

            Qolie_radioptn6.setVisibility(View.GONE);

        }

    }

    /**
     * Confirmation dialog shown on Back. Yes opens AssementActivity with FLAG_ACTIVITY_CLEAR_TOP,
     * which closes any activities above an existing instance of it in the task, and finishes this
     * screen, dropping the answers held in Qoli_hashMap. No only closes the dialog and leaves the
     * questionnaire as it was.
     */
    public void alert() {

        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.dialog_text));
        builder.setPositiveButton(getResources().getString(R.string.dialog_text_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent goToNextActivity = new Intent(QoLIEActivity.this, AssementActivity.class);
                goToNextActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(goToNextActivity);
                finish();

            }
        });
        builder.setNegativeButton(getResources().getString(R.string.dialog_text_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    //Language module code starts from here....................
    public void withItems(final MenuItem item) {
        // The labels come from the current locale's resources, and the clicked label is matched
        // against these same strings to choose the language code.
        final String[] items = new String[]{getString(R.string.language_english), getString(R.string.hilang), getString(R.string.milang)};

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

        builder
                .setTitle("Select language")
                .setItems(items, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        String selected = items[which];
                        // Each branch applies the locale and saves the code under the key lang for
                        // onCreateOptionsMenu to read. It then finishes and restarts this activity
                        // with its own intent so the layout and strings load in the new language.
                        // The new instance runs onCreate again, so the questionnaire restarts at
                        // question 0 with an empty answer map.
                        if (selected.equals(getString(R.string.language_english))) {

                            loadLanguage("en");
                            SharedPreference.save("lang", "en");
                            finish();
                            startActivity(getIntent());
                            item.setTitle(getString(R.string.language_english));
                        } else if (selected.equals(getString(R.string.hilang))) {

                            loadLanguage("hi");
                            SharedPreference.save("lang", "hi");
                            finish();
                            startActivity(getIntent());
                            item.setTitle(getString(R.string.hilang));

                        } else if (selected.equals(getString(R.string.milang))) {

                            loadLanguage("mr");
                            SharedPreference.save("lang", "mr");
                            item.setTitle(selected);
                            finish();
                            startActivity(getIntent());
                            item.setTitle(getString(R.string.milang));
                        }
                    }
                });
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lang_menu, menu);
        // TextUtils.isEmpty is true for both null and an empty string, so with no saved choice the
        // first menu item shows English; otherwise the saved code en, hi or mr picks the label.
        if (TextUtils.isEmpty(SharedPreference.get("lang")))
            menu.getItem(0).setTitle(getString(R.string.language_english));
        else if (SharedPreference.get("lang").equals("en"))
            menu.getItem(0).setTitle(getString(R.string.language_english));
        else if (SharedPreference.get("lang").equals("hi"))
            menu.getItem(0).setTitle(getString(R.string.hilang));
        else if (SharedPreference.get("lang").equals("mr"))
            menu.getItem(0).setTitle(getString(R.string.milang));
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the language item is handled here, by opening the picker dialog; every other item
        // goes to the base class.
        if (id == R.id.en_lang) {
            withItems(item);

            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a Locale from the given code, makes it the JVM default and applies it to the base
     * context's resources through updateConfiguration, so strings read after this call resolve for
     * that locale. Views that are already inflated keep their text, which is why the callers
     * restart the activity.
     */
    protected void loadLanguage(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Back never leaves this screen directly, because super.onBackPressed is not called; the
     * confirmation dialog decides instead.
     */
    @Override
    public void onBackPressed() {
        alert();
    }
}
