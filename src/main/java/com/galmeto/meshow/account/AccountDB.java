package com.galmeto.meshow.account;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.Serializable;

/**
 * "account.db": the accounts that logged in on this device, one row per user id, for switching
 * accounts.
 */
public class AccountDB extends SQLiteOpenHelper {

    public static final String TABLE = "account";

    public AccountDB(Context context) {
        super(context, "account.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists " + TABLE + "(user_id INTEGER(64) primary key,login_type INTEGER,"
                + "user_name TEXT,phone_number TEXT,sex INTEGER,up TEXT,uuid TEXT,unionid TEXT,avatar TEXT,"
                + "session_id TEXT,time_login INTEGER(64));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * One saved account. Negative login types log in again with the "up" token, the others with
     * uuid, unionid and sessionId of their open platform.
     */
    public static class Account implements Serializable {
        public int loginType;
        public long userId;
        public String userName;
        public String phoneNumber;
        public int sex;
        public String up;
        public String uuid;
        public String unionid;
        public String avatar;
        public String sessionId;
    }
}
