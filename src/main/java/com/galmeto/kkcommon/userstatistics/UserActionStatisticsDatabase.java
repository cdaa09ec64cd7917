/*
 * Stores per-user score records in an SQLCipher-backed table, one logical row per group, user,
 * action and tag, each holding a default score, an earned score, a last_action marker and a
 * timestamp. Totals (default plus earned) are read synchronously. decayScores and incrementScore
 * hand their work to KKThreadPool, and the two nested Runnable tasks have fields the caller fills
 * in; all four take the UserActionStatisticsDatabase.class lock before reading and writing.
 * Rule.type 3 gates changes by UTC+8 calendar days through getDayStart, and type 2 gates them by
 * clock hours through getHourStart; other types move the score by one on every call. Rows are
 * created by saveStatistic or SaveDefaultScoresTask the first time a key is written. last_action
 * becomes 1 when a daily or hourly increment is granted and 2 after a period-based reduction; only
 * 1 makes a later increment wait for the period to pass.
 */
package com.galmeto.kkcommon.userstatistics;

import android.database.Cursor;

import com.galmeto.kkbasedb.BaseSQLiteOpenHelper;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.db.ContentValuesBuilder;
import com.galmeto.kkcommon.util.KKThreadPool;
import com.galmeto.kkcommon.util.Log;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;

public class UserActionStatisticsDatabase extends BaseSQLiteOpenHelper {
    private static final String TAG = "UserActionStatisticsDatabase";

    /**
     * Milliseconds in one hour (3,600,000) and one day (86,400,000). The product is computed in
     * int but fits, and both values feed the period math here and in the nested task classes
     * through owner.
     */
    long hourMillis = 1000 * 60 * 60;
    long dayMillis = hourMillis * 24;

    /**
     * 保存分数到数据库，原始值
     */
    final void saveStatistic(long userId, int groupId, int action, String tag, int defaultScore, int score) {
        // This method takes no lock itself. incrementScore and DecrementScoreTask call it from
        // inside their locked sections when no row exists. It opens its own writable handle and
        // closes it after the lookup, whether or not that lookup succeeded.
        SQLiteDatabase db = getWritableDb();
        if (null == db) {
            return;
        }
        Cursor c = null;

        try {
            // Looks the record up by the four-column key. Nothing in the schema makes that key
            // unique, so only the first matching row is examined.
            c = db.rawQuery(" select * from "
                            + "user_action_sta" + " "
                            + " where "
                            + "group_id" + "=? "
                            + " and "
                            + "user_id" + "=? "
                            + " and "
                            + "user_action" + "=? "
                            + " and "
                            + "tag1" + "=? "
                    , new String[]{String.valueOf(groupId), String.valueOf(userId), String.valueOf(action), tag});
            if (c.moveToFirst()) {
                int oldDefaultScore = c.getInt(c.getColumnIndex("default_score"));
                // An existing row only has its default_score replaced, and only when it differs;
                // the earned score and last_action stay as stored, so the score argument has no
                // effect on this path. Writing the timestamp here also moves the point that later
                // period checks count from.
                if (defaultScore != oldDefaultScore) {
                    db.beginTransaction();
                    try {
                        ContentValuesBuilder cv = new ContentValuesBuilder();
                        cv.put("default_score"
                                , defaultScore);
                        cv.put("timestamp"
                                , System.currentTimeMillis());
                        db.update("user_action_sta"
                                , cv.build()
                                , "group_id"
                                        + "=? "
                                        + " and "
                                        + "user_id" + "=? "
                                        + " and "
                                        + "user_action" + "=? "
                                        + " and "
                                        + "tag1" + "=? "
                                , new String[]{String.valueOf(groupId), String.valueOf(userId), String.valueOf(action), tag});
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        // The failure is only logged. Because setTransactionSuccessful was not
                        // reached, ending the transaction in finally rolls the update back.
                        Log.logHttpReturn("usrstat", "sql error=" + e.toString());
                    } finally {
                        try {
                            if (db.inTransaction()) {
                                db.endTransaction();
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }

            } else {
                // No row yet, so one is inserted with both scores as given. last_action is 1 only
                // for a starting score of 1 and 0 otherwise. Example: a call with (0, 1) yields
                // score 1 and last_action 1, so that point already counts for the current period;
                // a call with (0, 0) yields last_action 0.
                db.beginTransaction();
                try {
                    ContentValuesBuilder cv = new ContentValuesBuilder();
                    cv.put("group_id"
                            , groupId);
                    cv.put("user_action"
                            , action);
                    cv.put("user_id"
                            , userId);
                    cv.put("default_score"
                            , defaultScore);
                    cv.put("score"
                            , score);
                    cv.put("tag1"
                            , tag);
                    if (score == 1) {
                        cv.put("last_action"
                                , 1);
                    } else {
                        cv.put("last_action"
                                , 0);
                    }
                    cv.put("timestamp"
                            , System.currentTimeMillis());
                    db.insert("user_action_sta"
                            , "id"
                            , cv.build()
                    );

                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Log.logHttpReturn("usrstat", "sql error=" + e.toString());
                } finally {
                    try {
                        if (db.inTransaction()) {
                            db.endTransaction();
                        }
                    } catch (Exception ignored) {
                    }
                }
            }

        } catch (Exception e) {
        } finally {
            // Query and cursor errors are absorbed by the empty catch above, and the cursor is
            // still closed here before the handle is closed below.
            if (c != null) {
                c.close();
            }
        }
        closeDb(db);

    }

    /**
     * 获得此用户的总得分
     */
    public int getTotalScore(long userId, int groupId, int action, String tag, Rule rule) {
        // Returns default_score plus score from the first matching row, or 0 when there is no
        // handle, no row or any exception. Example: default_score 3 and score 2 give 5.
        SQLiteDatabase db = getReadableDb();
        if (null == db) {
            return 0;
        }
        Cursor c = null;

        try {
            c = db.rawQuery(" select * from "
                            + "user_action_sta" + " "
                            + " where "
                            + "group_id" + "=? "
                            + " and "
                            + "user_id" + "=? "
                            + " and "
                            + "user_action" + "=? "
                            + " and "
                            + "tag1" + "=? "
                    , new String[]{String.valueOf(groupId), String.valueOf(userId), String.valueOf(action), tag});
            if (c.moveToFirst()) {
                int defaultScore = c.getInt(c.getColumnIndex("default_score"));
                int score = c.getInt(c.getColumnIndex("score"));

                return defaultScore + score;
            } else {
                return 0;
            }

        } catch (Exception e) {
            return 0;
        } finally {
            if (c != null) {
                c.close();
            }
            // Closing in finally releases the handle on every return made inside the try,
            // including the exception path.
            closeDb(db);
        }
    }

    /**
     * Cached singleton, filled from the Builder holder on the first getInstance call and not
     * cleared by release.
     */
    static UserActionStatisticsDatabase instance;

    public static UserActionStatisticsDatabase getInstance() {
        if (null == instance) {
            // Builder.INSTANCE is constructed when the JVM initializes the Builder class, so the
            // helper is built on first use rather than when this class loads.
            instance = Builder.INSTANCE;
        }
        return instance;
    }

    static class Builder {
        static UserActionStatisticsDatabase INSTANCE = new UserActionStatisticsDatabase();
    }

    public UserActionStatisticsDatabase() {
        // Uses the application context, the database name "user_action_statistics_cipher" and
        // schema version 2. Version 2 is what makes onUpgrade run for files created at version 1.
        super(KKCommonApplication.getInstance(), "user_action_statistics" + "_cipher", null, 2);
    }

    /**
     * Closes the shared helper if getInstance has already run; instance keeps pointing at the
     * closed helper afterwards.
     */
    public static void release() {
        if (null != instance) {
            instance.close();
        }
    }

    /**
     * Creates the table and its lookup index in one transaction. A SQLException is only logged,
     * and ending the transaction without success leaves neither object behind. Columns other than
     * id declare no type, so SQLite keeps each value with the type it was bound with.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            StringBuilder buf = new StringBuilder();
            db.beginTransaction();
            buf.append(" create table ");
            buf.append("user_action_sta");
            buf.append("(");
            // INTEGER PRIMARY KEY makes id an alias of SQLite's rowid, so each insert gets it
            // assigned automatically.
            buf.append("id  INTEGER PRIMARY KEY,");
            buf.append("user_id");
            buf.append(",");
            buf.append("group_id");
            buf.append(",");
            buf.append("tag1");
            buf.append(",");
            buf.append("default_score");
            buf.append(",");
            buf.append("score");
            buf.append(",");
            buf.append("user_action");
            buf.append(",");
            buf.append("last_action");
            buf.append(",");
            buf.append("timestamp");
            buf.append(");");
            db.execSQL(buf.toString());
            Log.logHttpReturn(TAG, "sql =" + buf.toString());

            // The index covers the same four columns that every lookup and update filters on, in a
            // different order. SQLite can still use it because all four are equality terms. It is
            // not UNIQUE, so a second row with the same key would be accepted.
            db.execSQL("create index if not exists idx_user_action_sta on user_action_sta(user_id,group_id,tag1,user_action)");
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.logHttpReturn(TAG, "sql = error =" + e.toString());
        } finally {
            try {
                if (null != db && db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Only an upgrade from version 1 does any work: it reads the column list through a query whose
     * 1=2 condition returns no rows, without touching data. Any other old version passes through
     * unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.logHttpReturn("usrstat", "dblog- " + oldVersion + "," + newVersion);
        if (oldVersion == 1) {
            Cursor cursor = db.rawQuery("select * from user_action_sta where 1=2", null);
            if (cursor.getColumnIndex("last_action") == -1) {// 缺少该列时才添加
                db.execSQL("alter table user_action_sta add last_action");
            }
            cursor.close();

        }

    }

    /**
     * Returns each tag's total (default_score + score) for one user, group and action, in a
     * LinkedHashMap filled in descending total order, so iteration yields the highest first. It
     * returns null only when no handle is available; a query error leaves whatever was collected
     * so far, possibly nothing. Example: rows a=(2,1) and b=(0,5) give {b=5, a=3}.
     */
    public Map<String, Integer> getTotalScores(long userId, int groupId, int action, Rule rule) {
        SQLiteDatabase db = getReadableDb();
        if (null == db) {
            return null;
        }
        Cursor c = null;
        Map<String, Integer> scores = new LinkedHashMap<>();
        try {
            c = db.rawQuery(" select "
                    + "tag1"
                    + ","
                    + "default_score"
                    + "+"
                    + "score"
                    + " total from "
                    + "user_action_sta" + " "
                    + " where "
                    + "group_id" + "=? "
                    + " and "
                    + "user_id" + "=? "
                    + " and "
                    + "user_action" + "=? "
                    + " order by total desc"
                , new String[]{String.valueOf(groupId), String.valueOf(userId), String.valueOf(action)});

            while (c.moveToNext()) {
                int totalScore = c.getInt(c.getColumnIndex("total"));
                Log.logHttpReturn("usrstat", "statistics " + "score=" + totalScore);
                // If two rows share a tag, the later and lower total replaces the value, but the
                // key keeps the position of its first insertion.
                scores.put(
                        c.getString(c.getColumnIndex("tag1"))
                        , totalScore);
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return scores;
    }

    public long getDayStart(long timestamp) {
        // Returns the start of the UTC+8 day that contains timestamp, so the result always lies
        // between 0 and 24 hours before timestamp. Example: 129,600,000 (1.5 days) gives
        // 129,600,000 − 72,000,000 = 57,600,000.
        return timestamp -
                ((timestamp + hourMillis * 8) % dayMillis);
    }

    /**
     * Truncates to the start of the clock hour: 5,400,000 (1.5 hours) gives 5,400,000 − 1,800,000
     * = 3,600,000. No zone offset is added because UTC+8 hours begin at the same instants as UTC
     * hours.
     */
    public long getHourStart(long timestamp) {
        return timestamp -
                (timestamp % hourMillis);
    }

    /**
     * 按规则周期衰减该分组和行为下所有记录的分数
     */
    public void decayScores(final int groupId, final int action, final Rule rule) {

        // The call returns at once, and the work runs on KKThreadPool. Inside, the class-level
        // lock keeps incrementScore and the two task classes from writing between this scan and
        // its updates.
        KKThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (UserActionStatisticsDatabase.class) {
                    final SQLiteDatabase db = getWritableDb();
                    if (null == db) {
                        return;
                    }
                    Cursor c = null;
                    try {

                        // Scans every user's rows for this group and action, newest timestamp
                        // first. All updates below share one transaction opened after the query,
                        // so an exception on any row discards every reduction of this run.
                        c = db.rawQuery(" select * from "
                                        + "user_action_sta" + " "
                                        + " where "
                                        + "group_id" + "=? "
                                        + " and "
                                        + "user_action" + "=? "
                                        + " order by "
                                        + "timestamp"
                                        + " desc "
                                , new String[]{String.valueOf(groupId), String.valueOf(action)});

                        String tag;
                        long timestamp = 0;
                        int score = 0;
                        long userId;
                        {
                            db.beginTransaction();
                            while (c.moveToNext()) {
                                timestamp = c.getLong(c.getColumnIndex("timestamp"));
                                score = c.getInt(c.getColumnIndex("score"));
                                tag = c.getString(c.getColumnIndex("tag1"));
                                userId = c.getLong(c.getColumnIndex("user_id"));

                                if (score == 0) {// 分数为0，不用算了
                                    continue;
                                }

                                long periods;
                                long newTimestamp;

                                // Daily rule, measured from the UTC+8 day start of the stored
                                // timestamp. Nothing changes until rule.period whole days have
                                // passed. After that the score drops by periods = (elapsed −
                                // period·day) / day + 1, floored at 0. Example with period 1: 50
                                // hours = 180,000,000 ms gives (180,000,000 − 86,400,000) /
                                // 86,400,000 + 1 = 2, so a score of 5 becomes 3.
                                if (rule.type == 3) {
                                    long hours = System.currentTimeMillis() - getDayStart(timestamp);
                                    if (hours >= (dayMillis * rule.period)) {// 超过统计周期
                                        // The new timestamp lies period − 1 days before now: now
                                        // itself for period 1, one day ago for period 2.
                                        // last_action 2 then lets the next incrementScore add a
                                        // point without waiting for the period.
                                        newTimestamp = System.currentTimeMillis() - dayMillis * (rule.period - 1);
                                    } else {
                                        continue;
                                    }
                                    ContentValuesBuilder cv = new ContentValuesBuilder();
                                    periods = (hours - dayMillis * rule.period) / dayMillis + 1;

                                    long newScore = score - periods;
                                    newScore = newScore > 0 ? newScore : 0;
                                    cv.put("score", newScore);
                                    cv.put("timestamp", newTimestamp);
                                    cv.put("last_action", 2);

                                    db.update("user_action_sta"
                                            , cv.build()
                                            , "group_id"
                                                    + "=? "
                                                    + " and "
                                                    + "user_id" + "=? "
                                                    + " and "
                                                    + "user_action" + "=? "
                                                    + " and "
                                                    + "tag1" + "=? "
                                            , new String[]{String.valueOf(groupId), String.valueOf(userId), String.valueOf(action), tag});
                                } else if (rule.type == 2) {
                                    // Hourly rule, the same formula in hour units counted from the
                                    // start of the stored timestamp's hour. Example with period 3:
                                    // 7.5 hours = 27,000,000 ms gives (27,000,000 − 10,800,000) /
                                    // 3,600,000 + 1 = 4 + 1 = 5, because integer division drops
                                    // the half. The new timestamp becomes two hours before now.
                                    long hours = System.currentTimeMillis() - getHourStart(timestamp);
                                    if (hours >= (hourMillis * rule.period)) {// 超过统计周期
                                        newTimestamp = System.currentTimeMillis() - hourMillis * (rule.period - 1);
                                    } else {
                                        continue;
                                    }
                                    ContentValuesBuilder cv = new ContentValuesBuilder();
                                    periods = (hours - hourMillis * rule.period) / hourMillis + 1;

                                    long newScore = score - periods;
                                    newScore = newScore > 0 ? newScore : 0;
                                    cv.put("score", newScore);
                                    cv.put("timestamp", newTimestamp);
                                    cv.put("last_action", 2);

                                    db.update("user_action_sta"
                                            , cv.build()
                                            , "group_id"
                                                    + "=? "
                                                    + " and "
                                                    + "user_id" + "=? "
                                                    + " and "
                                                    + "user_action" + "=? "
                                                    + " and "
                                                    + "tag1" + "=? "
                                            , new String[]{String.valueOf(groupId), String.valueOf(userId), String.valueOf(action), tag});
                                } else {
                                    // Any other rule type loses one point per call with no period
                                    // check, and timestamp and last_action stay as they were.
                                    // Because zero scores are skipped above, this never turns 0
                                    // into −1.
                                    ContentValuesBuilder cv = new ContentValuesBuilder();
                                    score--;
                                    cv.put("score", (long) score);

                                    db.update("user_action_sta"
                                            , cv.build()
                                            , "group_id"
                                                    + "=? "
                                                    + " and "
                                                    + "user_id" + "=? "
                                                    + " and "
                                                    + "user_action" + "=? "
                                                    + " and "
                                                    + "tag1" + "=? "
                                            , new String[]{String.valueOf(groupId), String.valueOf(userId), String.valueOf(action), tag});
                                }
                            }

                            // Reached only when every row was processed without an exception, so
                            // the transaction ended in finally commits all reductions together.
                            db.setTransactionSuccessful();
                        }
                    } catch (Exception e) {
                    } finally {
                        if (c != null) {
                            c.close();
                        }
                        try {
                            if (db.inTransaction()) {
                                db.endTransaction();
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    // Runs after the finally even when the query failed, because the empty catch
                    // absorbs the exception.
                    closeDb(db);
                }
            }
        });
    }

    public void incrementScore(final long userId, final int groupId, final int action, final String tag, final Rule rule) {
        // Adds one point asynchronously under the class lock. Under daily and hourly rules a row
        // whose last_action is 1 gets at most one point per period, counted from the start of its
        // stored day or hour. Example, daily period 1: a point at 10:00 (UTC+8) stamps the row.
        // Another at 23:00 that day is 23 hours from midnight and is skipped, while one at 01:00
        // the next day is 25 hours out and is added.
        KKThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (UserActionStatisticsDatabase.class) {
                    final SQLiteDatabase db = getWritableDb();
                    if (null == db) {
                        return;
                    }
                    Cursor c = null;

                    // This try has no catch clause, so an exception from the lookup propagates out
                    // of run() once finally has closed the cursor.
                    try {
                        c = db.rawQuery(" select * from "
                                        + "user_action_sta" + " "
                                        + " where "
                                        + "group_id" + "=? "
                                        + " and "
                                        + "user_id" + "=? "
                                        + " and "
                                        + "user_action" + "=? "
                                        + " and "
                                        + "tag1" + "=? "
                                , new String[]{String.valueOf(groupId), String.valueOf(userId), String.valueOf(action), tag});
                        if (c.moveToFirst()) {

                            long nowTimestamp = System.currentTimeMillis();
                            int oldScore = c.getInt(c.getColumnIndex("score"));
                            int lastAction = c.getInt(c.getColumnIndex("last_action"));
                            Log.logHttpReturn("usrstat", "user statistics plus " + "oldScore = " + oldScore);
                            long oldTimestamp = c.getLong(c.getColumnIndex("timestamp"));
                            if (rule.type == 3) {
                                long dayStart = getDayStart(oldTimestamp);
                                long hourDiff = nowTimestamp - dayStart;

                                // A last_action of 0 (a fresh row whose start score was not 1) or
                                // 2 (after a reduction) always passes, so the point is added at
                                // once even inside the period.
                                if (lastAction == 1 && hourDiff < (dayMillis * rule.period)) {
                                    // 同一周期内已加过分，不再加分

                                } else {
                                    // A granted point stamps the current time and sets last_action
                                    // to 1. This restarts the window from the start of the current
                                    // day.
                                    db.beginTransaction();
                                    try {
                                        ContentValuesBuilder cv = new ContentValuesBuilder();
                                        cv.put("score"
                                                , oldScore + 1);
                                        cv.put("timestamp"
                                                , System.currentTimeMillis());
                                        cv.put("last_action"
                                                , 1);
                                        db.update("user_action_sta"
                                                , cv.build()
                                                , "group_id"
                                                        + "=? "
                                                        + " and "
                                                        + "user_id" + "=? "
                                                        + " and "
                                                        + "user_action" + "=? "
                                                        + " and "
                                                        + "tag1" + "=? "
                                                , new String[]{String.valueOf(groupId), String.valueOf(userId), String.valueOf(action), tag});
                                        db.setTransactionSuccessful();
                                    } catch (Exception e) {
                                    } finally {
                                        try {
                                            if (db.inTransaction()) {
                                                db.endTransaction();
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    }
                                }
                            } else if (rule.type == 2) {
                                // The same gate in hour units. Example, period 2: a point at 10:40
                                // stamps the row. At 11:50 the 1 hour 50 minutes since 10:00 is
                                // under 2 hours and is skipped; at 12:05 it is over, and a point
                                // is added.
                                long dayStart = getHourStart(oldTimestamp);
                                long hours = nowTimestamp - dayStart;

                                if (lastAction == 1 && hours < (hourMillis * rule.period)) {
                                    // 同一周期内已加过分，不再加分

                                } else {
                                    db.beginTransaction();
                                    try {
                                        ContentValuesBuilder cv = new ContentValuesBuilder();
                                        cv.put("score"
                                                , oldScore + 1);
                                        cv.put("timestamp"
                                                , System.currentTimeMillis());
                                        cv.put("last_action"
                                                , 1);
                                        db.update("user_action_sta"
                                                , cv.build()
                                                , "group_id"
                                                        + "=? "
                                                        + " and "
                                                        + "user_id" + "=? "
                                                        + " and "
                                                        + "user_action" + "=? "
                                                        + " and "
                                                        + "tag1" + "=? "
                                                , new String[]{String.valueOf(groupId), String.valueOf(userId), String.valueOf(action), tag});
                                        db.setTransactionSuccessful();
                                    } catch (Exception e) {
                                    } finally {
                                        try {
                                            if (db.inTransaction()) {
                                                db.endTransaction();
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    }
                                }
                            } else {
                                // Other rule types add a point on every call. last_action is not
                                // written, so it keeps whatever value the row already had.
                                db.beginTransaction();
                                try {
                                    ContentValuesBuilder cv = new ContentValuesBuilder();
                                    cv.put("score"
                                            , oldScore + 1);
                                    cv.put("timestamp"
                                            , System.currentTimeMillis());
                                    db.update("user_action_sta"
                                            , cv.build()
                                            , "group_id"
                                                    + "=? "
                                                    + " and "
                                                    + "user_id" + "=? "
                                                    + " and "
                                                    + "user_action" + "=? "
                                                    + " and "
                                                    + "tag1" + "=? "
                                            , new String[]{String.valueOf(groupId), String.valueOf(userId), String.valueOf(action), tag});
                                    db.setTransactionSuccessful();
                                } catch (Exception e) {
                                    Log.logHttpReturn("usrstat", "sql error=" + e.toString());
                                } finally {
                                    try {
                                        if (db.inTransaction()) {
                                            db.endTransaction();
                                        }
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        } else {
                            // No record yet: saveStatistic inserts default 0, score 1 and
                            // last_action 1. It runs while this method still holds the class lock
                            // and its own handle, and it opens and closes a handle of its own.
                            saveStatistic(userId, groupId, action, tag, 0, 1);
                        }

                    } finally {
                        if (c != null) {
                            c.close();
                        }
                    }
                    closeDb(db);
                }

            }
        });
    }

    /**
     * Writes default scores in bulk. run() walks the tag-to-score map in a single transaction
     * under the class lock, updating default_score and timestamp where the value differs and
     * inserting a new row with score 0 where none exists. The fields have no constructor and are
     * set by the creator before it runs. Keys must be Strings and values non-null Integers;
     * otherwise the cast or unboxing throws, and the catch leaves the whole batch rolled back.
     */
    static class SaveDefaultScoresTask implements Runnable {
        int groupId;
        UserActionStatisticsDatabase owner;
        int action;
        long userId;
        Map scores;

        @Override
        public void run() {
            synchronized (UserActionStatisticsDatabase.class) {
                Iterator iterator = this.scores.keySet().iterator();
                SQLiteDatabase db = this.owner.getWritableDb();
                try {
                    db.beginTransaction();
                    while (iterator.hasNext()) {
                        String tag = (String) iterator.next();
                        int score = (Integer) this.scores.get(tag);
                        Cursor c = db.rawQuery(" select * from " + "user_action_sta" + " where " + "group_id" + "=? " + " and " + "user_id" + "=? " + " and " + "user_action" + "=? " + " and " + "tag1" + "=? ", new String[]{String.valueOf(this.groupId), String.valueOf(this.userId), String.valueOf(this.action), tag});
                        try {
                            if (c.moveToFirst()) {
                                // An equal default is skipped, so an unchanged value leaves the
                                // timestamp that period checks count from as it was.
                                if (score != c.getInt(c.getColumnIndex("default_score"))) {
                                    ContentValuesBuilder cv = new ContentValuesBuilder();
                                    cv.put("default_score", score);
                                    cv.put("timestamp", System.currentTimeMillis());
                                    db.update("user_action_sta", cv.build(), "group_id" + "=? " + " and " + "user_id" + "=? " + " and " + "user_action" + "=? " + " and " + "tag1" + "=? ", new String[]{String.valueOf(this.groupId), String.valueOf(this.userId), String.valueOf(this.action), tag});
                                }
                            } else {
                                // Rows created here start with score 0 and no last_action value,
                                // whereas saveStatistic always writes last_action.
                                ContentValuesBuilder cv = new ContentValuesBuilder();
                                cv.put("group_id", this.groupId);
                                cv.put("user_action", this.action);
                                cv.put("user_id", this.userId);
                                cv.put("default_score", score);
                                cv.put("score", 0);
                                cv.put("tag1", tag);
                                cv.put("timestamp", System.currentTimeMillis());
                                db.insert("user_action_sta", "id", cv.build());
                            }
                        } finally {
                            c.close();
                        }
                    }
                    // Commits only if every tag succeeded. An exception on any tag means finally
                    // ends the transaction without success, discarding all of it.
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                } finally {
                    try {
                        if (db != null && db.inTransaction()) {
                            db.endTransaction();
                        }
                    } catch (Exception ignored) {
                    }
                }
                this.owner.closeDb(db);
            }
        }
    }

    /**
     * Takes one point away from a record under the class lock, and a zero score leaves it
     * untouched. Under daily and hourly rules it subtracts only once the rule's period, counted
     * from the start of the stored day or hour, has passed. It then removes exactly one point
     * however many periods elapsed, unlike decayScores. Other rule types subtract one on every
     * call. A missing record is created through saveStatistic with both scores 0.
     */
    static class DecrementScoreTask implements Runnable {
        UserActionStatisticsDatabase owner;
        String tag;
        Rule rule;
        int action;
        int groupId;
        long userId;

        @Override
        public void run() {
            synchronized (UserActionStatisticsDatabase.class) {
                SQLiteDatabase db = this.owner.getWritableDb();
                if (db != null) {
                    Cursor c = null;
                    try {
                        c = db.rawQuery(" select * from " + "user_action_sta" + " where " + "group_id" + "=? " + " and " + "user_id" + "=? " + " and " + "user_action" + "=? " + " and " + "tag1" + "=? ", new String[]{String.valueOf(this.groupId), String.valueOf(this.userId), String.valueOf(this.action), this.tag});
                        if (c.moveToFirst()) {
                            int oldScore = c.getInt(c.getColumnIndex("score"));
                            Log.logHttpReturn("usrstat", "user statistics minus oldScore = " + oldScore);
                            if (oldScore == 0) {
                                // 分数为0，直接返回
                                return;
                            } else if (this.rule.type == 3) {
                                long nowTimestamp = System.currentTimeMillis();
                                // Milliseconds elapsed since the UTC+8 start of the stored day,
                                // compared with the period length in milliseconds; below it,
                                // nothing is written.
                                long dayHours = nowTimestamp - this.owner.getDayStart(c.getLong(c.getColumnIndex("timestamp")));
                                long days = this.owner.dayMillis * ((long) this.rule.period);
                                if (dayHours >= days) {
                                    db.beginTransaction();
                                    try {
                                        // The new timestamp is one millisecond short of a full
                                        // period before now, for example now − 86,399,999 ms for
                                        // period 1. last_action 2 marks the row as reduced.
                                        long newTimestamp = System.currentTimeMillis() - (days - 1);
                                        ContentValuesBuilder cv = new ContentValuesBuilder();
                                        cv.put("score", oldScore - 1);
                                        cv.put("timestamp", newTimestamp);
                                        cv.put("last_action", 2);
                                        db.update("user_action_sta", cv.build(), "group_id" + "=? " + " and " + "user_id" + "=? " + " and " + "user_action" + "=? " + " and " + "tag1" + "=? ", new String[]{String.valueOf(this.groupId), String.valueOf(this.userId), String.valueOf(this.action), this.tag});
                                        db.setTransactionSuccessful();
                                    } catch (Exception e) {
                                        Log.logHttpReturn("usrstat", "sql error=" + e.toString());
                                    } finally {
                                        try {
                                            if (db.inTransaction()) {
                                                db.endTransaction();
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    }
                                }
                            } else if (this.rule.type == 2) {
                                long nowTimestamp = System.currentTimeMillis();
                                // The same check in hour units. With period 2, the timestamp
                                // written below becomes now − 7,199,999 ms.
                                long hours = nowTimestamp - this.owner.getHourStart(c.getLong(c.getColumnIndex("timestamp")));
                                long oldHours = this.owner.hourMillis * ((long) this.rule.period);
                                if (hours >= oldHours) {
                                    db.beginTransaction();
                                    try {
                                        long newTimestamp = System.currentTimeMillis() - (oldHours - 1);
                                        ContentValuesBuilder cv = new ContentValuesBuilder();
                                        cv.put("score", oldScore - 1);
                                        cv.put("timestamp", newTimestamp);
                                        cv.put("last_action", 2);
                                        db.update("user_action_sta", cv.build(), "group_id" + "=? " + " and " + "user_id" + "=? " + " and " + "user_action" + "=? " + " and " + "tag1" + "=? ", new String[]{String.valueOf(this.groupId), String.valueOf(this.userId), String.valueOf(this.action), this.tag});
                                        db.setTransactionSuccessful();
                                    } catch (Exception e) {
                                        Log.logHttpReturn("usrstat", "sql error=" + e.toString());
                                    } finally {
                                        try {
                                            if (db.inTransaction()) {
                                                db.endTransaction();
                                            }
                                        } catch (Exception ignored) {
                                        }
                                    }
                                }
                            } else {
                                // Other rule types: one point off on each call with no period
                                // check, leaving timestamp and last_action unchanged.
                                db.beginTransaction();
                                try {
                                    ContentValuesBuilder cv = new ContentValuesBuilder();
                                    cv.put("score", oldScore - 1);
                                    db.update("user_action_sta", cv.build(), "group_id" + "=? " + " and " + "user_id" + "=? " + " and " + "user_action" + "=? " + " and " + "tag1" + "=? ", new String[]{String.valueOf(this.groupId), String.valueOf(this.userId), String.valueOf(this.action), this.tag});
                                    db.setTransactionSuccessful();
                                } catch (Exception e) {
                                    Log.logHttpReturn("usrstat", "sql error=" + e.toString());
                                } finally {
                                    try {
                                        if (db.inTransaction()) {
                                            db.endTransaction();
                                        }
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        } else {
                            // No record yet: saveStatistic inserts default 0, score 0 and
                            // last_action 0, opening its own handle while this one is still open.
                            this.owner.saveStatistic(this.userId, this.groupId, this.action, this.tag, 0, 0);
                        }
                    } finally {
                        if (c != null) {
                            c.close();
                        }
                    }
                    this.owner.closeDb(db);
                }
            }
        }
    }
}
