/*
 * An activity extending BaseActivity that holds only a log tag.
 */
package com.dalnonor.ui;

public class QDAidActivity extends BaseActivity {

	private static final String TAG = "QDAidActivity";

}
