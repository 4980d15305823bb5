/*
 * Lists the current patient's radiology reminders, one inflated row per record, each with a delete
 * button. onCreate opens a writable database, hands it to the DAO and loads the list once.
 * onCreateView builds the rows from that list, and onDestroy closes the connection. Deleting a
 * record pops the back stack and opens a new instance of this fragment, since the loaded list is
 * not refreshed in place.
 */
package com.dalnonor.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalnonor.R;
import com.dalnonor.dao.DAOException;
import com.dalnonor.dao.RadiologyReminderDAO;
import com.dalnonor.model.RadiologyRemiderData;
import com.dalnonor.ui.BaseActivity;
import com.dalnonor.util.DatabaseHelper;
import com.dalnonor.view.FontedTextView;

import java.util.ArrayList;
import java.util.List;

public class ViewRadRemFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "ViewRadRemFragment";

	private LinearLayout radRemiContainer;
	private FontedTextView lblNotFound;
	private LayoutInflater inflater;

	/**
	 * Assigned only in onCreate and never refreshed, so a change shows only in a new fragment
	 * instance.
	 */
	List<RadiologyRemiderData> radListData;
	private RadiologyReminderDAO radDAO;
	SQLiteDatabase db;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same connection backs radDAO, and onDestroy closes it, so the DAO is unusable after
		// that.
		db = new DatabaseHelper(getActivity()).getWritableDatabase();
		radDAO = new RadiologyReminderDAO(getActivity(), db);
		try {
			radListData = radDAO.findAllByUserId(getApp().getSettings().getPatientId());
		} catch (DAOException e) {
			e.printStackTrace();
			// An empty list after a failed query leads polulateData to show the not-found label
			// rather than rows.
			radListData = new ArrayList<RadiologyRemiderData>();
		}
		inflater = LayoutInflater.from(getActivity());
		((BaseActivity) getActivity()).closeProgressDialog();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_diagnosis_main_layout,container, false);
		// initViews has to come before polulateData, which needs radRemiContainer and lblNotFound
		// set.
		initViews(view);
		polulateData();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if ( db != null && db.isOpen() ) {
			db.close();
		}
	}

	private void initViews(View view){
		this.radRemiContainer = (LinearLayout)view.findViewById(R.id.llContainer);
		this.lblNotFound = (FontedTextView)view.findViewById(R.id.lblFNF);
	}
	private void polulateData(){
		Button btnDelete;
		View child;
		FontedTextView lblRadTestName,lblRadLabName,lblRadEventDate,lblRadEventTime,lblRadRemDate,lblRadRemTime;

		for(RadiologyRemiderData rad : radListData){
			child = inflater.inflate(R.layout.fragment_view_rad_reminder_layout,null);

			lblRadTestName = (FontedTextView)child.findViewById(R.id.txtViewRadTestName);
			lblRadTestName.setText(rad.getRadTestName());
			lblRadLabName= (FontedTextView)child.findViewById(R.id.txtViewRadLabName);
			lblRadLabName.setText(rad.getRadLabName());
			lblRadEventDate= (FontedTextView)child.findViewById(R.id.txtViewRadEventDate); lblRadEventDate.setText(rad.getRadEventDate());
			lblRadEventTime= (FontedTextView)child.findViewById(R.id.txtViewRadEventTime); lblRadEventTime.setText(rad.getRadEventTime());
			lblRadRemDate= (FontedTextView)child.findViewById(R.id.txtViewRadRemDate); lblRadRemDate.setText(rad.getRadReminderDate());
			lblRadRemTime= (FontedTextView)child.findViewById(R.id.txtViewRadRemTime);
			lblRadRemTime.setText(rad.getRadRemiderTime());

			// The button tag holds the record id, which onClick converts back through toString and
			// Long.valueOf.
			btnDelete= (Button)child.findViewById(R.id.btnRadDelete); btnDelete.setTag(rad.getId());btnDelete.setOnClickListener(this);
			radRemiContainer.addView(child);

		}

		if(radListData.size() == 0)
			lblNotFound.setVisibility(View.VISIBLE);
		else
			lblNotFound.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnRadDelete) {
			try {
				// A DAOException from delete skips the toast and refresh. A non-numeric tag raises
				// NumberFormatException before the delete.
				radDAO.delete(Long.valueOf(v.getTag().toString()));
				Toast.makeText(getActivity(),
						getString(R.string.reminder_record_delete),
						Toast.LENGTH_SHORT).show();
				// popBackStack only enqueues the pop, and the replace committed below is enqueued
				// after it and runs second.
				getActivity().getSupportFragmentManager().popBackStack();
				// Reopen this fragment so the list is rebuilt without the deleted reminder
				ViewRadRemFragment refreshedFragment = new ViewRadRemFragment();
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.fragment_container, refreshedFragment);
				// Added to the back stack as in the medication list, so Back returns to the reminder form.
				transaction.addToBackStack(null);
				transaction.commit();
			} catch(NumberFormatException nfe) {
				nfe.printStackTrace();
			} catch (DAOException e) {
				e.printStackTrace();
			}
		}

	}
}
