package com.dalnonor.setting;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.dalnonor.R;

/**
 * The settings' preferences as a fragment, the only one SettingsActivity accepts.
 */
public class SettingsFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
