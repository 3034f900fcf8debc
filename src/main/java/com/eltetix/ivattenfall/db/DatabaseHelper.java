/*
 * Opens the app's SQLite database as a process-wide singleton and defines its schema. The file
 * name is tied to the current user's caid, so each user gets a separate database file. The async
 * insert, select and delete tasks all reach the database through getInstance and run raw SQL
 * strings via insert, select and delete.
 */
package com.eltetix.ivattenfall.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eltetix.ivattenfall.controller.UserController;
import com.eltetix.ivattenfall.util.SecurePreferences;

/**
 * Handles database creation and upgrades
 *
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 2;
    private static DatabaseHelper instance;
    private static final String DB_PASSWORD = "DB_PASSWORD_PLACEHOLDER";

    private DatabaseHelper(Context context) {
        // The caid is read once, when the singleton is built. For example, a caid of "123" opens
        // "iVattenfall123.db". An empty caid opens "iVattenfall.db".
        super(context, "iVattenfall" + getCaid(context) + ".db", null, DATABASE_VERSION);
    }

    private static String getCaid(Context context) {
        String caid = UserController.getInstance().getCaid();
        
        // Falls back to the value stored in SecurePreferences when the in-memory user has no caid
        // yet, for example before login has populated it.
        if (null == caid || caid.isEmpty()) {
            SecurePreferences pref = new SecurePreferences(context);
            caid = pref.getString(UserController.CAID, "");
        }
        return caid;
    }
    
    /**
     * Dropping the instance forces the next getInstance to rebuild the helper, and therefore to
     * re-read the caid and open that user's file.
     */
    public static synchronized void reset() {
        if (instance != null) {
            instance.close();
        }
        instance = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the message table is dropped and recreated on this upgrade, so any stored messages
        // are lost. The other tables are kept.
        if(newVersion == 2){
            db.execSQL("DROP TABLE IF EXISTS message");
            db.execSQL("CREATE TABLE message(id INTEGER PRIMARY KEY, content, read, isnew, date, name, sequence)");
        }
    }

    // Singleton

    protected static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's context, so the long-lived
            // singleton does not hold on to an activity.
            instance = new DatabaseHelper(context.getApplicationContext());
        }

        return instance;
    }

    private void createTables(SQLiteDatabase db) {

        db.execSQL("PRAGMA foreign_keys=ON;");
        db.execSQL("CREATE TABLE message(id INTEGER PRIMARY KEY, content, read, isnew, date, name, sequence)");
        // A second reading with the same date and type replaces the existing row instead of
        // failing, because of ON CONFLICT REPLACE.
        db.execSQL("CREATE TABLE meter(id PRIMARY KEY, date, reading, path,type,notes, commodity, UNIQUE( date, type) ON CONFLICT REPLACE );");
        db.execSQL("CREATE TABLE settings( key PRIMARY KEY, value)");
        db.execSQL("CREATE TABLE saving_goal( key_sg PRIMARY KEY, value_sg)");
    }

    protected void insert(String query) {

        getWritableDatabase().execSQL(query);
    }

    public Cursor select(String query, String[] selectionArgs) {
        return getReadableDatabase().rawQuery(query, selectionArgs);
    }

    public void delete(String query) {
        getWritableDatabase().execSQL(query);
    }
}
