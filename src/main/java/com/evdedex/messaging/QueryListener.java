/*
 * Single-method listener that receives a Cursor once a query completes.
 */
package com.evdedex.messaging;

import android.database.Cursor;

public interface QueryListener{

    void onQueryComplete(Cursor cursor);

}
