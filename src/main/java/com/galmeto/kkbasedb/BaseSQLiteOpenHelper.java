package com.galmeto.kkbasedb;

import android.content.Context;
import android.util.Log;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Open helper for the encrypted app databases. All callers share one handle, counted by the
 * open and close methods: every successful open must be followed by exactly one close, and the
 * handle is closed when the last user closes it. The open methods return null when the database
 * cannot be opened.
 */
public abstract class BaseSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = "BaseSQLiteOpenHelper";

    /**
     * Key of the encrypted databases.
     */
    public static String cipherKey = "kkbasedb_cipher_key";

    private int openCount = 0;

    public BaseSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Like the platform helper: a database newer than this code cannot be used.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new SQLiteException("Can't downgrade database from version " + oldVersion + " to " + newVersion);
    }

    public synchronized SQLiteDatabase getWritableDb() {
        try {
            SQLiteDatabase db = getWritableDatabase(cipherKey);
            openCount++;
            return db;
        } catch (Exception e) {
            Log.e(TAG, "open writable database failed", e);
            return null;
        }
    }

    public synchronized SQLiteDatabase getReadableDb() {
        try {
            SQLiteDatabase db = getReadableDatabase(cipherKey);
            openCount++;
            return db;
        } catch (Exception e) {
            Log.e(TAG, "open readable database failed", e);
            return null;
        }
    }

    /**
     * Gives back a handle from one of the open methods; a null handle is ignored.
     */
    public synchronized void closeDb(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        if (openCount > 0) {
            openCount--;
        }
        if (openCount == 0) {
            close();
        }
    }

    public SQLiteDatabase getReadDatabase() {
        return getReadableDb();
    }

    public SQLiteDatabase getWriteDatabase() {
        return getWritableDb();
    }

    public SQLiteDatabase openDatabase() {
        return getReadableDb();
    }

    public SQLiteDatabase openWritableDatabase() {
        return getWritableDb();
    }

    public void closeDatabase(SQLiteDatabase db) {
        closeDb(db);
    }

    @Override
    public synchronized void close() {
        openCount = 0;
        super.close();
    }
}
