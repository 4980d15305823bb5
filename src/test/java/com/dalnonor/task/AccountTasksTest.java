/*
 * Checks the two account network tasks in order against a server that knows patient 1.
 * AddLoginDetailsTask sends up a login row created locally and not yet uploaded.
 * GetRegistrationDetailsTask then fills that same row from the server's record.
 */
package com.dalnonor.task;

import static org.junit.Assert.assertEquals;

import com.dalnonor.EpilepsyApplication;
import com.dalnonor.addtask.AddLoginDetailsTask;
import com.dalnonor.dao.UserDetailsDAO;
import com.dalnonor.model.UserData;
import com.dalnonor.util.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The two account tasks against the stand-in server (stubs/clinic.json's patient 1, Asha Patil of Pune).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTasksTest {

    @Test
    public void credentialsGoUpAndRegistrationDetailsComeDown() throws Exception {
        EpilepsyApplication app = (EpilepsyApplication) RuntimeEnvironment.getApplication();
        app.getSettings().setPatientId(1L);
        UserDetailsDAO users = new UserDetailsDAO(app, new DatabaseHelper(app).getWritableDatabase());
        UserData user = new UserData();
        user.setFirstName("Asha");
        user.setLastName("Patil");
        user.setAge("35 years");
        user.setGender("Female");
        user.setMobileNumber("9800000001");
        user.setUserName("asha");
        user.setPassword("Secret@1");
        // Created fresh, the row is what the upload has to send, so the count of 0 afterwards
        // shows nothing was left unsent.
        user.setFresh(true);
        users.create(user);

        new AddLoginDetailsTask(app).run();
        assertEquals(0, users.getUnuploadedCount());

        new GetRegistrationDetailsTask(app).run();
        UserData row = users.findByPrimaryKey(1L);
        // The patient id, the city and the user name typed locally all sit on row 1, which shows
        // the download filled in the row created above and kept its user name.
        assertEquals(Long.valueOf(1), row.getPatientId());
        assertEquals("Pune", row.getCity());
        assertEquals("asha", row.getUserName());
    }
}
