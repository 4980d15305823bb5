/*
 * Lists the current patient's pathology reminders (test, lab, event and reminder date and time) as
 * one inflated row each, with a delete button per row. The database connection, DAO and list are
 * created in onCreate. The rows are built once in onCreateView and the connection is closed in
 * onDestroy. After a delete the fragment swaps itself for a new instance, which is the only way
 * the list is rebuilt.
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
import com.dalnonor.dao.PathologyRemiderDAO;
import com.dalnonor.model.PathologyRemiderData;
import com.dalnonor.ui.BaseActivity;
import com.dalnonor.util.DatabaseHelper;
import com.dalnonor.view.FontedTextView;

import java.util.ArrayList;
import java.util.List;

public class ViewPathRemFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "ViewPathRemFragment";

	private LinearLayout pathRemiContainer;
	private FontedTextView lblNotFound;
	private LayoutInflater inflater;

	/**
	 * Filled only in onCreate, so it reflects the records present when the fragment was created.
	 */
	List<PathologyRemiderData> pathListData;
	private PathologyRemiderDAO pathDAO;
	SQLiteDatabase db;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This connection is shared with pathDAO and closed in onDestroy, so DAO calls must stay
		// within that lifetime.
		db = new DatabaseHelper(getActivity()).getWritableDatabase();
		pathDAO = new PathologyRemiderDAO(getActivity(), db);
		try {
			pathListData = pathDAO.findAllByUserId(getApp().getSettings().getPatientId());
		} catch (DAOException e) {
			e.printStackTrace();
			// On a query failure the screen falls back to an empty list and shows the not-found
			// label.
			pathListData = new ArrayList<PathologyRemiderData>();
		}
		inflater = LayoutInflater.from(getActivity());
		((BaseActivity) getActivity()).closeProgressDialog();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_diagnosis_main_layout,container, false);
		// Order matters here, because polulateData writes into the container and label that
		// initViews finds.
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
		this.pathRemiContainer = (LinearLayout)view.findViewById(R.id.llContainer);
		this.lblNotFound = (FontedTextView)view.findViewById(R.id.lblFNF);
	}

	private void polulateData(){
		Button btnDelete;
		View child;
		FontedTextView lblPathTestName, lblPathLabName, lblPathEventDate, lblPathEventTime, lblPathRemDate, lblPathRemTime;

		for(PathologyRemiderData path : pathListData){
			child = inflater.inflate(R.layout.fragment_view_path_reminder_layout,null);

			lblPathTestName = (FontedTextView)child.findViewById(R.id.txtViewPathTestName);
			lblPathTestName.setText(path.getPathoTestName());
			lblPathLabName = (FontedTextView)child.findViewById(R.id.txtViewPathLabName);
			lblPathLabName.setText(path.getPathoLabName());
			lblPathEventDate = (FontedTextView)child.findViewById(R.id.txtViewPathEventDate); lblPathEventDate.setText(path.getPathEventDate());
			lblPathEventTime = (FontedTextView)child.findViewById(R.id.txtViewPathEventTime); lblPathEventTime.setText(path.getPathEventTime());
			lblPathRemDate = (FontedTextView)child.findViewById(R.id.txtViewPathRemDate);
			lblPathRemDate.setText(path.getPathReminderDate());
			lblPathRemTime = (FontedTextView)child.findViewById(R.id.txtViewPathRemTime);
			lblPathRemTime.setText(path.getPathRemiderTime());

			// The tag carries the record id that onClick parses back to a long for the delete.
			btnDelete= (Button)child.findViewById(R.id.btnPathDelete); btnDelete.setTag(path.getId());btnDelete.setOnClickListener(this);
			pathRemiContainer.addView(child);

		}

		// The label appears only for an empty list, whether the list is empty because there are no
		// records or because the query failed.
		if(pathListData.size() == 0)
			lblNotFound.setVisibility(View.VISIBLE);
		else
			lblNotFound.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btnPathDelete) {
			try {
				// Only the database row is removed here. Unlike the medication list, no alarm call
				// follows. A DAOException here skips the toast and the refresh.
				pathDAO.delete(Long.valueOf(v.getTag().toString()));
				Toast.makeText(getActivity(),
						getString(R.string.reminder_record_delete),
						Toast.LENGTH_SHORT).show();
				// The pop is only queued, and the replace committed after it is queued later, so
				// the new list replaces what remains after the pop.
				getActivity().getSupportFragmentManager().popBackStack();
				// Reopen this fragment so the list is rebuilt without the deleted reminder
				ViewPathRemFragment refreshedFragment = new ViewPathRemFragment();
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
