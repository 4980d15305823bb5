/*
 * Shows the activity_epi_notify_layout screen titled "Notification" with the home button enabled;
 * this class keeps no state and adds no handlers.
 */
package com.dalnonor.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.dalnonor.R;

public class EpiNotifyActivity extends BaseActivity{

	private ActionBar actionBar;
	private static final String TAG = "EpiNotifyActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		actionBar = getSupportActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle("Notification");
		setContentView(R.layout.activity_epi_notify_layout);
	}

}
