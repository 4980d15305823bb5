package com.dalnonor.ui;

import android.os.Bundle;

import com.dalnonor.R;
import com.dalnonor.fragment.QSInfoFragment;

/**
 * Hosts the screening question set: QSInfoFragment first, then the person's details or the past
 * results in the same container. The fragments set the action bar's title and language menu.
 */
public class QuestionSetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_set);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new QSInfoFragment()).commit();
        }
    }
}
