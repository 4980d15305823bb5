/*
 * Runs the first-time sign-in screen, where the user enters a name, a password and a retyped
 * password. Local checks run in a fixed order, and only when all of them pass and a network is
 * reachable is the stored user record with primary key 1 posted to a web service. The asynchronous
 * reply arrives in onCallComplete. On error code 0 that method saves the user locally, then either
 * opens the epilepsy details screen for a new user or starts a background sync service. The sync's
 * broadcast, heard only between onStart and onStop, closes the progress dialog and lets
 * gotoNextScreen choose the details or dashboard screen.
 */
package com.dalnonor.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.dalnonor.R;
import com.dalnonor.dao.DAOException;
import com.dalnonor.dao.PatientHistoryDAO;
import com.dalnonor.dao.UserDetailsDAO;
import com.dalnonor.model.PatientHistoryData;
import com.dalnonor.model.AddResultData;
import com.dalnonor.model.UserData;
import com.dalnonor.service.AutoSyncService;
import com.dalnonor.util.DatabaseHelper;
import com.dalnonor.util.JavaMD5DES;
import com.dalnonor.util.NetworkConnection;
import com.dalnonor.util.PasswordValidator;
import com.dalnonor.view.FontedEditText;
import com.dalnonor.ws.AsyncWebServiceAdapter;
import com.dalnonor.ws.WebService;
import com.dalnonor.ws.WebServiceCallCompleteListener;

public class LoginFragment extends BaseFragment implements View.OnClickListener,
		WebServiceCallCompleteListener,CompoundButton.OnCheckedChangeListener {

	/**
	 * Views
	 */
	ImageView imgLogo, hidePass, showPass;

	FontedEditText txtUsername, txtPassword, txtRetypePass;

	Button btnLogin;
	private CheckBox chkRememberMe;

	/**
	 * Local vars
	 */
	boolean showHidePass;
	/**
	 * One writable connection opened in onCreate, shared by both DAOs and closed in onDestroy.
	 */
	private SQLiteDatabase db;
	/**
	 * Loaded in onCreate; if it is null, saveLoginDetailsOnServer sends nothing and the login
	 * button has no visible effect after validation.
	 */
	private UserData user;
	private UserDetailsDAO userDAO;
	private PatientHistoryDAO historyDAO;
	private ProgressDialog progressDialog;

	/**
	 * A null value here, together with the new-user setting, sends gotoNextScreen to the epilepsy
	 * details screen instead of the dashboard.
	 */
	private PatientHistoryData historyData;

	private static final String TAG = "LoginFragment";
	/**
	 * Passed to the adapter with the request and matched in onCallComplete, so replies carrying
	 * any other request code are ignored.
	 */
	private static final int ADD_LOGIN_DETAILS_RESPONSE = 111;
	/**
	 * Checked before PasswordValidator runs, so a 5-character password such as "abc12" is rejected
	 * with the minimum-length message.
	 */
	private static final int PASSWORD_CHAR_LIMIT = 6;
	/**
	 * Only broadcasts with this action reach syncCompleteAlertReceiver.
	 */
	private static final String BROADCAST_ACTION = "com.dalnonor.service.receiver";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		db = new DatabaseHelper(getActivity()).getWritableDatabase();
		userDAO = new UserDetailsDAO(getActivity(), db);
		historyDAO = new PatientHistoryDAO(getActivity(), db);

		try {
			// A DAOException is only printed, leaving user and historyData null for the rest of
			// the fragment's life.
			user = userDAO.findByPrimaryKey(1L);
			historyData = historyDAO.findByPrimaryKey(1L);

		} catch (DAOException e) {

			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View rootView = inflater.inflate(R.layout.fragment_login_layout,
				container, false);
		initialzeViews(rootView);
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Clears error markers left from an earlier validation when the screen comes back into
		// view.
		txtUsername.setError(null);
		txtPassword.setError(null);

		IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST_ACTION);
		// Registered here and unregistered in onStop, so a sync that finishes while the fragment
		// is stopped is not heard and the screen does not advance.
		getActivity().registerReceiver(syncCompleteAlertReceiver, filter);

	}

	/**
	 * Runs on the main thread once the sync service broadcasts. It is the only way the startSync
	 * path reaches the next screen in this class.
	 */
	private BroadcastReceiver syncCompleteAlertReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			closeProgressDialog();
			gotoNextScreen();

		}
	};

	@Override
	public void onStop() {
		super.onStop();
		getActivity().unregisterReceiver(syncCompleteAlertReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Close db
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	/**
	 * Initialize Views
	 * 
	 * @param rootView
	 *            {@link android.view.View}
	 */
	private void initialzeViews(View rootView) {

		txtUsername = (FontedEditText) rootView.findViewById(R.id.txtUsername);

		hidePass = (ImageView) rootView.findViewById(R.id.hidePass);
		hidePass.setOnClickListener(this);

		showPass = (ImageView) rootView.findViewById(R.id.showPass);
		showPass.setOnClickListener(this);

		txtPassword = (FontedEditText) rootView.findViewById(R.id.txtPassword);

		txtRetypePass = (FontedEditText) rootView
				.findViewById(R.id.txtRetypePass);

		chkRememberMe = (CheckBox) rootView.findViewById(R.id.chkRememberMe);
		chkRememberMe.setOnCheckedChangeListener(this);

		btnLogin = (Button) rootView.findViewById(R.id.btnLogin);
		btnLogin.setTypeface(font);
		btnLogin.setOnClickListener(this);

		// The root view must hold focus so that its key listener receives the Back key.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				Log.i(getAppTag(), "KeyCode: " + keyCode);
				// Acting only on ACTION_DOWN means one press opens one dialog. Returning true
				// consumes the key, so Back never leaves the screen without confirmation.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {

					showExitConfirmDialog();
					return true;
				}
				return false;
			}
		});

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.btnLogin: {
			hideKeyboard(txtRetypePass);
			// Remember-me is saved as soon as validation passes and the request is sent, not after
			// the server accepts the login.
			if (isValidationSuccess()) {
				saveLoginDetailsOnServer();
				if(chkRememberMe.isChecked())
					getApp().getSettings().setRememberMe(true);
			}
		}
			break;

		case R.id.hidePass:
			// The icons toggle only when at least one of the two password fields has text; with
			// both empty, nothing changes.
			if (isEmpty(txtPassword.getText().toString())
					& isEmpty(txtRetypePass.getText().toString())) {
				// DO NOTHING
			} else {
				hidePass.setVisibility(View.GONE);
				showPass.setVisibility(View.VISIBLE);
				// True means the passwords are shown. showPassword reads this flag to set the
				// input type of both fields together.
				showHidePass = true;
				showPassword();
			}
			break;

		case R.id.showPass:
			if (isEmpty(txtPassword.getText().toString())
					& isEmpty(txtRetypePass.getText().toString())) {
				// DO NOTHING
			} else {
				showPass.setVisibility(View.GONE);
				hidePass.setVisibility(View.VISIBLE);
				showHidePass = false;
				showPassword();
			}
			break;

		}
	}

	private void showPassword() {
		if (showHidePass) {

			txtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			txtRetypePass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {

			// Text class plus the password variation masks the characters again in both fields.
			txtPassword.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			txtRetypePass.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	/**
	 * Save User Login Details on web server
	 */
	private void saveLoginDetailsOnServer() {
		if (user != null) {
			// These values overwrite the loaded record in memory only. userDAO.update writes it to
			// the database after the server replies with error code 0.
			user.setUserName(txtUsername.getText().toString());
			user.setPassword(txtPassword.getText().toString());
			user.setFresh(true);

			WebService webService = new WebService(
					user,
					"https://service.example/efm/EPFAddService.svc/AddPatientCredentials",
					AddResultData.class, WebService.TYPE_POST);
			webService.setDebug(true);
			AsyncWebServiceAdapter adapter = new AsyncWebServiceAdapter();
			// The call returns at once; the reply is delivered to onCallComplete with request code
			// 111.
			adapter.getResponseObject(webService, this,
					ADD_LOGIN_DETAILS_RESPONSE);

			// Closed in onCallComplete whatever the reply, including a null one.
			showProgressDialog(getString(R.string.logging_in_user_prog_dialog_msg));
		}
	}

	@Override
	public void onCallComplete(Object obj, int requestCode) {

		// A reply that arrives after the fragment is detached is dropped, because getString and
		// getActivity need an attached fragment.
		if (!isAdded())
			return;

		if (requestCode == ADD_LOGIN_DETAILS_RESPONSE) {
			closeProgressDialog();
			// On a null reply the dialog closes and nothing else happens, so the user stays on
			// this screen.
			if (obj != null) {
				AddResultData result = (AddResultData) obj;
				if (result.getErrorCode() == 0) {

					shortToast(getString(R.string.login_success_msg));

					try {
						userDAO.update(user);

						// New users skip the sync and go straight to the details screen. Everyone
						// else syncs first, and gotoNextScreen runs when the broadcast arrives.
						if (getApp().getSettings().isNewUser()) {

							// Repeats the settings and shortcut steps of gotoNextScreen, because
							// this branch does not pass through it.
							getApp().getSettings().setDBVersion(DatabaseHelper.VERSION);
							// No longer first launch of app
							getApp().getSettings().setFirstLaunch(false);

							// Remove shortcut
							removeShortcut();

							// Add shortcut
							addShortcut();

							EpilepsyDetailsFragment epilepsyDetailsFragment = new EpilepsyDetailsFragment();
							FragmentTransaction ft = getActivity()
									.getSupportFragmentManager()
									.beginTransaction();
							ft.replace(R.id.fragment_container,
									epilepsyDetailsFragment);
							ft.commit();
						} else {
							startSync();

						}
					} catch (DAOException e) {

						e.printStackTrace();
					}
				} else {

					// Language id 1 or 2 picks a message looked up from the error code; any other
					// id shows the server's own message text.
					if (getApp().getSettings().getAppLangID() == 1) {
						getErrorHiMessage(result.getErrorCode());
					} else {
						if (getApp().getSettings().getAppLangID() == 2) {
							getErrorMrMessage(result.getErrorCode());
						} else {
							longToast(result.getErrorMsg());
						}
					}

				}
			}
		}
	}

	private void startSync() {
		// start sync on background
		Intent i = new Intent(getActivity(), AutoSyncService.class);
		// The progress dialog stays open until syncCompleteAlertReceiver closes it.
		getActivity().startService(i);
		showProgressDialog(getString(R.string.sync_prog_desc));

	}

	private void gotoNextScreen() {

		getApp().getSettings().setDBVersion(DatabaseHelper.VERSION);
		// No longer first launch of app
		getApp().getSettings().setFirstLaunch(false);

		// Remove shortcut
		removeShortcut();

		// Add shortcut
		addShortcut();

		// The details screen opens only when no history record was loaded and the settings mark a
		// new user; any other combination leads to the dashboard. For example, a new user with an
		// existing history record goes to the dashboard.
		if (historyData == null && getApp().getSettings().isNewUser()) {

			EpilepsyDetailsFragment epilepsyDetailsFragment = new EpilepsyDetailsFragment();
			FragmentTransaction ft = getActivity().getSupportFragmentManager()
					.beginTransaction();
			ft.replace(R.id.fragment_container, epilepsyDetailsFragment);
			ft.commit();
		} else {

			DashboardFragment dashboardFragment = new DashboardFragment();
			FragmentTransaction ft = getActivity().getSupportFragmentManager()
					.beginTransaction();
			ft.replace(R.id.fragment_container, dashboardFragment);
			ft.commit();
			// Only the dashboard branch copies the credentials, which were set in
			// saveLoginDetailsOnServer, into settings.
			getApp().getSettings().setUserName(user.getUserName());
			getApp().getSettings().setPassword(user.getPassword());
		}

	}

	/**
	 * The first failing check marks its field, moves focus there and falls through to return
	 * false. The network is checked only after all field checks pass. For example, "abc" typed in
	 * both password fields stops at the length check, before the match check.
	 */
	private boolean isValidationSuccess() {

		if (isEmpty(txtUsername.getText().toString())) {
			txtUsername.setFocusableInTouchMode(true);
			txtUsername.requestFocus();
			txtUsername
					.setError(getSpanStringBuilder(getString(R.string.user_name_req_err_msg)));
		} else if (isEmpty(txtPassword.getText().toString())) {

			txtPassword.setFocusableInTouchMode(true);
			txtPassword.requestFocus();
			txtPassword
					.setError(getSpanStringBuilder(getString(R.string.pwd_req_err_msg)));
		} else if (txtPassword.getText().toString().length() < PASSWORD_CHAR_LIMIT) {

			txtPassword.setFocusableInTouchMode(true);
			txtPassword.requestFocus();
			txtPassword
					.setError(getSpanStringBuilder(getString(R.string.pwd_min_char_req_err_msg)));
		} else if (!PasswordValidator.validate(txtPassword.getText().toString())) {

			txtPassword.setFocusableInTouchMode(true);
			txtPassword.requestFocus();
			txtPassword
					.setError(getSpanStringBuilder(getString(R.string.invalid_pwd_err_msg)));
		} else if (isEmpty(txtRetypePass.getText().toString())) {

			txtRetypePass.setFocusableInTouchMode(true);
			txtRetypePass.requestFocus();
			txtRetypePass
					.setError(getSpanStringBuilder(getString(R.string.retype_pwd_req_err_msg)));
		} else if (!txtPassword.getText().toString()
				.equals(txtRetypePass.getText().toString())) {

			txtRetypePass.setFocusableInTouchMode(true);
			txtRetypePass.requestFocus();

			txtRetypePass
					.setError(getSpanStringBuilder(getString(R.string.pwd_no_match_err_msg)));
		} else if (NetworkConnection.isNetworkAvailable(getActivity())) {
			return true;
		}
		else 
			longToast(getString(R.string.network_unavailable_error_msg));

		return false;
	}

	@Override
	public void onError(String error) {

	}

	/**
	 * Looks up this package's launch intent. If the package is not found or has no launch intent,
	 * no broadcast is sent.
	 */
	private void addShortcut() {
		// Add a launcher shortcut for the app on the home screen

		String packageName = "com.dalnonor";
		PackageManager packageManager = getActivity().getPackageManager();
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = packageManager.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (applicationInfo != null) {

			Intent intentToBeAdded = packageManager
					.getLaunchIntentForPackage(packageName);
			if (intentToBeAdded != null) {

				Intent shortcut = new Intent();

				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intentToBeAdded);
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
						getString(R.string.app_name));

				// Now, define the application icon
				// to be shown in the launcher
				Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(
						getApp().getApplicationContext(), R.mipmap.ic_launcher);
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
						iconResource);
				// Sent with an install action, a name and an icon; the remove method sends the
				// same intent and name without an icon.
				shortcut.putExtra("duplicate", false);
				shortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
				getApp().getApplicationContext().sendBroadcast(shortcut);

				Log.d(TAG, "shortcut added");
			}
		}
	}

	/**
	 * Mirrors addShortcut with the uninstall action; callers run it before addShortcut.
	 */
	private void removeShortcut() {
		// Remove the app's launcher shortcut
		// from Home screen

		String packageName = "com.dalnonor";
		PackageManager packageManager = getActivity().getPackageManager();
		ApplicationInfo applicationInfo = null;
		try {
			applicationInfo = packageManager.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		if (applicationInfo != null) {

			Intent intentToBeRemoved = packageManager
					.getLaunchIntentForPackage(packageName);
			if (intentToBeRemoved != null) {

				Intent shortcut = new Intent();

				shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intentToBeRemoved);
				shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
						getString(R.string.app_name));
				shortcut.putExtra("duplicate", false);
				shortcut.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
				getApp().getApplicationContext().sendBroadcast(shortcut);

				Log.d(TAG, "shortcut removed");
			}
		}
	}

	/**
	 * Show Confirm dialog
	 */
	private void showExitConfirmDialog() {

		// Exit finishes the whole activity, No only dismisses, and cancelable lets Back or an
		// outside tap dismiss it too.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(getString(R.string.pref_dialog_title));
		builder.setMessage(getString(R.string.login_incomplete_msg));

		builder.setPositiveButton(R.string.btn_lbl_exit,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						getActivity().finish();
					}
				});

		builder.setNegativeButton(R.string.lbl_no,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();

					}
				});

		builder.setCancelable(true);
		builder.show();
	}

	private String encryptPwd(String pwd) {

		return JavaMD5DES.encrypt(pwd);
	}

	/**
	 * Once checked, the box stops being focusable in touch mode; unchecking it does not restore
	 * that.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked)
		chkRememberMe.setFocusableInTouchMode(false);
		
	}
}
