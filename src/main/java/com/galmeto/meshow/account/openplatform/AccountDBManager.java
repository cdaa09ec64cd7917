/*
 * Keeps one shared AccountDB helper behind a lazily created singleton and converts Account objects
 * to rows and back. saveAccount stamps each row with the current time, and getAllAccounts sorts by
 * that stamp, so the latest save comes first. Instance methods lock the manager and static ones
 * lock the class, so calls from several threads run one at a time per lock. Database errors are
 * logged and swallowed, never thrown to the caller. After release, getInstance builds a new
 * helper, while a reference taken earlier keeps the old one.
 */
package com.galmeto.meshow.account.openplatform;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.account.AccountDB;

import java.util.ArrayList;

/**
 * Access to the saved accounts of {@link AccountDB}; the newest login comes first.
 */
public class AccountDBManager {

    private static final String TAG = "AccountDBManager";
    private static AccountDBManager instance;

    private final AccountDB db;

    private AccountDBManager() {
        db = new AccountDB(KKCommonApplication.getInstance());
    }

    public static synchronized AccountDBManager getInstance() {
        // Created on the first call; the class lock stops two threads from each building a helper.
        if (instance == null) {
            instance = new AccountDBManager();
        }
        return instance;
    }

    /** Closes the database; the next getInstance opens it again. */
    public static synchronized void release() {
        if (instance != null) {
            instance.db.close();
            instance = null;
        }
    }

    /** Inserts the account or replaces the row of the same user id, marking it as the newest login. */
    public synchronized void saveAccount(AccountDB.Account account) {
        // A null account or a user id of zero or less is silently ignored, so no row is keyed by
        // an invalid id.
        if (account == null || account.userId <= 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("user_id", account.userId);
        values.put("login_type", account.loginType);
        values.put("user_name", account.userName);
        values.put("phone_number", account.phoneNumber);
        values.put("sex", account.sex);
        values.put("up", account.up);
        values.put("uuid", account.uuid);
        values.put("unionid", account.unionid);
        values.put("avatar", account.avatar);
        values.put("session_id", account.sessionId);
        // Refreshed on every save, so saving an account that is already stored moves it to the
        // front of getAllAccounts.
        values.put("time_login", System.currentTimeMillis());
        try {
            // CONFLICT_REPLACE deletes the old row of the same user_id and inserts this one, so
            // every column takes the new value, including nulls.
            db.getWritableDatabase().insertWithOnConflict(AccountDB.TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            Log.logError(TAG, "saveAccount " + e);
        }
    }

    /**
     * Changes only name and sex and leaves time_login alone, so the order is kept; an unknown user
     * id changes no row and inserts nothing.
     */
    public synchronized void updateAccountInfo(long userId, String userName, int sex) {
        ContentValues values = new ContentValues();
        values.put("user_name", userName);
        values.put("sex", sex);
        try {
            db.getWritableDatabase().update(AccountDB.TABLE, values, "user_id = ?", new String[]{String.valueOf(userId)});
        } catch (Exception e) {
            Log.logError(TAG, "updateAccountInfo " + e);
        }
    }

    public synchronized void deleteAccount(long userId) {
        try {
            db.getWritableDatabase().delete(AccountDB.TABLE, "user_id = ?", new String[]{String.valueOf(userId)});
        } catch (Exception e) {
            Log.logError(TAG, "deleteAccount " + e);
        }
    }

    public synchronized ArrayList<AccountDB.Account> getAllAccounts() {
        ArrayList<AccountDB.Account> accounts = new ArrayList<>();
        // The cursor closes even on error; if the query itself fails, the list is empty.
        try (Cursor c = db.getReadableDatabase().query(AccountDB.TABLE, null, null, null, null, null, "time_login desc")) {
            while (c.moveToNext()) {
                AccountDB.Account account = new AccountDB.Account();
                // A missing column throws, and the catch returns the accounts read before it;
                // time_login is not copied into Account.
                account.userId = c.getLong(c.getColumnIndexOrThrow("user_id"));
                account.loginType = c.getInt(c.getColumnIndexOrThrow("login_type"));
                account.userName = c.getString(c.getColumnIndexOrThrow("user_name"));
                account.phoneNumber = c.getString(c.getColumnIndexOrThrow("phone_number"));
                account.sex = c.getInt(c.getColumnIndexOrThrow("sex"));
                account.up = c.getString(c.getColumnIndexOrThrow("up"));
                account.uuid = c.getString(c.getColumnIndexOrThrow("uuid"));
                account.unionid = c.getString(c.getColumnIndexOrThrow("unionid"));
                account.avatar = c.getString(c.getColumnIndexOrThrow("avatar"));
                account.sessionId = c.getString(c.getColumnIndexOrThrow("session_id"));
                accounts.add(account);
            }
        } catch (Exception e) {
            Log.logError(TAG, "getAllAccounts " + e);
        }
        return accounts;
    }
}
