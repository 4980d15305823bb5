/*
 * Collects a screened person's name, gender, birth date and mobile number, saves them as one row
 * through FeedbackPersonDetailDAO, and opens the question screen for that row. onCreate opens a
 * writable database, and the DAO uses that same connection for the fragment's life; onDestroy
 * closes it. Picking a birth date fills the date field and the age text. Pressing submit runs the
 * field checks and, only when every one passes, saves the row, hands its id, date, name, age and
 * gender to QSDisplayQusetionActivity, and finishes the host activity.
 */
package com.dalnonor.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.dalnonor.R;
import com.dalnonor.dao.DAOException;
import com.dalnonor.dao.FeedbackPersonDetailDAO;
import com.dalnonor.model.FeedbackPersonDetailData;
import com.dalnonor.ui.QSDisplayQusetionActivity;
import com.dalnonor.util.DatabaseHelper;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.Period;

import java.util.Calendar;
import java.util.Locale;

/**
 * Takes the screened person's details, stores them as a feedback_person_detail row and starts the
 * questions for that person.
 */
public class QSPersonalDetailsFragment extends BaseFragment implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener {

    /**
     * These fields are read again on submit, and txtDOB also opens the date picker when tapped.
     */
    private EditText txtFirstName, txtLastName, txtDOB, txtMobileNo;
    private Spinner spnGender;
    /**
     * Built in onDateSet from the picked date and saved as is; it stays null until a date has been
     * picked.
     */
    private String age;
    /**
     * Opened in onCreate and closed in onDestroy; detailDAO writes through this same connection,
     * so the DAO is usable only between those two calls.
     */
    private SQLiteDatabase db;
    private FeedbackPersonDetailDAO detailDAO;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each fragment instance gets its own helper, and the connection stays open until
        // onDestroy.
        db = new DatabaseHelper(getActivity()).getWritableDatabase();
        detailDAO = new FeedbackPersonDetailDAO(getActivity(), db);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qs_personal_details, container, false);
        txtFirstName = view.findViewById(R.id.txtFirstName);
        txtLastName = view.findViewById(R.id.txtLastName);
        txtDOB = view.findViewById(R.id.txtDOB);
        // A tap on the date field goes to onClick, which opens the picker.
        txtDOB.setOnClickListener(this);
        spnGender = view.findViewById(R.id.spnGender);
        txtMobileNo = view.findViewById(R.id.txtMobileNo);
        Button btnSubmit = view.findViewById(R.id.btnSubmit);
        btnSubmit.setTypeface(font);
        // The button shares onClick with the date field, so any click whose id is not txtDOB is
        // taken as submit.
        btnSubmit.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check stops a second close from running on a database that is already closed.
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txtDOB) {
            Calendar calendar = Calendar.getInstance();
            // The picker opens on today's date; Calendar's month is 0-based, which is what
            // DatePickerDialog expects.
            new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        } else if (isValidationSuccess()) {
            // Saving runs only when every check passes; otherwise the first failing field already
            // shows its error.
            savePersonDetails();
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is 0-based; isDateSelectedValid and LocalDate take it 1-based.
        if (isDateSelectedValid(year, monthOfYear + 1, dayOfMonth, null)) {
            LocalDate birthDate = new LocalDate(year, monthOfYear + 1, dayOfMonth);
            LocalDate current = new LocalDate();
            // Period splits the span into years, months and days. Years are shown if non-zero,
            // otherwise months, otherwise the whole span in days.
            Period period = new Period(birthDate, current);
            // Example: a birth date 40 days back gives 0 years and 1 month, so the months label
            // gets 1. One 20 days back gives 0 years and 0 months, so the days label gets 20 from
            // Days.daysBetween.
            if (period.getYears() != 0) {
                age = String.format(getString(R.string.lbl_birth_in_years), period.getYears());
            } else if (period.getMonths() != 0) {
                age = String.format(getString(R.string.lbl_birth_in_months), period.getMonths());
            } else {
                age = String.format(getString(R.string.lbl_birth_in_days), Days.daysBetween(birthDate, current).getDays());
            }
            // Shown as day-month-year with a two-digit day and month, so picker day 5 and month
            // index 2 give "05-03-" followed by the year. This text is what gets saved as the
            // birth date.
            txtDOB.setText(String.format(Locale.ENGLISH, "%02d-%02d-%d", dayOfMonth, monthOfYear + 1, year));
            // Clears any date-required error that an earlier submit left on the field.
            txtDOB.setError(null);
        }
    }

    // the same checks, in the same order, as the registration form
    private boolean isValidationSuccess() {
        // Checks stop at the first failure; that field gets an error, and every branch except
        // gender and birth date also gives it focus. The method then returns false.
        if (isEmpty(txtFirstName.getText().toString())) {
            txtFirstName.requestFocus();
            txtFirstName.setError(getString(R.string.first_name_req_err_msg));
        } else if (!txtFirstName.getText().toString().matches("[a-zA-Z. ]+")) {
            txtFirstName.requestFocus();
            txtFirstName.setError(getSpanStringBuilder(getString(R.string.name_invalid_err_msg)));
        } else if (isEmpty(txtLastName.getText().toString())) {
            txtLastName.requestFocus();
            txtLastName.setError(getString(R.string.last_name_req_err_msg));
        } else if (!txtLastName.getText().toString().matches("[a-zA-Z. ]+")) {
            txtLastName.requestFocus();
            txtLastName.setError(getSpanStringBuilder(getString(R.string.name_invalid_err_msg)));
        } else if (spnGender.getSelectedItemPosition() == 0) {
            shortToast(getString(R.string.gender_req_alert_msg));
        } else if (isEmpty(txtDOB.getText().toString())) {
            txtDOB.setError(getSpanStringBuilder(getString(R.string.dob_req_alert_msg)));
        } else if (txtMobileNo.getText().toString().length() != 10) {
            txtMobileNo.requestFocus();
            txtMobileNo.setError(getSpanStringBuilder(getString(R.string.mobile_no_req_err_msg)));
        } else {
            return true;
        }
        return false;
    }

    private void savePersonDetails() {
        // The row is built from the checked fields, and the date, created and updated stamps all
        // take the same getCurrentDate value.
        FeedbackPersonDetailData detail = new FeedbackPersonDetailData();
        detail.setDate(getCurrentDate());
        detail.setPersonFName(txtFirstName.getText().toString());
        detail.setPersonLName(txtLastName.getText().toString());
        // The full name is the first and last name joined by one space.
        detail.setPersonName(detail.getPersonFName() + " " + detail.getPersonLName());
        // The diagnosis app's record names the person by this name (DashboardFragment looks it up).
        detail.setPersonIdentifier(detail.getPersonName());
        detail.setPersonDob(txtDOB.getText().toString());
        detail.setPersonAge(age);
        // Stores the spinner's displayed text for the chosen gender.
        detail.setPersonGender(spnGender.getSelectedItem().toString());
        detail.setPersonContactNo(txtMobileNo.getText().toString());
        detail.setCreatedOn(detail.getDate());
        detail.setUpdatedOn(detail.getDate());
        detail.setFresh(true);
        try {
            // The next line copies detail's id into personId, so create must already have filled
            // that id. update then writes the personId back to the same row.
            detailDAO.create(detail);
            // The answers are stored and uploaded under person_id, which is the row's own _id.
            detail.setPersonId(detail.getId());
            detailDAO.update(detail);
        } catch (DAOException e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(getActivity(), QSDisplayQusetionActivity.class);
        // The question screen gets the new row's person id and the fields it needs, under these
        // extra keys.
        intent.putExtra("PersonID", detail.getPersonId());
        intent.putExtra("Date", detail.getDate());
        intent.putExtra("PersonName", detail.getPersonName());
        intent.putExtra("PersonAge", detail.getPersonAge());
        intent.putExtra("PersonGender", detail.getPersonGender());
        startActivity(intent);
        // The questions end by opening a new QuestionSetActivity, so this one is not kept.
        getActivity().finish();
    }
}
