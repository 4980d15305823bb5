/*
 * Shows stored assessment results in a list and shows a no-results message when the list is empty.
 * Results come from `ScaleModel` after it is initialised with the application context. A readable
 * database is opened in `onCreate` and closed in `onDestroy`.
 */
package com.dalnonor.ui;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalnonor.R;
import com.dalnonor.adapter.AssessmentResultAdapter;
import com.dalnonor.model.AssessmentResultData;
import com.dalnonor.util.DatabaseHelper;
import com.dalnonor.util.ScaleModel;

import java.util.ArrayList;

public class AssesmentResultActivity extends BaseActivity {
    ActionBar actionbar;
    LinearLayoutManager linearLayoutManager;

    AssessmentResultAdapter adapter;
    ArrayList<AssessmentResultData> data = new ArrayList<AssessmentResultData>();
    private SQLiteDatabase db;
    TextView txtNoresult;
    RecyclerView recycler_assesmentresult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assesment_result);
        actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle(getString(R.string.title_assessment_result));
        actionbar.setHomeButtonEnabled(true);

        txtNoresult = (TextView) findViewById(R.id.txtNoresult);
        db = new DatabaseHelper(AssesmentResultActivity.this).getReadableDatabase();

        // The returned instance is discarded; the call is made before the static read below,
        // presumably for its setup effect.
        ScaleModel.getInstance(getApplicationContext());
        // Replaces the empty list the field was initialised with.
        data = ScaleModel.GetassessmentResult();


        recycler_assesmentresult = (RecyclerView) findViewById(R.id.recycler_assesmentresult);
        linearLayoutManager = new LinearLayoutManager(AssesmentResultActivity.this);
        recycler_assesmentresult.setLayoutManager(linearLayoutManager);

        adapter = new AssessmentResultAdapter(getApplicationContext(), data);
        recycler_assesmentresult.setAdapter(adapter);
        // Only turns the message on; its visibility otherwise comes from the layout.
        if (data.size() == 0)
            txtNoresult.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the handle opened in `onCreate`.
        db.close();
    }
}
