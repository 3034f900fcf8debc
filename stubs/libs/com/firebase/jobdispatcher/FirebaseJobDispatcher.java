/*
 * Stand-in for firebase-jobdispatcher's FirebaseJobDispatcher (not served by any registry here).
 * It hands each job on to the platform's AlarmManager: when the job's window opens, the alarm
 * starts the job's JobService, which calls onStartJob with the job's tag.
 */
package com.firebase.jobdispatcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class FirebaseJobDispatcher {

    /** The jobs scheduled and not yet run, by tag. */
    static final Map<String, Job> scheduled = new HashMap<>();

    private final Context context;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.context = driver.context;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(Job job) {
        Job current = scheduled.get(job.tag);
        if (current != null && !job.replaceCurrent) {
            return;
        }
        scheduled.put(job.tag, job);
        long at = System.currentTimeMillis() + job.trigger.windowStart * 1000L;
        getAlarmManager().set(AlarmManager.RTC_WAKEUP, at, pendingIntent(job));
    }

    public void cancelAll() {
        for (Job job : scheduled.values()) {
            getAlarmManager().cancel(pendingIntent(job));
        }
        scheduled.clear();
    }

    private AlarmManager getAlarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private PendingIntent pendingIntent(Job job) {
        Intent intent = new Intent(JobService.ACTION_EXECUTE)
                .setClass(context, job.service)
                .setData(Uri.parse("job:" + job.tag))
                .putExtra("tag", job.tag);
        return PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
