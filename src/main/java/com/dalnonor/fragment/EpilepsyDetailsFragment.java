/*
 * Collects a patient's epilepsy history on a form and stores it as one record through
 * PatientHistoryDAO, then moves on to the dashboard. onCreate opens the database and loads the
 * current user, and initializeViews wires every control to this fragment. Attack types and past
 * history are picked in multi-choice dialogs whose choices are kept in lists and echoed as
 * comma-joined button text. Dates come from a date picker: datePickFlag records which field asked,
 * and onDateSet checks the picked day and writes it as dd-MM-yyyy. Submit checks that an attack
 * type was chosen, then saves, clears the form and leaves.
 */
package com.dalnonor.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.Toast;

import com.dalnonor.R;
import com.dalnonor.dao.DAOException;
import com.dalnonor.dao.PatientHistoryDAO;
import com.dalnonor.dao.UserDetailsDAO;
import com.dalnonor.model.PatientHistoryData;
import com.dalnonor.model.UserData;
import com.dalnonor.util.DatabaseHelper;
import com.dalnonor.view.FontedEditText;
import com.dalnonor.view.FontedTextView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.joda.time.LocalDate;

public class EpilepsyDetailsFragment extends BaseFragment implements View.OnClickListener, TextWatcher,
		AdapterView.OnItemSelectedListener, DatePickerDialog.OnDateSetListener {

	/**
	 * Labels shown in the attack dialog; the chosen labels are also the text that ends up in the
	 * saved record.
	 */
	private CharSequence[] attackTypes = new CharSequence[] { "GTC", "Abs", "Focal", "In Sleep", "Awake", "Tongue Bite",
			"Incontinence" };

	/**
	 * Chosen attack labels in the order they were ticked, not in array order, so the button text
	 * follows click order.
	 */
	private ArrayList<CharSequence> selectedTypes = new ArrayList<CharSequence>();

	private CharSequence[] pastHistory = new CharSequence[] { "Fc", "Tuberculosis", "Diabetes", "Stroke", "Awake",
			"Tumor", "Head Injury", "Contact" };

	private ArrayList<CharSequence> selectedHistory = new ArrayList<CharSequence>();

	private Button selectAttack;

	private Button selectPastHistory;

	private FontedTextView txtSkip;

	private Spinner spnHistoryFre;

	private FontedEditText txtDuration;

	private FontedEditText txtFirstDate;

	private FontedEditText txtLastDate;

	private FontedEditText txtFirstDetails;

	private FontedEditText txtLastDetails;
	

	private String[] frequency;

	private ArrayAdapter<String> frequencyAdapter;

	private Button btnSubmit;

	private PatientHistoryDAO historyDAO;

	private SQLiteDatabase db;

	private UserDetailsDAO userDAO;

	private UserData user;

	/**
	 * The last attack date's parts, with a 1-based month, stored even when the pick is then
	 * rejected.
	 */
	private int lastYear;

	private int lastMonthOfYear;

	private int lastDayOfMonth;
	
	/**
	 * The first attack date's parts with a 1-based month; they stay 0 until a first date is picked
	 * and are read by isLastDateOnOrAfterFirstDate.
	 */
	private int year, monthOfYear, dayOfMonth;
	
	private LocalDate birthDate;
	
	/**
	 * Reusable buffers for the "mr" locale branch of onDateSet; each is reset with setLength(0)
	 * before it is filled.
	 */
	StringBuilder pday, pmonth, sb;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One writable database is shared by both DAOs. If the user lookup fails, user stays null,
		// so saveDetails stores nothing and getBirthDate returns null.
		DatabaseHelper helper = new DatabaseHelper(getActivity());
		db = helper.getWritableDatabase();
		userDAO = new UserDetailsDAO(getActivity(), db);
		historyDAO = new PatientHistoryDAO(getActivity(), db);
		try {
			user = userDAO.findByUserId(getApp().getSettings().getPatientId());
		} catch (DAOException e) {
			e.printStackTrace();
		}
		// The adapter is built here, before any view exists, so initializeViews can attach it to
		// the spinner.
		frequency = getResources().getStringArray(R.array.frequency);
		frequencyAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.add_new_recd_dialog_list_item, R.id.itemText, frequency);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_epilepsy_details_layout, container, false);
		initializeViews(view);
		return view;
	}

	private void initializeViews(View view) {

		pday = new StringBuilder();
		pmonth = new StringBuilder();
		sb = new StringBuilder();
		txtSkip = (FontedTextView) view.findViewById(R.id.txtSkip);
		txtSkip.setOnClickListener(this);

		selectAttack = (Button) view.findViewById(R.id.selectAttack);
		selectAttack.setOnClickListener(this);

		txtDuration = (FontedEditText) view.findViewById(R.id.txtDetailDuration);

		spnHistoryFre = (Spinner) view.findViewById(R.id.spnHistoryFre);
		spnHistoryFre.setAdapter(frequencyAdapter);
		spnHistoryFre.setOnItemSelectedListener(this);

		txtFirstDate = (FontedEditText) view.findViewById(R.id.txtDetailFirstDate);
		txtFirstDate.addTextChangedListener(this);
		txtFirstDate.setOnClickListener(this);

		txtLastDate = (FontedEditText) view.findViewById(R.id.txtDetailLastDate);
		txtLastDate.addTextChangedListener(this);
		txtLastDate.setOnClickListener(this);

		txtFirstDetails = (FontedEditText) view.findViewById(R.id.txtFirstDetails);

		txtLastDetails = (FontedEditText) view.findViewById(R.id.txtLastDetails);

		selectPastHistory = (Button) view.findViewById(R.id.selectPastHistory);
		selectPastHistory.setOnClickListener(this);

		btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
		btnSubmit.setTypeface(font);
		btnSubmit.setOnClickListener(this);

		// The root view must be focusable and focused to receive key events, or the back-key
		// listener below would never fire.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.i(getAppTag(), "KeyCode: " + keyCode);
				// Only the back key's ACTION_DOWN is consumed and opens the exit prompt; the
				// matching ACTION_UP and every other key fall through with false.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					showExitConfirmDialog();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			// Saving and leaving happen only after validation; the screen changes even if the save
			// itself failed.
			if (isValidationSuccess()) {
				saveDetails();
				gotoNextScreen();
			}
			break;
		case R.id.selectAttack:
			showSelectTypesDialog();
			break;
		case R.id.selectPastHistory:
			showSelectHistoryDialog();
			break;
		case R.id.txtDetailFirstDate:
			// The date fields open a picker instead of taking typed input, so the keyboard is
			// hidden first; flag 0 means the first date and 1 the last.
			hideKeyboard(txtDuration);
			showDatePickerDialog(0);
			break;
		case R.id.txtDetailLastDate:
			hideKeyboard(txtDuration);
			showDatePickerDialog(1);
			break;
		// Skip goes to the dashboard without saving, with the same transaction as gotoNextScreen.
		case R.id.txtSkip:
			DashboardFragment homeFragment = new DashboardFragment();
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.fragment_container, homeFragment);
			transaction.commit();
			break;
		}
	}

	private void showDatePickerDialog(int datePickFlag) {
		Calendar cal = Calendar.getInstance();
		// The flag tells onDateSet which field the picked date belongs to; the picker always opens
		// on today's date.
		this.datePickFlag = datePickFlag;
		DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		dialog.show();

	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, final int dayOfMonth) {
		// DatePicker months are 0-based, so one is added; picking day 5 in picker month 2 yields
		// "05-03-" followed by the year.
		final int month = monthOfYear + 1;
		DecimalFormat countFormatter = new DecimalFormat("00");
		if (datePickFlag == 0) {
			// The parts are stored before validation, so a rejected first date still becomes the
			// reference for later last-date checks.
			this.year = year;
			this.monthOfYear = month;
			this.dayOfMonth = dayOfMonth;
			if (isDateSelectedValid(year, month, dayOfMonth, getBirthDate())) {
				 // Under the "mr" locale the zero padding is built by hand in StringBuilders
				 // rather than with DecimalFormat; the output has the same dd-MM-yyyy shape.
				 if(Locale.getDefault().getLanguage().equals("mr")){
						sb.setLength(0);
						if (String.valueOf(dayOfMonth).length() == 1) {
							pday.setLength(0);
							pday.append("0");
							pday.append(dayOfMonth);
							Log.i("DAY", "" + pday);
							} else {
								pday.setLength(0);
								pday.append(dayOfMonth);
								
							}
							if (String.valueOf(month).length() == 1) {
								pmonth.setLength(0);
								pmonth.append("0");
								pmonth.append(month);
								Log.i("MONTH", "" + pmonth);
								
							} else {
								pmonth.setLength(0);
								pmonth.append(month);
							}
							sb.append(pday);
							sb.append("-");
							sb.append(pmonth);
							sb.append("-");
							sb.append(year);
							txtFirstDate.setText(sb.toString());
								txtFirstDate.setError(null);
							
				} else {
					Log.i("DDYEAR", "" + year);
					Log.i("DDMONTH", "" + month);
					Log.i("DDYEAR", "" + dayOfMonth);
						long day = Long.valueOf(dayOfMonth);
						Log.i("DDYEAR", "" + countFormatter.format(day));
						String dayformat = countFormatter.format(day);
						String monthformat = countFormatter.format(month);
						// DecimalFormat("00") pads single digits, so day 7 in month 11 becomes
						// "07-11-" plus the year.
						txtFirstDate.setText(dayformat + "-" + monthformat + "-" + year);
						txtFirstDate.setError(null);
				}
				
			}
		} else if (datePickFlag == 1) {
			this.lastYear = year;
			this.lastMonthOfYear = month;
			this.lastDayOfMonth = dayOfMonth;
			// A last date must pass the same check as a first date and must also not come before
			// the stored first date; if either fails the field keeps its previous text.
			if (isDateSelectedValid(year, month, dayOfMonth, getBirthDate()) && isLastDateOnOrAfterFirstDate()) {
				
				
				 if(Locale.getDefault().getLanguage().equals("mr")){
						sb.setLength(0);
						if (String.valueOf(dayOfMonth).length() == 1) {
							pday.setLength(0);
							pday.append("0");
							pday.append(dayOfMonth);
							Log.i("DAY", "" + pday);
							} else {
								pday.setLength(0);
								pday.append(dayOfMonth);
								
							}
							if (String.valueOf(month).length() == 1) {
								pmonth.setLength(0);
								pmonth.append("0");
								pmonth.append(month);
								Log.i("MONTH", "" + pmonth);
								
							} else {
								pmonth.setLength(0);
								pmonth.append(month);
							}
							sb.append(pday);
							sb.append("-");
							sb.append(pmonth);
							sb.append("-");
							sb.append(year);
							txtLastDate.setText(sb.toString());
							txtLastDate.setError(null);
							
				} else {
						long day = Long.valueOf(dayOfMonth);
						String dayformat = countFormatter.format(day);
						String monthformat = countFormatter.format(month);
						txtLastDate.setText(dayformat + "-" + monthformat + "-" + year);
						txtLastDate.setError(null);
				}
				
				
			}
			
		}
	}

	/**
	 * Builds both dates as Calendars and returns true when the last date is equal to or later than
	 * the first. If no first date was picked, its parts are 0 and the lenient Calendar yields a
	 * date far in the past, so any last date passes.
	 */
	public boolean isLastDateOnOrAfterFirstDate() {
		Calendar lastSel = Calendar.getInstance();
		// The stored months are 1-based and Calendar's are 0-based, so both take one off.
		lastSel.set(lastYear, lastMonthOfYear - 1, lastDayOfMonth);
		Calendar firstSel = Calendar.getInstance();
		firstSel.set(year, monthOfYear - 1, dayOfMonth);
		// -1 return less than
		// 1 return greater than
		// 0 return equal
		if (lastSel.compareTo(firstSel) == -1) {
			return false;
		} else if (lastSel.compareTo(firstSel) == 0) {
			return true;
		} else if (lastSel.compareTo(firstSel) == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Parses the user's stored dob as dd-MM-yyyy and turns it into a Joda LocalDate, adding one to
	 * Calendar's 0-based month. Returns null when there is no user or the dob is empty.
	 */
	private LocalDate getBirthDate() {
		LocalDate date = null;
		if (user != null && !isEmpty(user.getDob())) {
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
			Date d = null;
			try {
				d = sdf.parse(user.getDob());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Calendar cal = Calendar.getInstance();
			cal.setTime(d);
			date = new LocalDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
		}
		return date;
	}

	/**
	 * Compares the given parts with today's year, then month, then day, showing the invalid-date
	 * toast at the first field that is ahead of today.
	 */
	public boolean isEventDateSelectedValid(int year, int month, int day) {
		boolean valid = false;
		Calendar cal = Calendar.getInstance();
		int ccYear = cal.get(Calendar.YEAR);
		int ccMonth = cal.get(Calendar.MONTH);
		int ccDay = cal.get(Calendar.DAY_OF_MONTH);

		if (year > ccYear) {
			shortToast(getString(R.string.date_invalid_err_msg));
		} else if (month > (ccMonth) && year == ccYear) {
			shortToast(getString(R.string.date_invalid_err_msg));
		} else if (day > ccDay && year == ccYear && month == (ccMonth)) {
			shortToast(getString(R.string.date_invalid_err_msg));
		} else {
			valid = true;
		}
		return valid;
	}

	protected void showSelectTypesDialog() {
		// Pre-ticks each item already in selectedTypes so reopening the dialog shows the earlier
		// choices.
		boolean[] bItems = new boolean[attackTypes.length];
		for (int i = 0, len = attackTypes.length; i < len; i++) {
			bItems[i] = selectedTypes.contains(attackTypes[i]);
		}
		DialogInterface.OnMultiChoiceClickListener listener = new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				// Each tick adds and each untick removes one label, and the button text is rebuilt
				// after every change rather than when the dialog closes.
				if (isChecked) {
					selectedTypes.add(attackTypes[which]);
				} else {
					selectedTypes.remove(attackTypes[which]);
				}
				onChangeSelectedType();
			}
		};
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle(getString(R.string.btn_select_attackType));
		dialog.setMultiChoiceItems(attackTypes, bItems, listener);
		dialog.create().show();
	}

	/**
	 * Joins the choices with ", ", trims the trailing space and drops the final comma: "GTC" and
	 * "Abs" give "GTC, Abs, ", then "GTC, Abs,", then "GTC, Abs". No choices give empty text.
	 */
	public void onChangeSelectedType() {
		StringBuilder builder = new StringBuilder();
		for (CharSequence txt : selectedTypes) {
			builder.append(txt + ", ");
		}
		String txt = builder.toString().trim();
		if (txt.length() > 0 && txt.charAt(txt.length() - 1) == ',') {
			txt = txt.substring(0, txt.length() - 1);
		}
		selectAttack.setText(txt);
	}

	/**
	 * Same flow as showSelectTypesDialog, but over pastHistory and selectedHistory.
	 */
	protected void showSelectHistoryDialog() {
		boolean[] bItems = new boolean[pastHistory.length];
		for (int i = 0, len = pastHistory.length; i < len; i++) {
			bItems[i] = selectedHistory.contains(pastHistory[i]);
		}

		DialogInterface.OnMultiChoiceClickListener listener = new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				if (isChecked) {
					selectedHistory.add(pastHistory[which]);
				} else {
					selectedHistory.remove(pastHistory[which]);
				}
				onChangeSelectedHistory();
			}
		};

		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setTitle(getString(R.string.btn_select_medical));
		dialog.setMultiChoiceItems(pastHistory, bItems, listener);
		dialog.create().show();
	}

	/**
	 * Same joining as onChangeSelectedType, applied to the past-history button.
	 */
	public void onChangeSelectedHistory() {
		StringBuilder builder = new StringBuilder();
		for (CharSequence txt : selectedHistory) {
			builder.append(txt + ", ");
		}
		String txt = builder.toString().trim();

		if (txt.length() > 0 && txt.charAt(txt.length() - 1) == ',') {
			txt = txt.substring(0, txt.length() - 1);
		}
		selectPastHistory.setText(txt);
	}

	/**
	 * Reads the form straight from the views into a new record; nothing is stored when no user was
	 * loaded.
	 */
	public void saveDetails() {
		if (user != null) {
			PatientHistoryData historyData = new PatientHistoryData();
			historyData.setPatientId(getApp().getSettings().getPatientId());
			// A button still showing its prompt label means nothing was picked, so an empty string
			// is stored instead of the label.
			if (selectAttack.getText().toString().equals(getString(R.string.btn_select_attackType))) {
				historyData.setTypeOfAttack("");
			} else {
				historyData.setTypeOfAttack(selectAttack.getText().toString());
			}
			historyData.setDurationHistory(txtDuration.getText().toString());
			// The spinner is read only here, at save time; its prompt entry is likewise stored as
			// an empty string.
			if (spnHistoryFre.getSelectedItem().toString().equals(getString(R.string.select_frequency))) {
				historyData.setFrequencyHistory("");
			} else {
				historyData.setFrequencyHistory(spnHistoryFre.getSelectedItem().toString());
			}
			historyData.setDateOfFirstAttack(txtFirstDate.getText().toString());
			historyData.setDateOfLastAttack(txtLastDate.getText().toString());
			historyData.setFirstAttack(txtFirstDetails.getText().toString());
			historyData.setLastAttack(txtLastDetails.getText().toString());
			if (selectPastHistory.getText().toString().equals(getString(R.string.btn_select_medical))) {
				historyData.setPastHistory("");
			} else {
				historyData.setPastHistory(selectPastHistory.getText().toString());
			}
			historyData.setCreatedOn(getCurrentDate());
			historyData.setFresh(true);

			try {
				long result = historyDAO.create(historyData);
				// A result of -1 is treated as a failed insert; only a successful insert clears
				// the form.
				if (result != -1) {
					shortToast(getString(R.string.data_save_success_msg));
					clearValues();
				} else {
					shortToast(getString(R.string.data_save_error_msg));
				}
			} catch (DAOException e) {
				shortToast(getString(R.string.data_save_error_msg));
				e.printStackTrace();
			}
		}
	}

	/**
	 * Empties the text of each field and button; the selection lists behind the two dialog buttons
	 * are left as they are.
	 */
	private void clearValues() {
		selectAttack.setText(null);
		txtDuration.setText(null);
		spnHistoryFre.setSelected(false);
		txtFirstDate.setText(null);
		txtLastDate.setText(null);
		txtFirstDetails.setText(null);
		txtLastDetails.setText(null);
		selectPastHistory.setText(null);
	}

	private void gotoNextScreen() {
		DashboardFragment homeFragment = new DashboardFragment();
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, homeFragment);
		transaction.commit();
	}

	/**
	 * The attack type is the only required field: it fails when the button text is empty or still
	 * the prompt label.
	 */
	private boolean isValidationSuccess() {
		boolean valid = false;
			if (!isEmpty(selectAttack.getText().toString())
					&& !selectAttack.getText().toString().equals(getString(R.string.btn_select_attackType))) {
				valid = true;
			} else {
				Toast.makeText(getActivity(), getString(R.string.error_attack_type), Toast.LENGTH_LONG).show();
			}
		return valid;
	}

	private void showExitConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.pref_dialog_title));
		builder.setMessage(getString(R.string.back_key_msg));
		builder.setPositiveButton(R.string.btn_lbl_exit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Exit finishes the whole host activity, not just this fragment.
				getActivity().finish();
			}
		});
		builder.setNegativeButton(R.string.lbl_no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// A cancelable dialog lets back or an outside tap dismiss it, the same as choosing No.
		builder.setCancelable(true);
		builder.show();
	}

	/**
	 * The date fields register this fragment as their TextWatcher, but all three callbacks leave
	 * edits unhandled.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Spinner callbacks do nothing, because saveDetails reads the current item directly.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
