/*
 * Runs one full data sync per intent on the IntentService worker thread. Unless this is the first
 * launch, it queues five upload tasks, then always queues four download tasks, all on one
 * executor, and blocks until every task has run. It then sends two broadcasts, marks the initial
 * sync as done on the application and shows a success toast on the main thread.
 */
package com.dalnonor.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.dalnonor.EpilepsyApplication;
import com.dalnonor.R;
import com.dalnonor.addtask.AddPatientHistoryTask;
import com.dalnonor.addtask.AddPersonFeedbackTask;
import com.dalnonor.task.AddPatientQolieScale;
import com.dalnonor.task.AddPatientStigmaScale;
import com.dalnonor.task.AddWhoScale;
import com.dalnonor.task.GetPatientDetailUpdateTask;
import com.dalnonor.task.GetPatientDiagnosisTask;
import com.dalnonor.task.GetPatientHistoryTask;
import com.dalnonor.task.GetPatientNextVisitDateTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AutoSyncService extends IntentService {

    private static final String TAG = "AutoSyncService";
    private static final String NOTIFICATION = "com.dalnonor.service.receiver";
    /**
     * Created when the service is constructed on the main thread, so runnables posted from the
     * worker thread run on the main looper, where a toast can be shown.
     */
    private Handler handler = new Handler();

    public AutoSyncService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A single thread runs the tasks strictly in submission order, so every upload finishes
        // before the downloads start. Each intent gets its own, since it is shut down below.
        ExecutorService executor = Executors.newFixedThreadPool(1);

        // Uploads are skipped on first launch; downloads run either way.
        if(!getApp().getSettings().isFirstLaunch()){
            executor.execute(new AddPatientHistoryTask(this));
            executor.execute(new AddPersonFeedbackTask(this));
            executor.execute(new AddPatientQolieScale(this));
            executor.execute(new AddPatientStigmaScale(this));
            executor.execute(new AddWhoScale(this));
        }

        executor.execute(new GetPatientDetailUpdateTask(this));
        executor.execute(new GetPatientHistoryTask(this));
        executor.execute(new GetPatientDiagnosisTask(this));
        executor.execute(new GetPatientNextVisitDateTask(this));
        executor.shutdown();
        // Spins the worker thread until the queue drains. Nothing checks task results, so the
        // broadcasts and the toast follow whatever the tasks did.
        while (!executor.isTerminated()){}

        publishResults();
        sendbroadcasttodashboard();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), R.string.pref_sync_success_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendbroadcasttodashboard(){
        Intent activiateDashboard=new Intent("synch_broadcast");
        sendBroadcast(activiateDashboard);
    }

    private void publishResults() {
        Intent intent = new Intent(NOTIFICATION);
        sendBroadcast(intent);
        // Records on the application that a sync has completed.
        getApp().setInitsynch(true);
    }

    protected EpilepsyApplication getApp() {
        return (EpilepsyApplication)getApplication();
    }
}
