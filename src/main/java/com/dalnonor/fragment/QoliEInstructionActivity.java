/*
 * Shows an instruction screen whose start button opens QoLIEActivity, with an options menu for
 * switching the app language. Picking a language in the dialog built by withItems calls
 * loadLanguage to change the resource locale, stores the code under the "lang" preference, and
 * then restarts this activity so its views are rebuilt in that locale. onCreateOptionsMenu reads
 * the same preference to label the menu item, so the label follows the stored code across
 * restarts.
 */
package com.dalnonor.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalnonor.R;
import com.dalnonor.ui.BaseActivity;
import com.dalnonor.ui.QoLIEActivity;
import com.dalnonor.util.SharedPreference;

import java.util.Locale;
import java.util.Random;

public class QoliEInstructionActivity  extends BaseActivity {

	Random random;

	ActionBar actionbar;
	Button btnstart;
	TextView toolbar_title;
	Menu menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qoli_einstruction);
		random = new Random();

		actionbar = getSupportActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setTitle(getString(R.string.Qoliftitle));
		actionbar.setHomeButtonEnabled(true);

		btnstart = (Button) findViewById(R.id.btnstart);
		// The started activity is pushed on top without finishing this one, so Back from it
		// returns to these instructions.
		btnstart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent mainIntent = new Intent(QoliEInstructionActivity.this,QoLIEActivity.class );
				QoliEInstructionActivity.this.startActivity(mainIntent);
				}
		});


	}

	public void withItems(final MenuItem item) {
		final CharSequence[] items = {getString(R.string.language_english),getString(R.string.hilang),getString(R.string.milang)};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select language")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String str = items[which].toString();
						// The picked label is matched against the same getString calls that built
						// the list, so the match works in whichever locale is current.
						if (str.equals(getString(R.string.language_english))) {
							loadLanguage("en");
							SharedPreference.save("lang", "en");
							finish();
							// The locale is applied before finish and startActivity(getIntent()),
							// so the relaunched instance inflates its layout and menu with the new
							// strings and labels its menu from the saved "lang" value.
							startActivity(getIntent());
							item.setTitle(getString(R.string.language_english));
						} else if (str.equals(getString(R.string.hilang))) {
							loadLanguage("hi");
							SharedPreference.save("lang", "hi");
							finish();
							startActivity(getIntent());
							item.setTitle( getString(R.string.hilang));
						} else if (str.equals(getString(R.string.milang))) {
							loadLanguage("mr");
							SharedPreference.save("lang", "mr");
							item.setTitle(str);
							finish();
							startActivity(getIntent());
							item.setTitle(getString(R.string.milang));
						}
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.lang_menu, menu);


		// An unset or empty preference gives the English label. A stored code other than "en",
		// "hi" or "mr" leaves the title as inflated from the menu resource.
		if (TextUtils.isEmpty(SharedPreference.get("lang"))) {
			menu.getItem(0).setTitle(getString(R.string.language_english));
		} else {
			if (SharedPreference.get("lang").equals("en")) {
				menu.getItem(0).setTitle(getString(R.string.language_english));
			} else if (SharedPreference.get("lang").equals("hi")) {
				menu.getItem(0).setTitle(getString(R.string.hilang));
			} else if (SharedPreference.get("lang").equals("mr")) {
				menu.getItem(0).setTitle(getString(R.string.milang));
			}
		}

		this.menu = menu;

		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The language item only opens the dialog. The locale change happens later, in the
		// dialog's click callback.
		if (id == R.id.en_lang) {
			withItems(item);

			return false;
		}

		return super.onOptionsItemSelected(item);

	}

	protected void loadLanguage(String lang) {

		// The code becomes a bare language with no country, so "mr" gives Locale("mr"). Only the
		// base context's resources and the JVM default change, and text already on screen stays as
		// it is until the activity is recreated.
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);

		Configuration config = new Configuration();
		config.locale = locale;

		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}

}
