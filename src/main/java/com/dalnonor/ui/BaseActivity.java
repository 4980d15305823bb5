package com.dalnonor.ui;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dalnonor.EpilepsyApplication;
import com.dalnonor.R;
import com.dalnonor.util.SharedPreference;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Base activity for all activities in this app. Its onCreate applies the language saved at
 * registration or from a language menu (EpilepsyApplication readies SharedPreference first).
 */
public class BaseActivity extends AppCompatActivity {

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String lang = SharedPreference.get("lang");
		if (lang != null) {
			loadLanguage(lang);
		}
	}

	/**
	 * Sets the default locale and the base context's resources to the language code. The screens
	 * with a language menu declare the same method.
	 */
	protected void loadLanguage(String lang) {
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
	}

	protected EpilepsyApplication getApp() {
		return (EpilepsyApplication) getApplication();
	}

	protected void showProgressDialog() {
		progressDialog = ProgressDialog.show(this, getString(R.string.pls_wait), "", true, true);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Public, as fragments close their host's dialog. Safe to call when none is showing.
	 */
	public void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	protected String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(System.currentTimeMillis());
	}
}
