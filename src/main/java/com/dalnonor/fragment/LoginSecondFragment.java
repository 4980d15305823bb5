/*
 * Handles a returning user's sign-in without calling the server. The stored user found by the
 * patient id in settings supplies the expected name and password, and the typed values are
 * compared with them. On a match, the screen is replaced by the epilepsy details screen or the
 * dashboard. When remember-me is set, the stored values prefill the fields.
 */
package com.dalnonor.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnonor.R;
import com.dalnonor.dao.DAOException;
import com.dalnonor.dao.PatientHistoryDAO;
import com.dalnonor.dao.UserDetailsDAO;
import com.dalnonor.model.PatientHistoryData;
import com.dalnonor.model.UserData;
import com.dalnonor.util.DatabaseHelper;
import com.dalnonor.util.NetworkConnection;
import com.dalnonor.view.FontedEditText;

public class LoginSecondFragment extends BaseFragment implements
		View.OnClickListener {
	private static final String TAG = "LoginSecondFragment";
	private FontedEditText txtusername;
	private FontedEditText txtpassword;
	private ImageView hidePass, showPass;
	private Button login;
	private SQLiteDatabase db;
	private UserDetailsDAO userDAO;
	private UserData user;
	private PatientHistoryDAO historyDAO;

	/**
	 * Expected credentials read in onCreate. If the lookup threw, they stay null, and every
	 * comparison in isValidationSuccess fails.
	 */
	private String username, password;
	private boolean rememberMe;
	private PatientHistoryData historyData;

	boolean showHidePass;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Readable only, since nothing is written here; closed in onDestroy.
		db = new DatabaseHelper(getActivity()).getReadableDatabase();
		userDAO = new UserDetailsDAO(getActivity(), db);
		historyDAO = new PatientHistoryDAO(getActivity(), db);

		try {
			// Looked up by the patient id kept in settings, while the history record is still read
			// by primary key 1.
			user = userDAO.findByUserId(getApp().getSettings().getPatientId());
			historyData = historyDAO.findByPrimaryKey(1L);
			username = user.getUserName();
			password = user.getPassword();
			rememberMe = getApp().getSettings().isRememberMe();
		} catch (DAOException e) {

			e.printStackTrace();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View fragView = inflater.inflate(
				R.layout.fragment_login_second_layout, container, false);
		initialiseViews(fragView);
		return fragView;
	}

	/**
	 * Initialise views
	 * 
	 * @param fragView
	 *            {@link android.view.View}
	 */
	private void initialiseViews(View fragView) {

		hidePass = (ImageView) fragView.findViewById(R.id.hidePass);
		hidePass.setOnClickListener(this);

		showPass = (ImageView) fragView.findViewById(R.id.showPass);
		showPass.setOnClickListener(this);

		txtusername = (FontedEditText) fragView.findViewById(R.id.txtUsername1);
		txtusername.setTypeface(font);

		txtpassword = (FontedEditText) fragView.findViewById(R.id.txtPassword1);
		txtpassword.setTypeface(font);

		txtpassword
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						
						// Triggers on an Enter key event or the Done action. This path also
						// requires a network, which the login button does not check. Returning
						// false leaves the editor's default action handling in place.
						if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
							  (actionId == EditorInfo.IME_ACTION_DONE)) {

							if(NetworkConnection.isNetworkAvailable(getActivity()))
							gotoNextScreen();
						}

						return false;
					}
				});

		login = (Button) fragView.findViewById(R.id.btnLogin1);
		login.setOnClickListener(this);

		// Fills both fields from the stored record so the user can log in with one tap.
		if (rememberMe) {
			txtusername.setText(username);
			txtpassword.setText(password);

		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnLogin1:
			hideKeyboard(txtpassword);
			gotoNextScreen();
			break;

		case R.id.hidePass:
			// The icons toggle only when the password field has text.
			if (isEmpty(txtpassword.getText().toString())) {

				// DO NOTHING

			} else {
				hidePass.setVisibility(View.GONE);
				showPass.setVisibility(View.VISIBLE);
				showHidePass = true;
				showPassword();

			}
			break;

		case R.id.showPass:
			if (isEmpty(txtpassword.getText().toString())) {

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

	private void gotoNextScreen() {

		if (isValidationSuccess()) {

			getApp().getSettings().setDBVersion(DatabaseHelper.VERSION);

			// Same rule as LoginFragment: details screen only for a new user without a history
			// record, otherwise the dashboard.
			if (historyData == null && getApp().getSettings().isNewUser()) {
				EpilepsyDetailsFragment epilepsyDetailsFragment = new EpilepsyDetailsFragment();
				FragmentTransaction ft = getActivity()
						.getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.fragment_container, epilepsyDetailsFragment);
				ft.commit();
			} else {
				DashboardFragment dashboard = new DashboardFragment();
				FragmentTransaction ft = getActivity()
						.getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.fragment_container, dashboard);
				ft.commit();
			}
		}

	}

	/**
	 * Checks run in order, and the first failure shows its message and returns false. Typed values
	 * are trimmed before comparison, so " demo " matches a stored "demo", while a stored value
	 * with spaces at its ends can never match.
	 */
	private boolean isValidationSuccess() {

		if (isEmpty(txtusername.getText().toString())) {

			txtusername.setError(getSpanStringBuilder(getString(R.string.user_name_req_err_msg)));
			txtusername.setFocusable(true);
			txtusername.requestFocus();
		}

		else if (!txtusername.getText().toString().trim().equals(username)) {

			shortToast(getString(R.string.invalid_user_err_msg));
		}

		else if (isEmpty(txtpassword.getText().toString())) {

			txtpassword.setError(getSpanStringBuilder(getString(R.string.pwd_req_err_msg)));
			txtpassword.setFocusable(true);
			txtpassword.requestFocus();
		}

		else if (!(txtpassword.getText().toString().trim()).equals(password)) {

			shortToast(getString(R.string.invalid_pwd_err_msg));

		} else
			return true;

		return false;
	}

	/*
	 * two options, if you set the input to be Password then hide it else make
	 * visible it.
	 */
	private void showPassword() {

		if (showHidePass) {

			txtpassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

		} else {

			txtpassword.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Close db
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

}
