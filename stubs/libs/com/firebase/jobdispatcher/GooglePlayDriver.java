/*
 * Stand-in for firebase-jobdispatcher's GooglePlayDriver: holds the Context whose AlarmManager
 * FirebaseJobDispatcher hands the jobs to.
 */
package com.firebase.jobdispatcher;

import android.content.Context;

public class GooglePlayDriver {

    final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }
}
