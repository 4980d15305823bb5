/*
 * Entry screen for the question set, with buttons that open the personal-details form or the saved
 * results; on creation it may also hand a bundled APK to the system installer. onCreate checks
 * whether a companion package is installed. When the settings mark a new install, or the package
 * is missing, getNewApp copies the qs.apk asset into the app's files directory and starts an
 * install intent. That intent uses a FileProvider content Uri on Android 7 and later and a plain
 * file Uri before that. The language menu works as in the other fragments, but it also stores a
 * question language ID in the app settings before reloading.
 */
package com.dalnonor.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalnonor.R;
import com.dalnonor.ui.BaseActivity;
import com.dalnonor.ui.QuestionSetActivity;
import com.dalnonor.util.SharedPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class QSInfoFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "QuestionSetInfoFragment";
    /**
     * Button
     */
    Button button_go, btnViewResult;
    boolean flag;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        ((BaseActivity) getActivity()).closeProgressDialog();
        // This runs on every onCreate, so whenever the fragment is created while the package is
        // absent, the installer is offered again; a detach/attach reload does not rerun it.
        boolean installed = appInstalledOrNot("com.np.epilepsydiagnosis");


        // The new-app setting forces the installer even when the package is already present.
        // getNewApp clears the setting just before copying, so it fires only once unless the
        // directory step fails.
        if (getApp().getSettings().isNewApp()) {
            getNewApp();
        } else {

            if (installed == false) {

                getNewApp();
            }

        }
    }

    /**
     * getPackageInfo signals a missing package only by throwing NameNotFoundException, so the
     * exception is caught and turned into false; a found package returns true.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.questionset_info_layout, container, false);
        initaliseViews(view);
        ((QuestionSetActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.title_question_set));
        return view;
    }

    private void initaliseViews(View view) {

        /*
         *Button
         */
        button_go = view.findViewById(R.id.btnGo);
        // Only the Go button gets the custom typeface; the results button keeps the one from the
        // layout.
        button_go.setTypeface(font);
        button_go.setOnClickListener(this);

        btnViewResult = view.findViewById(R.id.btnViewResult);
        btnViewResult.setOnClickListener(this);
    }


    /**
     * Copies the qs.apk asset into the app's files directory and opens it with the package
     * installer. If opening or copying throws an IOException, the error is logged and no install
     * intent is sent. Both streams are closed in the finally block on every path.
     */
    private void getNewApp() {

        AssetManager assetManager = getActivity().getAssets();

        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open("qs.apk");

            // The app's own storage, which no other app can write to.
            String dirPath = getActivity().getFilesDir().getPath();
            File directory = new File(dirPath);

            // doSave starts true because the files directory normally exists, so mkdir's result
            // matters only when it does not. A false result skips the copy, sends no intent and
            // leaves the new-app flag set.
            boolean doSave = true;
            if (!directory.exists()) {
                doSave = directory.mkdir();
            }
            if (doSave) {
                // The flag is cleared before the copy, so even if the copy then throws an
                // IOException, the next start does not force the installer again.
                getApp().getSettings().setNewApp(false);

                File outFile = new File(directory, "qs.apk");
                // FileOutputStream truncates any existing qs.apk, so each call writes a complete
                // fresh copy.
                out = new FileOutputStream(outFile);
                copyFile(in, out);
                // Readable by all, not writable: installers before Android 7 take only a file Uri.
                outFile.setReadable(true, false);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // For apps targeting API 24 or higher, passing a file Uri to another app raises
                // FileUriExposedException. From Android 7 on, a content Uri from the provider
                // registered under the package name plus ".fileprovider" is used instead.
                intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", outFile)
                        : Uri.fromFile(outFile), "application/vnd.android.package-archive");
                // FLAG_GRANT_READ_URI_PERMISSION lets the installer read the content Uri; it has
                // no effect on the file Uri branch.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        } catch (IOException e) {
            Log.e("tag", "Failed to copy asset file: " + "qs.apk", e);
        } finally {
            // Close failures are ignored so that a failure on one stream does not stop the other
            // from being closed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
        }

    }

    /**
     * Streams in 1024-byte chunks until read returns -1, writing only the bytes actually read. For
     * example, a 2500-byte asset is written as 1024, 1024 and then 452 bytes. Neither stream is
     * closed here; getNewApp does that.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * The positive button finishes the host activity; the negative button, or Back because the
     * dialog is cancelable, only dismisses it.
     */
    private void showExitConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.pref_dialog_title));
        builder.setMessage(getString(R.string.registration_incomplete_msg));

        builder.setPositiveButton(R.string.btn_lbl_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();

            }
        });
        builder.setNegativeButton(R.string.lbl_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onClick(View v) {

        // Each button replaces the whole fragment_container content without a back-stack entry, so
        // Back does not return to this screen.
        int id = v.getId();

        switch (id) {
            case R.id.btnGo:
                android.support.v4.app.Fragment patientDetailsFragment = new QSPersonalDetailsFragment();

                android.support.v4.app.FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container,patientDetailsFragment);
                fragmentTransaction.commit();

                break;

            case R.id.btnViewResult:
                android.support.v4.app.Fragment resultFragment = new QSResultFragment();
                android.support.v4.app.FragmentTransaction resultTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                resultTransaction.replace(R.id.fragment_container, resultFragment);
                resultTransaction.commit();
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.lang_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
        // An empty or missing "lang" preference counts as English; an unknown code leaves the menu
        // resource's title.
        if (TextUtils.isEmpty(SharedPreference.get("lang"))) {
            menu.getItem(0).setTitle(getString(R.string.language_english));
        } else if (SharedPreference.get("lang").equals("en")) {
            menu.getItem(0).setTitle(getString(R.string.language_english));
        } else if (SharedPreference.get("lang").equals("hi")) {
            menu.getItem(0).setTitle(getString(R.string.hilang));
        } else if (SharedPreference.get("lang").equals("mr")) {
            menu.getItem(0).setTitle(getString(R.string.milang));
        }

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Only the language item is handled; any other item goes to the base class.
        switch (item.getItemId()) {
            case R.id.en_lang:
                withItems(item);
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public void withItems(final MenuItem item) {
        final String[] items = {getString(R.string.language_english),getString(R.string.hilang),getString(R.string.milang)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select language")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strSelectedItem = items[which];

                        // Besides the interface locale, each branch stores a numeric ID: -1 with
                        // "en", 1 with "hi" and 2 with "mr". The ID is saved before reload, so the
                        // rebuilt screen already sees the new value.
                        if (strSelectedItem.equals(getString(R.string.language_english))) {
                            loadLanguage("en");
                            SharedPreference.save("lang", "en");
                            getApp().getSettings().setAppLangID(-1); // the questions' language
                            reload();
                            item.setTitle(getString(R.string.language_english));
                        } else if (strSelectedItem.equals(getString(R.string.hilang))) {
                            loadLanguage("hi");
                            SharedPreference.save("lang", "hi");
                            getApp().getSettings().setAppLangID(1); // the questions' language
                            reload();
                            item.setTitle(getString(R.string.hilang));
                        } else if (strSelectedItem.equals(getString(R.string.milang))) {
                            loadLanguage("mr");
                            SharedPreference.save("lang", "mr");
                            getApp().getSettings().setAppLangID(2); // the questions' language
                            reload();
                            item.setTitle(getString(R.string.milang));
                        }

                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Sets the default locale and updates the base context's resources, so later getString calls
     * return the chosen language's strings.
     */
    protected void loadLanguage(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getActivity().getBaseContext().getResources().updateConfiguration(config, getActivity().getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Detach then attach rebuilds only the view under the new locale; commitAllowingStateLoss lets
     * this run even after the host has saved its state.
     */
    public void reload() {
        android.support.v4.app.FragmentTransaction ft = getFragmentManager().beginTransaction();

        ft.setReorderingAllowed(false);
        ft.detach(this).attach(this).commitAllowingStateLoss();
    }

}
