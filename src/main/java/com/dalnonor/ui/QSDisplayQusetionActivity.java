/*
 * Walks one person through a fixed questionnaire loaded from the database, one question at a time,
 * then classifies the person from the answers and stores the outcome. onCreate reads the person's
 * details from the launching intent, opens one writable database shared by four DAOs and shows the
 * first question. Each Next click in onClick saves the answer for questionSetData, then uses qid
 * and the answer to pick the next question, relabelling the radio buttons itself or through
 * setQuestionView. After the last question, getResult reads the saved answers back, applies its
 * rule sets, and writes the outcome to both the result and the person-detail records. It also
 * shows the outcome in a dialog that returns to QuestionSetActivity, while Back and the Back key
 * ask for confirmation before leaving.
 */
package com.dalnonor.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dalnonor.R;
import com.dalnonor.dao.DAOException;
import com.dalnonor.dao.FeedbackAnswerSetDAO;
import com.dalnonor.dao.FeedbackPersonDetailDAO;
import com.dalnonor.dao.FeedbackQuestionSetMasterDAO;
import com.dalnonor.dao.FeedbackResultDAO;
import com.dalnonor.model.FeedbackAnswerSetData;
import com.dalnonor.model.FeedbackPersonDetailData;
import com.dalnonor.model.FeedbackQuestionSetMasterData;
import com.dalnonor.model.FeedbackResult;
import com.dalnonor.util.DatabaseHelper;
import com.dalnonor.view.FontedEditText;
import com.dalnonor.view.FontedTextView;

import java.util.List;

public class QSDisplayQusetionActivity extends BaseActivity implements
		View.OnClickListener {
	private ActionBar actionbar;
	private FontedTextView txtQuestion;
	Button butNext;
	RadioButton ans;
	RadioButton rda, rdb, rdc;
	RadioGroup grp;
	String personName, personAge, personGender;
	/**
	 * Index into questionSetListData of the next question to show, so it stays one ahead of the
	 * question on screen. The onClick branches read it after saving an answer, and 13 means the
	 * last question has just been answered.
	 */
	int qid = 0;
	/**
	 * Key under which the answers, the person detail and the result are stored and looked up.
	 */
	Long personId;
	List<FeedbackPersonDetailData> detailList;
	/**
	 * This person's saved answers as read back by getResult; the rules address them by list
	 * position, not by question id.
	 */
	private List<FeedbackAnswerSetData> answerListData;
	FeedbackPersonDetailDAO detailDAO;
	FeedbackAnswerSetData answerSetData;
	FeedbackAnswerSetDAO answerSetDAO;
	/**
	 * Question currently on screen; its question id is saved with each answer, so it is replaced
	 * only after that answer is written.
	 */
	FeedbackQuestionSetMasterData questionSetData;
	private FeedbackQuestionSetMasterDAO questionSetDAO;
	FeedbackResult res;
	FeedbackResultDAO resDAO;
	FontedEditText txtCause;
	private static final String TAG = "QuestionScreenActivity";
	/**
	 * Every question from findAll, indexed by qid; the flow reads positions up to 12, so at least
	 * 13 questions must be loaded.
	 */
	private List<FeedbackQuestionSetMasterData> questionSetListData;
	/**
	 * One writable connection shared by all four DAOs.
	 */
	private SQLiteDatabase db;
	/**
	 * Date from the launching intent, copied onto the stored result.
	 */
	String date;
	

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionbar = getSupportActionBar();
		
		actionbar.setTitle(getString(R.string.title_question_set));
		
		
		setContentView(R.layout.fragment_questionset_add);
		// Extras are optional; without them the person fields stay null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			personId = bundle.getLong("PersonID");
			date=bundle.getString("Date");
			personName = bundle.getString("PersonName");
			personAge = bundle.getString("PersonAge");
			personGender = bundle.getString("PersonGender");
		}
		db = new DatabaseHelper(this).getWritableDatabase();
		questionSetDAO = new FeedbackQuestionSetMasterDAO(this, db);
		detailDAO = new FeedbackPersonDetailDAO(this, db);
		answerSetDAO = new FeedbackAnswerSetDAO(this, db);
		resDAO = new FeedbackResultDAO(this, db);

		questionSetListData = questionSetDAO.findAll();
		// Shows the first question, so findAll must return a non-empty list or get(0) throws.
		questionSetData = questionSetListData.get(qid);
		closeProgressDialog();
		initialiseViews();
	}

	/**
	 * Must run after setContentView and after questionSetData is set, because setQuestionView
	 * reads both and advances qid from 0 to 1.
	 */
	private void initialiseViews() {
		txtQuestion = (FontedTextView) findViewById(R.id.textView1);
		rda = (RadioButton) findViewById(R.id.radio0);
		rdb = (RadioButton) findViewById(R.id.radio1);
		rdc = (RadioButton) findViewById(R.id.radio2);
		txtCause = (FontedEditText) findViewById(R.id.txtCause);
		butNext = (Button) findViewById(R.id.button1);
		butNext.setOnClickListener(this);
		setQuestionView();

	}

	@Override
	public void onBackPressed() {
		// Leaving is confirmed first because the answers given so far have already been written.
		showExitConfirmDialog();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles Back on key-down and returns true so the default back handling does not also
		// run; other keys go to the base class.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			showExitConfirmDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button1) {
			grp = (RadioGroup) findViewById(R.id.radioGroup1);
			// getCheckedRadioButtonId gives -1 when nothing is checked, so findViewById returns
			// null and the toast below is shown instead of saving.
			ans = (RadioButton) findViewById(grp.getCheckedRadioButtonId());
			if (ans != null) {
				try{
				// The stored value comes from matching the checked button's label against string
				// resources, so the labels set for each question decide what is stored. Yes, more
				// than one and more than 24 give 1; no, one and less than 24 give 0; not
				// applicable gives 9, except at qid 6 where it gives 0.
				answerSetData = new FeedbackAnswerSetData();
				if (qid == 6 && ans.getText().toString().equals(getString(R.string.lbl_not_applicable))) {
					answerSetData.setAnswerValue(0);
					answerSetData.setAnswerCause(" ");

				}else if (qid == 6 && ans.getText().toString().equals(getString(R.string.lbl_radio_yes)) && txtCause.getText().toString()!=null && qid == 6) {
						// At qid 6, the answer to the question that showed the cause field, a yes
						// stores the typed cause with it.
						answerSetData.setAnswerValue(1);
						answerSetData.setAnswerCause(txtCause.getText()
								.toString());

				} else if (ans.getText().toString().equals(getString(R.string.lbl_radio_yes))
						|| ans.getText().toString().equals(getString(R.string.lbl_more_thank_one)) || ans.getText().toString().equals(getString(R.string.lbl_more_than_24))) {
					answerSetData.setAnswerValue(1);
					answerSetData.setAnswerCause(" ");
				} else if (ans.getText().toString().equals(getString(R.string.lbl_radio_no))
						|| ans.getText().toString().equals(getString(R.string.lbl_one)) || ans.getText().toString().equals(getString(R.string.lbl_less_than_24))) {
					answerSetData.setAnswerValue(0);
					answerSetData.setAnswerCause(" ");
				}else if (ans.getText().toString().equals(getString(R.string.lbl_not_applicable))) {
					// 9 passes none of getResult's == 0 or == 1 tests, so a not-applicable answer
					// fails every rule clause that checks its position.
					answerSetData.setAnswerValue(9);
					answerSetData.setAnswerCause(" ");
				}
				answerSetData.setPersonId(personId);
				answerSetData.setPersonName(personName);
				answerSetData.setQuestionId(questionSetData.getQuestionId());
				// Written before moving on, so a DAOException here skips the advance and leaves
				// qid and the question on screen unchanged.
				answerSetDAO.createOrUpdate(answerSetData);

				// qid is the index of the next question to show
				if (qid == 1) {
					questionSetData = questionSetListData.get(qid);
					setQuestionView();
				} else if (qid == 2
						&& ans.getText().toString().equals(getString(R.string.lbl_radio_yes))) {
					// Yes to index 1 opens the long route through indices 2 to 8, then 11 and 12,
					// eleven answers in all. This question is relabelled one / more than one, and
					// qid is bumped here because setQuestionView, which would reset the labels to
					// yes/no, is not called.
					questionSetData = questionSetListData.get(qid);
					if (getApp().getSettings().getAppLangID() == 1) {
						txtQuestion.setText(questionSetData
								.getQuestionHiValue());
					} else if (getApp().getSettings().getAppLangID() == 2) {
						txtQuestion.setText(questionSetData
								.getQuestionMrValue());
					} else {
						txtQuestion.setText(questionSetData.getQuestionValue());
					}
					
					rda.setText(R.string.lbl_one);
					rdb.setText(R.string.lbl_more_thank_one);
					qid = qid + 1;
				} else if (qid == 2
						&& ans.getText().toString().equals(getString(R.string.lbl_radio_no))) {
					// No to index 1 jumps to index 9; setQuestionView then moves qid to 10, and
					// the short route continues through 10, 11 and 12, six answers in all.
					qid = 9;
					questionSetData = questionSetListData.get(qid);
					setQuestionView();
				}
				else if (qid == 3) {
					// Index 3 offers three choices, about 24 hours or not applicable; rdc stays
					// visible for index 4 as well.
					questionSetData = questionSetListData.get(qid);
					if (getApp().getSettings().getAppLangID() == 1) {
						txtQuestion.setText(questionSetData
								.getQuestionHiValue());
					} else if (getApp().getSettings().getAppLangID() == 2) {
						txtQuestion.setText(questionSetData
								.getQuestionMrValue());
					} else {
						txtQuestion.setText(questionSetData.getQuestionValue());
					}

					rdc.setVisibility(View.VISIBLE);

					rda.setText(R.string.lbl_less_than_24);
					rdb.setText(R.string.lbl_more_than_24);
					//Not Applicable param
					rdc.setText(R.string.lbl_not_applicable);
					txtCause.setVisibility(View.GONE);
					qid = qid + 1;
				}

				else if (qid == 4) {
					// Index 4 is yes/no with not applicable still offered.
					questionSetData = questionSetListData.get(qid);

					if (getApp().getSettings().getAppLangID() == 1) {
						txtQuestion.setText(questionSetData
								.getQuestionHiValue());
					} else if (getApp().getSettings().getAppLangID() == 2) {
						txtQuestion.setText(questionSetData
								.getQuestionMrValue());
					} else {
						txtQuestion.setText(questionSetData.getQuestionValue());
					}

					rdc.setVisibility(View.VISIBLE);
					rda.setText(R.string.lbl_radio_yes);
					rdb.setText(R.string.lbl_radio_no);
					//Not Applicable param
					rdc.setText(R.string.lbl_not_applicable);
					txtCause.setVisibility(View.GONE);
					qid = qid + 1;
				}

				// yes/no question with a free-text cause field
				else if (qid == 5) {
					// Index 5 shows the cause field and pre-selects no, so pressing Next straight
					// away stores 0.
					questionSetData = questionSetListData.get(qid);
					if (getApp().getSettings().getAppLangID() == 1) {
						txtQuestion.setText(questionSetData
								.getQuestionHiValue());
					} else if (getApp().getSettings().getAppLangID() == 2) {
						txtQuestion.setText(questionSetData
								.getQuestionMrValue());
					} else {
						txtQuestion.setText(questionSetData.getQuestionValue());
					}

					rda.setText(R.string.lbl_radio_yes);
					rdb.setText(R.string.lbl_radio_no);
					rdb.setChecked(true);
					rdc.setVisibility(View.GONE);
					txtCause.setVisibility(View.VISIBLE);
					answerSetData.setAnswerCause(txtCause.getText().toString());
					qid = qid + 1;
				}
				else if (qid == 6) {
					// Index 6 hides the cause field again; rdc is still hidden from index 5.
					questionSetData = questionSetListData.get(qid);
					if (getApp().getSettings().getAppLangID() == 1) {
						txtQuestion.setText(questionSetData
								.getQuestionHiValue());
					} else if (getApp().getSettings().getAppLangID() == 2) {
						txtQuestion.setText(questionSetData
								.getQuestionMrValue());
					} else {
						txtQuestion.setText(questionSetData.getQuestionValue());
					}
					

					rda.setText(R.string.lbl_radio_yes);
					rdb.setText(R.string.lbl_radio_no);
					txtCause.setVisibility(View.GONE);
					qid = qid + 1;
				} else if (qid < 9) {
					// qid 7 and 8 show indices 7 and 8 as plain yes/no questions.
					questionSetData = questionSetListData.get(qid);
					setQuestionView();
				} else if (qid == 9) {
					// After index 8 the long route skips indices 9 and 10, which belong to the
					// short route, and goes to 11.
					qid = 11;
					questionSetData = questionSetListData.get(qid);
					setQuestionView();
				}
				else if (qid == 12) {
					// Index 12, the last question, is reached from either route, and qid becomes
					// 13.
					questionSetData = questionSetListData.get(qid);
					if (getApp().getSettings().getAppLangID() == 1) {
						txtQuestion.setText(questionSetData
								.getQuestionHiValue());
					} else if (getApp().getSettings().getAppLangID() == 2) {
						txtQuestion.setText(questionSetData
								.getQuestionMrValue());
					} else {
						txtQuestion.setText(questionSetData.getQuestionValue());
					}

					rda.setText(R.string.lbl_radio_yes);
					rdb.setText(R.string.lbl_radio_no);
					rdc.setVisibility(View.GONE);
					txtCause.setVisibility(View.GONE);
					qid = qid + 1;
				} else if (qid == 2
						&& ans.getText().toString().equals(getString(R.string.lbl_radio_no))) {
					questionSetData = questionSetListData.get(qid);
					setQuestionView();

				} else if (qid == 10) {
					// Short route: index 10 follows index 9.
					questionSetData = questionSetListData.get(qid);
					setQuestionView();

				} else if (qid == 11) {
					// The short route reaches index 11 here; the long route reaches it through the
					// qid 9 branch.
					questionSetData = questionSetListData.get(qid);
					setQuestionView();

				} else if (qid == 13) {

					// By now index 12 has been saved, so every answer on the route is stored
					// before classifying.
					getResult();

				}

				}
				 catch (DAOException e) {
				      // The failure is only logged; no question change follows.
				      e.printStackTrace();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						getString(R.string.err_select_option),
						Toast.LENGTH_SHORT).show();

			}

		}
	}

	/**
	 * Classifies by list position: at most six answers are read as the short route, and anything
	 * longer goes through the long branch. The long branch reads up to position 10, so it needs at
	 * least eleven answers.
	 */
	private void getResult() {
		try {
			// Loaded first so the outcome can be copied onto the person detail as well as the new
			// result.
			FeedbackPersonDetailData data = detailDAO.findByPersonId(personId);
			res = new FeedbackResult();
			answerListData = answerSetDAO.findAllByPersonId(personId);

			if(answerListData.size()<=6){
				if (  answerListData.get(2).getAnswerValue() == 1
					|| answerListData.get(3).getAnswerValue() == 1 ||
					 (answerListData.get(2).getAnswerValue() == 1 && answerListData.get(3).getAnswerValue() == 1) ) { //Quality-3

					// Epileptic when position 2 or 3 holds 1; for example, positions 2 = 0 and 3 =
					// 1 land here.
					showAlert(getString(R.string.lbl_qs_epi),
							getString(R.string.lbl_qs_result));
					res.setAnswerResult("Epileptic");
					data.setAnswerResult("Epileptic");

				} else {
					// Quality-4
					if (answerListData.get(1).getAnswerValue() == 0
							&& answerListData.get(2).getAnswerValue() == 0
							&& answerListData.get(3).getAnswerValue() == 0) {
						// Not Epileptic needs positions 1, 2 and 3 all at 0, so any other value,
						// such as 9, falls through to Indeterminate.
						showAlert(getString(R.string.lbl_qs_non_epi),
								getString(R.string.lbl_qs_result));
						res.setAnswerResult("Not Epileptic");
						data.setAnswerResult("Not Epileptic");
						
					// Quality-5
					} else if (answerListData.get(0).getAnswerValue() == 1
							&& answerListData.get(1).getAnswerValue() == 0
							&& answerListData.get(2).getAnswerValue() == 0
							&& answerListData.get(3).getAnswerValue() == 0) {
						showAlert(getString(R.string.lbl_qs_non_epi),
								getString(R.string.lbl_qs_result));
						res.setAnswerResult("Not Epileptic");
						data.setAnswerResult("Not Epileptic");
					} else {
						// Any other combination ends here; for example, positions 1 = 1, 2 = 0 and
						// 3 = 0 give Indeterminate.
						showAlert(getString(R.string.lbl_qs_indeter),
								getString(R.string.lbl_qs_result));
						res.setAnswerResult("Inderminate");
						data.setAnswerResult("Inderminate");
					}
				}

			}else{
			//Quality-1
			if (answerListData.get(1).getAnswerValue() == 1
					&& answerListData.get(2).getAnswerValue() == 1
					&& answerListData.get(3).getAnswerValue() == 1
					&& answerListData.get(4).getAnswerValue() == 0
					&& answerListData.get(5).getAnswerValue() == 0
					&& answerListData.get(6).getAnswerValue() == 0
					&& answerListData.get(7).getAnswerValue() == 0
					&& answerListData.get(8).getAnswerValue() == 0
					 
			// Quality-2
			|| answerListData.get(1).getAnswerValue() == 1
					&& answerListData.get(2).getAnswerValue() == 0
					&& answerListData.get(10).getAnswerValue() == 1
				   // Quality-3
					|| answerListData.get(2).getAnswerValue() == 1
					&& answerListData.get(10).getAnswerValue() == 1
					&& answerListData.get(3).getAnswerValue() == 0
					&& answerListData.get(4).getAnswerValue() == 0
					&& answerListData.get(5).getAnswerValue() == 0
					&& answerListData.get(6).getAnswerValue() == 0
					&& answerListData.get(7).getAnswerValue() == 0
					&& answerListData.get(8).getAnswerValue() == 0 		
					//Quality-4
					|| answerListData.get(1).getAnswerValue() == 1
					&& answerListData.get(2).getAnswerValue() == 1
					&& answerListData.get(3).getAnswerValue() == 0
					&& answerListData.get(10).getAnswerValue() == 1) {
			    
				// The four Epileptic patterns are runs of && joined by ||, since && binds tighter.
				// For example, positions 1, 2 and 3 at 1 with 4 to 8 at 0 match the first pattern.
				showAlert(getString(R.string.lbl_qs_epi),
						getString(R.string.lbl_qs_result));
				res.setAnswerResult("Epileptic");
				data.setAnswerResult("Epileptic");

			} else if (// Quality-5
					answerListData.get(9).getAnswerValue() == 0
							&& answerListData.get(0).getAnswerValue() == 1
							&& (answerListData.get(4).getAnswerValue() == 1
									|| answerListData.get(5).getAnswerValue() == 1
									|| answerListData.get(6).getAnswerValue() == 1
									|| answerListData.get(7).getAnswerValue() == 1 || answerListData
									.get(8).getAnswerValue() == 1)
							//Quality-6
							|| answerListData.get(9).getAnswerValue() == 0
							&& answerListData.get(1).getAnswerValue() == 1
							&& (answerListData.get(4).getAnswerValue() == 1
									|| answerListData.get(5).getAnswerValue() == 1
									|| answerListData.get(6).getAnswerValue() == 1
									|| answerListData.get(7).getAnswerValue() == 1 || answerListData
									.get(8).getAnswerValue() == 1)
							// Quality-7
							|| answerListData.get(1).getAnswerValue() == 1
							&& answerListData.get(2).getAnswerValue() == 0
							&& answerListData.get(9).getAnswerValue() == 0
							&& answerListData.get(10).getAnswerValue() == 0
							// Quality-8
							|| answerListData.get(2).getAnswerValue() == 1
							&& answerListData.get(3).getAnswerValue() == 0
							&& answerListData.get(4).getAnswerValue() == 0
							&& answerListData.get(5).getAnswerValue() == 0
							&& answerListData.get(6).getAnswerValue() == 0
							&& answerListData.get(7).getAnswerValue() == 0
							&& answerListData.get(8).getAnswerValue() == 0
							&& answerListData.get(9).getAnswerValue() == 0
							&& answerListData.get(10).getAnswerValue() == 1
							//Quality-9
							|| answerListData.get(1).getAnswerValue() == 1
							&& answerListData.get(2).getAnswerValue() == 1
							&& answerListData.get(3).getAnswerValue() == 0
							&& answerListData.get(9).getAnswerValue() == 0
							&& answerListData.get(10).getAnswerValue() == 0) {
				// Tested only after every Epileptic pattern fails, so answers matching both are
				// Epileptic. For example, position 9 = 0, position 0 = 1 and position 4 = 1 give
				// Not Epileptic when no Epileptic pattern holds.
				showAlert(getString(R.string.lbl_qs_non_epi),
						getString(R.string.lbl_qs_result));
				res.setAnswerResult("Not Epileptic");
				data.setAnswerResult("Not Epileptic");

			} else if (
					//Quality-10
					answerListData.get(0).getAnswerValue() == 1
						&& (answerListData.get(4).getAnswerValue() == 1
								|| answerListData.get(5).getAnswerValue() == 1
								|| answerListData.get(6).getAnswerValue() == 1
								|| answerListData.get(7).getAnswerValue() == 1 || answerListData
								.get(8).getAnswerValue() == 1)
						&& answerListData.get(9).getAnswerValue() == 1
					//Quality-11
					|| answerListData.get(1).getAnswerValue() == 1
						&& (answerListData.get(4).getAnswerValue() == 1
								|| answerListData.get(5).getAnswerValue() == 1
								|| answerListData.get(6).getAnswerValue() == 1
								|| answerListData.get(7).getAnswerValue() == 1 || answerListData
								.get(8).getAnswerValue() == 1)
						&& answerListData.get(9).getAnswerValue() == 1
					//Quality-12	
					|| answerListData.get(1).getAnswerValue() == 1 && answerListData
								.get(2).getAnswerValue() == 0
								&& answerListData.get(4).getAnswerValue() == 0
								&& answerListData.get(5).getAnswerValue() == 0
								&& answerListData.get(6).getAnswerValue() == 0
								&& answerListData.get(7).getAnswerValue() == 0
								&& answerListData.get(8).getAnswerValue() == 0
								&& answerListData.get(9).getAnswerValue() == 1
								&& answerListData.get(10).getAnswerValue() == 0) {
				// This branch and the final else both store Indeterminate, so any answers that
				// passed neither earlier test end up with that outcome.
				showAlert(getString(R.string.lbl_qs_indeter),
						getString(R.string.lbl_qs_result));
				res.setAnswerResult("Indeterminate");
				data.setAnswerResult("Indeterminate");

			} else {
				showAlert(getString(R.string.lbl_qs_indeter),
						getString(R.string.lbl_qs_result));
				res.setAnswerResult("Indeterminate");
				data.setAnswerResult("Indeterminate");
			}
			
			}

			// The person fields come from the launching intent rather than from data; the name
			// also serves as the identifier.
			res.setPersonId(personId);
			res.setDate(date);
			res.setPersonAge(personAge);
			res.setPersonGender(personGender);
			res.setPersonName(personName);
			res.setPersonIdentifier(personName);
			res.setFresh(true);
			// The outcome is written to the result record and then onto the person detail row,
			// after the dialog has been shown.
			resDAO.createOrUpdate(res);
			detailDAO.update(data);
		}
		
		catch (DAOException e) {
		      // A failure is only logged.
		      e.printStackTrace();
		}
	}

	/**
	 * Shows the outcome; the dialog cannot be dismissed by Back or an outside tap, so OK, which
	 * opens QuestionSetActivity, is the only way out.
	 */
	private void showAlert(String message, String title) {
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setMessage(message);
		build.setTitle(title);
		build.setCancelable(false);

		build.setPositiveButton(getString(R.string.lbl_ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								QSDisplayQusetionActivity.this
										.getApplicationContext(),
								QuestionSetActivity.class);
						startActivity(intent);
						// Finished, so Back from there cannot answer again and store a second result.
						finish();

					}
				});
		build.show();

	}

	/**
	 * Resets the shared views to a plain yes/no question for questionSetData and advances qid by
	 * one. Language id 1 picks the Hi text, 2 the Mr text and anything else the default text; the
	 * onClick branches that need other labels repeat this choice and bump qid themselves.
	 */
	private void setQuestionView() {
		if (getApp().getSettings().getAppLangID() == 1) {
			txtQuestion.setText(questionSetData.getQuestionHiValue());
		} else if (getApp().getSettings().getAppLangID() == 2) {
			txtQuestion.setText(questionSetData.getQuestionMrValue());
		} else {
			txtQuestion.setText(questionSetData.getQuestionValue());
		}
		
		rda.setText(R.string.lbl_radio_yes);
		rdb.setText(R.string.lbl_radio_no);
		rdc.setVisibility(View.GONE);
		txtCause.setVisibility(View.GONE);
		qid = qid + 1;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu or action-bar item leaves at once, without the exit confirmation.
		finish();
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are inflated, so the menu stays empty.
		return true;
	}

	/**
	 * Displays a dialog asking whether to leave the unfinished questionnaire.
	 */
	private void showExitConfirmDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set title
		alertDialogBuilder.setTitle(getString(R.string.pref_dialog_title));

		// set dialog message
		alertDialogBuilder
				.setMessage(
						getString(R.string.questionair_incomplete_msg));

		// Exit finishes without storing a result; the answers already saved by onClick stay in the
		// database.
		alertDialogBuilder.setPositiveButton(getString(R.string.btn_lbl_exit), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		// No just closes the dialog and keeps the current question.
		alertDialogBuilder.setNegativeButton(getString(R.string.lbl_no), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		// Unlike the result dialog, this one also closes on Back or an outside tap.
		alertDialogBuilder.setCancelable(true);
		// show it
		alertDialogBuilder.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	
	}
}
