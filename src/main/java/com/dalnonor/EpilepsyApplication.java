/*
 * Sets up app-wide objects once, when the process starts: a Settings built on this application,
 * the AppController and SharedPreference singletons, and the shared Universal Image Loader.
 * Getters then hand the Settings and loader to the rest of the app. A sync flag kept here lasts
 * only as long as the process.
 */
package com.dalnonor;

import android.util.Log;

import com.dalnonor.setting.Settings;
import com.dalnonor.util.AppController;
import com.dalnonor.util.SharedPreference;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class EpilepsyApplication extends BaseApplication {


    private Settings settings;

    private ImageLoader imageLoder;

    /**
     * Plain in-memory flag that starts false in each new process; only the setter changes it.
     */
    private boolean initsynch;

    public void onCreate() {
        super.onCreate();

        settings = new Settings(this);
        // The Volley queue and the shared preferences serve the sync service too, which may run
        // with no screen open.
        AppController.initialize(this);
        SharedPreference.initialize(this);

        // Decoded images kept in the memory cache are limited to 320 by 480 pixels, which caps the
        // memory each cached bitmap uses.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCacheExtraOptions(320, 480)
                .build();

        // The loader singleton is initialised here, before any screen can use it, and the same
        // instance is kept for getImageLoader.
        ImageLoader.getInstance().init(config);
        imageLoder =ImageLoader.getInstance();
    }

    public Settings getSettings() {
        return settings;
    }


    public ImageLoader getImageLoader(){
        return imageLoder;
    }




    public void onDestroy() {
        Log.i("Epilepsy","Destroy Epilepsy");
    }

    public boolean isInitsynch() {
        return initsynch;
    }

    public void setInitsynch(boolean initsynch) {
        this.initsynch = initsynch;
    }
}
