/*
 * Lets the user enter two emergency phone numbers, pre-filled from the stored record with primary
 * key 1, and saves them for the current patient before opening EpD1Activity. The database is
 * opened in onCreate and closed in onDestroy, and the DAO shares that handle between them. The
 * record is loaded in onCreate, before onCreateView builds the fields that show it. A saved record
 * is created or updated by patient id. The options menu switches the app locale and re-creates
 * this fragment's view.
 */
package com.dalnonor.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.dalnonor.R;
import com.dalnonor.dao.DAOException;
import com.dalnonor.dao.EpEmergencyNoDAO;
import com.dalnonor.model.EpEmergencyNoData;
import com.dalnonor.ui.BaseActivity;
import com.dalnonor.ui.EpD1Activity;
import com.dalnonor.util.DatabaseHelper;
import com.dalnonor.util.SharedPreference;
import com.dalnonor.view.FontedEditText;

import java.util.Locale;

/**
 * Class EpEmergencyNoFragment showing the EpEmergencyNoFragment UI to the user.
 *
 */
public class EpEmergencyNoFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "EpEmergencyNoFragment";
	/**
	 * Writable handle opened in onCreate and passed to contactDAO, so the DAO cannot be used after
	 * onDestroy closes it.
	 */
	private SQLiteDatabase db;
	private FontedEditText txtEmergencyNo1, txtEmergencyNo2;
	private Button btnContactSubmit;
	private EpEmergencyNoDAO contactDAO;
	/**
	 * Holds the record loaded in onCreate, or null if none was found or the lookup threw, and is
	 * replaced by a new object on each save, so a re-created view shows the latest saved values.
	 */
	private EpEmergencyNoData contact;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		DatabaseHelper dbHelper = new DatabaseHelper(getActivity());
		db = dbHelper.getWritableDatabase();
		contactDAO = new EpEmergencyNoDAO(getActivity(), db);
		try {
			// A DAOException is only printed, leaving contact null so the fields open empty.
			contact = contactDAO.findByPrimaryKey(1L);
		} catch (DAOException e) {
			e.printStackTrace();
		}

		((BaseActivity)getActivity()).closeProgressDialog();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null and isOpen checks stop the close from running on a handle that was never opened
		// or is already closed.
		if (db != null && db.isOpen())
			db.close();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contactView = inflater.inflate(R.layout.fragment_ep_emergency_layout, container, false);
		initialiseViews(contactView);
		return contactView;
	}

	/**
	 * function to intialise view
	 *
	 * @param contactView
	 */
	private void initialiseViews(View contactView) {
		txtEmergencyNo1 = (FontedEditText) contactView.findViewById(R.id.txtEmergencyNo1);
		txtEmergencyNo2 = (FontedEditText) contactView.findViewById(R.id.txtEmergencyNo2);
		if (contact != null) {
			txtEmergencyNo1.setText(contact.getContactNo1());
			txtEmergencyNo2.setText(contact.getContactNo2());
		}

		btnContactSubmit = (Button) contactView.findViewById(R.id.btnContactSubmit);
		btnContactSubmit.setOnClickListener(this);

        /*Show the keyboard and pan the window when it opens*/
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

//        Move to previous page on back press
		contactView.setFocusableInTouchMode(true);
		contactView.requestFocus();
		contactView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Only the key-down half of the press replaces the fragment, so one back press
					// makes one transaction; the key-up falls through to false.
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						Bundle bundle = new Bundle();
						EpDetectorFragment epDetectorFragment = new EpDetectorFragment();
						FragmentTransaction fragmentTransaction =
								getActivity().getSupportFragmentManager().beginTransaction();
						epDetectorFragment.setArguments(bundle);
						fragmentTransaction.replace(R.id.fragment_container, epDetectorFragment);
						// With the transaction on the back stack, popping it returns to this
						// screen.
						fragmentTransaction.addToBackStack(null);
						// Commit the transaction
						fragmentTransaction.commit();
						// Returning true consumes the key, so the activity does not also run its
						// own back handling.
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnContactSubmit:
				// Because of the && short-circuit, saveContactData runs only after validation
				// passes, so invalid input is never written.
				hideKeyboard(btnContactSubmit);
				/* onClick listener for handling Submit button click event and saving contact details data */
				// The next screen opens only when the numbers were stored.
				if (isValidationSuccess() && saveContactData()) {
					startActivity(new Intent(getActivity(), EpD1Activity.class));
				}
				break;
		}
	}

	/**
	 * function to validate input details
	 *
	 * @return true if input is valid else false of input is invalid.
	 */
	private boolean isValidationSuccess() {
		// Only the first number is checked: it must be exactly 10 characters, so "9876543210"
		// passes while "98765 43210" (11 characters) fails; the second number may be empty or any
		// length.
		if (!isEmpty(txtEmergencyNo1.getText().toString()) && txtEmergencyNo1.getText().length() == 10) {
			return true;
		} else {
			// Focus moves to the first field so the error icon and message appear where the user
			// must type.
			txtEmergencyNo1.setFocusableInTouchMode(true);
			txtEmergencyNo1.requestFocus();
			txtEmergencyNo1.setError(getString(R.string.mobile_no_req_err_msg));
			return false;
		}
	}


	/**
	 * function to save Emergency contact details
	 *
	 * @return true if the details were stored.
	 */
	private boolean saveContactData() {
		// A fresh object has no id, so an update must copy the id from the stored row first.
		contact = new EpEmergencyNoData();
		contact.setContactNo1(txtEmergencyNo1.getText().toString());
		contact.setContactNo2(txtEmergencyNo2.getText().toString());
		contact.setCreatedOn(getCurrentDate());
		contact.setPatientId(getApp().getSettings().getPatientId());
		contact.setFresh(true);
		try {
			// Looking up by patient_id, passed as a string, gives one row per patient: the first
			// save creates it and later saves update it.
			EpEmergencyNoData oldContact = contactDAO.findFirstByField("patient_id", String.valueOf(contact.getPatientId()));
			// If There no emergency contact details are present in database then create new record.
			if (oldContact == null) {
				// The DAO returns -1 to report a failed write, and this method then returns false.
				if (contactDAO.create(contact) != -1) {
					shortToast(getString(R.string.data_save_success_msg));
					clearValues();
					return true;
				} else {
					shortToast(getString(R.string.data_save_error_msg));
				}
			} else {
				// If Emergency contact details are present in database then update it.
				contact.setId(oldContact.getId());
				// The copied id selects the existing row, so its numbers are overwritten instead
				// of adding a second row.
				if (contactDAO.update(contact) != -1) {
					shortToast(getString(R.string.data_save_success_msg));
					clearValues();
					return true;
				} else {
					shortToast(getString(R.string.data_save_error_msg));
				}
			}
		} catch (DAOException e) {
			// A DAO failure gets the same error toast as a -1 result, and the method returns
			// false.
			shortToast(getString(R.string.data_save_error_msg));
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * function reset all input field.
	 */
	private void clearValues() {
		txtEmergencyNo1.setText(null);
		txtEmergencyNo2.setText(null);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.lang_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
		// A missing or empty "lang" value shows English. A code other than en, hi or mr leaves the
		// title from the menu resource.
		if(android.text.TextUtils.isEmpty(SharedPreference.get("lang"))) {
			menu.getItem(0).setTitle(getString(R.string.language_english));
		} else if(SharedPreference.get("lang").equals("en")) {
			menu.getItem(0).setTitle(getString(R.string.language_english));
		} else if(SharedPreference.get("lang").equals("hi")) {
			menu.getItem(0).setTitle(getString(R.string.hilang));
		} else if(SharedPreference.get("lang").equals("mr")) {
			menu.getItem(0).setTitle(getString(R.string.milang));
		}
	}

	/**
	 * Only the language item opens the chooser; any other item goes to the base class.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.en_lang:
				withItems(item);
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public void withItems(final MenuItem item) {
		// The array order fixes what the dialog index means: 0 is English, 1 Hindi, 2 Marathi.
		final String[] items = {getString(R.string.language_english), getString(R.string.hilang), getString(R.string.milang)};
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Select language")
		.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
// The 'which' argument contains the index position of the selected item
				String lan = items[which];
				// The choice is matched by its display text against the same resource strings,
				// then mapped to a language code.
				if(lan.equals(getString(R.string.language_english))) {
					loadLanguage("en");
					// The code is applied to the resources and stored before the reload, so the
					// re-created view is built with the new locale, and the stored value decides
					// the menu title next time.
					SharedPreference.save("lang", "en");
					reload();
					item.setTitle(getString(R.string.language_english));
				} else if(lan.equals(getString(R.string.hilang))) {
					loadLanguage("hi");
					SharedPreference.save("lang", "hi");
					reload();
					item.setTitle(getString(R.string.hilang));
				} else if(lan.equals(getString(R.string.milang))) {
					loadLanguage("mr");
					SharedPreference.save("lang", "mr");
					reload();
					item.setTitle(getString(R.string.milang));
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	protected void loadLanguage(String lang) {
		// Built from a bare language code such as "hi", with no country part.
		Locale locale = new Locale(lang);

		// Also changes the process-wide default locale, not only this activity's resources.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		// The new Configuration carries only the locale, and it replaces the configuration of the
		// activity's base context resources.
		getActivity().getBaseContext().getResources().updateConfiguration(config, getActivity().getBaseContext().getResources().getDisplayMetrics());

	}

	public void reload() {
		FragmentManager fmg = getFragmentManager();
		FragmentTransaction fragmentTransaction = fmg.beginTransaction();
		// Detaching and reattaching in one transaction destroys and rebuilds this fragment's view,
		// so onCreateView runs again while the fragment instance and its fields stay.
		// commitAllowingStateLoss lets the commit go through even after the activity's state has
		// been saved.
		fragmentTransaction.setReorderingAllowed(false);
		fragmentTransaction.detach(this).attach(this).commitAllowingStateLoss();
	}
}
