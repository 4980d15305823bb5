package com.dalnonor.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dalnonor.EpilepsyApplication;
import com.dalnonor.R;
import com.dalnonor.dao.UserDetailsDAO;
import com.dalnonor.model.UserData;
import com.dalnonor.setting.Settings;
import com.dalnonor.util.DatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Logs patient 7 in (remembered credentials, offline) and taps a dashboard tile. */
final class Dashboard {
    static final long PATIENT = 7L;

    static <T extends Activity> T open(int tile, Class<T> screen) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Settings settings = ((EpilepsyApplication) app).getSettings();
        settings.setFirstLaunch(false);
        settings.setDBVersion(DatabaseHelper.VERSION);
        settings.setNewUser(false);
        settings.setRememberMe(true);
        settings.setPatientId(PATIENT);
        UserData user = new UserData();
        user.setPatientId(PATIENT);
        user.setUserName("asha");
        user.setPassword("secret1");
        try {
            new UserDetailsDAO(app, new DatabaseHelper(app).getWritableDatabase()).create(user);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnLogin1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(tile).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T a = Robolectric.buildActivity(screen, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }
}
