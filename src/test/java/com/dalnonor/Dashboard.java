package com.dalnonor;

import android.database.sqlite.SQLiteDatabase;

import com.dalnonor.dao.DAOException;
import com.dalnonor.dao.UserDetailsDAO;
import com.dalnonor.fragment.DashboardFragment;
import com.dalnonor.model.UserData;
import com.dalnonor.ui.MainActivity;
import com.dalnonor.util.DatabaseHelper;

import org.robolectric.Robolectric;

/**
 * The dashboard as a login leaves it (LoginFragment puts DashboardFragment into MainActivity), for
 * patient 1 of stubs/clinic.json, Asha Patil, with the first sync already done.
 */
public final class Dashboard {

    private Dashboard() {
    }

    public static MainActivity open(EpilepsyApplication app, SQLiteDatabase db) throws DAOException {
        UserData user = new UserData();
        user.setPatientId(1L);
        user.setFirstName("Asha");
        new UserDetailsDAO(app, db).create(user);
        app.getSettings().setPatientId(1L);
        app.getSettings().setFirstLaunch(false);
        app.getSettings().setDBVersion(DatabaseHelper.VERSION);
        app.setInitsynch(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new DashboardFragment()).commitNow();
        return main;
    }
}
