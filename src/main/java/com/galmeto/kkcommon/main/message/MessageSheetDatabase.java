/*
 * Persists message-tab sheets per account user in an SQLCipher table and reads them back as
 * MsgSheet objects. It builds on MessageDatabase, which supplies the read and write handles,
 * closeDatabase and the column readers. One lazily created instance, built on the application
 * context, serves callers until releaseInstance drops it. Each operation takes a handle, runs its
 * SQL, logs and swallows SQLException, and closes the handle in finally; with no handle it returns
 * false or an empty list.
 */
package com.galmeto.kkcommon.main.message;

import android.content.ContentValues;
import android.content.Context;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.AbstractMsg;
import com.galmeto.kkcommon.struct.MsgSheet;
import com.galmeto.kkcommon.util.Log;

import net.sqlcipher.Cursor;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;

/**
 * The message sheets of the message tab (one row per sheet of a user), kept in the table
 * "message_sheet" of the message database.
 */
public class MessageSheetDatabase extends MessageDatabase {

    private static final String logTag = "MessageSheetDatabase";

    private static final String TABLE_NAME = "message_sheet";

    private static MessageSheetDatabase instance;

    public static synchronized MessageSheetDatabase getInstance() {
        if (instance == null) {
            instance = new MessageSheetDatabase(KKCommonApplication.getInstance());
        }
        return instance;
    }

    /**
     * Stops the worker and closes the database; the next getInstance opens a new one.
     */
    public static synchronized void releaseInstance() {
        // release runs before the field is cleared, both under the class lock, so getInstance
        // cannot hand out an instance while it is being released.
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }

    private MessageSheetDatabase(Context context) {
        super(context);
        tableName = TABLE_NAME;
    }

    @Override
    protected void createTables(SQLiteDatabase db) {
        // Because of if not exists, a repeated call is harmless. SQLite gives any declared type
        // containing INT integer affinity, so the (64) suffixes do not change how values are
        // stored.
        db.execSQL("create table if not exists " + TABLE_NAME + "("
                + "id INTEGER primary key autoincrement,"
                + "account_userid INTEGER(64),"
                + "msg_id INTEGER(64),"
                + "type INTEGER,"
                + "title TEXT,"
                + "content TEXT,"
                + "thumb TEXT,"
                + "time INTEGER(64),"
                + "read_flag INTEGER,"
                + "sheet_type INTEGER,"
                + "sheet_id INTEGER(64),"
                + "owner_id INTEGER(64),"
                + "group_id INTEGER(64));");
    }

    @Override
    protected boolean deleteAllMessages(long userId) {
        SQLiteDatabase db = getWriteDatabase();
        if (db == null) {
            return false;
        }
        try {
            // Returns true even when the user has no rows; false only when there is no handle or
            // the delete throws.
            db.delete(TABLE_NAME, "account_userid=?", new String[]{String.valueOf(userId)});
            return true;
        } catch (SQLException e) {
            Log.logError(logTag, "deleteAllMessages " + e.getMessage());
            return false;
        } finally {
            closeDatabase(db);
        }
    }

    @Override
    protected boolean deleteMessage(long id, long userId) {
        SQLiteDatabase db = getWriteDatabase();
        if (db == null) {
            return false;
        }
        try {
            // Matches the msg_id column, not the row id, and only for the given user; returns true
            // only when at least one row was removed.
            return db.delete(TABLE_NAME, "msg_id=? and account_userid=?",
                    new String[]{String.valueOf(id), String.valueOf(userId)}) > 0;
        } catch (SQLException e) {
            Log.logError(logTag, "deleteMessage " + e.getMessage());
            return false;
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * The newest sheets of the user, older than time when time is above 0, at most count of them
     * when count is above 0.
     */
    @Override
    protected ArrayList<AbstractMsg> queryMessages(long userId, long time, int count) {
        ArrayList<AbstractMsg> result = new ArrayList<>();
        SQLiteDatabase db = getReadDatabase();
        if (db == null) {
            return result;
        }
        Cursor cursor = null;
        try {
            // For userId 7, time 1000 and count 20 this is where account_userid=? and time<? order
            // by time desc limit ?, with args 7, 1000 and 20 added below in the same order as the
            // placeholders, which the binding needs. With time 0 and count 0 it returns all of the
            // user's rows, newest first.
            String sql = "select * from " + TABLE_NAME + " where account_userid=?"
                    + (time > 0 ? " and time<?" : "")
                    + " order by time desc"
                    + (count > 0 ? " limit ?" : "");
            ArrayList<String> args = new ArrayList<>();
            args.add(String.valueOf(userId));
            if (time > 0) {
                args.add(String.valueOf(time));
            }
            if (count > 0) {
                args.add(String.valueOf(count));
            }
            cursor = db.rawQuery(sql, args.toArray(new String[0]));
            // If an SQLException stops the loop, the rows read so far are still returned.
            while (cursor.moveToNext()) {
                MsgSheet sheet = new MsgSheet();
                sheet.mAccountUserId = getLongColumn(cursor, "account_userid");
                sheet.mMsgId = getLongColumn(cursor, "msg_id");
                sheet.mType = getIntColumn(cursor, "type");
                sheet.mTitle = getStringColumn(cursor, "title");
                sheet.mContent = getStringColumn(cursor, "content");
                sheet.mThumb = getStringColumn(cursor, "thumb");
                sheet.mTime = getLongColumn(cursor, "time");
                sheet.mReadflag = getIntColumn(cursor, "read_flag");
                sheet.sheetType = getIntColumn(cursor, "sheet_type");
                sheet.sheetId = getLongColumn(cursor, "sheet_id");
                sheet.ownerId = getLongColumn(cursor, "owner_id");
                result.add(sheet);
            }
        } catch (SQLException e) {
            Log.logError(logTag, "queryMessages " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase(db);
        }
        return result;
    }

    /**
     * Stores each message: the row of the same user, type and sheet is updated, otherwise a new
     * row is added. All or nothing.
     */
    @Override
    protected boolean saveMessages(ArrayList<AbstractMsg> msgs) {
        // Null or empty input counts as success without opening the database.
        if (msgs == null || msgs.isEmpty()) {
            return true;
        }
        SQLiteDatabase db = getWriteDatabase();
        if (db == null) {
            return false;
        }
        boolean ok = false;
        db.beginTransaction();
        try {
            for (AbstractMsg msg : msgs) {
                if (msg == null) {
                    continue;
                }
                // Messages that are not MsgSheet are keyed with sheet_id -1, so all non-sheet
                // messages of one user and type share a single row.
                long sheetId = msg instanceof MsgSheet ? ((MsgSheet) msg).sheetId : -1;
                ContentValues values = new ContentValues();
                values.put("account_userid", msg.mAccountUserId);
                values.put("msg_id", msg.mMsgId);
                values.put("type", msg.mType);
                values.put("title", msg.mTitle);
                values.put("content", msg.mContent);
                values.put("thumb", msg.mThumb);
                values.put("time", msg.mTime);
                values.put("read_flag", msg.mReadflag);
                values.put("sheet_id", sheetId);
                // For other message types sheet_type and owner_id are left out, so an update keeps
                // their stored values and an insert leaves them NULL.
                if (msg instanceof MsgSheet) {
                    values.put("sheet_type", ((MsgSheet) msg).sheetType);
                    values.put("owner_id", ((MsgSheet) msg).ownerId);
                }
                String[] key = new String[]{String.valueOf(msg.mAccountUserId), String.valueOf(msg.mType), String.valueOf(sheetId)};
                // Example: user 7, type 3, sheet 12 overwrites the existing row with those keys. A
                // later message in the list with the same keys overwrites the row the earlier one
                // wrote in this transaction, so the last one wins.
                int updated = db.update(TABLE_NAME, values, "account_userid=? and type=? and sheet_id=?", key);
                if (updated == 0) {
                    db.insert(TABLE_NAME, null, values);
                }
            }
            db.setTransactionSuccessful();
            ok = true;
        } catch (SQLException e) {
            Log.logError(logTag, "saveMessages " + e.getMessage());
        } finally {
            // Commits when setTransactionSuccessful ran and rolls back otherwise; it must come
            // before the handle is closed.
            db.endTransaction();
            closeDatabase(db);
        }
        return ok;
    }
}
