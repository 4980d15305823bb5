/*
 * Collects a name, age and gender from a form and passes them as extras to another app's Splash
 * activity. If that activity cannot be found, it opens the app's store listing instead. At
 * creation, a "record" extra, when present, is shown in a text view. Back restores the form layout
 * when it is hidden. getNewApp copies an APK asset into internal storage, launches the target and
 * falls back to an installer intent on any launch error, while onActivityResult reads demo extras
 * from the launching intent when the request and result codes match.
 */
package com.dalnonor.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalnonor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class test extends BaseActivity
{

    private EditText etName, etAge;
    private LinearLayout llData;
    private RadioGroup rgGender;
    private TextView tvData;
    private Button btnSubmit;
    /**
     * Reassigned on every Submit click to the button that is checked at that moment; its text
     * becomes the gender value.
     */
    private  RadioButton radioSexButton;

    /**
     * onActivityResult compares against this code before reading any extras.
     */
    private static final int MY_REQUEST_CODE = 1;
    public static final int RESULT_OK        = Activity.RESULT_OK;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        // setContentView has to run before the findViewById calls below, since they look views up
        // in this layout.
        super.onCreate( savedInstanceState );
        setContentView( R.layout.test );
        llData = ( LinearLayout ) findViewById( R.id.llData );
        tvData = ( TextView ) findViewById( R.id.tvRecord );
        // The record view starts hidden and is shown only when a "record" extra arrives.
        tvData.setVisibility(View.GONE);

        rgGender = (RadioGroup) findViewById(R.id.radioGrp);
        etAge = (EditText) findViewById(R.id.etAge);
        etName = (EditText) findViewById(R.id.etName);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedId = rgGender.getCheckedRadioButtonId();

                // find the radiobutton by returned id
                radioSexButton = (RadioButton) findViewById(selectedId);

                // Validation runs first, and the target app is launched only when every check
                // passes; the raw field text is passed unchanged.
                if(isAllValidate())
                {
                    openApp(test.this, "com.np.epilepsydiagnosis",etName.getText().toString(),etAge.getText().toString(),radioSexButton.getText().toString());
                }
            }
        });

        // getExtras returns null when the starting intent carried no extras, so the record view
        // then stays hidden.
        Bundle bundle = getIntent().getExtras();

        if ( bundle != null )
        {
            String s = bundle.getString( "record" );
            tvData.setVisibility(View.VISIBLE);
            tvData.setText(s);
            System.out.println("Values in record : " + s);
        }
        System.out.println("Bundle Null");
    }



    /**
     * Checks run in order and stop at the first failure, putting the error on that field and
     * returning false. For example, name "Al" (length 2) fails; name "Ali" with empty age fails on
     * age; age "130" fails because 130 > 128; age "128" passes.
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

    // Copies the bundled APK to the app's own storage and launches the target app,
    // falling back to the package installer if it cannot be started.
    public void getNewApp(Activity context, String packageName, String name, String age, String gender)
    {
        // The asset "qda.apk" is read from this app's own packaged assets.
        AssetManager assetManager = getAssets();

        InputStream in = null;
        OutputStream out = null;

        try
        {
            in = assetManager.open("qda.apk");

            // getFilesDir is this app's private storage; mkdir runs only if the directory is
            // missing. If it cannot be created, nothing is copied or launched.
            File outFileDir = getFilesDir();

            boolean isFileDirCreated = true;
            if (!outFileDir.exists()) {
                isFileDirCreated = outFileDir.mkdir();
            }

            if (isFileDirCreated) {
                File outFile = new File(outFileDir, "qda.apk");
                out = new FileOutputStream(outFile);
                copyFile(in, out);
                // The stream is closed and nulled here, so the finally block does not close it a
                // second time.
                out.close();
                out = null;
                // Making the copy readable by all users lets another process, such as the package
                // installer, open it from private storage.
                outFile.setReadable(true, false);

                Intent intent = new Intent("android.intent.action.MAIN");
                intent.putExtra("demo_name",name);
                intent.putExtra("demo_age",age);
                intent.putExtra("demo_gender",gender);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // The explicit component is packageName + ".Splash"; for "com.example.app" that is
                // "com.example.app.Splash".
                intent.setComponent(new ComponentName(packageName, packageName + ".Splash"));

                try {
                    // Any exception from the launch, not only ActivityNotFoundException, leads to
                    // the installer fallback.
                    startActivity(intent);
                }
                catch (Exception e)
                {
                    final Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(Uri.fromFile(outFile), "application/vnd.android.package-archive");
                    // FLAG_ACTIVITY_NEW_TASK starts the installer in its own task.
                    installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(installIntent);
        }}
        } catch (IOException e) {
            // An IOException from opening or copying the asset is logged, and no launch is
            // attempted.
            Log.e("tag", "Failed to copy asset file: " + "qda.apk", e);
        } finally {
            // Both streams are closed here on every path; errors while closing are ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data)
    {
        // Any exception raised inside this block is caught and dropped, so the method always
        // returns normally.
        try {
            super.onActivityResult(reqCode, resultCode, data);
            // Extras come from getIntent(), the intent that started this activity, not from the
            // returned data intent.
            Bundle bundle = getIntent().getExtras();

            // Check which request we're responding to
            if (reqCode == MY_REQUEST_CODE) {
                // Make sure the request was successful
                if (resultCode == RESULT_OK) {
                    String name = bundle.getString("demo_name");
                    String age = bundle.getString("demo_age");
                    String gender = bundle.getString("demo_gender");
                    String packageName = bundle.getString("package_name");
                    // Only the package name is used; it sets the component of the returned intent
                    // to that package's Splash activity.
                    data.setComponent(new ComponentName(packageName, packageName + ".Splash"));
                }
            }
        }
        catch (Exception e){}
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read. A
     * 2500-byte file is written as 1024, 1024 and 452. Neither stream is closed here; the caller
     * owns them.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }


    /**
     * Builds an explicit MAIN/LAUNCHER intent for packageName + ".Splash" carrying the three demo
     * extras and returns true once it starts. On ActivityNotFoundException it opens the store
     * listing and returns false.
     */
    boolean openApp(Activity context, String packageName, String name, String age, String gender)
    {
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            Intent splashIntent = new Intent("android.intent.action.MAIN");
            splashIntent.putExtra("demo_name", name);
            splashIntent.putExtra("demo_age", age);
            splashIntent.putExtra("demo_gender", gender);
            splashIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            splashIntent.setComponent(new ComponentName(packageName, packageName + ".Splash"));

            try {
                startActivity(splashIntent);
                return true;
            } catch (ActivityNotFoundException e) {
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
        // When the form layout is hidden, Back shows it again and hides the record view instead of
        // leaving; otherwise the default back behaviour runs.
        if ( llData.getVisibility() == View.GONE )
        {
            llData.setVisibility(View.VISIBLE);
            tvData.setVisibility(View.GONE);
        }
        else
            super.onBackPressed();
    }
}
