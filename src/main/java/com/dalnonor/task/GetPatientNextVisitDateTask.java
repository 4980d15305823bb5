/*
 * Fetches a patient's next visit dates from a remote GET service and replaces the locally stored
 * ones. It sends the patient id and the newest created and modified stamps from the DAO. On a
 * response with error code zero it deletes every stored row, then stores one row per
 * comma-separated date. DAO, JSON, state and IO exceptions are printed and swallowed. The database
 * handle shared with the base class is closed in the finally block, so later DAO calls on this
 * instance would hit a closed handle.
 */
package com.dalnonor.task;

import android.content.Context;

import com.dalnonor.dao.DAOException;
import com.dalnonor.dao.NextVisitDAO;
import com.dalnonor.model.NextVisitData;
import com.dalnonor.ws.WebService;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GetPatientNextVisitDateTask extends BaseServiceTask implements Runnable {
    private static final String TAG = "GetPatientNextVisitDateTask";
    private NextVisitDAO nextDAO;

    public GetPatientNextVisitDateTask(Context context) {
        super(context);

        // The DAO works on the base class's `db` handle, the same one the finally block closes.
        nextDAO = new NextVisitDAO(context, db);
    }

    @Override
    public void run() {
        initialiseWebservice();
    }

    private void initialiseWebservice() {
        try {

            Map<String, Object> params = new HashMap<>();
            params.put("PatientID", getPatientId());
            params.put("CreatedOn", nextDAO.getMaxCreatedDate());
            params.put("UpdatedOn", nextDAO.getMaxModifiedDate());

            WebService<NextVisitData> service = new WebService(params, "https://service.example/efm/EPFGetService.svc/GetPatientNextVisitDate", NextVisitData.class, WebService.TYPE_GET);

            service.setDebug(true);

            NextVisitData result = service.getResponseObject();

            if (result != null && result.getErrorCode() == 0) {

                // Everything is deleted before anything is inserted, so the table mirrors the
                // server's list. If `createOrUpdate` throws partway, the table keeps only the
                // dates stored so far.
                nextDAO.deleteAll();

                // The server sends all visit dates as one comma-separated string, or none when
                // no visit is set
                String[] nextVisitDates = result.getNextVisitDate() != null ? result.getNextVisitDate().split(",") : new String[0];

                // For example, "d1,d2" stores two rows and "d1, d2" stores " d1" and " d2" with
                // the space kept. An empty string still splits into one empty element, so one row
                // is stored.
                for (String date : nextVisitDates) {
                    NextVisitData data = new NextVisitData();

                    data.setPatientId(result.getPatientId());
                    data.setNextVisitDate(date);

                    nextDAO.createOrUpdate(data);
                }
            }
        } catch (DAOException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on every caught failure.
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

    }

}
