package com.galmeto.kkcommon.userstatistics;

import android.database.Cursor;

import com.galmeto.kkcommon.db.ContentValuesBuilder;

import java.util.Iterator;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Runnable that sets default_score for each tag in scores for one user, group and action. It
 * inserts the row when it is missing.
 */
class UserActionStatisticsDatabase$1 implements Runnable {
    int groupId;
    UserActionStatisticsDatabase owner;
    int action;
    long userId;
    Map scores;

    @Override
    public void run() {
        // Serialized with the other writers of this table through the class lock.
        synchronized (UserActionStatisticsDatabase.class) {
            Iterator iterator = this.scores.keySet().iterator();
            SQLiteDatabase db = this.owner.getWritableDb();
            try {
                // All tags share one transaction. A failure on any tag, including a null value in
                // the map failing to unbox, rolls back the whole batch and is swallowed.
                db.beginTransaction();
                while (iterator.hasNext()) {
                    String tag = (String) iterator.next();
                    int score = (Integer) this.scores.get(tag);
                    Cursor c = db.rawQuery(" select * from " + "user_action_sta" + " where " + "group_id" + "=? " + " and " + "user_id" + "=? " + " and " + "user_action" + "=? " + " and " + "tag1" + "=? ", new String[]{String.valueOf(this.groupId), String.valueOf(this.userId), String.valueOf(this.action), tag});
                    try {
                        if (c.moveToFirst()) {
                            // Rows whose value is unchanged are left alone, so their timestamp,
                            // which anchors the period rules, is not reset.
                            if (score != c.getInt(c.getColumnIndex("default_score"))) {
                                ContentValuesBuilder cv = new ContentValuesBuilder();
                                cv.put("default_score", score);
                                cv.put("timestamp", System.currentTimeMillis());
                                db.update("user_action_sta", cv.build(), "group_id" + "=? " + " and " + "user_id" + "=? " + " and " + "user_action" + "=? " + " and " + "tag1" + "=? ", new String[]{String.valueOf(this.groupId), String.valueOf(this.userId), String.valueOf(this.action), tag});
                            }
                        } else {
                            ContentValuesBuilder cv = new ContentValuesBuilder();
                            cv.put("group_id", this.groupId);
                            cv.put("user_action", this.action);
                            cv.put("user_id", this.userId);
                            cv.put("default_score", score);
                            // New rows start with score 0, and last_action is not set.
                            cv.put("score", 0);
                            cv.put("tag1", tag);
                            cv.put("timestamp", System.currentTimeMillis());
                            db.insert("user_action_sta", "id", cv.build());
                        }
                    } finally {
                        c.close();
                    }
                }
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
