/*
 * Runs a raw SQL query off the main thread and hands the open Cursor to the listener on the main
 * thread. execute must get the query string first and a String[] of selection arguments (or null)
 * second.
 */
package com.eltetix.ivattenfall.db;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

/**
 * An async task for querying record/s from the database
 *
 */
public class DatabaseSelectTask extends AsyncTask<Object, Void, Cursor> {

    private DatabaseListener callback;
    private Context context;

    /**
     * Constructor
     *
     * @param callback
     * @param context
     */
    public DatabaseSelectTask(DatabaseListener callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected Cursor doInBackground(Object... args) {
        String query = (String) args[0];
        // A null array is allowed and means the query has no placeholders.
        String[] selectionArgs = (String[]) args[1];
        return DatabaseHelper.getInstance(context).select(query, selectionArgs);
    }

    @Override
    protected void onPostExecute(Cursor cursor) {
        // The listener receives the Cursor while it is still open and is responsible for closing
        // it.
        callback.onSelect(cursor);
    }
}
