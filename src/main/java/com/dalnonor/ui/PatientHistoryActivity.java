package com.dalnonor.ui;

import android.os.Bundle;

import com.dalnonor.R;
import com.dalnonor.fragment.PatientHistoryFragment;

/**
 * Hosts PatientHistoryFragment, which sets the action bar title and closes the progress dialog
 * shown here.
 */
public class PatientHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_history);
        if (savedInstanceState == null) {
            showProgressDialog();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new PatientHistoryFragment()).commit();
        }
    }
}
