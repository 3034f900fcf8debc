/*
 * Stores, updates and loads message rows by building SQL strings with QueryBuilder and running
 * them through the async database tasks. Writes are fire-and-forget. Reads go through
 * DatabaseSelectTask and come back as a list of MessageModel objects through
 * MessageDBHelperCallback on the main thread.
 */
package com.eltetix.ivattenfall.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.eltetix.ivattenfall.model.MessageModel;

import java.util.ArrayList;

public class MessageDBHelper implements DatabaseListener{

    private static final String TAG = "MessageDBHelper";
    public static void insert(Context context, MessageModel msg) {
        Log.d(TAG, "insert  msg.getSequence() = "+msg.getSequence());
        // The id is left out, so the INTEGER PRIMARY KEY column gets a new row id from SQLite. The
        // order of values must match MessageModel.COLUMNS.
        Object[] values = {msg.getContent(), msg.getRead(), msg.getIsnew(), msg.getDate(), msg.getName(), msg.getSequence()};
        String query = QueryBuilder.buildInsertStatement("message", MessageModel.COLUMNS, values);
        new DatabaseInsertTask(context).execute(query);
    }
    
    
    public static void update(Context context, MessageModel msg) {
        Log.d(TAG, "update  msg.getSequence() = "+msg.getSequence());
        // Because the id is included, INSERT OR REPLACE overwrites the existing row with that id
        // instead of adding a new one.
        Object[] values = {msg.getId(), msg.getContent(), msg.getRead(), msg.getIsnew(), msg.getDate(), msg.getName(), msg.getSequence()};
        String query = QueryBuilder.buildInsertStatement("message", MessageModel.COLUMNS_UPDATE, values);
        new DatabaseInsertTask(context).execute(query);
    }


    public static void requestAll(Context context,final MessageDBHelperCallback callback){

        new DatabaseSelectTask(new DatabaseListener() {

            @Override
            public void onSelect(Cursor cursor) {
                ArrayList<MessageModel> messages = new ArrayList<MessageModel>();
                // If there are no rows, moveToFirst leaves the cursor after the last row and the
                // loop does not run. The callback then gets an empty list.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    MessageModel message = cursorToMessage(cursor);
                    messages.add(message);
                    cursor.moveToNext();
                }
                // The cursor is closed before the callback runs, so callers only ever see the
                // copied models.
                cursor.close();

                callback.onCompleted(messages);
            }

            @Override
            public void onInsert() {

            }

            @Override
            public void onDelete() {

            }
        }, context).execute(QueryBuilder.buildSelectStatements("message", null), null);
    }

    /**
     * Reads columns by position, so the order must match the message table definition: id,
     * content, read, isnew, date, name, sequence.
     */
    private static MessageModel cursorToMessage(Cursor cursor) {
        MessageModel msg = new MessageModel();
        msg.setId(cursor.getInt(0));
        msg.setContent(cursor.getString(1));
        msg.setRead(cursor.getInt(2));
        msg.setIsnew(cursor.getInt(3));
        msg.setDate(cursor.getString(4));
        msg.setName(cursor.getString(5));
        msg.setSequence(cursor.getInt(6));
        Log.d(TAG, "cursorToMessage msg.getSequence() = "+msg.getSequence());

        return msg;
    }

    public void removeAll(Context context) {

        new DatabaseDeleteTask(new DatabaseListener() {

            @Override
            public void onSelect(Cursor cursor) {

            }

            @Override
            public void onInsert() {

            }

            @Override
            public void onDelete() {

            }
        }, context).execute("DELETE FROM message");

    }

    @Override
    public void onInsert() {

    }

    @Override
    public void onDelete() {

    }

    @Override
    public void onSelect(Cursor cursor) {

    }
}
