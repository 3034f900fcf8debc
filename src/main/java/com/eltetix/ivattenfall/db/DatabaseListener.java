/*
 * Callbacks that the async database tasks invoke on the main thread.
 */
package com.eltetix.ivattenfall.db;

import android.database.Cursor;

/**
 * Interface for all database transaction callbacks
 *
 */
public interface DatabaseListener {

    void onInsert();

    void onDelete();

    void onSelect(Cursor cursor);
}
