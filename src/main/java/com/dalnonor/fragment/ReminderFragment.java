/*
 * Builds a screen of four collapsible forms where the user enters medication, doctor-visit,
 * pathology-test and radiology-test reminders. Each form's record is saved to SQLite through a
 * DAO, and AlarmReceiver is asked to schedule its notification. Icon taps record an integer flag
 * and open a date or time picker. The shared onDateSet and onTimeSet callbacks use that flag to
 * choose the text box, the shared date/time fields and the check to run. Submitting a form
 * validates its boxes in order, saves, schedules and clears them. The options menu switches locale
 * and re-attaches the fragment.
 */
package com.dalnonor.fragment;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalnonor.R;
import com.dalnonor.adapter.MedicationAdapter;
import com.dalnonor.adapter.NextVisitDateAdapter;
import com.dalnonor.dao.DAOException;
import com.dalnonor.dao.MedicationRemiderDAO;
import com.dalnonor.dao.NextVisitDAO;
import com.dalnonor.dao.PathologyRemiderDAO;
import com.dalnonor.dao.PatientDiagnosisDrugDAO;
import com.dalnonor.dao.RadiologyReminderDAO;
import com.dalnonor.dao.UserDetailsDAO;
import com.dalnonor.dao.VisitRemiderDAO;
import com.dalnonor.model.MedicationReminderData;
import com.dalnonor.model.NextVisitData;
import com.dalnonor.model.PathologyRemiderData;
import com.dalnonor.model.PatientDiagnosisDrugData;
import com.dalnonor.model.RadiologyRemiderData;
import com.dalnonor.model.UserData;
import com.dalnonor.model.VisitRemiderData;
import com.dalnonor.receiver.AlarmReceiver;
import com.dalnonor.ui.BaseActivity;
import com.dalnonor.ui.ReminderActivity;
import com.dalnonor.util.AppController;
import com.dalnonor.util.DatabaseHelper;
import com.dalnonor.util.SharedPreference;
import com.dalnonor.view.FontedAutoCompleteTextView;
import com.dalnonor.view.FontedEditText;
import com.dalnonor.view.FontedTextView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Hosts all four reminder forms and is its own listener for clicks, picker results, spinner
 * selections, focus changes and the reminder checkbox. Every callback therefore dispatches either
 * on the view id or on the picker flag stored just before a dialog was opened.
 */
public class ReminderFragment extends BaseFragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Log tag used when the medication text watcher logs each typed value.
     */
    private static final String TAG = "KMIMedicationAddFragment";

    //Local Views
    private FontedAutoCompleteTextView autoTextMedicationName;
    /**
     * Section headers; tapping one toggles the container below it and swaps the arrow icon on its
     * right edge.
     */
    private FontedTextView lblMedication, lblPathologyTest, lblNextVisit, lblRadiologyTest;
    /**
     * Form containers shown or hidden by the headers; after any header tap at most one of them is
     * visible.
     */
    private LinearLayout lblMediContainer, lblPathContainer, lblVisitContainer, lblRadContainer;
    /**
     * Icons that open the list screens of saved reminders, one per section.
     */
    private ImageView btnViewMedic, btnViewNextVisit, btnViewPathTest, btnViewRadTest;
    /**
     * Calendar and clock icons for the medication start; the end icons are declared further down.
     */
    private ImageView imgStartDatePic, imgEventTimePick;
    /**
     * Medication boxes; the picker callbacks write dates as dd-MM-yyyy and times as h:mm followed
     * by AM or PM.
     */
    private FontedEditText txtStartDate, txtStartTime, txtEndDate;
    private FontedEditText txtEndTime, txtDuration, txtDose;
    /**
     * Index 0 of each spinner is treated as no choice by isValidationSuccess and is the reset
     * value in clearMedicationValues.
     */
    private Spinner spnDurationUnit, spnFrequency;
    /**
     * Medication submit button, bound from the layout id btnSumbmit.
     */
    private Button btnSet;
    /**
     * Visit event date box; filled either by the date picker or by choosing a saved next-visit
     * date from its suggestion list.
     */
    private FontedAutoCompleteTextView autoTextVisiteventDate;
    /**
     * When checked, the visit is submitted with a user-chosen reminder date and time; when clear,
     * a fixed alarm on the day before the visit is used.
     */
    private CheckBox chkReminder;
    private FontedEditText txtVisitDoc, txtVisitEventTime;
    private FontedEditText txtVisitRemDate, txtVisitRemTime;
    private ImageView imgVisitEventTimePick, imgVisitRemDatePicker, imgVisitRemTimePicker;
    private ImageView imgVisitEventDatePick, imgEndDatePic, imgEndTimePick;
    private Button btnVisitSumbmit;
    private Button btnPathologySumbmit;
    private ImageView imgPathEventTimePick, imgPathRemDatePicker, imgPathRemTimePicker;
    private ImageView imgPathEventDatePick;
    private ImageView imgRadEventTimePick, imgRadRemDatePicker, imgRadRemTimePicker;
    private ImageView imgRadEventDatePick;
    private FontedEditText txtPathTestName, txtPathLabName;
    private FontedEditText txtPathEventDate;
    private FontedEditText txtPathEventTime, txtPathRemDate, txtPathRemTime;
    private FontedEditText txtRadTestName, txtRadLabName;
    private FontedEditText txtRadEventDate;
    private FontedEditText txtRadEventTime, txtRadRemDate, txtRadRemTime;
    private Button btnRadiologySumbmit;
    /**
     * Rows holding the visit reminder date and time; onCheckedChanged shows them only while
     * chkReminder is checked.
     */
    private TableRow trReminderDate, trReminderTime;


    //Duration and frequency units and adapters
    private String[] durationUnits;
    private String[] frequencyUnits;
    private ArrayAdapter<String> durationUnitsAdapter;
    private ArrayAdapter<String> frequencyUnitsAdapter;
    /**
     * Suggestion adapter for medication names; its data is replaced on every keystroke by the text
     * watcher.
     */
    private MedicationAdapter medicationAdapter;
    /**
     * Suggestion adapter filled once in onCreate with every saved next-visit record.
     */
    private NextVisitDateAdapter nextVisitDateAdapter;

    /**
     * Latest suggestion list returned for the typed medication text.
     */
    private List<PatientDiagnosisDrugData> medicationList;

    //Database and DAO Layer for Database Operations
    private SQLiteDatabase db;
    /**
     * Every DAO is built on the single writable connection opened in onCreate and closed in
     * onDestroy.
     */
    private MedicationRemiderDAO mediremDAO;
    private VisitRemiderDAO visitDAO;
    private PathologyRemiderDAO pathDAO;
    private RadiologyReminderDAO radDAO;
    private PatientDiagnosisDrugDAO drugDAO;
    private UserDetailsDAO userDAO;
    private NextVisitDAO nextVisitDAO;
    /**
     * Both lists are read in onCreate; the adapters receive their own separate findAll results.
     */
    List<PatientDiagnosisDrugData> drugListData;
    List<NextVisitData> visitDateListData;
    /**
     * Next-visit record whose date equals the picked suggestion, set by getVisitDates.
     */
    private NextVisitData nextVisitData;
    //User Data
    private UserData user;
    /**
     * Drug record found for the picked medication suggestion; its dose, duration and frequency
     * fill the form.
     */
    private PatientDiagnosisDrugData drugData;
    /**
     * Visit record built and saved by setPriorVisitNotifiyAlarm; the other submit paths use local
     * objects.
     */
    private VisitRemiderData visitRem;
    private PathologyRemiderData pathRem;
    private RadiologyRemiderData radRem;
    /**
     * Created with new and used here only as the target of its set...Reminder calls, each given
     * the activity as context.
     */
    private AlarmReceiver alarmReceiver;
    //Local Members
    private int position;
    /**
     * Event time in 24-hour form for whichever of the visit, pathology or radiology sections had a
     * time picked last.
     */
    private int hours;
    private int mins;

    /**
     * AM or PM suffix from the most recent updateTime call.
     */
    private String timeSet;
    /**
     * Event date shared by the visit, pathology and radiology sections, with a zero-based month as
     * Calendar uses. Because it is shared, a pick in one section replaces the value the other
     * sections' checks read.
     */
    private int year;
    private int monthOfYear;
    private int dayOfMonth;
    /**
     * Reminder date and time shared by the visit, pathology and radiology reminders and also by
     * both medication start and end picks; the month is zero-based.
     */
    private int remYear;
    private int remMonthOfYear;
    private int remDayOfMonth;
    private int remHours;
    private int remMins;



    /**
     * Last visit event date accepted by the date picker, formatted dd-MM-yyyy.
     */
    private String evnDate;

    int RQS_1 = 1;

    /**
     * Opens the database and builds every DAO and adapter before any view exists, because
     * initializeViews binds these adapters immediately.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // One writable connection is handed to every DAO so they all work on the same database;
        // onDestroy closes it.
        db = new DatabaseHelper(getActivity()).getWritableDatabase();
        drugDAO = new PatientDiagnosisDrugDAO(getActivity(), db);
        // These reads run synchronously on the main thread during onCreate.
        drugListData = drugDAO.findAll();
        nextVisitDAO = new NextVisitDAO(getActivity(), db);
        visitDateListData = nextVisitDAO.findAll();
        mediremDAO = new MedicationRemiderDAO(getActivity(), db);
        visitDAO = new VisitRemiderDAO(getActivity(), db);
        pathDAO = new PathologyRemiderDAO(getActivity(), db);
        radDAO = new RadiologyReminderDAO(getActivity(), db);
        alarmReceiver = new AlarmReceiver();
        //Populating All the Combo Box and Autocompletetextview with the data from Database or respective resources
        durationUnits = getResources().getStringArray(R.array.duration_unit);
        frequencyUnits = getResources().getStringArray(R.array.frequency_unit);
        medicationAdapter = new MedicationAdapter(getActivity(), R.layout.add_new_recd_dialog_list_item, R.id.itemText,
                drugDAO.findAll());
        nextVisitDateAdapter = new NextVisitDateAdapter(getActivity(), R.layout.add_new_recd_dialog_list_item, R.id.itemText,
                nextVisitDAO.findAll());
        durationUnitsAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.add_new_recd_dialog_list_item, R.id.itemText, durationUnits);
        frequencyUnitsAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.add_new_recd_dialog_list_item, R.id.itemText, frequencyUnits);

        ((BaseActivity) getActivity()).closeProgressDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without attaching to the container; initializeViews then binds it
        // to the adapters prepared in onCreate.
        View view = inflater.inflate(R.layout.fragment_reminder_layout, container, false);
        //Initialzing all the variables and layouts
        initializeViews(view);
        //changing the title
        ((ReminderActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.title_reminder));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every DAO holds this connection, so none of them can be used once it is closed here.
        if (db != null && db.isOpen()) {
            db.close();
        }
    }
    /*
     * This method will Initialize all the Views,Array Adapters,ArrayList,Objects and bind all the required event listeners
     */

    public void initializeViews(View view) {
        // Both helpers are initialized with the activity here; onCreateOptionsMenu later reads the
        // lang preference through SharedPreference.
        SharedPreference.initialize(getActivity());
        AppController.initialize(getActivity());
        lblMedication = (FontedTextView) view.findViewById(R.id.lblMedication);
        lblMedication.setOnClickListener(this);
        lblMediContainer = (LinearLayout) view.findViewById(R.id.lblMediContainer);
        autoTextMedicationName = (FontedAutoCompleteTextView) view.findViewById(R.id.autoTextMedicationName);
        // The adapter built in onCreate supplies the suggestion list under the medication box.
        autoTextMedicationName.setAdapter(medicationAdapter);
        autoTextMedicationName.setOnFocusChangeListener(this);
        // The editor action closes the keyboard and the suggestion list; see medicationListener.
        autoTextMedicationName.setOnEditorActionListener(medicationListener);
        // Picking a suggestion looks up the first drug whose drug_name equals the box text and
        // copies its dose, duration count, duration unit and frequency into the form.
        autoTextMedicationName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isEmpty(autoTextMedicationName.getText().toString())) {
                    try {
                        // Exact match on the full text; a DAOException is only printed.
                        drugData = drugDAO.findFirstByField("drug_name", autoTextMedicationName.getText().toString());
                    } catch (DAOException e) {
                        e.printStackTrace();
                    }
                }
                if (drugData != null) {
                    txtDose.setText(String.valueOf(drugData.getDrugDose()));
                    txtDuration.setText(String.valueOf(drugData.getDurationNumber()));
                    // The stored duration is mapped to a spinner index by exact string match. No
                    // stored duration selects index 0, and an unmatched string leaves the current
                    // selection. Example: 'Week(s)' selects index 2.
                    if (drugData.getDuration() != null) {
                        if (drugData.getDuration().equals("Day(s)")) {
                            spnDurationUnit.setSelection(1);
                        } else if (drugData.getDuration().equals("Week(s)")) {
                            spnDurationUnit.setSelection(2);
                        } else if (drugData.getDuration().equals("Month(s)")) {
                            spnDurationUnit.setSelection(3);
                        } else if (drugData.getDuration().equals("Year(s) ")) {
                            spnDurationUnit.setSelection(4);
                        }
                    } else {
                        spnDurationUnit.setSelection(0);
                    }

                    // Frequency follows the same rule. Example: 'Thrice a day' selects index 3,
                    // and a null frequency resets the spinner to index 0.
                    if (drugData.getFrequency() != null) {
                        if (drugData.getFrequency().equals("Once a day")) {
                            spnFrequency.setSelection(1);
                        } else if (drugData.getFrequency().equals("Twice a day")) {
                            spnFrequency.setSelection(2);
                        } else if (drugData.getFrequency().equals("Thrice a day")) {
                            spnFrequency.setSelection(3);
                        } else if (drugData.getFrequency().equals("Four times a day")) {
                            spnFrequency.setSelection(4);
                        }
                    } else {
                        spnFrequency.setSelection(0);
                    }
                }
            }
        });
        // Each keystroke queries the DAO for matching drug names and swaps the result into the
        // adapter. A DAOException is only printed, so the previous suggestions stay.
        autoTextMedicationName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e(TAG, "User input: " + s);
                try {
                    // getSuggestionsFor runs on the main thread once per text change.
                    medicationList = drugDAO.getSuggestionsFor(s.toString());
                    medicationAdapter.setMedicationData(medicationList);
                    medicationAdapter.notifyDataSetChanged();
                } catch (DAOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        imgStartDatePic = (ImageView) view.findViewById(R.id.imgStartDatePic);
        imgStartDatePic.setOnClickListener(this);
        imgEventTimePick = (ImageView) view.findViewById(R.id.imgEventTimePick);
        imgEventTimePick.setOnClickListener(this);
        imgEndDatePic = (ImageView) view.findViewById(R.id.imgEndDatePic);
        imgEndDatePic.setOnClickListener(this);
        imgEndTimePick = (ImageView) view.findViewById(R.id.imgEndTimePick);
        imgEndTimePick.setOnClickListener(this);
        txtStartDate = (FontedEditText) view.findViewById(R.id.txtStartDate);
        txtStartTime = (FontedEditText) view.findViewById(R.id.txtStartTime);
        txtEndDate = (FontedEditText) view.findViewById(R.id.txtEndDate);
        txtEndTime = (FontedEditText) view.findViewById(R.id.txtEndTime);
        txtDuration = (FontedEditText) view.findViewById(R.id.txtDuration);
        spnDurationUnit = (Spinner) view.findViewById(R.id.spnDurationUnit);
        spnDurationUnit.setAdapter(durationUnitsAdapter);
        spnDurationUnit.setOnItemSelectedListener(this);
        txtDose = (FontedEditText) view.findViewById(R.id.txtDose);
        spnFrequency = (Spinner) view.findViewById(R.id.spnFrequency);
        spnFrequency.setAdapter(frequencyUnitsAdapter);
        spnFrequency.setOnItemSelectedListener(this);
        // The medication submit button; its click validates, saves and schedules through
        // setNotificationAlarm.
        btnSet = (Button) view.findViewById(R.id.btnSumbmit);
        btnSet.setOnClickListener(this);
        btnViewMedic = (ImageView) view.findViewById(R.id.btnViewMedic);
        btnViewMedic.setOnClickListener(this);
        lblNextVisit = (FontedTextView) view.findViewById(R.id.lblNextVisit);
        lblNextVisit.setOnClickListener(this);
        lblVisitContainer = (LinearLayout) view.findViewById(R.id.lblVisitContainer);
        autoTextVisiteventDate = (FontedAutoCompleteTextView) view.findViewById(R.id.autoTextVisiteventDate);
        autoTextVisiteventDate.setAdapter(nextVisitDateAdapter);
        autoTextVisiteventDate.setOnFocusChangeListener(this);
        // Choosing a saved next-visit date loads its record and copies the date into the shared
        // event fields, as the date picker would.
        autoTextVisiteventDate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Loads the matching next-visit record into nextVisitData before the shared date
                // fields are set.
                getVisitDates();
                // The picked "dd-MM-yyyy" date is the event's date, stored as the date picker stores it.
                String[] picked = autoTextVisiteventDate.getText().toString().split("-");
                // Example: text 05-11-YYYY gives dayOfMonth 5 and monthOfYear 10. The text must
                // hold three dash-separated numbers, or parseInt or the array index throws.
                dayOfMonth = Integer.parseInt(picked[0]);
                monthOfYear = Integer.parseInt(picked[1]) - 1;
                year = Integer.parseInt(picked[2]);
            }
        });
        imgVisitEventDatePick = (ImageView) view.findViewById(R.id.imgVisitEventDatePick);
        imgVisitEventDatePick.setOnClickListener(this);
        imgVisitEventTimePick = (ImageView) view.findViewById(R.id.imgVisitEventTimePick);
        imgVisitEventTimePick.setOnClickListener(this);
        imgVisitRemDatePicker = (ImageView) view.findViewById(R.id.imgVisitRemDatePicker);
        imgVisitRemDatePicker.setOnClickListener(this);
        imgVisitRemTimePicker = (ImageView) view.findViewById(R.id.imgVisitRemTimePicker);
        imgVisitRemTimePicker.setOnClickListener(this);
        txtVisitDoc = (FontedEditText) view.findViewById(R.id.txtVisitDoc);
        txtVisitEventTime = (FontedEditText) view.findViewById(R.id.txtVisitEventTime);
        txtVisitRemDate = (FontedEditText) view.findViewById(R.id.txtVisitRemDate);
        txtVisitRemTime = (FontedEditText) view.findViewById(R.id.txtVisitRemTime);
        chkReminder = (CheckBox) view.findViewById(R.id.chkReminder);
        // The checked listener shows or hides the reminder rows; the click listener reaches
        // onClick, where this id falls through to the default case.
        chkReminder.setOnCheckedChangeListener(this);
        chkReminder.setOnClickListener(this);
        trReminderDate = (TableRow) view.findViewById(R.id.trReminderDate);
        trReminderTime = (TableRow) view.findViewById(R.id.trReminderTime);
        btnVisitSumbmit = (Button) view.findViewById(R.id.btnVisitSumbmit);
        btnVisitSumbmit.setOnClickListener(this);
        btnViewNextVisit = (ImageView) view.findViewById(R.id.btnViewNextVisit);
        btnViewNextVisit.setOnClickListener(this);
        lblPathologyTest = (FontedTextView) view.findViewById(R.id.lblPathologyTest);
        lblPathologyTest.setOnClickListener(this);
        // The pathology container is bound from the layout id lblPathologyContainer.
        lblPathContainer = (LinearLayout) view.findViewById(R.id.lblPathologyContainer);
        imgPathEventDatePick = (ImageView) view.findViewById(R.id.imgPathEventDatePick);
        imgPathEventDatePick.setOnClickListener(this);
        imgPathEventTimePick = (ImageView) view.findViewById(R.id.imgPathEventTimePick);
        imgPathEventTimePick.setOnClickListener(this);
        imgPathRemDatePicker = (ImageView) view.findViewById(R.id.imgPathRemDatePicker);
        imgPathRemDatePicker.setOnClickListener(this);
        imgPathRemTimePicker = (ImageView) view.findViewById(R.id.imgPathRemTimePicker);
        imgPathRemTimePicker.setOnClickListener(this);
        txtPathTestName = (FontedEditText) view.findViewById(R.id.txtPathTestName);
        txtPathLabName = (FontedEditText) view.findViewById(R.id.txtPathLabName);
        txtPathEventDate = (FontedEditText) view.findViewById(R.id.txtPathEventDate);
        txtPathEventTime = (FontedEditText) view.findViewById(R.id.txtPathEventTime);
        txtPathRemDate = (FontedEditText) view.findViewById(R.id.txtPathRemDate);
        txtPathRemTime = (FontedEditText) view.findViewById(R.id.txtPathRemTime);
        btnPathologySumbmit = (Button) view.findViewById(R.id.btnPathologySumbmit);
        btnPathologySumbmit.setOnClickListener(this);
        btnViewPathTest = (ImageView) view.findViewById(R.id.btnViewPathTest);
        btnViewPathTest.setOnClickListener(this);
        lblRadiologyTest = (FontedTextView) view.findViewById(R.id.lblRadiologyTest);
        lblRadiologyTest.setOnClickListener(this);
        lblRadContainer = (LinearLayout) view.findViewById(R.id.lblRadiologyContainer);
        imgRadEventDatePick = (ImageView) view.findViewById(R.id.imgRadEventDatePick);
        imgRadEventDatePick.setOnClickListener(this);
        imgRadEventTimePick = (ImageView) view.findViewById(R.id.imgRadEventTimePick);
        imgRadEventTimePick.setOnClickListener(this);
        imgRadRemDatePicker = (ImageView) view.findViewById(R.id.imgRadRemDatePicker);
        imgRadRemDatePicker.setOnClickListener(this);
        imgRadRemTimePicker = (ImageView) view.findViewById(R.id.imgRadRemTimePicker);
        imgRadRemTimePicker.setOnClickListener(this);
        txtRadTestName = (FontedEditText) view.findViewById(R.id.txtRadTestName);
        txtRadLabName = (FontedEditText) view.findViewById(R.id.txtRadLabName);
        txtRadEventDate = (FontedEditText) view.findViewById(R.id.txtRadEventDate);
        txtRadEventTime = (FontedEditText) view.findViewById(R.id.txtRadEventTime);
        txtRadRemDate = (FontedEditText) view.findViewById(R.id.txtRadRemDate);
        txtRadRemTime = (FontedEditText) view.findViewById(R.id.txtRadRemTime);
        btnRadiologySumbmit = (Button) view.findViewById(R.id.btnRadiologySumbmit);
        btnRadiologySumbmit.setOnClickListener(this);
        btnViewRadTest = (ImageView) view.findViewById(R.id.btnViewRadTest);
        btnViewRadTest.setOnClickListener(this);

    }
    /*
     * This Method will set the listener for the Button Click action
     * param @view we will return the view object we compare it with the id to perform our desired action
     * */

    @Override
    public void onClick(View view) {


        // Both arrows are loaded on every click; 'expand' holds the up arrow and 'collapse' the
        // down arrow.
        Drawable expand = ContextCompat.getDrawable(getActivity(), R.mipmap.up_arrow);
        Drawable collapse = ContextCompat.getDrawable(getActivity(), R.mipmap.down_arrow);
        switch (view.getId()) {
            // Picker flags: 0 medication start, 7 medication end, 1 and 2 visit event and
            // reminder, 3 and 4 pathology event and reminder, 5 and 6 radiology event and
            // reminder.
            case R.id.imgStartDatePic:
                showDatePickerDialog(0);
                break;
            case R.id.imgEventTimePick:
                showTimePickerDialog(0);
                break;
            case R.id.imgEndDatePic:
                showDatePickerDialog(7);
                break;
            case R.id.imgEndTimePick:
                showTimePickerDialog(7);
                break;
            case R.id.btnSumbmit:
                // The keyboard is hidden, then setNotificationAlarm validates, saves, schedules
                // and clears the medication form.
                hideKeyboard(txtDose);
                setNotificationAlarm();
                break;
            case R.id.btnViewMedic:
                viewMedicationRemiders();
                break;
            case R.id.lblMedication:
                // The arrow is chosen from visibility before the toggle. An open section gets the
                // down arrow as it closes, a closed one the up arrow as it opens, and the other
                // three headers always get the down arrow.
                lblMedication.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        lblMediContainer.getVisibility() == View.VISIBLE ? collapse : expand, null);
                lblNextVisit.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        collapse, null);
                lblPathologyTest.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        collapse, null);
                lblRadiologyTest.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        collapse, null);
                // Toggles this section and closes the other three, so only one form is open at a
                // time.
                lblMediContainer.setVisibility(lblMediContainer.getVisibility() == View.VISIBLE ? View.GONE
                        : View.VISIBLE);
                lblVisitContainer.setVisibility(View.GONE);
                lblPathContainer.setVisibility(View.GONE);
                lblRadContainer.setVisibility(View.GONE);
                break;
            case R.id.lblNextVisit:
                lblNextVisit.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        lblVisitContainer.getVisibility() == View.VISIBLE ? collapse : expand, null);
                lblMedication.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        collapse, null);
                lblPathologyTest.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        collapse, null);
                lblRadiologyTest.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        collapse, null);
                lblVisitContainer.setVisibility(lblVisitContainer.getVisibility() == View.VISIBLE ? View.GONE
                        : View.VISIBLE);
                lblMediContainer.setVisibility(View.GONE);
                lblPathContainer.setVisibility(View.GONE);
                lblRadContainer.setVisibility(View.GONE);
                break;
            case R.id.btnViewNextVisit:
                viewNextVisitRemiders();
                break;
            case R.id.imgVisitEventDatePick:
                showDatePickerDialog(1);
                break;
            case R.id.imgVisitEventTimePick:
                showTimePickerDialog(1);
                break;
            case R.id.imgVisitRemDatePicker:
                showDatePickerDialog(2);
                break;
            case R.id.imgVisitRemTimePicker:
                showTimePickerDialog(2);
                break;
            case R.id.btnVisitSumbmit:
                // With the box checked the visit uses its own reminder date and time. Without it,
                // setPriorVisitNotifiyAlarm schedules a fixed alarm the day before the visit.
                if (chkReminder.isChecked()) {
                    hideKeyboard(txtVisitRemTime);
                    setVisitNotificationAlarm();
                } else {
                    hideKeyboard(chkReminder);
                    setPriorVisitNotifiyAlarm();
                }
                break;
            case R.id.lblPathologyTest:
                lblPathologyTest.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        lblPathContainer.getVisibility() == View.VISIBLE ? collapse : expand, null);
                lblMedication.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        collapse, null);
                lblNextVisit.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        collapse, null);
                lblRadiologyTest.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        collapse, null);
                // Same toggle rule as the medication header, applied to the pathology section.
                lblPathContainer.setVisibility(lblPathContainer.getVisibility() == View.VISIBLE ? View.GONE
                        : View.VISIBLE);
                lblMediContainer.setVisibility(View.GONE);
                lblVisitContainer.setVisibility(View.GONE);
                lblRadContainer.setVisibility(View.GONE);
                break;
            case R.id.btnViewPathTest:
                viewPathTestRemiders();
                break;
            case R.id.imgPathEventDatePick:
                showDatePickerDialog(3);
                break;
            case R.id.imgPathEventTimePick:
                showTimePickerDialog(3);
                break;
            case R.id.imgPathRemDatePicker:
                showDatePickerDialog(4);
                break;
            case R.id.imgPathRemTimePicker:
                showTimePickerDialog(4);
                break;
            case R.id.btnPathologySumbmit:
                hideKeyboard(txtPathRemTime);
                setPathTestNotifyAlarm();
                break;
            case R.id.lblRadiologyTest:
                lblRadiologyTest.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        lblRadContainer.getVisibility() == View.VISIBLE ? collapse : expand, null);
                lblMedication.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        collapse, null);
                lblNextVisit.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        collapse, null);
                lblPathologyTest.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        collapse, null);
                // Same toggle rule, applied to the radiology section.
                lblRadContainer.setVisibility(lblRadContainer.getVisibility() == View.VISIBLE ? View.GONE
                        : View.VISIBLE);
                lblMediContainer.setVisibility(View.GONE);
                lblVisitContainer.setVisibility(View.GONE);
                lblPathContainer.setVisibility(View.GONE);
                break;
            case R.id.btnViewRadTest:
                viewRadTestRemiders();
                break;
            case R.id.imgRadEventDatePick:
                showDatePickerDialog(5);
                break;
            case R.id.imgRadEventTimePick:
                showTimePickerDialog(5);
                break;
            case R.id.imgRadRemDatePicker:
                showDatePickerDialog(6);
                break;
            case R.id.imgRadRemTimePicker:
                showTimePickerDialog(6);
                break;
            case R.id.btnRadiologySumbmit:
                hideKeyboard(txtRadRemTime);
                setRadTestNotifyAlarm();
                break;
            default:
                break;
        }
    }

    /*
    THIS METHOD IS USED TO SHOW DATE PICKER DIALOG FOR THE VIEW SELECTED
     */
    private void showDatePickerDialog(int flag) {
        // The picker opens on today's date.
        final Calendar c = Calendar.getInstance();
        // The flag has to be stored before the dialog opens, because onDateSet reads it to route
        // the chosen date.
        datePickFlag = flag;
        DatePickerDialog dateDailog = new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dateDailog.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.lang_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
        // Shows the stored language on the first menu item. No stored value means English, and a
        // code other than the three known ones leaves the inflated title.
        if (TextUtils.isEmpty(SharedPreference.get("lang"))) {
            menu.getItem(0).setTitle(getString(R.string.language_english));
        } else if (SharedPreference.get("lang").equals("en")) {
            menu.getItem(0).setTitle(getString(R.string.language_english));
        } else if (SharedPreference.get("lang").equals("hi")) {
            menu.getItem(0).setTitle(getString(R.string.hilang));
        } else if (SharedPreference.get("lang").equals("mr")) {
            menu.getItem(0).setTitle(getString(R.string.milang));
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.en_lang:
                // The language item opens the chooser dialog and consumes the event; other items
                // go to the superclass.
                withItems(item);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void withItems(final MenuItem item) {
        // The dialog lists the three language names, and the tapped name is compared with the same
        // strings to choose a code.
        final String items[] = {getString(R.string.language_english), getString(R.string.hilang), getString(R.string.milang)};
        AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
        ab.setTitle("Select language").setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // 'id' is the index of the selected item
                String selectedItem = items[id];
                if (selectedItem.equals(getString(R.string.language_english))) {
                    // The order is to apply the locale, store it for onCreateOptionsMenu and later
                    // launches, and re-attach the fragment so its text is re-read. The item title
                    // is updated last.
                    loadLanguage("en");
                    SharedPreference.save("lang", "en");
                    reload();
                    item.setTitle(getString(R.string.language_english));
                } else if (selectedItem.equals(getString(R.string.hilang))) {
                    loadLanguage("hi");
                    SharedPreference.save("lang", "hi");
                    reload();
                    item.setTitle(getString(R.string.hilang));

                } else if (selectedItem.equals(getString(R.string.milang))) {
                    loadLanguage("mr");
                    SharedPreference.save("lang", "mr");
                    reload();
                    item.setTitle(getString(R.string.milang));
                }
            }
        });
        AlertDialog dialog = ab.create();
        dialog.show();

    }

    protected void loadLanguage(String lang) {
        // Sets the JVM default locale and pushes a configuration holding only this locale into the
        // activity's base resources, so later resource lookups resolve in the chosen language.
        Locale newLocale = new Locale(lang);
        Locale.setDefault(newLocale);
        Configuration newConfig = new Configuration();
        newConfig.locale = newLocale;
        getActivity().getBaseContext().getResources().updateConfiguration(newConfig, getActivity().getBaseContext().getResources().getDisplayMetrics());

    }

    public void reload() {
        // Detaching and attaching in one transaction destroys and recreates this fragment's view,
        // so onCreateView and initializeViews run again with the new strings.
        // commitAllowingStateLoss lets the commit go through even after the activity has saved its
        // state.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setReorderingAllowed(false);
        ft.detach(this).attach(this).commitAllowingStateLoss();
    }

    /*
    THIS METHOD IS USED TO UPDATE THE DATE PICKING BY USER ON THE SPECIFIC VIEW ON DATE DIALOG VIEW
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Two-digit formatting for day and month. The picker's month is zero-based, so one is
        // added. Example: day 5 and month index 10 become 05-11.
        DecimalFormat decimal = new DecimalFormat("00");
        // Routes by the flag from showDatePickerDialog. The shared fields are set before
        // validation, so a rejected date still replaces them while its box keeps the old text.
        if (datePickFlag == 0) {
            this.remYear = year;
            this.remMonthOfYear = monthOfYear;
            this.remDayOfMonth = dayOfMonth;
            if (isMediReminderDateSelectedValid(year, monthOfYear, dayOfMonth)) {
                String day = decimal.format(dayOfMonth);
                String month = decimal.format(monthOfYear + 1);
                txtStartDate.setText(day + "-" + month + "-" + year);
                txtStartDate.setError(null);
            }
        } else if (datePickFlag == 7) {
            this.remYear = year;
            this.remMonthOfYear = monthOfYear;
            this.remDayOfMonth = dayOfMonth;
            if (isMediReminderEndDateSelectedValid(year, monthOfYear, dayOfMonth)) {
                String day = decimal.format(dayOfMonth);
                String month = decimal.format(monthOfYear + 1);
                txtEndDate.setText(day + "-" + month + "-" + year);
                txtEndDate.setError(null);
            }
        } else if (datePickFlag == 1) {
            // Visit event date: fills the event fields read by the visit time and reminder checks.
            this.year = year;
            this.monthOfYear = monthOfYear;
            this.dayOfMonth = dayOfMonth;
            if (isVisitEventDateSelectedValid(year, monthOfYear, dayOfMonth)) {
                String day = decimal.format(dayOfMonth);
                String month = decimal.format(monthOfYear + 1);
                autoTextVisiteventDate.setText(day + "-" + month + "-" + year);
                autoTextVisiteventDate.setError(null);
                // evnDate keeps the same dd-MM-yyyy text written to the box.
                evnDate = decimal.format(dayOfMonth) + "-" + decimal.format(monthOfYear + 1) + "-" + year;
            }
        } else if (datePickFlag == 2) {
            // Visit reminder date: validation first requires the visit event date and time to be
            // filled.
            this.remYear = year;
            this.remMonthOfYear = monthOfYear;
            this.remDayOfMonth = dayOfMonth;
            if (isVisitReminderDateSelectedValid(year, monthOfYear, dayOfMonth)) {
                String day = decimal.format(dayOfMonth);
                String month = decimal.format(monthOfYear + 1);
                txtVisitRemDate.setText(day + "-" + month + "-" + year);
                txtVisitRemDate.setError(null);
            }
        } else if (datePickFlag == 3) {
            // Pathology event date shares the event fields with the visit and radiology sections.
            this.year = year;
            this.monthOfYear = monthOfYear;
            this.dayOfMonth = dayOfMonth;
            if (isPathEventDateSelectedValid(year, monthOfYear, dayOfMonth)) {
                String day = decimal.format(dayOfMonth);
                String month = decimal.format(monthOfYear + 1);
                txtPathEventDate.setText(day + "-" + month + "-" + year);
                txtPathEventDate.setError(null);
            }
        } else if (datePickFlag == 4) {
            this.remYear = year;
            this.remMonthOfYear = monthOfYear;
            this.remDayOfMonth = dayOfMonth;
            if (isPathReminderDateSelectedValid(year, monthOfYear, dayOfMonth)) {
                String day = decimal.format(dayOfMonth);
                String month = decimal.format(monthOfYear + 1);
                txtPathRemDate.setText(day + "-" + month + "-" + year);
                txtPathRemDate.setError(null);
            }
        } else if (datePickFlag == 5) {
            // Radiology event date shares the same event fields.
            this.year = year;
            this.monthOfYear = monthOfYear;
            this.dayOfMonth = dayOfMonth;
            if (isRadEventDateSelectedValid(year, monthOfYear, dayOfMonth)) {
                String day = decimal.format(dayOfMonth);
                String month = decimal.format(monthOfYear + 1);
                txtRadEventDate.setText(day + "-" + month + "-" + year);
                txtRadEventDate.setError(null);
            }
        } else if (datePickFlag == 6) {
            this.remYear = year;
            this.remMonthOfYear = monthOfYear;
            this.remDayOfMonth = dayOfMonth;
            if (isRadReminderDateSelectedValid(year, monthOfYear, dayOfMonth)) {
                String day = decimal.format(dayOfMonth);
                String month = decimal.format(monthOfYear + 1);
                txtRadRemDate.setText(day + "-" + month + "-" + year);
                txtRadRemDate.setError(null);
            }
        }
    }


    /*
    THIS METHOD IS USED TO SHOW TIME PICKER DIALOG FOR THE VIEW SELECTED
     */
    private void showTimePickerDialog(int flag) {
        // The 12-hour picker opens at the current time.
        final Calendar c = Calendar.getInstance();
        // The flag routes the result in onTimeSet.
        timePickFlag = flag;
        TimePickerDialog timeDialog = new TimePickerDialog(getActivity(), this, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
        timeDialog.show();
    }

    /*
   THIS METHOD IS USED TO UPDATE THE TIME PICKING BY USER ON THE SPECIFIC VIEW ON TIME DIALOG VIEW
    */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        // Medication times are checked against now only when a start date is set. Event times of
        // the three other sections are checked by minutes of the day. Reminder times (flags 2, 4
        // and 6) are written without a check.
        if (timePickFlag == 0) {
            // The fields are stored before the check, whatever its result.
            this.remHours = hourOfDay;
            this.remMins = minute;
            if (isMediReminderTimeSelectedValid()) {
                txtStartTime.setText(updateTime(hourOfDay, minute));
            } else {
                shortToast(getString(R.string.rem_time_invalid_err_msg));
            }

        } else if (timePickFlag == 7) {
            this.remHours = hourOfDay;
            this.remMins = minute;
            // The end time is checked through the same method as the start time, which looks at
            // the start date box.
            if (isMediReminderTimeSelectedValid()) {
                txtEndTime.setText(updateTime(hourOfDay, minute));
            } else {
                shortToast(getString(R.string.rem_time_invalid_err_msg));
            }
        } else if (timePickFlag == 1) {
            // Event time for the visit section; it is checked only when the event date is today.
            this.hours = hourOfDay;
            this.mins = minute;
            if (isVisitEventTimeSelectedValid(hourOfDay, minute)) {
                txtVisitEventTime.setText(updateTime(hourOfDay, minute));
            } else {
                shortToast(getString(R.string.time_invalid_err_msg));
            }
        } else if (timePickFlag == 2) {
            this.remHours = hourOfDay;
            this.remMins = minute;
            // Visit reminder time is written as picked; isVisitReminderDateSelectedValid compares
            // it when a reminder date is chosen afterwards.
            txtVisitRemTime.setText(updateTime(hourOfDay, minute));
        } else if (timePickFlag == 3) {
            this.hours = hourOfDay;
            this.mins = minute;
            if (isPathEventTimeSelectedValid(hourOfDay, minute)) {
                txtPathEventTime.setText(updateTime(hourOfDay, minute));
            } else {
                shortToast(getString(R.string.time_invalid_err_msg));
            }
        } else if (timePickFlag == 4) {
            this.remHours = hourOfDay;
            this.remMins = minute;
            txtPathRemTime.setText(updateTime(hourOfDay, minute));
        } else if (timePickFlag == 5) {
            this.hours = hourOfDay;
            this.mins = minute;
            if (isRadEventTimeSelectedValid(hourOfDay, minute)) {
                txtRadEventTime.setText(updateTime(hourOfDay, minute));
            } else {
                shortToast(getString(R.string.time_invalid_err_msg));
            }
        } else if (timePickFlag == 6) {
            this.remHours = hourOfDay;
            this.remMins = minute;
            txtRadRemTime.setText(updateTime(hourOfDay, minute));
        }
    }


    public boolean isMediReminderDateSelectedValid(int selYear, int selMonOfYear, int selDayOfMonth) {
        // Rejects any day before today in three steps: an earlier year, then the same year with an
        // earlier month, then the same year and month with an earlier day. Example with today at
        // month index 5, day 10: month 4 this year fails, day 9 of month 5 fails, and month 0 of
        // next year passes.
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMon = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DATE);
        if (selYear < currentYear) {
            shortToast(getString(R.string.date_invalid_err_msg));
            return false;
        } else if (selMonOfYear < currentMon && selYear == currentYear) {
            shortToast(getString(R.string.date_invalid_err_msg));
            return false;
        } else if (selDayOfMonth < currentDay && selYear == currentYear && selMonOfYear == currentMon) {
            shortToast(getString(R.string.date_invalid_err_msg));
            return false;
        } else {
            // When a start time is already set, the picked day combined with remHours and remMins
            // must not be before now. Seconds and milliseconds keep the values getInstance took
            // from the clock.
            if (!isEmpty(txtStartTime.getText().toString())) {
                final Calendar c1 = Calendar.getInstance();
                c1.set(selYear, selMonOfYear, selDayOfMonth, remHours, remMins);
                final Calendar c2 = Calendar.getInstance();
                int compare = c1.compareTo(c2);
                // Calendar.compareTo yields -1, 0 or 1 here, so only -1 rejects; the same moment
                // or a later one passes.
                if (compare == -1) {
                    shortToast(getString(R.string.date_invalid_err_msg));
                    return false;
                }
                if (compare == 0) {
                    return true;
                }
                if (compare == +1) {
                    return true;
                }
            }
            return true;
        }
    }
    /**
     * Checks the end date against today in the same three steps as the start date, adding the time
     * combination only when an end time is set.
     */
    public boolean isMediReminderEndDateSelectedValid(int selYear, int selMonOfYear, int selDayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMon = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DATE);
        if (selYear < currentYear) {
            shortToast(getString(R.string.date_invalid_err_msg));
            return false;
        } else if (selMonOfYear < currentMon && selYear == currentYear) {
            shortToast(getString(R.string.date_invalid_err_msg));
            return false;
        } else if (selDayOfMonth < currentDay && selYear == currentYear && selMonOfYear == currentMon) {
            shortToast(getString(R.string.date_invalid_err_msg));
            return false;
        } else {
            if (!isEmpty(txtEndTime.getText().toString())) {
                final Calendar c1 = Calendar.getInstance();
                c1.set(selYear, selMonOfYear, selDayOfMonth, remHours, remMins);
                final Calendar c2 = Calendar.getInstance();
                int compare = c1.compareTo(c2);
                if (compare == -1) {
                    shortToast(getString(R.string.date_invalid_err_msg));
                    return false;
                }
                if (compare == 0) {
                    return true;
                }
                if (compare == +1) {
                    return true;
                }
            }
            return true;
        }
    }


    /**
     * With no start date picked, any time is accepted. Otherwise the reminder fields, holding the
     * last medication date and the time just chosen, must not be before now.
     */
    private boolean isMediReminderTimeSelectedValid() {
        if (isEmpty(txtStartDate.getText().toString())) {
            return true;
        } else {
            return isReminderDateGreaterThanCurrentDate();
        }
    }

    /**
     * The record is saved first, then a separate object with the saved row's id is built for the
     * alarm. A failed save is only printed, and the alarm is still set.
     */
    private void setNotificationAlarm() {
        if (isValidationSuccess()) {
            // Holds the new row id, or -1 when saving failed.
            long id = saveMediRemiderData();
            MedicationReminderData medicationReminder = new MedicationReminderData();
            medicationReminder.setId(id);
            // The alarm data carries date and time in one string, such as 05-11-YYYY 1:05 PM,
            // while setStartTime below receives only 1:05.
            medicationReminder.setStartDate(txtStartDate.getText().toString() + " " + txtStartTime.getText().toString());
            // An end date without an end time ends the reminder at the close of that day.
            medicationReminder.setEndDate(txtEndDate.getText().toString() + " " + (isEmpty(txtEndTime.getText().toString()) ? "11:59 PM" : txtEndTime.getText().toString()));
            medicationReminder.setFrequency(spnFrequency.getSelectedItem().toString());
            // The duration joins the count and the unit, for example '3 Week(s)'.
            medicationReminder.setDuration(txtDuration.getText().toString() + " " + spnDurationUnit.getSelectedItem().toString());
            medicationReminder.setFrequency(spnFrequency.getSelectedItem().toString());
            String[] timeStart = null, timeEnd = null;
            if (!isEmpty(txtStartTime.getText().toString())) {
                // Splitting 'h:mm AM' on the space keeps the clock part in element 0; the AM/PM
                // part is not passed in these time fields.
                timeStart = txtStartTime.getText().toString().split(" ");
            }
            if (timeStart != null && timeStart.length > 0) {
                medicationReminder.setStartTime(timeStart[0]);
            }
            if (!isEmpty(txtEndTime.getText().toString())) {
                timeEnd = txtEndTime.getText().toString().split(" ");
            }
            if (timeEnd != null && timeEnd.length > 0) {
                medicationReminder.setEndTime(timeEnd[0]);
            }
            // Scheduling is handed to AlarmReceiver with the activity as context, then a toast
            // confirms and the form is cleared.
            alarmReceiver.setMedicationReminder(getActivity(), medicationReminder);
            shortToast(getString(R.string.alarm_set));
            clearMedicationValues();
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first gap: it focuses that box and shows
     * an error on it, or only a toast for frequency, and returns false. It returns true only when
     * every check passes.
     */
    private boolean isValidationSuccess() {
        if (isEmpty(autoTextMedicationName.getText().toString())) {
            autoTextMedicationName.setFocusableInTouchMode(true);
            autoTextMedicationName.requestFocus();
            autoTextMedicationName.setError(getSpanStringBuilder(getString(R.string.medication_name_req_err_msg)));
        } else if (isEmpty(txtStartDate.getText().toString())) {
            txtStartDate.setFocusableInTouchMode(true);
            txtStartDate.requestFocus();
            txtStartDate.setError(getSpanStringBuilder(getString(R.string.medication_startDate_req_err_msg)));

        } else if (isEmpty(txtStartTime.getText().toString())) {
            txtStartTime.setFocusableInTouchMode(true);
            txtStartTime.requestFocus();
            txtStartTime.setError(getSpanStringBuilder(getString(R.string.time_of_exam_req_alert_msg)));
        } else if (isEmpty(txtDuration.getText().toString()) | spnDurationUnit.getSelectedItemPosition() == 0) {
            txtDuration.setFocusableInTouchMode(true);
            txtDuration.requestFocus();
            txtDuration.setError(getString(R.string.medication_duration_unit_req_err_msg));
        } else if (spnFrequency.getSelectedItemPosition() == 0) {
            shortToast(getString(R.string.medication_frequency_unit_req_err_msg));
        } else if (isEmpty(txtDose.getText().toString())) {
            txtDose.setFocusableInTouchMode(true);
            txtDose.requestFocus();
            txtDose.setError(getString(R.string.dose_req_err_msg));
        } else {
            return true;
        }
        return false;
    }

    /**
     * Builds a fresh record from the form, keeping date and time separate and the unit apart from
     * the count. It returns the new row id from create, or -1 when the DAO throws.
     */
    private long saveMediRemiderData() {
        try {
            MedicationReminderData medicationReminder = new MedicationReminderData();
            medicationReminder.setPatientId(getApp().getSettings().getPatientId());
            medicationReminder.setDrugName(autoTextMedicationName.getText().toString());
            medicationReminder.setDrugDose(txtDose.getText().toString());
            medicationReminder.setDuration(spnDurationUnit.getSelectedItem().toString());
            medicationReminder.setDurationNumber(txtDuration.getText().toString());
            medicationReminder.setFrequency(spnFrequency.getSelectedItem().toString());
            medicationReminder.setStartDate(txtStartDate.getText().toString());
            medicationReminder.setStartTime(txtStartTime.getText().toString());
            medicationReminder.setEndDate(txtEndDate.getText().toString());
            medicationReminder.setEndTime(txtEndTime.getText().toString());
            medicationReminder.setFresh(true);
            return mediremDAO.create(medicationReminder);
        } catch (DAOException e) {
            e.printStackTrace();
        }
        return -1;
    }


    /**
     * Empties the medication form and closes any open suggestion list. The spinners return to
     * index 0, the no-choice entry, with the selection change animated.
     */
    private void clearMedicationValues() {
        txtStartDate.setText(null);
        txtStartDate.setFocusableInTouchMode(true);
        txtStartTime.setText(null);
        txtStartTime.setFocusableInTouchMode(true);
        txtEndDate.setText(null);
        txtEndDate.setFocusableInTouchMode(true);
        txtEndTime.setText(null);
        txtEndTime.setFocusableInTouchMode(true);
        autoTextMedicationName.setText(null);
        autoTextMedicationName.dismissDropDown();
        txtDuration.setText(null);
        spnDurationUnit.setSelection(0, true);
        spnFrequency.setSelection(0, true);
        txtDose.setText(null);
    }

    /**
     * Replaces the activity's fragment_container with the saved-medication list. The change is
     * added to the back stack, so Back returns to this form.
     */
    private void viewMedicationRemiders() {
        ViewMediRemFragment viewMediRemFragment = new ViewMediRemFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, viewMediRemFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }


    /**
     * Same three day checks as the medication dates. If the box already holds a date, the picked
     * day at the shared event time must also not be before now. Example: with hours and mins still
     * 0, today's date is compared at midnight and rejected.
     */
    public boolean isVisitEventDateSelectedValid(int selYear, int selMonOfYear, int selDayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMon = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DATE);
        if (selYear < currentYear) {
            shortToast(getString(R.string.date_invalid_err_msg));
            return false;
        } else if (selMonOfYear < currentMon && selYear == currentYear) {
            shortToast(getString(R.string.date_invalid_err_msg));
            return false;
        } else if (selDayOfMonth < currentDay && selYear == currentYear && selMonOfYear == currentMon) {
            shortToast(getString(R.string.date_invalid_err_msg));
            return false;
        } else {
            if (!isEmpty(autoTextVisiteventDate.getText().toString())) {
                final Calendar c1 = Calendar.getInstance();
                c1.set(selYear, selMonOfYear, selDayOfMonth, hours, mins);
                final Calendar c2 = Calendar.getInstance();
                int compare = c1.compareTo(c2);
                if (compare == -1) {
                    shortToast(getString(R.string.date_invalid_err_msg));
                    return false;
                }
                if (compare == 0) {
                    return true;
                }
                if (compare == +1) {
                    return true;
                }
            }
            return true;
        }
    }

    /**
     * Only matters when the shared event date is today. Both times become minutes since midnight,
     * and the pick must not be earlier. Example: 14:30 is 870 and now at 15:00 is 900, so 870 <
     * 900 is rejected; 15:00 itself passes.
     */
    public boolean isVisitEventTimeSelectedValid(int selHours, int selMins) {
        if (isEmpty(autoTextVisiteventDate.getText().toString())) {
            return true;
        } else if (isDateSetIsCurrentDate(year, monthOfYear, dayOfMonth)) {
            Calendar calendar = Calendar.getInstance();
            int currentHours = calendar.get(Calendar.HOUR_OF_DAY);
            int currentMins = calendar.get(Calendar.MINUTE);
            long comHr = selHours * 60 + selMins;
            long curHr = currentHours * 60 + currentMins;
            System.out.println((comHr == curHr) + " " + comHr + " " + curHr);
            return (comHr < curHr) ? false : true;
        } else {
            return true;
        }
    }

    /**
     * The visit event date and time must be filled first. Then the same three day checks apply to
     * the reminder day.
     */
    public boolean isVisitReminderDateSelectedValid(int selYear, int selMonOfYear, int selDayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMon = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DATE);
        if (isEmpty(autoTextVisiteventDate.getText().toString())) {
            shortToast(getString(R.string.date_of_event_req_err_msg));
            return false;
        } else if (isEmpty(txtVisitEventTime.getText().toString())) {
            shortToast(getString(R.string.time_of_remider_event_req_err_msg));
            return false;
        } else if (selYear < currentYear) {
            shortToast(getString(R.string.date_invalid_err_msg));
            return false;
        } else if (selMonOfYear < currentMon && selYear == currentYear) {
            shortToast(getString(R.string.date_invalid_err_msg));
            return false;
        } else if (selDayOfMonth < currentDay && selYear == currentYear && selMonOfYear == currentMon) {
            shortToast(getString(R.string.date_invalid_err_msg));
            return false;
        } else {
            // Runs only when a reminder time exists. compare1 rejects a reminder moment before
            // now.
            if (!isEmpty(txtVisitRemTime.getText().toString())) {
                final Calendar c1 = Calendar.getInstance();
                c1.set(selYear, selMonOfYear, selDayOfMonth, remHours, remMins);
                final Calendar c2 = Calendar.getInstance();
                int compare1 = c1.compareTo(c2);

                final Calendar c3 = Calendar.getInstance();
                // c3 is the event's date and time. compare2 rejects a reminder later than that
                // moment.
                c3.set(year, monthOfYear, dayOfMonth, hours, mins);
                int compare2 = c3.compareTo(c1);
                if (compare1 == -1) {
                    shortToast(getString(R.string.date_invalid_err_msg));
                    return false;
                }
                if (compare2 == -1) {
                    shortToast(getString(R.string.date_invalid_err_msg));
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * The nested ternary comes down to this: the reminder must not be before now and must not be
     * after the event. With no reminder date, any time passes.
     */
    public boolean isVisitReminderTimeSelectedValid() {
        if (isEmpty(txtVisitRemDate.getText().toString())) {
            return true;
        } else {
            return !isReminderDateGreaterThanCurrentDate() ? false : isReminderDateLessThanEqualEventDate() ? true : false;
        }
    }

    /**
     * Finds the first next-visit record whose next_visit_date equals the box text. On a
     * DAOException it only prints, and nextVisitData keeps its earlier value.
     */
    private void getVisitDates() {
        try {
            nextVisitData = nextVisitDAO.findFirstByField("next_visit_date", autoTextVisiteventDate.getText().toString());
        } catch (DAOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when the reminder checkbox is checked. The record is saved through createOrUpdate,
     * and the alarm receives a separate object with the combined reminder date-time and the clock
     * part of the reminder time.
     */
    private void setVisitNotificationAlarm() {
        if (isValidationVisitSuccess()) {
            saveVisitRemiderData();
            VisitRemiderData visitreminder = new VisitRemiderData();
            // Example: 06-11-YYYY and 9:30 AM give '06-11-YYYY 9:30 AM', and the split below
            // yields 9:30.
            visitreminder.setReminderDate(txtVisitRemDate.getText().toString() + " " + txtVisitRemTime.getText().toString());
            String[] timeReminder = null;
            if (!isEmpty(txtVisitRemTime.getText().toString())) {
                timeReminder = txtVisitRemTime.getText().toString().split(" ");
            }
            if (timeReminder != null && timeReminder.length > 0) {
                visitreminder.setRemiderTime(timeReminder[0]);
            }
            alarmReceiver.setVisitReminder(getActivity(), visitreminder);
            shortToast(getString(R.string.alarm_set));
            // Clearing also unchecks the box, which hides the reminder rows through
            // onCheckedChanged.
            clearPriorVisitNotificationValues();
        }
    }

    /**
     * Doctor name, event date and event time are always required; the reminder date and time are
     * required only while the checkbox is checked.
     */
    private boolean isValidationVisitSuccess() {
        if (isEmpty(txtVisitDoc.getText().toString())) {
            txtVisitDoc.setFocusableInTouchMode(true);
            txtVisitDoc.requestFocus();
            txtVisitDoc.setError(getSpanStringBuilder(getString(R.string.doctor_name_req_err_msg)));

        } else if (isEmpty(autoTextVisiteventDate.getText().toString())) {
            autoTextVisiteventDate.setFocusableInTouchMode(true);
            autoTextVisiteventDate.requestFocus();
            autoTextVisiteventDate.setError(getSpanStringBuilder(getString(R.string.date_of_remider_event_req_err_msg)));

        } else if (isEmpty(txtVisitEventTime.getText().toString())) {
            txtVisitEventTime.setFocusableInTouchMode(true);
            txtVisitEventTime.requestFocus();
            txtVisitEventTime.setError(getSpanStringBuilder(getString(R.string.time_of_remider_event_req_err_msg)));
        } else if (chkReminder.isChecked() && isEmpty(txtVisitRemDate.getText().toString())) {
            txtVisitRemDate.setFocusableInTouchMode(true);
            txtVisitRemDate.requestFocus();
            txtVisitRemDate.setError(getSpanStringBuilder(getString(R.string.date_of_reminder_req_err_msg)));
        } else if (chkReminder.isChecked() && isEmpty(txtVisitRemTime.getText().toString())) {
            txtVisitRemTime.setFocusableInTouchMode(true);
            txtVisitRemTime.requestFocus();
            txtVisitRemTime.setError(getSpanStringBuilder(getString(R.string.time_of_reminder_req_err_msg)));
        } else {
            return true;
        }
        return false;
    }

    /**
     * Saves every visit field as entered text, with the patient id from the app settings. A
     * DAOException is printed and the caller continues with the alarm.
     */
    private void saveVisitRemiderData() {
        try {
            VisitRemiderData visitReminder = new VisitRemiderData();
            visitReminder.setPatientId(getApp().getSettings().getPatientId());
            visitReminder.setDoctorName(txtVisitDoc.getText().toString());
            visitReminder.setEventDate(autoTextVisiteventDate.getText().toString());
            visitReminder.setEventTime(txtVisitEventTime.getText().toString());
            visitReminder.setReminderDate(txtVisitRemDate.getText().toString());
            visitReminder.setRemiderTime(txtVisitRemTime.getText().toString());
            visitReminder.setFresh(true);
            visitDAO.createOrUpdate(visitReminder);
        } catch (DAOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Unchecking the box also hides the reminder rows through onCheckedChanged.
     */
    private void clearVisitNotificationValues() {
        txtVisitDoc.setText(null);
        autoTextVisiteventDate.setText(null);
        chkReminder.setChecked(false);
        txtVisitEventTime.setText(null);
        txtVisitRemDate.setText(null);
        txtVisitRemTime.setText(null);
    }

    /**
     * Opens the saved-visit list in fragment_container and adds it to the back stack.
     */
    private void viewNextVisitRemiders() {
        ViewVisitRemFragment viewVisitRemFragment = new ViewVisitRemFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, viewVisitRemFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Same check as the visit event date, keyed on the pathology event box and using the same
     * shared event time.
     */
    public boolean isPathEventDateSelectedValid(int selYear, int selMonOfYear, int selDayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMon = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DATE);
        if (selYear < currentYear) {
            shortToast(getString(R.string.date_invalid_err_msg));
            return false;
        } else if (selMonOfYear < currentMon && selYear == currentYear) {
            shortToast(getString(R.string.date_invalid_err_msg));
            return false;
        } else if (selDayOfMonth < currentDay && selYear == currentYear && selMonOfYear == currentMon) {
            shortToast(getString(R.string.date_invalid_err_msg));
            return false;
        } else {
            if (!isEmpty(txtPathEventDate.getText().toString())) {
                final Calendar c1 = Calendar.getInstance();
                c1.set(selYear, selMonOfYear, selDayOfMonth, hours, mins);
                final Calendar c2 = Calendar.getInstance();
                int compare = c1.compareTo(c2);
                if (compare == -1) {
                    shortToast(getString(R.string.date_invalid_err_msg));
                    return false;
                }
                if (compare == 0) {
                    return true;
                }
                if (compare == +1) {
                    return true;
                }
            }
            return true;
        }
    }

    /**
     * Same minute-of-day rule as the visit event time, applied when the pathology event date is
     * today.
     */
    public boolean isPathEventTimeSelectedValid(int selHours, int selMins) {
        if (isEmpty(txtPathEventDate.getText().toString())) {
            return true;
        } else if (isDateSetIsCurrentDate(year, monthOfYear, dayOfMonth)) {
            Calendar calendar = Calendar.getInstance();
            int currentHours = calendar.get(Calendar.HOUR_OF_DAY);
            int currentMins = calendar.get(Calendar.MINUTE);
            long comHr = selHours * 60 + selMins;
            long curHr = currentHours * 60 + currentMins;
            System.out.println((comHr == curHr) + " " + comHr + " " + curHr);
            return (comHr < curHr) ? false : true;
        } else {
            return true;
        }
    }

    /**
     * The pathology event date and time must be filled first. Then the three day checks and the
     * two comparisons apply.
     */
    public boolean isPathReminderDateSelectedValid(int selYear, int selMonOfYear, int selDayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMon = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DATE);
        if (isEmpty(txtPathEventDate.getText().toString())) {
            shortToast(getString(R.string.date_of_event_req_err_msg));
            return false;
        } else if (isEmpty(txtPathEventTime.getText().toString())) {
            shortToast(getString(R.string.time_of_remider_event_req_err_msg));
            return false;
        } else if (selYear < currentYear) {
            shortToast(getString(R.string.date_invalid_err_msg));
            return false;
        } else if (selMonOfYear < currentMon && selYear == currentYear) {
            shortToast(getString(R.string.date_invalid_err_msg));
            return false;
        } else if (selDayOfMonth < currentDay && selYear == currentYear && selMonOfYear == currentMon) {
            shortToast(getString(R.string.date_invalid_err_msg));
            return false;
        } else {
            // Same two comparisons as the visit reminder: not before now, and not after the
            // event's date and time.
            if (!isEmpty(txtPathRemTime.getText().toString())) {
                final Calendar c1 = Calendar.getInstance();
                c1.set(selYear, selMonOfYear, selDayOfMonth, remHours, remMins);
                final Calendar c2 = Calendar.getInstance();
                int compare1 = c1.compareTo(c2);

                final Calendar c3 = Calendar.getInstance();
                c3.set(year, monthOfYear, dayOfMonth, hours, mins);
                int compare2 = c3.compareTo(c1);
                if (compare1 == -1) {
                    shortToast(getString(R.string.date_invalid_err_msg));
                    return false;
                }
                if (compare2 == -1) {
                    shortToast(getString(R.string.date_invalid_err_msg));
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * The reminder must not be before now and must not be after the event; with no reminder date,
     * any time passes.
     */
    public boolean isPathReminderTimeSelectedValid() {
        if (isEmpty(txtPathRemDate.getText().toString())) {
            return true;
        } else {
            return !isReminderDateGreaterThanCurrentDate() ? false : isReminderDateLessThanEqualEventDate() ? true : false;
        }
    }

    /**
     * Saves the record, then gives AlarmReceiver a separate object with the combined reminder
     * date-time and its clock part.
     */
    private void setPathTestNotifyAlarm() {
        if (isValidationPathSuccess()) {
            savePathRemiderData();
            PathologyRemiderData pathologyReminderData = new PathologyRemiderData();
            pathologyReminderData.setPathReminderDate(txtPathRemDate.getText().toString() + " " + txtPathRemTime.getText().toString());
            String[] timeReminder = null;
            if (!isEmpty(txtPathRemTime.getText().toString())) {
                timeReminder = txtPathRemTime.getText().toString().split(" ");
            }
            if (timeReminder != null && timeReminder.length > 0) {
                pathologyReminderData.setPathRemiderTime(timeReminder[0]);
            }
            alarmReceiver.setPathologyReminder(getActivity(), pathologyReminderData);
            shortToast(getString(R.string.alarm_set));
            clearPathNotifyValues();
        }
    }

    /**
     * Unlike the visit form, the reminder date and time are always required here. The lab name is
     * never checked.
     */
    private boolean isValidationPathSuccess() {
        if (isEmpty(txtPathTestName.getText().toString())) {
            txtPathTestName.setFocusableInTouchMode(true);
            txtPathTestName.requestFocus();
            txtPathTestName.setError(getSpanStringBuilder(getString(R.string.path_test_name_req_err_msg)));
        } else if (isEmpty(txtPathEventDate.getText().toString())) {
            txtPathEventDate.setFocusableInTouchMode(true);
            txtPathEventDate.requestFocus();
            txtPathEventDate.setError(getSpanStringBuilder(getString(R.string.date_of_path_remider_event_req_err_msg)));
        } else if (isEmpty(txtPathEventTime.getText().toString())) {
            txtPathEventTime.setFocusableInTouchMode(true);
            txtPathEventTime.requestFocus();
            txtPathEventTime.setError(getSpanStringBuilder(getString(R.string.time_of_path_remider_event_req_err_msg)));
        } else if (isEmpty(txtPathRemDate.getText().toString())) {
            txtPathRemDate.setFocusableInTouchMode(true);
            txtPathRemDate.requestFocus();
            txtPathRemDate.setError(getSpanStringBuilder(getString(R.string.date_of_path_reminder_req_err_msg)));
        } else if (isEmpty(txtPathRemTime.getText().toString())) {
            txtPathRemTime.setFocusableInTouchMode(true);
            txtPathRemTime.requestFocus();
            txtPathRemTime.setError(getSpanStringBuilder(getString(R.string.time_of_path_reminder_req_err_msg)));
        } else {
            return true;
        }
        return false;
    }

    /**
     * Saves every pathology field as text. A DAOException is printed and scheduling still follows.
     */
    private void savePathRemiderData() {
        try {
            PathologyRemiderData pathologyReminder = new PathologyRemiderData();
            pathologyReminder.setPatientId(getApp().getSettings().getPatientId());
            pathologyReminder.setPathoTestName(txtPathTestName.getText().toString());
            pathologyReminder.setPathoLabName(txtPathLabName.getText().toString());
            pathologyReminder.setPathEventDate(txtPathEventDate.getText().toString());
            pathologyReminder.setPathEventTime(txtPathEventTime.getText().toString());
            pathologyReminder.setPathReminderDate(txtPathRemDate.getText().toString());
            pathologyReminder.setPathRemiderTime(txtPathRemTime.getText().toString());
            pathologyReminder.setFresh(true);
            pathDAO.createOrUpdate(pathologyReminder);
        } catch (DAOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties all six pathology boxes after scheduling.
     */
    private void clearPathNotifyValues() {
        txtPathTestName.setText(null);
        txtPathLabName.setText(null);
        txtPathEventDate.setText(null);
        txtPathEventTime.setText(null);
        txtPathRemDate.setText(null);
        txtPathRemTime.setText(null);
    }

    /**
     * Opens the saved pathology list in fragment_container with a back-stack entry.
     */
    private void viewPathTestRemiders() {
        ViewPathRemFragment viewPathRemFragment = new ViewPathRemFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, viewPathRemFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Same check as the visit event date, keyed on the radiology event box.
     */
    public boolean isRadEventDateSelectedValid(int selYear, int selMonOfYear, int selDayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMon = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DATE);
        if (selYear < currentYear) {
            shortToast(getString(R.string.date_invalid_err_msg));
            return false;
        } else if (selMonOfYear < currentMon && selYear == currentYear) {
            shortToast(getString(R.string.date_invalid_err_msg));
            return false;
        } else if (selDayOfMonth < currentDay && selYear == currentYear && selMonOfYear == currentMon) {
            shortToast(getString(R.string.date_invalid_err_msg));
            return false;
        } else {
            if (!isEmpty(txtRadEventDate.getText().toString())) {
                final Calendar c1 = Calendar.getInstance();
                c1.set(selYear, selMonOfYear, selDayOfMonth, hours, mins);
                final Calendar c2 = Calendar.getInstance();
                int compare = c1.compareTo(c2);
                if (compare == -1) {
                    shortToast(getString(R.string.date_invalid_err_msg));
                    return false;
                }
                if (compare == 0) {
                    return true;
                }
                if (compare == +1) {
                    return true;
                }
            }
            return true;
        }
    }

    /**
     * Same minute-of-day rule, applied when the radiology event date is today.
     */
    public boolean isRadEventTimeSelectedValid(int selHours, int selMins) {
        if (isEmpty(txtRadEventDate.getText().toString())) {
            return true;
        } else if (isDateSetIsCurrentDate(year, monthOfYear, dayOfMonth)) {
            Calendar calendar = Calendar.getInstance();
            int currentHours = calendar.get(Calendar.HOUR_OF_DAY);
            int currentMins = calendar.get(Calendar.MINUTE);
            long comHr = selHours * 60 + selMins;
            long curHr = currentHours * 60 + currentMins;
            System.out.println((comHr == curHr) + " " + comHr + " " + curHr);
            return (comHr < curHr) ? false : true;
        } else {
            return true;
        }
    }

    /**
     * The radiology event date and time must be filled first, then the same day checks and
     * comparisons as the visit reminder apply.
     */
    public boolean isRadReminderDateSelectedValid(int selYear, int selMonOfYear, int selDayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMon = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DATE);
        if (isEmpty(txtRadEventDate.getText().toString())) {
            shortToast(getString(R.string.date_of_event_req_err_msg));
            return false;
        } else if (isEmpty(txtRadEventTime.getText().toString())) {
            shortToast(getString(R.string.time_of_remider_event_req_err_msg));
            return false;
        } else if (selYear < currentYear) {
            shortToast(getString(R.string.date_invalid_err_msg));
            return false;
        } else if (selMonOfYear < currentMon && selYear == currentYear) {
            shortToast(getString(R.string.date_invalid_err_msg));
            return false;
        } else if (selDayOfMonth < currentDay && selYear == currentYear && selMonOfYear == currentMon) {
            shortToast(getString(R.string.date_invalid_err_msg));
            return false;
        } else {
            // compare1 rejects a reminder before now, and compare2 rejects one after the event's
            // date and time.
            if (!isEmpty(txtRadRemTime.getText().toString())) {
                final Calendar c1 = Calendar.getInstance();
                c1.set(selYear, selMonOfYear, selDayOfMonth, remHours, remMins);
                final Calendar c2 = Calendar.getInstance();
                int compare1 = c1.compareTo(c2);

                final Calendar c3 = Calendar.getInstance();
                c3.set(year, monthOfYear, dayOfMonth, hours, mins);
                int compare2 = c3.compareTo(c1);
                if (compare1 == -1) {
                    shortToast(getString(R.string.date_invalid_err_msg));
                    return false;
                }
                if (compare2 == -1) {
                    shortToast(getString(R.string.date_invalid_err_msg));
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * The reminder must not be before now and must not be after the event; with no reminder date,
     * any time passes.
     */
    public boolean isRadReminderTimeSelectedValid() {
        if (isEmpty(txtRadRemDate.getText().toString())) {
            return true;
        } else {
            return !isReminderDateGreaterThanCurrentDate() ? false : isReminderDateLessThanEqualEventDate() ? true : false;
        }
    }

    /**
     * Saves the record, then gives AlarmReceiver the combined reminder date-time and its clock
     * part.
     */
    private void setRadTestNotifyAlarm() {
        if (isValidationRadSuccess()) {
            saveRadRemiderData();
            RadiologyRemiderData radiologyReminderData = new RadiologyRemiderData();
            radiologyReminderData.setRadReminderDate(txtRadRemDate.getText().toString() + " " + txtRadRemTime.getText().toString());
            String[] timeReminder = null;
            if (!isEmpty(txtRadRemTime.getText().toString())) {
                timeReminder = txtRadRemTime.getText().toString().split(" ");
            }
            if (timeReminder != null && timeReminder.length > 0) {
                radiologyReminderData.setRadRemiderTime(timeReminder[0]);
            }

            alarmReceiver.setRadiologyReminder(getActivity(), radiologyReminderData);
            shortToast(getString(R.string.alarm_set));
            clearRadNotifyValues();
        }
    }

    /**
     * All radiology boxes except the lab name are required, checked in screen order.
     */
    private boolean isValidationRadSuccess() {
        if (isEmpty(txtRadTestName.getText().toString())) {
            txtRadTestName.setFocusableInTouchMode(true);
            txtRadTestName.requestFocus();
            txtRadTestName.setError(getSpanStringBuilder(getString(R.string.rad_test_name_req_err_msg)));
        } else if (isEmpty(txtRadEventDate.getText().toString())) {
            txtRadEventDate.setFocusableInTouchMode(true);
            txtRadEventDate.requestFocus();
            txtRadEventDate.setError(getSpanStringBuilder(getString(R.string.date_of_rad_remider_event_req_err_msg)));
        } else if (isEmpty(txtRadEventTime.getText().toString())) {
            txtRadEventTime.setFocusableInTouchMode(true);
            txtRadEventTime.requestFocus();
            txtRadEventTime.setError(getSpanStringBuilder(getString(R.string.time_of_rad_remider_event_req_err_msg)));
        } else if (isEmpty(txtRadRemDate.getText().toString())) {
            txtRadRemDate.setFocusableInTouchMode(true);
            txtRadRemDate.requestFocus();
            txtRadRemDate.setError(getSpanStringBuilder(getString(R.string.date_of_rad_reminder_req_err_msg)));
        } else if (isEmpty(txtRadRemTime.getText().toString())) {
            txtRadRemTime.setFocusableInTouchMode(true);
            txtRadRemTime.requestFocus();
            txtRadRemTime.setError(getSpanStringBuilder(getString(R.string.time_of_rad_reminder_req_err_msg)));
        } else {
            return true;
        }
        return false;
    }

    /**
     * Saves every radiology field as text. A DAOException is printed and scheduling still follows.
     */
    private void saveRadRemiderData() {
        try {
            RadiologyRemiderData radiologyReminder = new RadiologyRemiderData();
            radiologyReminder.setPatientId(getApp().getSettings().getPatientId());
            radiologyReminder.setRadTestName(txtRadTestName.getText().toString());
            radiologyReminder.setRadLabName(txtRadLabName.getText().toString());
            radiologyReminder.setRadEventDate(txtRadEventDate.getText().toString());
            radiologyReminder.setRadEventTime(txtRadEventTime.getText().toString());
            radiologyReminder.setRadReminderDate(txtRadRemDate.getText().toString());
            radiologyReminder.setRadRemiderTime(txtRadRemTime.getText().toString());
            radiologyReminder.setFresh(true);
            radDAO.createOrUpdate(radiologyReminder);
        } catch (DAOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties all six radiology boxes after scheduling.
     */
    private void clearRadNotifyValues() {
        txtRadTestName.setText(null);
        txtRadLabName.setText(null);
        txtRadEventDate.setText(null);
        txtRadEventTime.setText(null);
        txtRadRemDate.setText(null);
        txtRadRemTime.setText(null);
    }

    /**
     * Opens the saved radiology list in fragment_container with a back-stack entry.
     */
    private void viewRadTestRemiders() {
        ViewRadRemFragment viewRadRemFragment = new ViewRadRemFragment();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, viewRadRemFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * On any editor action the keyboard and the suggestion list are closed. Returning false lets
     * the default action handling continue.
     */
    protected TextView.OnEditorActionListener medicationListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {

            hideKeyboard(v);
            autoTextMedicationName.dismissDropDown();
            return false;
        }
    };


    /**
     * Registered on both auto-complete boxes, but it takes no action.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    /**
     * True only when the given year, zero-based month and day equal today's.
     */
    public boolean isDateSetIsCurrentDate(int selYear, int selMonOfYear, int selDayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMon = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DATE);
        return selDayOfMonth == currentDay && selYear == currentYear && selMonOfYear == currentMon;
    }

    /**
     * Builds the reminder and event moments from the shared fields and returns true when the event
     * is at or after the reminder. Example: an event at 10:00 and a reminder at 09:00 the same day
     * give compare 1, so true.
     */
    public boolean isReminderDateLessThanEqualEventDate() {
        final Calendar c1 = Calendar.getInstance();
        c1.set(remYear, remMonthOfYear, remDayOfMonth, remHours, remMins);
        final Calendar c2 = Calendar.getInstance();
        c2.set(year, monthOfYear, dayOfMonth, hours, mins);
        int compare = c2.compareTo(c1);
        boolean flag = false;
        if (compare == -1) {
            return false;
        }
        if (compare == 0) {
            flag = true;
        }
        if (compare == +1) {
            flag = true;
        }
        return flag;
    }

    /**
     * True when the reminder moment built from the rem fields is now or later. Both calendars
     * start from the current clock, so the reminder keeps the current seconds and milliseconds.
     */
    public boolean isReminderDateGreaterThanCurrentDate() {
        final Calendar c1 = Calendar.getInstance();
        final Calendar c2 = Calendar.getInstance();
        c2.set(remYear, remMonthOfYear, remDayOfMonth, remHours, remMins);
        int compare = c2.compareTo(c1);
        boolean flag = false;
        if (compare == -1) {
            return false;
        }
        if (compare == 0) {
            flag = true;
        }
        if (compare == +1) {
            flag = true;
        }
        return flag;
    }

    /*
    THIS METHOD WILL UPDATE THE TIME ACCORDING TO FORMAT IN A TEXT VIEW EDIT TEXT
     */
    private String updateTime(int hours, int mins) {

        // Converts 24-hour values to 12-hour text without padding the hour. Examples: 13:05
        // becomes 1:05 PM, 0:30 becomes 12:30 AM, 12:00 becomes 12:00 PM, and 9:07 becomes 9:07
        // AM.
        String timeSet = "";
        if (hours > 12) {
            hours -= 12;
            timeSet = "PM";
        } else if (hours == 0) {
            hours += 12;
            timeSet = "AM";
        } else if (hours == 12) {
            timeSet = "PM";
        } else {
            timeSet = "AM";
        }

        String minutes = "";
        if (mins < 10)
            minutes = "0" + mins;
        else
            minutes = String.valueOf(mins);

        // Append in a StringBuilder
        String aTime = new StringBuilder().append(hours).append(':')
                .append(minutes).append(" ").append(timeSet).toString();
        // The suffix is stored in the timeSet field as well as returned inside the text.
        this.timeSet = timeSet;
        return aTime;
    }


    /**
     * Used when the reminder checkbox is clear. The alarm date comes from the box text, picked or
     * suggested. The saved record has no reminder date or time, and the toast and clear run even if
     * the save fails.
     */
    private void setPriorVisitNotifiyAlarm() {
        if (isPriorValidSuccess()) {
             try {
                // The alarm is scheduled before the record is saved, so a failed save still leaves
                // the alarm set.
                setVisitPriorReminder(getActivity(), autoTextVisiteventDate.getText().toString());
                visitRem = new VisitRemiderData();
                visitRem.setPatientId(getApp().getSettings().getPatientId());
                visitRem.setDoctorName(txtVisitDoc.getText().toString());
                visitRem.setEventDate(autoTextVisiteventDate.getText().toString());
                visitRem.setEventTime(txtVisitEventTime.getText().toString());
                visitDAO.createOrUpdate(visitRem);


            } catch (DAOException e) {
                e.printStackTrace();
            }
            shortToast(getString(R.string.alarm_set));
            clearVisitNotificationValues();
        }
    }

    // Schedules a notification at 09:01 on the day before the visit, if the visit is at least a day away
    public void setVisitPriorReminder(FragmentActivity activity, String dateString) {
        // Both parsers use dd-MM-yyyy: SimpleDateFormat gives the Date the alarm is built from,
        // and Joda gives the day count.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        DateTimeFormatter formatter = DateTimeFormat.forPattern("dd-MM-yyyy");
        Calendar time = Calendar.getInstance();
        try {
            Date date = sdf.parse(dateString.trim());
            DateTime givenDate = formatter.parseDateTime(dateString.trim());
            // Days are counted from the start of today to the visit at midnight, so a visit
            // tomorrow gives 1 and one today gives 0. Only 1 or more schedules an alarm. Example:
            // a visit two days ahead gives 2, and the alarm is set for 09:01:00 tomorrow.
            Days days = Days.daysBetween(DateTime.now().dayOfMonth().roundFloorCopy(), givenDate);
            int countDays = days.getDays();
            if (countDays >= 1) {
                time.setTime(date);
                // The alarm moves to the day before the visit at 09:01:00. For a visit tomorrow
                // that is today at 09:01, which may already have passed; AlarmManager then fires
                // it right away.
                time.add(Calendar.DAY_OF_MONTH, -1);
                time.set(Calendar.HOUR_OF_DAY, 9);
                time.set(Calendar.MINUTE, 1);
                time.set(Calendar.SECOND, 0);
                long currentTime = time.getTimeInMillis();

                AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                // Random values serve as the extra id and the request code, so each call makes a
                // distinct PendingIntent and does not replace an earlier alarm unless the numbers
                // collide.
                Random random = new Random();
                Intent intent = new Intent(getActivity(), AlarmReceiver.class);
                intent.putExtra("id", String.valueOf(random.nextInt()));
                intent.putExtra("Title", activity.getString(R.string.noti_visit_reminder));
                intent.putExtra("Text", activity.getString((R.string.visit_reminder_set)));
                intent.putExtra("openactivity", "ss");
                PendingIntent alarmIntent = PendingIntent.getBroadcast(getActivity(), random.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // RTC_WAKEUP uses wall-clock time and may wake the device; set can deliver the
                // alarm inexactly on newer platform versions.
                alarmManager.set(AlarmManager.RTC_WAKEUP, currentTime, alarmIntent);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Spinner changes need no reaction here; validation reads the current positions on submit.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Shows the reminder date and time rows only while the box is checked; clearing the form
     * unchecks it, which hides them again.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            trReminderTime.setVisibility(View.VISIBLE);
            trReminderDate.setVisibility(View.VISIBLE);
        } else {
            trReminderTime.setVisibility(View.GONE);
            trReminderDate.setVisibility(View.GONE);
        }
    }

    /**
     * Empties the visit boxes and unchecks the reminder box, which also hides the reminder rows.
     */
    private void clearPriorVisitNotificationValues() {
        txtVisitDoc.setText(null);
        autoTextVisiteventDate.setText(null);
        chkReminder.setChecked(false);
        txtVisitEventTime.setText(null);
        txtVisitRemDate.setText(null);
        txtVisitRemTime.setText(null);
    }

    /**
     * Requires the same three fields as isValidationVisitSuccess but not the reminder boxes, since
     * the day-before alarm does not use them.
     */
    private boolean isPriorValidSuccess() {
        if (isEmpty(txtVisitDoc.getText().toString())) {
            txtVisitDoc.setFocusableInTouchMode(true);
            txtVisitDoc.requestFocus();
            txtVisitDoc.setError(getSpanStringBuilder(getString(R.string.doctor_name_req_err_msg)));

        } else if (isEmpty(autoTextVisiteventDate.getText().toString())) {
            autoTextVisiteventDate.setFocusableInTouchMode(true);
            autoTextVisiteventDate.requestFocus();
            autoTextVisiteventDate.setError(getSpanStringBuilder(getString(R.string.date_of_remider_event_req_err_msg)));

        } else if (isEmpty(txtVisitEventTime.getText().toString())) {
            txtVisitEventTime.setFocusableInTouchMode(true);
            txtVisitEventTime.requestFocus();
            txtVisitEventTime.setError(getSpanStringBuilder(getString(R.string.time_of_remider_event_req_err_msg)));
        } else {
            return true;
        }
        return false;
    }
}
