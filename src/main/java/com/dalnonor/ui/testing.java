/*
 * Collects a name, age and gender through a validated form and launches another app's Splash
 * activity with them as extras, adding this app's package name. If that activity is not found, it
 * opens the app's store listing. A "record" extra passed at creation is shown in a text view, and
 * Back restores the form layout when it is hidden.
 */
package com.dalnonor.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalnonor.R;

public class testing extends BaseActivity
{

    private EditText etName, etAge;
    private LinearLayout llData;
    private RadioGroup rgGender;
    private TextView tvData;
    private Button btnSubmit;
    private  RadioButton radioSexButton;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Uses the same R.layout.test layout, so the view IDs below come from that file.
        setContentView( R.layout.test );
        llData = ( LinearLayout ) findViewById( R.id.llData );
        tvData = ( TextView ) findViewById( R.id.tvRecord );
        tvData.setVisibility(View.GONE);

        rgGender = (RadioGroup) findViewById(R.id.radioGrp);
        etAge = (EditText) findViewById(R.id.etAge);
        etName = (EditText) findViewById(R.id.etName);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked button's text is read after validation and passed as the gender
                // extra.
                int selectedId = rgGender.getCheckedRadioButtonId();

                // find the radiobutton by returned id
                radioSexButton = (RadioButton) findViewById(selectedId);

                if(isAllValidate())
                {
                    // Launching happens only after every validation check passes.
                    openApp(testing.this, "com.np.epilepsydiagnosis",etName.getText().toString(),etAge.getText().toString(),radioSexButton.getText().toString());
                }
            }
        });

        // With no extras the record view stays hidden; a "record" extra is shown as text.
        Bundle bundle = getIntent().getExtras();

        if ( bundle != null )
        {
            String s = bundle.getString( "record" );
            tvData.setVisibility(View.VISIBLE);
            tvData.setText(s);
        }
    }



    /**
     * Checks stop at the first failure and mark that field with an error. For example, a
     * two-letter name fails, an empty age fails, and age "130" fails because 130 > 128.
     */
    boolean isAllValidate()
    {

        if( etName.getText().length() < 3 )
        {
            etName.setError("Please Enter valid name.");
            return false;
        }
        else if( etAge.getText().length() == 0 )
        {
            etAge.setError("Please Enter valid age.");
            return false;
        }
        else if ( Integer.parseInt(etAge.getText().toString()) > 128)
        {
            etAge.setError("Please Enter age between 5 to 127.");
            return false;
        }
        return true;
    }

    boolean openApp(Activity context, String packageName, String name, String age, String gender)
    {
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);

        Intent splashIntent = new Intent("android.intent.action.MAIN");
        // The demo_package extra gives the target this app's own package name alongside the form
        // values.
        splashIntent.putExtra("demo_package",getApplicationContext().getPackageName());
        splashIntent.putExtra("demo_name",name);
        splashIntent.putExtra("demo_age",age);
        splashIntent.putExtra("demo_gender",gender);
        splashIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // The component name is packageName + ".Splash" inside the target package.
        splashIntent.setComponent(new ComponentName(packageName, packageName + ".Splash"));

        try {
            startActivity(splashIntent);
            return true;
        }
        catch (ActivityNotFoundException e) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+packageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+packageName)));
                }
                return false;
            }
        }

    @Override
    public void onBackPressed()
    {
        // A hidden form layout is restored on Back, with the record view hidden; otherwise the
        // activity closes as usual.
        if ( llData.getVisibility() == View.GONE )
        {
            llData.setVisibility(View.VISIBLE);
            tvData.setVisibility(View.GONE);
        }
        else
            super.onBackPressed();
    }
}
