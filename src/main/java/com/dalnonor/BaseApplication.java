/*
 * Application base that extends MultiDexApplication, so classes split across several dex files can
 * load.
 */
package com.dalnonor;

import android.support.multidex.MultiDexApplication;

public class BaseApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
