/*
 * Lists the patient's stored diagnoses. Each one becomes an inflated card showing date, diagnosis
 * name, seizure type and features, followed by a table of the drugs recorded for that diagnosis.
 * onCreate reads all diagnosis rows once from the local database, and onCreateView rebuilds the
 * cards from that list each time the view is created. An options menu shows the current language
 * and opens a picker. Choosing a language updates the locale, stores the code under "lang", and
 * detaches and reattaches the fragment so the view is rebuilt with the new strings.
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
import android.widget.TableLayout;
import android.widget.TableRow;

import com.dalnonor.R;
import com.dalnonor.dao.PatientDiagnosisDAO;
import com.dalnonor.dao.PatientDiagnosisDrugDAO;
import com.dalnonor.model.PatientDiagnosisData;
import com.dalnonor.model.PatientDiagnosisDrugData;
import com.dalnonor.ui.BaseActivity;
import com.dalnonor.ui.PatientDiagnosisActivity;
import com.dalnonor.util.DatabaseHelper;
import com.dalnonor.util.SharedPreference;
import com.dalnonor.view.FontedTextView;

import java.util.List;
import java.util.Locale;

public class PatientDiagnosisFragment extends BaseFragment{

    private PatientDiagnosisDAO diagnosisDAO;
    private PatientDiagnosisDrugDAO drugDAO;
    private static final String TAG = "PatientDiagnosisFragment";
    private SQLiteDatabase db;
    /**
     * Parent that receives one card per diagnosis, in list order.
     */
    private LinearLayout diagnosisContainer;
    /**
     * Activity-based inflater used by populateData. Inside onCreateView, the parameter of the same
     * name hides this field.
     */
    private LayoutInflater inflater;
    /**
     * Label made visible only when there are no diagnoses.
     */
    private FontedTextView lblNotFound;


    private PatientDiagnosisData diagnosisData;
    private PatientDiagnosisDrugData drugData;
    /**
     * Loaded once in onCreate, so a detach and attach shows the same rows without querying the
     * database again.
     */
    List<PatientDiagnosisData> diagnosisListData;
    /**
     * Replaced in populateData by the drug rows of each diagnosis in turn.
     */
    List<PatientDiagnosisDrugData> drugListData;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Both DAOs share this handle, which stays open until onDestroy.
        db = new DatabaseHelper(getActivity()).getReadableDatabase();
        diagnosisDAO = new PatientDiagnosisDAO(getActivity(), db);
        diagnosisListData=diagnosisDAO.findAll();
        drugDAO= new PatientDiagnosisDrugDAO(getActivity(),db);
        drugListData=drugDAO.findAll();
        // Kept as a field because populateData runs again after every reload.
        inflater = LayoutInflater.from(getActivity());
        ((BaseActivity) getActivity()).closeProgressDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_diagnosis_main_layout,container, false);
        // Views must be bound before populateData writes into them.
        initialiseViews(v);
        ((PatientDiagnosisActivity) getActivity())
                .getSupportActionBar().setTitle(getString(R.string.title_diagnosis));
        populateData();
        return v;
    }

    private void initialiseViews(View v) {
        diagnosisContainer = (LinearLayout) v.findViewById(R.id.llContainer);
        lblNotFound= (FontedTextView)v.findViewById(R.id.lblFNF);
        // Prepares the preference store that the menu title and the language picker read and
        // write.
        SharedPreference.initialize(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (db != null && db.isOpen())
            db.close();
    }

    public void populateData() {
        // Adds one card per diagnosis. An empty list adds nothing and leaves only lblNotFound
        // visible.
        for(PatientDiagnosisData pds:diagnosisListData ) {

            // Inflated with a null parent, so the card's own root layout attributes are dropped
            // and the container's defaults apply when it is added.
            View view = inflater.inflate(
                    R.layout.fragment_diagnosis_treatment_layout, null);
            FontedTextView txtDate = (FontedTextView) view
                    .findViewById(R.id.txtDate);
            txtDate.setText(pds.getExaminationDate());
            FontedTextView txtDiagnosisName = (FontedTextView) view
                    .findViewById(R.id.txtDiagnosisName);
            txtDiagnosisName.setText(pds.getDiagnosisName());
            FontedTextView txtSeizureType = (FontedTextView) view
                    .findViewById(R.id.txtSeizureType);
            txtSeizureType.setText(pds.getSeizureType());
            FontedTextView txtSeizureFeatures =  (FontedTextView) view
                    .findViewById(R.id.txtSeizureFeatures);
            txtSeizureFeatures.setText(pds.getSeizureFeatures());
            // Loads the drug rows whose patient_diagnosis_treatment_id matches this diagnosis,
            // with the id passed as text; for example, id 7 becomes "7".
            drugListData = drugDAO.findAllByField("patient_diagnosis_treatment_id",String.valueOf(pds.getPatientDiagnosisTreatmentId()),null);
            for(PatientDiagnosisDrugData pdrd:drugListData ) {
                // Each drug appends five label and value rows (name, form, dose, frequency,
                // duration) to this card's table, so a diagnosis with two drugs gets ten rows.
                TableLayout tl = (TableLayout) view.findViewById(R.id.tableDrug);
                TableRow tr_head1=new TableRow(getActivity());
                // Rows and cells are built in code with no XML id, so each gets a runtime-unique
                // generated id.
                tr_head1.setId(View.generateViewId());
                tr_head1.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                FontedTextView label_drug_name=new FontedTextView(getActivity());
                label_drug_name.setId(View.generateViewId());
                // The drug name row uses TableTextStyle, while the other four rows use TextStyle.
                label_drug_name.setTextAppearance(getActivity(),R.style.TableTextStyle);
                label_drug_name.setText(R.string.lbl_drug_name);
                tr_head1.addView(label_drug_name);

                FontedTextView drugName = new FontedTextView(getActivity());
                drugName.setId(View.generateViewId());
                drugName.setTextAppearance(getActivity(),R.style.TableTextStyle);
                drugName .toString();
                drugName.setText(pdrd.getDrugName());
                tr_head1.addView(drugName);
                tl.addView(tr_head1, new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT));

                TableRow tr_head2=new TableRow(getActivity());
                tr_head2.setId(View.generateViewId());
                tr_head2.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                FontedTextView label_drug_form = new FontedTextView(getActivity());
                label_drug_form.setId(View.generateViewId());
                label_drug_form.setTextAppearance(getActivity(),R.style.TextStyle);
                label_drug_form.setText(R.string.lbl_drug_form);
                tr_head2.addView(label_drug_form);

                FontedTextView drugForm = new FontedTextView(getActivity());
                drugForm.setId(View.generateViewId());
                drugForm.setTextAppearance(getActivity(),R.style.TextStyle);



                drugForm.setText(pdrd.getDrugForm());
                tr_head2.addView(drugForm);
                tl.addView(tr_head2, new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT));
                TableRow tr_head3=new TableRow(getActivity());
                tr_head3.setId(View.generateViewId());
                tr_head3.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                FontedTextView label_drug_dose = new FontedTextView(getActivity());
                label_drug_dose.setId(View.generateViewId());
                label_drug_dose.setTextAppearance(getActivity(),R.style.TextStyle);

                label_drug_dose.setText(R.string.lbl_drug_dose);
                tr_head3.addView(label_drug_dose);

                FontedTextView drugDose = new FontedTextView(getActivity());
                drugDose.setId(View.generateViewId());
                drugDose.setTextAppearance(getActivity(),R.style.TextStyle);




                drugDose.setText(pdrd.getDrugDose());
                tr_head3.addView(drugDose);
                tl.addView(tr_head3, new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT));
                TableRow tr_head4=new TableRow(getActivity());
                tr_head4.setId(View.generateViewId());
                tr_head4.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                FontedTextView label_drug_frequency = new FontedTextView(getActivity());
                label_drug_frequency.setId(View.generateViewId());
                label_drug_frequency.setTextAppearance(getActivity(),R.style.TextStyle);

                label_drug_frequency.setText(R.string.lbl_drug_frequency);
                tr_head4.addView(label_drug_frequency);

                FontedTextView drugfrequency = new FontedTextView(getActivity());
                drugfrequency.setId(View.generateViewId());
                drugfrequency.setTextAppearance(getActivity(),R.style.TextStyle);


                drugfrequency.setText(pdrd.getFrequency());
                tr_head4.addView(drugfrequency);
                tl.addView(tr_head4, new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT));
                TableRow tr_head5=new TableRow(getActivity());
                tr_head5.setId(View.generateViewId());
                tr_head5.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                FontedTextView label_drug_duration=new FontedTextView(getActivity());
                label_drug_duration.setId(View.generateViewId());
                label_drug_duration.setTextAppearance(getActivity(),R.style.TextStyle);
                label_drug_duration.setText(R.string.lbl_drug_duration);
                tr_head5.addView(label_drug_duration);

                FontedTextView drugdur = new FontedTextView(getActivity());
                drugdur.setId(View.generateViewId());
                drugdur.setTextAppearance(getActivity(),R.style.TextStyle);

                StringBuilder durBuilder = new StringBuilder();

                // A null number or unit becomes empty. Number 3 with a null unit shows "3 ", and
                // when both are null the cell holds a single space.
                durBuilder.append(pdrd.getDurationNumber() != null ? pdrd.getDurationNumber() : "");
                durBuilder.append(" ");
                durBuilder.append(pdrd.getDuration() != null ? pdrd.getDuration() : "");


                drugdur.setText(durBuilder.toString());
                tr_head5.addView(drugdur);

                tl.addView(tr_head5, new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT));

            }


            // Each card is added to the container only after its drug table is filled.
            diagnosisContainer.addView(view);
        }
        if(diagnosisListData.size()==0) {
            lblNotFound.setVisibility(View.VISIBLE);
        }else{
            lblNotFound.setVisibility(View.GONE);
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater){
        // Item 0 of lang_menu is titled with the current language. No saved value counts as
        // English, and an unrecognised code keeps the inflated title.
        inflater.inflate(R.menu.lang_menu,menu);
        super.onCreateOptionsMenu(menu, inflater);
        // TextUtils.isEmpty also accepts null, so the equals calls below only run on a non-null
        // saved value.
        if(TextUtils.isEmpty(SharedPreference.get("lang")))
        {
            menu.getItem(0).setTitle(getString(R.string.language_english));
        }else if(SharedPreference.get("lang").equals("en")){
            menu.getItem(0).setTitle(getString(R.string.language_english));
        }else if(SharedPreference.get("lang").equals("hi")){
            menu.getItem(0).setTitle(getString(R.string.hilang));
        }else if(SharedPreference.get("lang").equals("mr")){
            menu.getItem(0).setTitle(getString(R.string.milang));
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only en_lang opens the picker; every other item goes to the superclass.
        if (id == R.id.en_lang) {

            withItems(item);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    public void withItems(MenuItem item){
        // The order here decides the index i passed to onClick: English, then the hilang string,
        // then the milang string.
        final String[] items = new String[] { getString(R.string.language_english), getString(R.string.hilang),getString(R.string.milang) };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select language")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // The choice is matched by its display text rather than by its index, then
                        // mapped to the code "en", "hi" or "mr".
                        String selected = items[i];
                        if (selected.equals(getString(R.string.language_english))) {
                            // The locale is changed and saved before reload, so the recreated view
                            // reads the new resources. The title is then set on the menu item
                            // passed in.
                            loadLanguage("en");
                            SharedPreference.save("lang","en");
                            reload();
                            item.setTitle(getString(R.string.language_english));


                        } else if (selected.equals(getString(R.string.hilang))) {
                            loadLanguage("hi");
                            SharedPreference.save("lang","hi");
                            reload();
                            item.setTitle(getString(R.string.hilang));



                        } else if(selected.equals(getString(R.string.milang))){
                            loadLanguage("mr");
                            SharedPreference.save("lang","mr");
                            reload();
                            item.setTitle(getString(R.string.milang));



                        }
                    }
                });
        AlertDialog mDialog = builder.create();
        mDialog.show();

    }
    /**
     * Same two steps as in MemberDetailsFragment: the default locale, then the base context's
     * resource configuration.
     */
    protected void loadLanguage(String language){
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getActivity().getBaseContext().getResources().updateConfiguration(configuration,
                getActivity().getBaseContext().getResources().getDisplayMetrics());
    }

    public void reload(){
        FragmentTransaction fragTransaction =
                (getFragmentManager()).beginTransaction();
        // Reordering is turned off so the detach and the attach are both carried out in order and
        // do not cancel each other out.
        fragTransaction.setReorderingAllowed(false);
        // Detaching and reattaching destroys and recreates the view, so onCreateView and
        // populateData run again under the new locale. commitAllowingStateLoss commits even after
        // the activity's state is saved, in which case the change is lost on restore.
        fragTransaction.detach(this).attach(this).commitAllowingStateLoss();
    }
}
