/*
 * Displays the activity_notification_message layout and does nothing else.
 */
package com.dalnonor.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalnonor.R;

public class NotificationMessageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_message);
    }
}
