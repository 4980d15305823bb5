package com.dalnonor.ui;

import android.os.Bundle;

import com.dalnonor.R;
import com.dalnonor.fragment.ReminderFragment;

/**
 * Hosts ReminderFragment; the reminder lists replace it in the same container, on the back stack.
 * The fragment sets the action bar title and closes the progress dialog shown here.
 */
public class ReminderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        if (savedInstanceState == null) {
            showProgressDialog();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new ReminderFragment()).commit();
        }
    }
}
