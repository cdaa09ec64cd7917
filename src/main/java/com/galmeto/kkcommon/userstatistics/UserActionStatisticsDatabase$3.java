package com.galmeto.kkcommon.userstatistics;

import android.database.Cursor;

import com.galmeto.kkcommon.db.ContentValuesBuilder;
import com.galmeto.kkcommon.util.Log;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Runnable that takes one point off a single row, following the same period types as
 * incrementScore.
 */
class UserActionStatisticsDatabase$3 implements Runnable {
    UserActionStatisticsDatabase owner;
    String tag;
    Rule rule;
    int action;
    int groupId;
    long userId;

    @Override
    public void run() {
        // Serialized with the other writers through the class lock.
        synchronized (UserActionStatisticsDatabase.class) {
            SQLiteDatabase db = this.owner.getWritableDb();
            if (db != null) {
                Cursor c = null;
                try {
                    c = db.rawQuery(" select * from " + "user_action_sta" + " where " + "group_id" + "=? " + " and " + "user_id" + "=? " + " and " + "user_action" + "=? " + " and " + "tag1" + "=? ", new String[]{String.valueOf(this.groupId), String.valueOf(this.userId), String.valueOf(this.action), this.tag});
                    if (c.moveToFirst()) {
                        int oldScore = c.getInt(c.getColumnIndex("score"));
                        Log.logHttpReturn("usrstat", "user statistics minus oldScore = " + oldScore);
                        // A zero score writes nothing.
                        if (oldScore == 0) {
                            // 分数为0，直接返回
                            return;
                        } else if (this.rule.type == 3) {
                            long nowTimestamp = System.currentTimeMillis();
                            // dayHours is the number of milliseconds since the day start of the
                            // row's timestamp, and days is the period length in milliseconds.
                            long dayHours = nowTimestamp - this.owner.getDayStart(c.getLong(c.getColumnIndex("timestamp")));
                            long days = this.owner.dayMillis * ((long) this.rule.period);
                            // Under the day rule, a point is removed only once the period has
                            // passed. Inside the period the call does nothing.
                            if (dayHours >= days) {
                                db.beginTransaction();
                                try {
                                    // days is already in milliseconds, so this puts the timestamp
                                    // (days − 1) ms before now. With period 1 that is now −
                                    // 86,399,999.
                                    long newTimestamp = System.currentTimeMillis() - (days - 1);
                                    ContentValuesBuilder cv = new ContentValuesBuilder();
                                    // Exactly one point is removed, however many periods have
                                    // passed. oldScore is nonzero here.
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
                            long hours = nowTimestamp - this.owner.getHourStart(c.getLong(c.getColumnIndex("timestamp")));
                            long oldHours = this.owner.hourMillis * ((long) this.rule.period);
                            // Same rule counted in hours. With period 2 the new timestamp is now −
                            // 7,199,999.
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
                            // Other rule types subtract one point and leave timestamp and
                            // last_action unchanged.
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
                        // There is no row yet, so a zero row is inserted (default_score 0, score
                        // 0, last_action 0) in place of a decrement.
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
