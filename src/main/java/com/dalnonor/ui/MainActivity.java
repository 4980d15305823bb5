package com.dalnonor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.dalnonor.R;
import com.dalnonor.fragment.DashboardFragment;
import com.dalnonor.fragment.LoginSecondFragment;
import com.dalnonor.fragment.MemberDetailsFragment;
import com.dalnonor.fragment.RegistrationFragment;
import com.dalnonor.setting.Settings;
import com.dalnonor.util.AssetDatabaseHelper;
import com.dalnonor.util.CopyData;
import com.dalnonor.util.DatabaseHelper;

/**
 * The launcher. It hosts the start-up fragments in R.id.fragment_container: registration on the
 * first launch, the member's details after an update from an older install (whose database is
 * copied into the new one first), and the login on later launches.
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, getFirstScreen()).commit();
		}
	}

	private Fragment getFirstScreen() {
		Settings settings = getApp().getSettings();
		if (settings.isFirstLaunch()) {
			return new RegistrationFragment();
		}
		// Login, LoginSecond and MemberDetails record the version; an older install has none.
		if (settings.getDBVersion() < DatabaseHelper.VERSION) {
			if (getDatabasePath("epilepsy.db").exists()) {
				// The old database is renamed to TEMP_DB_NAME and replaced by the asset's.
				new AssetDatabaseHelper(this);
				Long patientId = new CopyData(this).copy();
				deleteDatabase(AssetDatabaseHelper.TEMP_DB_NAME);
				if (patientId != null)
					settings.setPatientId(patientId);
			}
			return new MemberDetailsFragment();
		}
		return new LoginSecondFragment();
	}

	/**
	 * DashboardFragment reads the "record" extra from the activity's intent when it is created,
	 * so a shown dashboard is made again for a new one.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (intent.getStringExtra("record") != null && getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container) instanceof DashboardFragment) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_container, new DashboardFragment()).commit();
		}
	}

	/**
	 * A fragment's own requests come back to it through super; those made through the activity
	 * (BaseFragment.isPermsGranted) are passed on to the fragments here.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if ((requestCode & 0xffff0000) == 0) {
			for (Fragment fragment : getSupportFragmentManager().getFragments()) {
				fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}
}
