/*
 * Shows the first stored patient history record on a read-only screen and lets the user switch the
 * interface language. onCreate opens a readable database and loads the first history row and the
 * first user row through the DAOs. onCreateView then inflates the layout, binds the text views and
 * copies the record's fields into them, and onDestroy closes the database opened in onCreate. The
 * language menu item opens a chooser; the chosen code is applied to the activity's resources and
 * saved under the "lang" preference, then the fragment is detached and reattached so its views are
 * rebuilt with the new strings.
 */
package com.dalnonor.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalnonor.R;
import com.dalnonor.dao.PatientHistoryDAO;
import com.dalnonor.dao.UserDetailsDAO;
import com.dalnonor.model.PatientHistoryData;
import com.dalnonor.model.UserData;
import com.dalnonor.ui.BaseActivity;
import com.dalnonor.ui.PatientHistoryActivity;
import com.dalnonor.util.DatabaseHelper;
import com.dalnonor.util.SharedPreference;
import com.dalnonor.view.FontedTextView;

import java.util.Locale;

public class PatientHistoryFragment extends BaseFragment {
    private static final String TAG = "EpilepsyHistoryFragment";
    /**
     * Opened in onCreate and closed in onDestroy; both DAOs use this one connection, so it has to
     * stay open for as long as they are used.
     */
    private SQLiteDatabase db;

    private LinearLayout typeOfAttckContainer;
    private LinearLayout medicalCondConatiner;
    /**
     * Dao
     */
    private PatientHistoryDAO historyDAO;
    private UserDetailsDAO userDAO;

    /**
     * Tv
     */
    private FontedTextView txtDuration, txtFrequency, txtFirstDate, txtLastDate, txtTypeAttack, txtMedicalCond;

    /**
     * Pojos
     */
    private PatientHistoryData historyData;
    /**
     * Both models stay null when the history table is empty, and populateData then leaves the text
     * views as inflated.
     */
    private UserData userData;
    String PatientId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so the host calls onCreateOptionsMenu and onOptionsItemSelected below for the
        // language item.
        setHasOptionsMenu(true);
        db = (new DatabaseHelper(getActivity())).getReadableDatabase();
        historyDAO = new PatientHistoryDAO(getActivity(), db);
        userDAO = new UserDetailsDAO(getActivity(), db);


        // Only the first history row is shown. Inside this branch the user list is read at index 0
        // with no size check, so a user row must exist whenever a history row does.
        if (historyDAO.findAll() != null && historyDAO.findAll().size() > 0) {
            historyData = historyDAO.findAll().get(0);
            userData = userDAO.findAll().get(0);

        }

        ((BaseActivity) getActivity()).closeProgressDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (db != null && db.isOpen())
            db.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_patient_history_layout, container, false);
        initialiseViews(view);
        ((PatientHistoryActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.title_history));
        // Must run after initialiseViews, because it writes into the text view fields that method
        // assigns.
        populateData();
        return view;
    }


    private void initialiseViews(View view) {
        txtDuration = view.findViewById(R.id.txtDuration);
        txtFrequency = view.findViewById(R.id.txtFrequency);
        txtFirstDate = view.findViewById(R.id.txtFirstDate);
        txtLastDate = view.findViewById(R.id.txtLastDate);
        txtTypeAttack = view.findViewById(R.id.txtTypeAttack);
        txtMedicalCond = view.findViewById(R.id.txtMedicalCond);
        typeOfAttckContainer = view.findViewById(R.id.typeOfAttckContainer);

        // Each container is made visible only when the layout contains it; a missing view leaves
        // the field null and is skipped.
        if (typeOfAttckContainer != null) {
            typeOfAttckContainer.setVisibility(View.VISIBLE);
        }
        medicalCondConatiner = view.findViewById(R.id.medicalCondConatiner);
        if (medicalCondConatiner != null) {
            medicalCondConatiner.setVisibility(View.VISIBLE);
        }
    }

    private void populateData() {
        // The stored values are copied straight into the views with no formatting; with no record,
        // the views keep their layout text.
        if (historyData != null) {
            txtTypeAttack.setText(historyData.getTypeOfAttack());
            txtDuration.setText(historyData.getDurationHistory());
            txtFrequency.setText(historyData.getFrequencyHistory());
            txtMedicalCond.setText(historyData.getPastHistory());
            txtFirstDate.setText(historyData.getDateOfFirstAttack());
            txtLastDate.setText(historyData.getDateOfLastAttack());
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.lang_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
        // Sets the language item's title to match the saved preference. An empty or missing "lang"
        // value counts as English, and an unrecognised code leaves the title from the menu
        // resource.
        if (TextUtils.isEmpty(SharedPreference.get("lang"))) {
            menu.getItem(0).setTitle(getString(R.string.language_english));
        } else if (SharedPreference.get("lang").equals("en")) {
            menu.getItem(0).setTitle(getString(R.string.language_english));
        } else if (SharedPreference.get("lang").equals("hi")) {
            menu.getItem(0).setTitle(getString(R.string.hilang));
        } else if (SharedPreference.get("lang").equals("mr")) {
            menu.getItem(0).setTitle(getString(R.string.milang));
        }

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Only the language item is handled here; any other item falls through to the base class.
        switch (item.getItemId()) {
            case R.id.en_lang:
                withItems(item);
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public void withItems(final MenuItem item) {
        // Labels are read in the current locale. The click handler compares the tapped label with
        // freshly fetched copies of the same strings to pick the language code.
        final String[] items = {getString(R.string.language_english),getString(R.string.hilang),getString(R.string.milang)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select language")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strSelectedItem = items[which];

                        // Each branch applies the locale before reload so the rebuilt views pick
                        // up the new resources. It also saves the code so that onCreateOptionsMenu
                        // shows the matching title next time.
                        if (strSelectedItem.equals(getString(R.string.language_english))) {
                            loadLanguage("en");
                            SharedPreference.save("lang", "en");
                            reload();
                            item.setTitle(getString(R.string.language_english));
                        } else if (strSelectedItem.equals(getString(R.string.hilang))) {
                            loadLanguage("hi");
                            SharedPreference.save("lang", "hi");
                            reload();
                            item.setTitle(getString(R.string.hilang));
                        } else if (strSelectedItem.equals(getString(R.string.milang))) {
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

    /**
     * Sets the process default locale and updates the base context's resource configuration, so
     * later getString calls return strings for that language; for example, "mr" makes R.string
     * lookups resolve from the "mr" resources where they exist.
     */
    protected void loadLanguage(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getActivity().getBaseContext().getResources().updateConfiguration(config, getActivity().getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Detaching and reattaching destroys and recreates only this fragment's view, which reruns
     * onCreateView under the new locale. The fragment instance, its open database and its loaded
     * data are kept. commitAllowingStateLoss lets this run even after the host has saved its
     * state.
     */
    public void reload() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        ft.setReorderingAllowed(false);
        ft.detach(this).attach(this).commitAllowingStateLoss();
    }

}
