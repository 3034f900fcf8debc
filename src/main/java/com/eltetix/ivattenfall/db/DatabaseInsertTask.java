/*
 * Runs one SQL write statement off the main thread through the shared DatabaseHelper. It can then
 * notify a listener. The callback is optional here, so callers that don't need a result can use
 * the single-argument constructor.
 */
package com.eltetix.ivattenfall.db;

import android.content.Context;
import android.os.AsyncTask;

/**
 * An async task which inserts records to the db
 *
 */
public class DatabaseInsertTask extends AsyncTask<String, Void, Object> {

    private DatabaseListener callback = null;
    private Context context;

    /**
     * Constructor
     *
     * @param context
     */
    public DatabaseInsertTask(Context context) {
        this.context = context;
    }

    /**
     * Constructor
     *
     * @param callback
     * @param context
     */
    public DatabaseInsertTask(DatabaseListener callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected Object doInBackground(String... query) {
        DatabaseHelper.getInstance(context).insert(query[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // The null check allows the fire-and-forget use that the context-only constructor sets up.
        if (callback != null) callback.onInsert();
    }
}
