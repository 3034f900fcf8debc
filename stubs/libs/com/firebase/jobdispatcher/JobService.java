/*
 * Stand-in for firebase-jobdispatcher's JobService: an android.app.Service that the alarm set
 * by FirebaseJobDispatcher starts (action com.firebase.jobdispatcher.ACTION_EXECUTE, extra
 * "tag"); it calls onStartJob with the job's tag.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_EXECUTE.equals(intent.getAction())) {
            FirebaseJobDispatcher.scheduled.remove(intent.getStringExtra("tag"));
            onStartJob(new JobParameters(intent.getStringExtra("tag")));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
