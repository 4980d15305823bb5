/*
 * Pulls the registered user's profile from a remote GET service and merges it into the local user
 * table, tracking sync stamps in an offline-sync table. It reads the local user row with primary
 * key 1 and the sync entry for the user table, then sends the profile fields plus the last created
 * and updated stamps. On a non-empty user list it stores each returned record under the local
 * row's id, then saves the server's created, updated and row values into the sync entry. Error
 * codes 2 and 5 write the local row back unchanged. Every exception is printed and swallowed, and
 * the shared database handle is closed in the finally block.
 */
package com.dalnonor.task;

import android.content.Context;
import android.text.TextUtils;

import com.dalnonor.dao.DAOException;
import com.dalnonor.dao.OfflineSyncDAO;
import com.dalnonor.dao.UserDetailsDAO;
import com.dalnonor.model.OfflineSync;
import com.dalnonor.model.User;
import com.dalnonor.model.UserData;
import com.dalnonor.ws.WebService;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GetRegistrationDetailsTask extends BaseServiceTask implements Runnable {

    private UserDetailsDAO userDetailsDAO;
    private OfflineSyncDAO offlineSyncDAO;

    public GetRegistrationDetailsTask(Context context) {
        super(context);

        userDetailsDAO = new UserDetailsDAO(context, db);
        offlineSyncDAO = new OfflineSyncDAO(context, db);
    }

    @Override
    public void run() {
        initialiseWebservice();
    }

    private void initialiseWebservice() {
        try {
            // The sync entry is looked up by the user table's name; null means no pull has been
            // recorded yet.
            OfflineSync entry = offlineSyncDAO.findFirstByField("table_name", userDetailsDAO.getTableName());

            // If no row has key 1, `details` is null and the next statement throws
            // NullPointerException. The final catch absorbs it, so nothing is fetched.
            UserData details = userDetailsDAO.findByPrimaryKey(1L);

            Map<String, Object> params = new HashMap<>();
            params.put("FirstName", details.getFirstName());
            params.put("LastName", details.getLastName());
            params.put("Age", details.getAge());
            params.put("Gender", details.getGender());
            params.put("MobileNumber", details.getMobileNumber());
            // Missing or empty stamps are sent as null rather than as an empty string.
            params.put("UpdatedOn", entry != null && entry.getUpdatedOn() != null && !TextUtils.isEmpty(entry.getUpdatedOn()) ? entry.getUpdatedOn() : null);
            params.put("CreatedOn", entry != null && entry.getCreatedOn() != null && !TextUtils.isEmpty(entry.getCreatedOn()) ? entry.getCreatedOn() : null);

            WebService<User> service = new WebService(params, "https://service.example/efm/EPFGetService.svc/GetPatientDetail", User.class, WebService.TYPE_GET);

            service.setDebug(false);

            User result = service.getResponseObject();

            if (result != null && result.getUserData() != null) {
                if (result.getUserData().size() > 0) {
                    for (UserData data : result.getUserData()) {
                        // Every returned record takes the local row's id, so all of them overwrite
                        // the same row; with several records the last one stored wins.
                        data.setId(details.getId());
                        // Blood group arrives as e.g. "A -ve"; the suffix gives the Rh factor
                        data.setRhFactor(data.getBloodGroup() != null && data.getBloodGroup().endsWith("-ve") ? 0 : data.getBloodGroup() != null && data.getBloodGroup().endsWith("+ve") ? 1 : -1);

                        if (data.getBloodGroup() != null) {
                            // "A -ve" splits on the space into ["A", "-ve"], so only "A" is kept.
                            String[] bloodgroup = data.getBloodGroup().split(" ");
                            data.setBloodGroup(bloodgroup.length > 0 ? bloodgroup[0] : null);
                        }

                        userDetailsDAO.createOrUpdate(data);
                    }

                    // The sync entry is created or updated only after all records are stored, and
                    // only when the list is non-empty.
                    if (entry == null) {
                        entry = new OfflineSync();
                    }

                    entry.setTableName(userDetailsDAO.getTableName());
                    entry.setCreatedOn(result.getCreatedOn());
                    entry.setUpdatedOn(result.getUpdatedOn());
                    entry.setRow(result.getRow());

                    offlineSyncDAO.createOrUpdate(entry);
                }
            } else if (result != null && result.getErrorCode() == 2L && details != null) {
                userDetailsDAO.update(details);
            } else if (result != null && result.getErrorCode() == 5L && details != null) {
                userDetailsDAO.update(details);
            }
        } catch (DAOException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Also catches runtime failures such as the NullPointerException from a missing local
            // row.
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }
}
