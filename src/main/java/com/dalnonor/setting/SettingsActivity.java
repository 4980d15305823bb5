/*
 * Builds the settings screen from R.xml.preferences and wires its sync, sync-frequency, language
 * and about entries. A manual sync passes a network check and a confirmation dialog, starts
 * AutoSyncService and shows a non-cancelable progress dialog, which the receiver registered
 * between onStart and onStop dismisses when a BROADCAST_ACTION broadcast arrives. A language
 * choice changes the resource locale, records the choice through Settings and SharedPreference,
 * then finishes the activity. A readable database opened in onPostCreate loads the current user
 * and is closed in onDestroy.
 */
package com.dalnonor.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.dalnonor.EpilepsyApplication;
import com.dalnonor.R;
import com.dalnonor.dao.DAOException;
import com.dalnonor.dao.UserDetailsDAO;
import com.dalnonor.fragment.DashboardFragment;
import com.dalnonor.model.UserData;
import com.dalnonor.receiver.SyncAlarmReceiver;
import com.dalnonor.service.AutoSyncService;
import com.dalnonor.util.DatabaseHelper;
import com.dalnonor.util.NetworkConnection;
import com.dalnonor.util.SharedPreference;

import java.util.Locale;

public class SettingsActivity extends PreferenceActivity {

	private static final String TAG = "SettingsActivity";
	/**
	 * Cleared to null on dismissal, so a second closeProgressDialog call does nothing.
	 */
	private ProgressDialog progressDialog;
	private UserData user;
	private SyncAlarmReceiver receiver;
	private UserDetailsDAO userDAO;
	/**
	 * Ids passed to showDialog; onCreateDialog switches on them, so they must stay distinct.
	 */
	private static final int DEVICE_SYNC = 301;
	private static final int ABOUT_US = 300;
	private SQLiteDatabase db;
	/**
	 * The sync-complete receiver listens only for this action; a broadcast under any other string
	 * leaves the progress dialog up.
	 */
	private static final String BROADCAST_ACTION = "com.dalnonor.service.receiver";
	DashboardFragment dashfrg;
	Locale locale;
	private boolean isMarathiSupported;

	/**
	 * Any broadcast carrying the action dismisses the dialog, whether or not this screen started
	 * the sync.
	 */
	private BroadcastReceiver syncCompleteAlertReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			closeProgressDialog();
			Log.d(TAG, "syncCompleteAlertReceiver");
		}
	};

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Kept in a field so onDestroy can close it after userDAO has used it.
		db = new DatabaseHelper(this).getReadableDatabase();
		userDAO = new UserDetailsDAO(this, db);

		try {
			// getPatientId returns 0 when none is stored; on DAOException the trace is printed and
			// user stays null.
			user = userDAO.findByUserId(getApp().getSettings().getPatientId());
		} catch (DAOException e) {
			e.printStackTrace();
		}

		// Used here only by the sync-frequency listener to reschedule the alarm.
		receiver = new SyncAlarmReceiver();

		// Must run before the findPreference calls below, which return null for keys not yet
		// inflated.
		addPreferencesFromResource(R.xml.preferences);

		Preference sync = findPreference("sync");
		sync.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {

				// The network is checked here and again in the dialog's OK handler, because the
				// connection can drop while the dialog is open.
				if (isvalidationSuccess())
					showDialog(DEVICE_SYNC);

				return true;
			}
		});

		ListPreference syncFrequecny = (ListPreference) findPreference("sync_freq");
		syncFrequecny
				.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference,
													  Object newValue) {
						// The list's entry value arrives as a String and is parsed as a long for
						// setAlarm; a non-numeric value throws NumberFormatException. Returning
						// true lets the ListPreference persist the new choice.
						receiver.setAlarm(getApplicationContext(),
								Long.parseLong((String) newValue));
						return true;
					}
				});

		ListPreference lang = (ListPreference) findPreference("change_lang");
		lang.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Entry value "2" selects Hindi, "3" selects Marathi, and any other number selects
				// English in changeLanguage.
				String languageToLoad = (String) newValue;
				Log.i("Language", "" + Long.parseLong(languageToLoad));
				Log.i("Language_New",""+newValue);
				// changeLanguage may finish the activity, but returning true still lets the new
				// list value be saved.
				changeLanguage(Long.parseLong(languageToLoad));
				return true;
			}
		});

		Preference aboutUs = findPreference("aboutUs");
		aboutUs.setSummary(String.format(
				getString(R.string.epilepsy_version_name), getAppVersionName()));

		aboutUs.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				showDialog(ABOUT_US);
				return true;
			}
		});

	}

	/**
	 * Maps the list id to a locale and a stored language id: 2 gives "hi" and 1, 3 gives "mr" and
	 * 2 when the device has a matching locale, anything else gives "en" and -1. For example,
	 * choosing 3 on a device without such a locale shows an alert, and English is applied only
	 * when OK is pressed.
	 */
	protected void changeLanguage(long id) {

		if (id == 2) {
			loadLanguage("hi");
			getApp().getSettings().setAppLangID(1);
			SharedPreference.save("lang", "hi");
			Log.i("SaveValue_HI", SharedPreference.get("lang"));

		} else if (id == 3) {
			// Marathi is only offered when the device ships that locale
			String[] locales = Resources.getSystem().getAssets().getLocales();

			// The match is a substring test, so a locale string such as "mr-IN" counts.
			for (int i = 0; i < locales.length; i++) {

				if (locales[i].contains("mr"))
					isMarathiSupported = true;

			}

			if (isMarathiSupported) {
				loadLanguage("mr");
				getApp().getSettings().setAppLangID(2);
				SharedPreference.save("lang", "mr");
				Log.i("SaveValue_MR", SharedPreference.get("lang"));
			} else {
				// The alert is not cancelable, so leaving it requires OK, which falls back to
				// English.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("The selected language is not supported by your device.");
				builder.setTitle(getString(R.string.pref_dialog_title));
				builder.setCancelable(false);
				builder.setPositiveButton(getString(R.string.lbl_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								loadLanguage("en");
								getApp().getSettings().setAppLangID(-1);
								SharedPreference.save("lang", "en");
								Log.i("SaveValue_EN", SharedPreference.get("lang"));
								dialog.dismiss();
							}
						});

				builder.show();
			}
		} else {
			loadLanguage("en");
			getApp().getSettings().setAppLangID(-1);
			SharedPreference.save("lang", "en");
			Log.i("SaveValue_EN", SharedPreference.get("lang"));
		}

	}

	protected void loadLanguage(String langName)

	{

		// Locale.setDefault changes the default for the whole process, while updateConfiguration
		// applies the locale to the base context's resources.
		locale = new Locale(langName);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;

		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		// The settings screen closes right after each switch instead of recreating itself.
		finish();

	}

	protected String getAppVersionName() {
		PackageInfo pInfo = null;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// An empty version name is returned when the package lookup fails, so the summary shows
		// the template without a version.
		return pInfo != null ? pInfo.versionName : "";
	}

	public boolean isvalidationSuccess() {

		// Network availability is the only check made before syncing.
		if (!NetworkConnection.isNetworkAvailable(this)) {
			longToast(getString(R.string.network_unavailable_error_msg));
			return false;
		}

		return true;
	}

	protected void shortToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	protected void longToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The service starts before the dialog appears; only the broadcast receiver or another
	 * closeProgressDialog call dismisses it.
	 */
	public void startSync() {
		startService(new Intent(this, AutoSyncService.class));
		showProgressDialog(getString(R.string.sync_prog_desc));
	}

	protected void showProgressDialog(String msg) {
		// show() is passed cancelable true, but setCancelable(false) then overrides it, so Back
		// cannot dismiss the dialog.
		progressDialog = ProgressDialog.show(SettingsActivity.this,
				getString(R.string.title_pls_wait), msg, true, true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
	}

	protected void showProgressDialog() {
		progressDialog = ProgressDialog.show(SettingsActivity.this,
				getString(R.string.title_pls_wait), "", true, true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
	}

	protected void closeProgressDialog() {
		// The guard makes calls with no dialog, or an already dismissed one, do nothing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {

		Dialog result = null;
		LayoutInflater inflater = getLayoutInflater();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
			case ABOUT_US:
				result = builder
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.about_us)
						.setView(
								inflater.inflate(R.layout.about_us_dialog_layout,
										null)).create();
				break;
			case DEVICE_SYNC:
				result = builder
						.setTitle(R.string.pref_dialog_title)
						.setMessage(R.string.pref_dialog_start_sync_desc)
						.setPositiveButton(R.string.lbl_ok,
								new AlertDialog.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int whichButton) {

										// The network is rechecked because it may have dropped
										// since the sync entry was tapped.
										if (isvalidationSuccess())
											startSync();
									}
								})

						.setNegativeButton(R.string.lbl_cancel,
								new AlertDialog.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										dialog.dismiss();
									}
								}).create();
				break;
			default:
				result = super.onCreateDialog(id);
		}
		return result;
	}

	@Override
	protected boolean isValidFragment(String fragmentName) {
		// Only SettingsFragment may be loaded into this PreferenceActivity by name; any other
		// fragment name is rejected.
		return SettingsFragment.class.getName().equals(fragmentName);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The single menu item has no click id; onOptionsItemSelected finishes on any selection.
		MenuItem item = menu.add("Home");
		item.setIcon(R.mipmap.ic_launcher);
		MenuItemCompat.setShowAsAction(item,
				MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		finish();
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST_ACTION);
		// Registered here and unregistered in onStop, so a broadcast sent while the screen is
		// stopped is missed and the progress dialog remains.
		registerReceiver(syncCompleteAlertReceiver, filter);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();

		unregisterReceiver(syncCompleteAlertReceiver);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onPostCreate.
		if (db != null && db.isOpen())
			db.close();
	}

	protected EpilepsyApplication getApp() {
		// The cast requires the manifest's application class to be EpilepsyApplication; otherwise
		// it throws ClassCastException.
		return ((EpilepsyApplication) getApplication());
	}

}
