/*
 * Keeps a small SQLite table, user_login_log, of recent logins (account, token, avatar, user id,
 * account type, login time and bind-notify time), with read, save, update and delete operations on
 * it. Every operation gets the database through the overridden getReadableDatabase or
 * getWritableDatabase, which raise openCount and open one shared handle on the first request. It
 * hands the handle back through releaseDatabase, which closes it once the count returns to zero,
 * so each get must be matched by exactly one release. Writes can also be queued through
 * submitAccountTask and submitUserIdTask. Their OperateDatabaseTask runs on taskThread under the
 * same lock that the two query methods hold. Rows with accountType -5 are read and trimmed as a
 * separate group from all other rows.
 */
package com.galmeto.meshow.account;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.TaskThread;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.struct.LoginLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public class UserLoginDBHelper extends SQLiteOpenHelper {

    /**
     * Created on the first getInstance call, using the application context from
     * KKCommonApplication.
     */
    private static UserLoginDBHelper instance;

    public static UserLoginDBHelper getInstance() {
        if (null == instance) {
            instance = new UserLoginDBHelper(KKCommonApplication.getInstance());
        }
        return instance;
    }

    /**
     * Background thread that runs the OperateDatabaseTask instances queued by submitAccountTask
     * and submitUserIdTask.
     */
    private TaskThread taskThread = new TaskThread();
    /**
     * Held by getRecentLogins, getBindNotifyTime and every queued task, so these never interleave
     * with each other; the public write methods called directly do not take it.
     */
    private Object lock = new Object();

    /**
     * Number of get*Database calls not yet matched by releaseDatabase; the handle is opened when
     * this goes from 0 to 1 and closed when it drops back to 0.
     */
    private AtomicInteger openCount = new AtomicInteger();

    public UserLoginDBHelper(Context context) {
        // Database file login.db at schema version 4; opening a file from an older version runs
        // onUpgrade first.
        super(context, "login.db", null, 4);
    }

    /**
     * Shared handle set by the get*Database overrides; getRecentLogins and getBindNotifyTime also
     * reassign it.
     */
    SQLiteDatabase database;

    /**
     * 获得登陆历史记录
     *
     * @param isSpecialAccount 为 -5 时查询特殊的账号类型
     */
    public ArrayList<LoginLog> getRecentLogins(int isSpecialAccount) {
        synchronized (lock) {
            database = getReadableDatabase();
            ArrayList<LoginLog> recentLogins = new ArrayList<LoginLog>();
            if (database == null) {
                // Returns null here rather than an empty list, so callers must handle both.
                return null;
            }
            // Default query: the five newest rows whose accountType is not -5, ordered by
            // timelogin descending.
            String order = "select * from user_login_log where accountType != -5 order by timelogin desc LIMIT 5";
            boolean isSpecial = isSpecialAccount == -5;
            if (isSpecial) {
                order = "select * from user_login_log where accountType = -5 order by timelogin desc LIMIT 5";
            }
            Cursor cs = null;
            try {
                cs = database.rawQuery(order, null);
                // Only account, avatar and token are read into each LoginLog; its other fields
                // keep their defaults.
                for (boolean hasRow = cs.moveToFirst(); hasRow; hasRow = cs
                        .moveToNext()) {
                    LoginLog nextLoginLog = new LoginLog();

                    nextLoginLog.account = getStringColumn(cs, "account");
                    nextLoginLog.avatar = getStringColumn(cs, "avatar");
                    nextLoginLog.token = getStringColumn(cs, "token");

                    recentLogins.add(nextLoginLog);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                // Closes the cursor and releases one reference even when the query threw, which
                // keeps openCount balanced with the getReadableDatabase call above.
                releaseCursorAndDatabase(cs, database);
            }
            // On SQLException the list holds whatever rows were read before the failure, possibly
            // none.
            return recentLogins;
        }
    }

    /**
     * Synchronized on this, the same monitor as the get*Database overrides, so counting and
     * open/close steps do not interleave. Example: two gets followed by two releases move the
     * count 1, 2, 1, 0, and only the last release closes the handle.
     */
    public synchronized void releaseDatabase(SQLiteDatabase db) {
        if (openCount.decrementAndGet() == 0) {
            db.close();
        }
    }

    /**
     * Either argument may be null; each non-null one is closed or released once.
     */
    private void releaseCursorAndDatabase(Cursor cs, SQLiteDatabase db) {
        if (cs != null) {
            cs.close();
        }
        if (db != null) {
            releaseDatabase(db);
        }
    }

    /**
     * 存储或者更新登录记录
     */
    @SuppressLint("SimpleDateFormat")
    public boolean saveLoginRecord(String account,String token, int accountType) {
        // A null or empty account returns false without opening the database.
        if (null != account && !account.equals("")) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            // Ends as the id of the last row scanned, which is the oldest row in the group because
            // rows come newest first; it is the row deleted when the group is full.
            int ii = 0;
            // Stays true until a row with the current user id is found; true means insert a new
            // row, false means update the existing one.
            boolean ifInsert = true;
            Cursor cs = null;
            SQLiteDatabase db = null;
            boolean isSpecial = accountType == -5;
            try {
                db = getWritableDatabase();
                if (isSpecial) {
                    cs = db.query("user_login_log", new String[]{"id",
                            "account", "user_id"}, "accountType = -5", null, null, null,
                            "timelogin desc", null);

                } else {
                    cs = db.query("user_login_log", new String[]{"id",
                            "account", "user_id"}, "accountType!= -5", null, null, null,
                            "timelogin desc", null);
                }
                // Walks the group's rows from newest to oldest, comparing column 2 (user_id) with
                // the current MeshowSetting user id.
                cs.moveToFirst();
                while (!cs.isAfterLast()) {

                    if (MeshowSetting.getInstance().getUserId() == cs.getLong(2)) {
                        ifInsert = false;
                        // Breaks before ii is updated, so ii only matters when no row matched.
                        break;
                    }
                    ii = cs.getInt(0);
                    cs.moveToNext();
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
                releaseCursorAndDatabase(cs, db);
                // No write happens on this path; the flag is returned as it stood when the scan
                // failed.
                return ifInsert;
            }
            try {
                // Example: the group already has 5 rows and none matches, so the count 5 exceeds
                // 4, the oldest row (id ii) is deleted, and the insert below brings the group back
                // to 5. With 4 rows nothing is deleted.
                if (ifInsert && cs.getCount() > 4) {
                    db.delete("user_login_log", "id = ?",
                            new String[]{Integer.toString(ii)});
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
                releaseCursorAndDatabase(cs, db);
                return ifInsert;
            }

            try {
                if (ifInsert) {
                    ContentValues cv = new ContentValues();
                    cv.put("account", account);
                    cv.put("accountType", accountType);
                    cv.put("token", token);
                    // timelogin is stored as "yyyy-MM-dd HH:mm:ss" text, which sorts as a string
                    // in time order; the timelogin desc queries depend on this.
                    cv.put("timelogin", df.format(date));
                    // -1 marks that no bind notification time is set yet, the same default the
                    // upgrade gives the column.
                    cv.put("time_bindnotify", -1);
                    cv.put("user_id", MeshowSetting.getInstance().getUserId());
                    cv.put("avatar", MeshowSetting.getInstance().getAvatarUrl());
                    long rowID = db.insert("user_login_log", null, cv);

                    Log.logHttpReturn("db", "====row = "
                            + rowID);
                } else {
                    ContentValues cv = new ContentValues();
                    cv.put("timelogin", df.format(date));
                    cv.put("token", token);
                    cv.put("avatar",MeshowSetting.getInstance().getAvatarUrl());
                    // Updates every row holding the current user id, whichever accountType group
                    // it belongs to.
                    int count = db.update("user_login_log", cv, "user_id = ?",
                            new String[]{String.valueOf(MeshowSetting.getInstance().getUserId())});
                    Log.logHttpReturn("db", "====count = " + count);
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            } finally {
                releaseCursorAndDatabase(cs, db);
            }
            // true means a new row was inserted; false means an existing row was updated.
            return ifInsert;
        } else {
            return false;
        }
    }

    /**
     * 更新记录 token
     */
    public void updateTokenByUserId(String token, long userId) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues cv = new ContentValues();
            // A null or empty token writes "" instead, which clears the token column for that
            // user.
            if (!TextUtils.isEmpty(token)) {
                cv.put("token", token);
                int num = db.update("user_login_log", cv,
                        "user_id = ?", new String[]{Long.toString(userId)});
                Log.logHttpReturn("db", "==== updateResetPassWordUP == num = "
                        + num + "");
                releaseDatabase(db);
            } else {
                cv.put("token", "");
                int num = db.update("user_login_log", cv,
                        "user_id = ?", new String[]{Long.toString(userId)});
                Log.logHttpReturn("db", "==== updateResetPassWordUP == nullNum = "
                        + num + "");
                releaseDatabase(db);
            }

        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除记录
     */
    public boolean deleteLoginRecord(String account, int accountType) {
        // Not taken under lock; the get call raises openCount and releaseDatabase below lowers it.
        SQLiteDatabase database = getWritableDatabase();

        if (database == null)
            return false;

        boolean ifDeleted = false;
        int loops = 0;
        boolean isSpecial = accountType == -5;
        // The delete runs in a transaction; if it throws, endTransaction rolls it back and loops
        // stays 0.
        database.beginTransaction();
        try {
            if (isSpecial) {
                loops = database.delete("user_login_log", "account=? and accountType = -5", new String[]{account});
            } else {
                loops = database.delete("user_login_log", "account=? and accountType != -5", new String[]{account});
            }
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        releaseDatabase(database);
        // true when at least one row in the given group had this account.
        ifDeleted = loops > 0 ? true : false;
        return ifDeleted;

    }


    /**
     * Returns null when the cursor has no such column; getLongColumn returns -1 in the same case.
     */
    protected String getStringColumn(Cursor cursor, String column) {
        int columnIndex = cursor.getColumnIndex(column);
        if (columnIndex >= 0) {
            return cursor.getString(columnIndex);
        }
        return null;
    }

    protected long getLongColumn(Cursor cursor, String column) {
        int columnIndex = cursor.getColumnIndex(column);
        if (columnIndex >= 0) {
            return cursor.getLong(columnIndex);
        }
        return -1;
    }


    /**
     * Returns at once; the work runs later on taskThread with the operation codes listed on
     * OperateDatabaseTask. This path leaves userId at 0.
     */
    public void submitAccountTask(String account,
                                  String token,
                                  int accountType,
                                  int operation) {
        taskThread.addTask(new OperateDatabaseTask(
                account, token, accountType, operation));
    }

    /**
     * userId-based variant for operations 3 and 4; account stays null.
     */
    public void submitUserIdTask(long userId,
                                 String token,
                                 int accountType,
                                 int operation) {
        taskThread.addTask(new OperateDatabaseTask(
                userId, token, accountType, operation));
    }


    /**
     * 清除用户的登陆记录手机号
     */
    public void deleteSecretPhoneRecords() {

        try {
            SQLiteDatabase db = getWritableDatabase();
            // accountType -4 is bound as a string argument; the LIKE pattern has % at both ends,
            // so it matches accounts containing that run of asterisks anywhere.
            int count = db.delete("user_login_log", "account like ? and accountType = ?", new String[]{"%*********%", Integer.toString(-4)});
            releaseDatabase(db);
            Log.logHttpReturn("db", "==== deleteSecretPhone == count = " + count);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

    }

    /**
     * 在任务线程中操作登录记录
     * 操作类型 1 删除记录、2 存储记录、3 按 userid 更新 token、4 按 token 更新 userid、5 清除登陆记录中的手机号
     */
    class OperateDatabaseTask extends TaskThread.AbstractTask {

        private int operation;
        private int accountType;
        private String account;
        private String token;
        private long userId;

        /**
         * Constructor for operations that key on account (1, 2 and 5); userId stays 0.
         */
        public OperateDatabaseTask(String account,
                                   String token,
                                   int accountType,
                                   int operation) {
            this.accountType = accountType;
            this.account = account;
            this.operation = operation;
            this.token = token;
        }

        /**
         * Constructor for operations that key on user id or token (3 and 4); account stays null.
         */
        public OperateDatabaseTask(long userId,
                                   String token,
                                   int accountType,
                                   int operation) {
            this.accountType = accountType;
            this.userId = userId;
            this.operation = operation;
            this.token = token;
        }


        @Override
        public void execute() {
            // Holding lock keeps a queued operation from overlapping getRecentLogins or
            // getBindNotifyTime; codes other than 1–5 do nothing.
            synchronized (lock) {
                switch (operation) {
                    case 1:
                        deleteLoginRecord(account, accountType);
                        break;
                    case 2:
                        saveLoginRecord(account,token, accountType);
                        break;
                    case 3:
                        updateTokenByUserId(token, userId);
                        break;
                    case 4:
                        updateUserIdByToken(token);
                        break;
                    case 5:
                        deleteSecretPhoneRecords();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 根据 token 更新 user_id
     *
     * @param token
     */
    public void updateUserIdByToken(String token) {
        //  执行条件: token不为空
        try {
            // A null or empty token returns before the database is opened, so openCount is
            // unchanged.
            if (null == token || token.equalsIgnoreCase("")) {
                return;
            }

            SQLiteDatabase db = getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("user_id", MeshowSetting.getInstance().getUserId());

            // Gives the current user id to every row that holds this token.
            db.update("user_login_log", cv,
                    "token = ?", new String[]{token});
            releaseDatabase(db);

        } catch (SQLiteException e) {
            e.printStackTrace();
        }

    }


    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        // Example: the first caller moves the count from 0 to 1 and opens the handle; later
        // callers get the same handle until every one of them has released it.
        int count = openCount.incrementAndGet();
        if (count == 1) {
            // Both overrides open through super.getWritableDatabase, so reads and writes share one
            // writable handle.
            database = super.getWritableDatabase();
        }
        return database;
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        int count = openCount.incrementAndGet();
        if (count == 1) {
            database = super.getWritableDatabase();
        }
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // The create statement already has the columns that onUpgrade adds for older versions,
            // so a fresh install at version 4 does not need onUpgrade.
            db.execSQL("create table if not exists user_login_log(id INTEGER primary key autoincrement,account TEXT,user_id INTEGER(64),accountType INTEGER,token TEXT,avatar TEXT,time_bindnotify INTEGER(64),timelogin datetime);");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The cases have no break, so upgrading from version 1 runs all three ALTER steps in
        // order, from 2 the last two, and from 3 only the last. Each step has its own transaction;
        // a failure is printed and the next step still runs.
        switch (oldVersion) {

            case 1:
                db.beginTransaction();
                try {
                    db.execSQL("ALTER TABLE user_login_log ADD COLUMN user_id INTEGER(64)");
                    db.setTransactionSuccessful();
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }

            case 2:

                db.beginTransaction();
                try {
                    db.execSQL("ALTER TABLE user_login_log ADD COLUMN avatar TEXT");
                    db.setTransactionSuccessful();
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            case 3:

                db.beginTransaction();
                try {
                    db.execSQL("ALTER TABLE user_login_log ADD COLUMN time_bindnotify INTEGER(64) DEFAULT -1");
                    db.setTransactionSuccessful();
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            default:
                break;

        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    public void updateBindNotifyTime() {

        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues cv = new ContentValues();
            // Stored as epoch milliseconds, unlike timelogin, which is formatted text.
            long curTime = System.currentTimeMillis();
            cv.put("time_bindnotify", curTime);
            int num = db.update("user_login_log", cv,
                    "user_id = ?", new String[]{Long.toString(MeshowSetting.getInstance().getUserId())});

            Log.logHttpReturn("db", "==== updateBindNotifyTime == num = " + num + "");
            releaseDatabase(db);

        } catch (SQLiteException e) {
            e.printStackTrace();
        }


    }


    public long getBindNotifyTime() {

        synchronized (lock) {
            database = getReadableDatabase();
            if (database == null) {
                return -1;
            }
            Cursor cs = null;
            long bindNotify = -1;

            try {
                cs = database.rawQuery("SELECT * FROM user_login_log WHERE user_id = ?", new String[]{String.valueOf(MeshowSetting.getInstance().getUserId())});
                boolean hasRow = cs.moveToFirst();
                // 0 means the current user has no row; -1 stays when the query fails.
                if (!hasRow) {
                    bindNotify = 0;
                }
                // When several rows match, the value from the last row read is returned;
                // getLongColumn gives -1 if the column is missing.
                for (; hasRow; hasRow = cs
                        .moveToNext()) {
                    bindNotify = getLongColumn(cs, "time_bindnotify");
                }
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                releaseCursorAndDatabase(cs, database);
            }
            return bindNotify;
        }
    }
}
