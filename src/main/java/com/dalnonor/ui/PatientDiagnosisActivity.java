package com.dalnonor.ui;

import android.os.Bundle;

import com.dalnonor.R;
import com.dalnonor.fragment.PatientDiagnosisFragment;

/**
 * Hosts PatientDiagnosisFragment, which sets the action bar title and closes the progress dialog
 * shown here.
 */
public class PatientDiagnosisActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_diagnosis);
        if (savedInstanceState == null) {
            showProgressDialog();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new PatientDiagnosisFragment()).commit();
        }
    }
}
