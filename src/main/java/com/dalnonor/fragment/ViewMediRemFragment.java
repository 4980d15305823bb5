/*
 * Lists the current patient's medication reminders as inflated rows, each with a delete button.
 * onCreate opens a writable database, builds the DAO on it and loads the list once. onCreateView
 * lays out the rows from that list, and onDestroy closes the database. A delete removes the record
 * and passes an id-only reminder to AlarmReceiver. It then replaces this fragment with a fresh
 * instance, because the loaded list is never reloaded in place.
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
import com.dalnonor.dao.MedicationRemiderDAO;
import com.dalnonor.model.MedicationReminderData;
import com.dalnonor.receiver.AlarmReceiver;
import com.dalnonor.ui.BaseActivity;
import com.dalnonor.util.DatabaseHelper;
import com.dalnonor.view.FontedTextView;

import java.util.ArrayList;
import java.util.List;

public class ViewMediRemFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "ViewMediRemFragment";
	private LinearLayout mediRemiContainer;
	private FontedTextView lblNotFound;
	
	/**
	 * Taken from the activity in onCreate and used for the rows; the onCreateView parameter of the
	 * same name shadows it there.
	 */
	private LayoutInflater inflater;

	List<MedicationReminderData> mediRemiderListData;
	private MedicationRemiderDAO mediReminderDAO;
	SQLiteDatabase db;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The DAO works on this same connection, so nothing may call the DAO after onDestroy
		// closes it.
		db = new DatabaseHelper(getActivity()).getWritableDatabase();
		mediReminderDAO = new MedicationRemiderDAO(getActivity(), db);

        try {
			mediRemiderListData = mediReminderDAO.findAllByUserId(getApp().getSettings().getPatientId());
		} catch (DAOException e) {
			e.printStackTrace();
			// A failed query leaves an empty list, so the screen shows the not-found label instead
			// of failing in polulateData.
			mediRemiderListData = new ArrayList<MedicationReminderData>();
		}
		inflater = LayoutInflater.from(getActivity());
		((BaseActivity) getActivity()).closeProgressDialog();
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		    View view = inflater.inflate(R.layout.activity_diagnosis_main_layout,container, false);
		    // initViews must run first, because polulateData adds rows to the container and
		    // toggles the label that it looks up.
		    initViews(view);
			polulateData();
		return view;
	}
	
	private void initViews(View view){
		this.mediRemiContainer = (LinearLayout)view.findViewById(R.id.llContainer);
		this.lblNotFound = (FontedTextView)view.findViewById(R.id.lblFNF);
	}
	
	 @Override
	  public void onDestroy() {
		super.onDestroy();
		if ( db != null && db.isOpen() ) {
			db.close();
		}
	 }
	 
	
	
	private void polulateData(){
		Button btnDelete;
		View child;
		FontedTextView lblDrugName,lblStartDate,lblStartTime,lblDrugDose,lblDuratition,lblFrequency;
		
		for(MedicationReminderData med : mediRemiderListData){
			// Each row is inflated without a parent and attached afterwards by addView.
			child = inflater.inflate(R.layout.fragment_view_medi_reminder_layout,null);
			
			lblDrugName = (FontedTextView)child.findViewById(R.id.txtMediName);
			lblDrugName.setText(med.getDrugName());
			lblStartDate= (FontedTextView)child.findViewById(R.id.txtViewMediDate); lblStartDate.setText(med.getStartDate());
			lblStartTime= (FontedTextView)child.findViewById(R.id.txtViewMediTime); lblStartTime.setText(med.getStartTime());
			lblDrugDose= (FontedTextView)child.findViewById(R.id.txtDose); lblDrugDose.setText(med.getDrugDose());
			lblDuratition = (FontedTextView)child.findViewById(R.id.txtDuration);
			// A missing part prints as empty text. A duration number "5" with no unit shows "5 ",
			// and two nulls show a single space.
			lblDuratition.setText((med.getDurationNumber() != null ? med.getDurationNumber() : "")+" "+(med.getDuration() != null ? med.getDuration():""));
			lblFrequency = (FontedTextView)child.findViewById(R.id.txtFrequency); lblFrequency.setText(med.getFrequency());
			// The record id is kept as the button tag, and onClick reads it back through toString
			// and Long.valueOf to know which reminder to delete.
			btnDelete= (Button)child.findViewById(R.id.btnDelete); btnDelete.setTag(med.getId());btnDelete.setOnClickListener(this);
			mediRemiContainer.addView(child);
			
		}
		
		if(mediRemiderListData.size() == 0)
			lblNotFound.setVisibility(View.VISIBLE);
		else
			lblNotFound.setVisibility(View.GONE);
	}



	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnDelete) {
			try {
				// If delete throws DAOException, the alarm call, toast and refresh are all
				// skipped. A tag that is not a number is caught as NumberFormatException before
				// anything changes.
				mediReminderDAO.delete(Long.valueOf(v.getTag().toString()));
				// A reminder without a start is how AlarmReceiver is told to cancel the deleted
				// reminder's alarm.
				MedicationReminderData deleted = new MedicationReminderData();
				deleted.setId(Long.valueOf(v.getTag().toString()));
				new AlarmReceiver().setMedicationReminder(getActivity(), deleted);
				Toast.makeText(getActivity(), getString(R.string.reminder_record_delete), Toast.LENGTH_SHORT).show();
				// popBackStack only queues the pop. The replace committed below is queued after
				// it, so it runs on the state the pop leaves.
				getActivity().getSupportFragmentManager().popBackStack();
				// Reopen this fragment so the list is rebuilt without the deleted reminder
				ViewMediRemFragment refreshedFragment = new ViewMediRemFragment();
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				transaction.replace(R.id.fragment_container, refreshedFragment);
				// This refresh is added to the back stack, as in the path, radiology and visit lists.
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
