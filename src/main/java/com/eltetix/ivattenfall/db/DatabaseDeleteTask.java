/*
 * Runs one SQL delete statement off the main thread and then reports back on the main thread. The
 * statement string goes to doInBackground, which hands it to the shared DatabaseHelper. When it
 * finishes, onPostExecute calls the listener's onDelete.
 */
package com.eltetix.ivattenfall.db;

import android.content.Context;
import android.os.AsyncTask;

/**
 * An async task for deleting record/s from the database
 *
 */
public class DatabaseDeleteTask extends AsyncTask<String, Void, Object> {

    private DatabaseListener callback;
    private Context context;

    /**
     * Constructor
     *
     * @param callback
     * @param context
     */
    public DatabaseDeleteTask(DatabaseListener callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected Object doInBackground(String... query) {
        // Only the first query is run; any extra strings passed to execute are ignored.
        DatabaseHelper.getInstance(context).delete(query[0]);

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // The callback is called without a null check, so this task must always be built with a
        // non-null listener.
        callback.onDelete();
    }
}
