/*
 * Lists every saved feedback result as a row showing date, name, age/gender and outcome, and shows
 * a not-found label when there are none. onCreate opens a writable database, reads all results
 * through the DAO into a list and keeps a LayoutInflater for the rows. onCreateView inflates the
 * screen, and populateData adds one inflated row per result to the container. The database opened
 * in onCreate is closed in onDestroy. The language menu changes the locale, stores the language
 * code and the question language ID, then reloads the view.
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
import android.widget.ListView;

import com.dalnonor.R;
import com.dalnonor.adapter.FeedbackResultAdapter;
import com.dalnonor.dao.FeedbackResultDAO;
import com.dalnonor.model.FeedbackResult;
import com.dalnonor.ui.BaseActivity;
import com.dalnonor.util.DatabaseHelper;
import com.dalnonor.util.SharedPreference;
import com.dalnonor.view.FontedTextView;

import java.util.List;
import java.util.Locale;

public class QSResultFragment extends BaseFragment {

    /**
     * Used by resultDAO, and stays open from onCreate until onDestroy.
     */
    private SQLiteDatabase db;
    /**
     * LAYOUT
     */
    private LinearLayout diagnosisContainer;
    /**
     * List
     */
    private ListView listPlanner;
    private List<FeedbackResult> resultList;
    /**
     * Adapter
     */
    private FeedbackResultAdapter resultAdapter;
    /**
     * Layout inflater
     */
    private LayoutInflater inflater;
    /**
     * Dao
     */
    private FeedbackResultDAO resultDAO;

    /**
     * Tv
     */
    private FontedTextView lblNotFound;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        db = (new DatabaseHelper(getActivity())).getWritableDatabase();
        resultDAO = new FeedbackResultDAO(getActivity(), db);
        // Read once here. A reload rebuilds the rows from this same list, so results saved in the
        // meantime appear only when the fragment is created again.
        resultList = resultDAO.findAll();

        // Kept so populateData can inflate rows without access to onCreateView's inflater
        // parameter.
        inflater = LayoutInflater.from(getActivity());
        ((BaseActivity) getActivity()).closeProgressDialog();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_questionset_layout, container, false);
        initialiseViews(view);
        populateData();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    private void initialiseViews(View view) {
        // Rows are appended to this container; each onCreateView inflates a new, empty layout, so
        // a reload does not duplicate rows.
        diagnosisContainer = view.findViewById(R.id.llContainer);

        lblNotFound = view.findViewById(R.id.lblFNF);
    }

    private void populateData() {
        for (FeedbackResult result : resultList) {
            // Inflated with no parent, so the row root's layout attributes are dropped and the
            // container's defaults apply when the row is added.
            View view = inflater.inflate(R.layout.row_feedback_person_list_item, null);
            ((FontedTextView) view.findViewById(R.id.txtQsDate)).setText(result.getDate());
            ((FontedTextView) view.findViewById(R.id.txtQsName)).setText(result.getPersonName());
            ((FontedTextView) view.findViewById(R.id.txtQsAgeGender)).setText(result.getPersonAge() + "/" + result.getPersonGender());
            ((FontedTextView) view.findViewById(R.id.txtQsResult)).setText(result.getAnswerResult());

            diagnosisContainer.addView(view);
        }

        //Empty Views handler
        if (resultList.size() == 0) {
            lblNotFound.setVisibility(View.VISIBLE);
        } else {
            lblNotFound.setVisibility(View.GONE);
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.lang_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
        // An empty or missing "lang" preference counts as English; an unknown code leaves the menu
        // resource's title.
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
        final String[] items = {getString(R.string.language_english),getString(R.string.hilang),getString(R.string.milang)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select language")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strSelectedItem = items[which];

                        // Each branch stores the locale code together with a question language ID
                        // (-1 with "en", 1 with "hi", 2 with "mr") before reload, so the rebuilt
                        // view uses both.
                        if (strSelectedItem.equals(getString(R.string.language_english))) {
                            loadLanguage("en");
                            SharedPreference.save("lang", "en");
                            getApp().getSettings().setAppLangID(-1); // the questions' language
                            reload();
                            item.setTitle(getString(R.string.language_english));
                        } else if (strSelectedItem.equals(getString(R.string.hilang))) {
                            loadLanguage("hi");
                            SharedPreference.save("lang", "hi");
                            getApp().getSettings().setAppLangID(1); // the questions' language
                            reload();
                            item.setTitle(getString(R.string.hilang));
                        } else if (strSelectedItem.equals(getString(R.string.milang))) {
                            loadLanguage("mr");
                            SharedPreference.save("lang", "mr");
                            getApp().getSettings().setAppLangID(2); // the questions' language
                            reload();
                            item.setTitle(getString(R.string.milang));
                        }

                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Sets the default locale and updates the base context's resources, so later getString calls
     * return the chosen language's strings.
     */
    protected void loadLanguage(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getActivity().getBaseContext().getResources().updateConfiguration(config, getActivity().getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Rebuilds only the view, reusing the result list loaded in onCreate; commitAllowingStateLoss
     * lets this run even after the host has saved its state.
     */
    public void reload() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        ft.setReorderingAllowed(false);
        ft.detach(this).attach(this).commitAllowingStateLoss();
    }

}
