/*
 * Lists the current patient's doctor-visit reminders (doctor, event date and time, reminder date
 * and time), one inflated row each with a delete button. onCreate opens a writable database,
 * builds the DAO on it and loads the reminders once. onCreateView adds the rows, and onDestroy
 * closes the connection. A delete removes the record and replaces the fragment with a fresh
 * instance, because the loaded list is never reloaded.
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
import com.dalnonor.dao.VisitRemiderDAO;
import com.dalnonor.model.VisitRemiderData;
import com.dalnonor.ui.BaseActivity;
import com.dalnonor.util.DatabaseHelper;
import com.dalnonor.view.FontedTextView;

import java.util.ArrayList;
import java.util.List;

public class ViewVisitRemFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "ViewVisitRemFragment";

    private LinearLayout visitRemiContainer;
    private FontedTextView lblNotFound;
    private LayoutInflater inflater;

    /**
     * Set only in onCreate, so it holds the records as they were when the fragment was created.
     */
    List<VisitRemiderData> visitRemiderListData;
    private VisitRemiderDAO visitReminderDAO;
    SQLiteDatabase db;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The connection is shared by visitReminderDAO and closed in onDestroy, so the DAO must
        // not be called after that.
        db = new DatabaseHelper(getActivity()).getWritableDatabase();
        visitReminderDAO = new VisitRemiderDAO(getActivity(), db);

        try {
            visitRemiderListData = visitReminderDAO.findAllByUserId(getApp().getSettings().getPatientId());
        } catch (DAOException e) {
            e.printStackTrace();
            // If the query fails the list is empty, and the screen shows the not-found label.
            visitRemiderListData = new ArrayList<VisitRemiderData>();
        }
        inflater = LayoutInflater.from(getActivity());
        ((BaseActivity) getActivity()).closeProgressDialog();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_diagnosis_main_layout,container, false);
        // initViews must come first, because polulateData uses the container and label it sets.
        initViews(view);
        polulateData();
        return view;
    }

    private void initViews(View view){
        this.visitRemiContainer = (LinearLayout)view.findViewById(R.id.llContainer);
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

        // Each value goes to setText as the DAO returned it, with no null substitution like the
        // duration text in the medication list.
        for(VisitRemiderData visit : visitRemiderListData){
            child = inflater.inflate(R.layout.fragment_view_visit_reminder_layout,null);

            ((FontedTextView)child.findViewById(R.id.txtViewDocName)).setText(visit.getDoctorName());
            ((FontedTextView)child.findViewById(R.id.txtViewVisitEventDate)).setText(visit.getEventDate());
            ((FontedTextView)child.findViewById(R.id.txtViewVisitEventTime)).setText(visit.getEventTime());
            ((FontedTextView)child.findViewById(R.id.txtViewVisitRemDate)).setText(visit.getReminderDate());
            ((FontedTextView)child.findViewById(R.id.txtViewVisitRemTime)).setText(visit.getRemiderTime());




            // The record id rides on the button tag so that onClick can parse it back for the
            // delete.
            btnDelete= (Button)child.findViewById(R.id.btnVisitDelete); btnDelete.setTag(visit.getId());btnDelete.setOnClickListener(this);
            visitRemiContainer.addView(child);

        }

        // The label and the rows are exclusive: the label shows only when no row was added.
        if(visitRemiderListData.size() == 0)
            lblNotFound.setVisibility(View.VISIBLE);
        else
            lblNotFound.setVisibility(View.GONE);
    }






    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btnVisitDelete) {
            try {
                // When delete throws DAOException, the toast and refresh are skipped and the list
                // stays as shown. A tag that does not parse as a long is caught as
                // NumberFormatException first.
                visitReminderDAO.delete(Long.valueOf(v.getTag().toString()));
                Toast.makeText(getActivity(),
                        getString(R.string.reminder_record_delete),
                        Toast.LENGTH_SHORT).show();
                // The pop is queued rather than run at once. The commit below queues the replace
                // after it, so the two apply in that order.
                getActivity().getSupportFragmentManager().popBackStack();
                // Reopen this fragment so the list is rebuilt without the deleted reminder
                ViewVisitRemFragment refreshedFragment = new ViewVisitRemFragment();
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
