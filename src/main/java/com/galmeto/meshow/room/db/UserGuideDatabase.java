/*
 * Stores one guide-progress row per user in a SQLCipher-backed SQLite table keyed by userId,
 * holding a status and a long value written to start_time. A lazily created singleton from
 * getInstance serves callers, and releaseInstance closes it and clears the reference so the next
 * getInstance builds a new one. onCreate builds the table and its index inside one transaction
 * when the database is first created. insertGuideStatus adds a row, updateStatus rewrites an
 * existing one, and queryGuideStatus reads it back into a GuideStatus. Each of these three is
 * synchronized, opens its own handle and passes it to closeDatabase before returning.
 */
package com.galmeto.meshow.room.db;

import android.content.ContentValues;
import android.content.Context;

import com.galmeto.kkbasedb.BaseSQLiteOpenHelper;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.struct.GuideStatus;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

public class UserGuideDatabase extends BaseSQLiteOpenHelper {

    private static final String TAG = UserGuideDatabase.class.getSimpleName();

    /**
     * Stays null until getInstance first runs, and becomes null again after releaseInstance.
     */
    private static UserGuideDatabase instance = null;


    private static final String TABLE_NAME = "user_guide";

    private static final String COLUMN_USER_ID = "userId";
    private static final String COLUMN_START_TIME = "start_time";
    private static final String COLUMN_STATUS = "status";

    private long currentUserId;

    private static final String USER_GUIDE_INDEX_NAME = "idx_user_guide";


    public UserGuideDatabase(Context context) {
        super(context, "user_guide_cipher", null, 1);
    }

    // initial database.
    public static UserGuideDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new UserGuideDatabase(context);
        }
        return instance;
    }

    public static void releaseInstance() {
        if (instance != null) {
            instance.close();
        }
        // The reference is cleared even when there was nothing to close, so a later getInstance
        // always constructs a new helper.
        instance = null;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            StringBuilder sqlBuilder = new StringBuilder();
            db.beginTransaction();

            // status and start_time are declared without a type, which SQLite accepts, so each
            // keeps whatever value the insert binds. Declaring userId as INTEGER PRIMARY KEY
            // allows at most one row per user.
            sqlBuilder.append(" create table ").append(TABLE_NAME).append("(")
                    .append(COLUMN_USER_ID).append(" INTEGER PRIMARY KEY,")
                    .append(COLUMN_STATUS)
                    .append(",")
                    .append(COLUMN_START_TIME)
                    .append(");");

            db.execSQL(sqlBuilder.toString());

            db.execSQL("create index if not exists " + USER_GUIDE_INDEX_NAME + " on " + TABLE_NAME + "(" + COLUMN_USER_ID + ")");

            Log.logHttpReturn(TAG, "sql =" + sqlBuilder.toString());
            // Reached only when both statements succeed; if either throws, endTransaction rolls
            // back and no partial schema is committed.
            db.setTransactionSuccessful();

        } catch (SQLException e) {
            Log.logError(TAG, "sql = error =" + e.toString());

        } finally {
            db.endTransaction();
        }
    }

    public void setCurrentUserId(long currentUserId) {
        this.currentUserId = currentUserId;
    }


    /**
     * Returns -1 when the cursor has no column with this name, so an absent column and a stored -1
     * look the same to the caller.
     */
    protected int getIntColumn(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        int value = -1;
        if (columnIndex >= 0) {
            value = cursor.getInt(columnIndex);
        }
        return value;
    }

    protected long getLongColumn(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        long value = -1;
        if (columnIndex >= 0) {
            value = cursor.getLong(columnIndex);
        }
        return value;
    }


    /**
     * Returns the new row id, or -1 when no writable handle is available or the insert fails.
     * roomId is stored in start_time. Because userId is the primary key, a user who already has a
     * row needs updateStatus instead.
     */
    public synchronized long insertGuideStatus(long userId, long roomId, int status) {
        SQLiteDatabase db = getWritableDb();
        if (db == null) {
            return -1;
        }
        long result = -1;
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_USER_ID, userId);
            values.put(COLUMN_START_TIME, roomId);
            values.put(COLUMN_STATUS, status);

            result = db.insert(TABLE_NAME, null, values);
            db.setTransactionSuccessful();

        } catch (SQLException e) {
            Log.logErrorWithTrace(TAG, "sql = Error =", e);
        } finally {
            db.endTransaction();
        }
        closeDatabase(db);
        return result;
    }


    /**
     * Returns true whenever the update runs without an SQLException, even when no row has this
     * userId and nothing changes.
     */
    public synchronized boolean updateStatus(long userId, long roomId, int status) {
        SQLiteDatabase db = getWritableDb();
        if (db == null) {
            return false;
        }
        boolean update = false;

        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_START_TIME, roomId);
            values.put(COLUMN_STATUS, status);
            // userId is bound as a string argument, so 42 is passed as "42".
            db.update(TABLE_NAME, values, COLUMN_USER_ID + "= ?", new String[]{String.valueOf(userId)});

            db.setTransactionSuccessful();
            update = true;
        } catch (SQLException e) {
            Log.logErrorWithTrace(TAG, "sql = Error =", e);

        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
        }
        closeDatabase(db);

        return update;
    }


    /**
     * Returns null when there is no readable handle, no matching row or an SQLException. Otherwise
     * roomId comes from start_time and stage from status, each falling back to -1 through the
     * column helpers.
     */
    public synchronized GuideStatus queryGuideStatus(long userId) {
        SQLiteDatabase db = getReadableDb();
        if (db == null) {
            return null;
        }
        GuideStatus guideStatus = null;
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME, new String[]{COLUMN_START_TIME, COLUMN_STATUS}, COLUMN_USER_ID + "= ?", new String[]{String.valueOf(userId)}, null, null, null, null);
            if (cursor.moveToFirst()) {
                guideStatus = new GuideStatus();
                guideStatus.lastShowTime = userId;
                guideStatus.roomId = getLongColumn(cursor, COLUMN_START_TIME);
                guideStatus.stage = getIntColumn(cursor, COLUMN_STATUS);

            }
        } catch (SQLException e) {
            Log.logErrorWithTrace(TAG, "sql = error =", e);

        } finally {
            // The cursor is closed before closeDatabase, including on the error path.
            if (cursor != null) cursor.close();

        }
        closeDatabase(db);

        return guideStatus;
    }

}
