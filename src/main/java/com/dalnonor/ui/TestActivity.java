/*
 * Shows the activity_test layout with the support action bar hidden, and does nothing else.
 */
package com.dalnonor.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalnonor.R;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        getSupportActionBar().hide();
    }
}
