package com.dalnonor.ui;

import android.os.Bundle;

import com.dalnonor.R;
import com.dalnonor.fragment.EpDetectorFragment;

/**
 * Seizure detector: hosts EpDetectorFragment, and after it EpEmergencyNoFragment (or, by Back,
 * DashboardFragment), in fragment_container. The progress dialog shown here is closed by the
 * fragment once it is created.
 */
public class EpDetectorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ep_detector);
        if (savedInstanceState == null) {
            showProgressDialog();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new EpDetectorFragment()).commit();
        }
    }
}
